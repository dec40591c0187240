/*
 * Carries the identifying fields of one node (vector, parent vector, hierarchy, metric and group
 * names and ids) plus resource, polarity and a boolean flag. Values come from one of three
 * constructors or from setters, and toString prints all ten fields. Which constructor is used
 * decides which fields stay null.
 */
package com.dorrerio.autoRca.utility;

/*
 * This class is used to create DTO of a metrics which are causing other metric
 * */
public class CauserNode {

  private String vector;
  private String parentVector;
  private String hier;
  private String metName;
  private String grpName;
  private String metId;
  private String grpId;
  /**
   * Defaults to "0" only for the no-argument constructor; both other constructors overwrite it
   * with their argument, even when that argument is null.
   */
  private String resource = "0";
  private String polarity = "0";
  /**
   * False unless setIprcaNode is called, because no constructor takes this value.
   */
  private boolean iprcaNode = false;

  public CauserNode() {}


  /**
   * The argument order is group name before metric name and polarity before resource, unlike the
   * nine-argument constructor. Vector, parentVector, hier and both ids stay null.
   */
  public CauserNode(String grpName, String metName,String polarity,String resource)
  {
      this.metName=metName;
      this.grpName=grpName;
      this.resource=resource;
      this.polarity=polarity;
  }

  /**
   * Here resource comes before polarity, the reverse of the four-argument constructor, so swapping
   * the two strings at a call site goes unnoticed by the compiler.
   */
  public CauserNode(String vector,String parentVector,String hier, String metName, String grpName, String metId, String grpId,String resource,String polarity)
  {
    this.vector = vector;
    this.parentVector = parentVector;
    this.hier = hier;
    this.metName = metName;
    this.grpName = grpName;
    this.metId = metId;
    this.grpId = grpId;
    this.resource = resource;
    this.polarity = polarity;
  }

  public String getVector() {
    return vector;
  }

  public void setVector(String vector) {
    this.vector = vector;
  }

  public String getHier() {
    return hier;
  }

  public void setHier(String hier) {
    this.hier = hier;
  }

  public String getMetName() {
    return metName;
  }

  public void setMetName(String metName) {
    this.metName = metName;
  }

  public String getGrpName() {
    return grpName;
  }

  public void setGrpName(String grpName) {
    this.grpName = grpName;
  }

  public String getMetId() {
    return metId;
  }

  public void setMetId(String metId) {
    this.metId = metId;
  }

  public String getGrpId() {
    return grpId;
  }

  public void setGrpId(String grpId) {
    this.grpId = grpId;
  }

  public String getResource() {
    return resource;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public String getPolarity() {
    return polarity;
  }

  public void setPolarity(String polarity) {
    this.polarity = polarity;
  }

  public String getParentVector() {
    return parentVector;
  }

    public void setParentVector(String parentVector) {
        this.parentVector = parentVector;
    }

    public boolean isIprcaNode() {
        return iprcaNode;
    }

    public void setIprcaNode(boolean iprcaNode) {
        this.iprcaNode = iprcaNode;
    }

    @Override
  public String toString() {
    // Each string field is wrapped in single quotes, so a null field prints as 'null', while
    // iprcaNode is printed without quotes.
    final StringBuilder sb = new StringBuilder("CauserNode{");
    sb.append("vector='").append(vector).append('\'');
    sb.append(", parentVector='").append(parentVector).append('\'');
    sb.append(", hier='").append(hier).append('\'');
    sb.append(", metName='").append(metName).append('\'');
    sb.append(", grpName='").append(grpName).append('\'');
    sb.append(", metId='").append(metId).append('\'');
    sb.append(", grpId='").append(grpId).append('\'');
    sb.append(", resource='").append(resource).append('\'');
    sb.append(", polarity='").append(polarity).append('\'');
    sb.append(", iprcaNode=").append(iprcaNode);
    sb.append('}');
    return sb.toString();
  }
}
