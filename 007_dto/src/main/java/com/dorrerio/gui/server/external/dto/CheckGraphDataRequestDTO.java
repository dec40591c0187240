package com.dorrerio.gui.server.external.dto;

import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.tsdb.dto.common.MeasureCtx;
import com.dorrerio.tsdb.dto.common.SubjectContext;
import com.dorrerio.tsdb.dto.data.Cctx;

/**
 * Request of the dashboard's check-graph data call: one measure and subject over a time window
 * ("MM/dd/yy HH:mm:ss") of a test run. The field names are the JSON keys. Measure and subject
 * start non-null, so a template without them can still be filled in.
 */
public class CheckGraphDataRequestDTO {

  private int testRun;
  private String startTime;
  private String endTime;
  private int viewBy;
  private String token;
  private Cctx cctx;
  private MeasureCtx measure = new MeasureCtx();
  private SubjectContext subject = new SubjectContext();
  private GTagsContext gTags;
  private String derivedFormula;

  public int getTestRun() {
    return testRun;
  }

  public void setTestRun(int testRun) {
    this.testRun = testRun;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setViewBy(int viewBy) {
    this.viewBy = viewBy;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public Cctx getCctx() {
    return cctx;
  }

  public void setCctx(Cctx cctx) {
    this.cctx = cctx;
  }

  public MeasureCtx getMeasure() {
    return measure;
  }

  public void setMeasure(MeasureCtx measure) {
    this.measure = measure;
  }

  public SubjectContext getSubject() {
    return subject;
  }

  public void setSubject(SubjectContext subject) {
    this.subject = subject;
  }

  public GTagsContext getgTags() {
    return gTags;
  }

  public void setgTags(GTagsContext gTags) {
    this.gTags = gTags;
  }

  public String getDerivedFormula() {
    return derivedFormula;
  }
}
