/*
 * Describes one entry of DataContext's gCtx array. It holds a derived formula string, a global
 * metric id, measure, subject and tag contexts, a MetricOpSepc of operation settings, a list of
 * MAttrCtx entries and a data center name. All fields are mutable and reached through getters and
 * setters; only toString builds anything from them.
 */
package com.dorrerio.tsdb.dto.data;

import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.tsdb.dto.common.MAttrCtx;
import com.dorrerio.tsdb.dto.common.MeasureCtx;
import com.dorrerio.tsdb.dto.common.SubjectContext;

import java.util.ArrayList;
import java.util.List;

public class GraphContext {

  private String derivedFormula = null;
  private String glbMetricId;
  
  private MeasureCtx measure = null;
  private SubjectContext subject = null;
  private GTagsContext gTags = null;
  private MetricOpSepc mOpSpec = null;

  /**
   * Starts as an empty ArrayList so callers can add to getmAttr() at once. Every other reference
   * field starts null, including glbMetricId and dataCenter, which have no initialiser.
   */
  private List<MAttrCtx> mAttr = new ArrayList<MAttrCtx>();
  private String dataCenter;
  
  
  public String getDataCenter() {
    return dataCenter;
  }

  public void setDataCenter(String dataCenter) {
    this.dataCenter = dataCenter;
  }

  public SubjectContext getSubject() {
    return subject;
  }

  public void setSubject(SubjectContext subject) {
    this.subject = subject;
  }

  public MeasureCtx getMeasure() {
    return measure;
  }

  public void setMeasure(MeasureCtx measure) {
    this.measure = measure;
  }

  public String getGlbMetricId() {
    return glbMetricId;
  }

  public void setGlbMetricId(String glbMetricId) {
    this.glbMetricId = glbMetricId;
  }

  public String getDerivedFormula() {
    return derivedFormula;
  }

  public void setDerivedFormula(String derivedFormula) {
    this.derivedFormula = derivedFormula;
  }

  public GTagsContext getgTags() {
    return gTags;
  }

  public void setgTags(GTagsContext gTags) {
    this.gTags = gTags;
  }

  public MetricOpSepc getmOpSpec() {
    return mOpSpec;
  }

  public void setmOpSpec(MetricOpSepc mOpSpec) {
    this.mOpSpec = mOpSpec;
  }

  public List<MAttrCtx> getmAttr() {
    return mAttr;
  }

  public void setmAttr(List<MAttrCtx> mAttr) {
    this.mAttr = mAttr;
  }

  /**
   * Lists every field. Nested objects print through their own toString, and null ones print as
   * "null".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("GraphContext [derivedFormula=");
    builder.append(derivedFormula);
    builder.append(", glbMetricId=");
    builder.append(glbMetricId);
    builder.append(", measure=");
    builder.append(measure);
    builder.append(", subject=");
    builder.append(subject);
    builder.append(", gTags=");
    builder.append(gTags);
    builder.append(", mOpSpec=");
    builder.append(mOpSpec);
    builder.append(", mAttr=");
    builder.append(mAttr);
    builder.append(", dataCenter=");
    builder.append(dataCenter);
    builder.append("]");
    return builder.toString();
  }
  
}
