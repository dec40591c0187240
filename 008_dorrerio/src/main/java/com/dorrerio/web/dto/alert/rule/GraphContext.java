/*
 * Mutable holder tying a subject description, a measure and a global metric id together; the two
 * objects start null and the id at -1.
 */
package com.dorrerio.web.dto.alert.rule;

public class GraphContext {
  
  private MetaDataDetails subject = null;
  private GraphMeasure measure = null;
  private int glbMetricId = -1;
  
  public MetaDataDetails getSubject() {
    return subject;
  }
  public void setSubject(MetaDataDetails subject) {
    this.subject = subject;
  }
  public GraphMeasure getMeasure() {
    return measure;
  }
  public void setMeasure(GraphMeasure measure) {
    this.measure = measure;
  }
  
  public int getGlbMetricId() {
    return glbMetricId;
  }
  public void setGlbMetricId(int glbMetricId) {
    this.glbMetricId = glbMetricId;
  }
  
  @Override
  public String toString() {
    return "GraphConfToRule [subject=" + subject + ", measure=" + measure + ", glbMetricId=" + glbMetricId + "]";
  } 

}
