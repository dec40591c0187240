/*
 * Pairs a list of ResponseGraphData items with a DerivedResponseCtx; DataResponseDTO holds one of
 * these as grpData. Both fields start null until their setters run, and toString shows each
 * through its own toString.
 */
package com.dorrerio.tsdb.dto.data;

import java.util.List;

public class ResponseData {

  private List<ResponseGraphData> mFrequency;
  
  private DerivedResponseCtx derivedResCtx;
  
  
  public List<ResponseGraphData> getMFrequency() {
    return mFrequency;
  }

  public void setMFrequency(List<ResponseGraphData> mFrequency) {
    this.mFrequency = mFrequency;
  }

  public DerivedResponseCtx getDerivedResCtx() {
    return derivedResCtx;
  }

  public void setDerivedResCtx(DerivedResponseCtx derivedResCtx) {
    this.derivedResCtx = derivedResCtx;
  }

  @Override
  public String toString() {
    return "ResponseData [mFrequency=" + mFrequency + ", derivedResCtx=" + derivedResCtx + "]";
  }
  
}
