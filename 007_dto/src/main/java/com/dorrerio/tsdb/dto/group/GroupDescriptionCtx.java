package com.dorrerio.tsdb.dto.group;

/**
 * Description of one metric group; its hierarchical component is the level list of the group's
 * vectors, such as "Tier>Server>Instance".
 */
public class GroupDescriptionCtx {

  private String hierarchicalComponent;

  public String getHierarchicalComponent() {
    return hierarchicalComponent;
  }

  public void setHierarchicalComponent(String hierarchicalComponent) {
    this.hierarchicalComponent = hierarchicalComponent;
  }
}
