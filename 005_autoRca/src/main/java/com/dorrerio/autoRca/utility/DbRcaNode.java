/*
 * Holds one metric record as plain strings (group and graph names with their ids, a hierarchy
 * component, vector, timestamp, value and a description) plus a set of multi-instance keys. Every
 * field starts null and is filled only by setters; toString prints all of them. The key set has a
 * setter but no getter, so outside code sees it only through toString.
 */
package com.dorrerio.autoRca.utility;

import java.util.HashSet;

/*
 * This class is used to create DTO of a metric stored for database RCA
 * */
public class DbRcaNode {

  private String group;
  private String graph;
  private String groupId;
  private String graphId;
  private String hComp;
  private String vector;
  /**
   * Stored as text; nothing here parses or checks the format.
   */
  private String timeStamp;
  /**
   * Kept as a string, so any numeric handling must happen where the value is read.
   */
  private String value;
  /**
   * The setter assigns this field without this. because its parameter name differs from the field
   * only in the case of the first letter.
   */
  private String IntegratioNodeDesc;
  /**
   * A HashSet, so duplicate keys collapse into one; the reference is stored as passed, not copied.
   */
  private HashSet<String> multiInstanceKeyList;

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getGraph() {
    return graph;
  }

  public String gethComp() {
    return hComp;
  }

  public void sethComp(String hComp) {
    this.hComp = hComp;
  }

  public void setGraph(String graph) {
    this.graph = graph;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getGraphId() {
    return graphId;
  }

  public void setGraphId(String graphId) {
    this.graphId = graphId;
  }

  public String getVector() {
    return vector;
  }

  public void setVector(String vector) {
    this.vector = vector;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getIntegratioNodeDesc() {
    return IntegratioNodeDesc;
  }

  public void setIntegratioNodeDesc(String integratioNodeDesc) {
    IntegratioNodeDesc = integratioNodeDesc;
  }

  public void setMultiInstanceKeyList(HashSet<String> multiInstanceKeyList) {
    this.multiInstanceKeyList = multiInstanceKeyList;
  }

  @Override
  public String toString() {
    // The key set prints through HashSet's own toString, so the order of its keys is not fixed.
    final StringBuilder sb = new StringBuilder("DbRcaNode{");
    sb.append("group='").append(group).append('\'');
    sb.append(", graph='").append(graph).append('\'');
    sb.append(", groupId='").append(groupId).append('\'');
    sb.append(", graphId='").append(graphId).append('\'');
    sb.append(", hComp='").append(hComp).append('\'');
    sb.append(", vector='").append(vector).append('\'');
    sb.append(", timeStamp='").append(timeStamp).append('\'');
    sb.append(", value='").append(value).append('\'');
    sb.append(", IntegratioNodeDesc='").append(IntegratioNodeDesc).append('\'');
    sb.append(", multiInstanceKeyList=").append(multiInstanceKeyList);
    sb.append('}');
    return sb.toString();
  }
}
