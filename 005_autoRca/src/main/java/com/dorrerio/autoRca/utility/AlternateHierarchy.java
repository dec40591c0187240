package com.dorrerio.autoRca.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * This bean class is used to provide details for alternate hierarchical group and corresponding graphs 
 *
 */
public class AlternateHierarchy {

  /**
   * alt_group and alt_hierarchy default to null. alt_graph starts empty, so getAlt_graph returns a
   * map unless the setter was given null.
   */
  private String group;//main group
  private String alt_group = null;//alternate hierarchical group
  private String alt_hierarchy = null;//alternate hierarchical
  private Map<String,String> alt_graph = new HashMap<>();//(key= master graph: value= alternate hierarchical graph)
  
  public String getGroup() {
    return group;
  }
  public void setGroup(String group) {
    this.group = group;
  }
  public String getAlt_group() {
    return alt_group;
  }
  public void setAlt_group(String alt_group) {
    this.alt_group = alt_group;
  }
  public String getAlt_hierarchy() {
    return alt_hierarchy;
  }
  public void setAlt_hierarchy(String alt_hierarchy) {
    this.alt_hierarchy = alt_hierarchy;
  }
  public Map<String, String> getAlt_graph() {
    return alt_graph;
  }
  /**
   * The passed map is stored as is, so later changes by the caller show up here.
   */
  public void setAlt_graph(Map<String, String> alt_graph) {
    this.alt_graph = alt_graph;
  }
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("AlternateHierarchy{");
    sb.append("group=").append(group);
    sb.append(", alt_group=").append(alt_group);
    sb.append(", alt_hierarchy='").append(alt_hierarchy).append('\'');
    sb.append(", alt_graph=").append(alt_graph);
    sb.append('}');
    return sb.toString();
  }

}
