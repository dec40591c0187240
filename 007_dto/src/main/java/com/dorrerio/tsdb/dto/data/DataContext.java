/*
 * Acts as a mutable holder for one context: a comparison context, a filter, an array of
 * GraphContext entries, correlation and derived contexts, metric filters, thresholds, and limit,
 * aggregation, bucket, account and namespace settings. The two full constructors set the same nine
 * values, and the second also sets the bucket config. Every other field keeps its initialiser
 * value until a setter runs. Getters return the stored arrays and lists themselves, so a caller
 * that changes them changes this object.
 */
package com.dorrerio.tsdb.dto.data;

import com.dorrerio.tsdb.dto.common.BucketConfig;
import com.dorrerio.tsdb.dto.common.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataContext {
  
  private CompareContext compare = null; 
  
  // ---- filter criteria
  private Filter ft = null;
  
  private DerivedCtx derivedCtx;
  /**
   * Stays -1 until setDerivedFlag runs; neither full constructor sets it.
   */
  private short derivedFlag = -1;
  
  private GraphContext[] gCtx = null;
  /**
   * The capitalised name means no parameter shadows it, so the constructors and setter assign it
   * without this.
   */
  private byte SelfTrend = 0;
  private CorrelatedContext corellatedCtx = null;
  
  private List<MetricDataFilter> metricDataFilter;
  
  private List<Category> threshold;
  
  /**
   * Left at 0 by every constructor; only setLimit changes it.
   */
  private short limit = 0;
  
  /**
   * Defaults to true only for the no-argument constructor; both full constructors take aggr
   * explicitly.
   */
  private boolean aggr = true;
  private byte aggrVal = 0;

  // Bucket Configuration
  public BucketConfig buketConf = null;
  
  /**
   * Set by no constructor, so it stays null unless setAccountName runs.
   */
  private String accountName = null;
  
  
  /**
   * Starts as "TSDB" under every constructor; only setDataSourceType changes it.
   */
  private String dataSourceType = "TSDB";
  /**
   * Starts as an empty list rather than null, so callers can add to getNamespace() at once.
   * setNamespace stores whatever it receives, null included.
   */
  private List<String> namespace = new ArrayList<String>();


  
  public DataContext() {

  }
  
  /**
   * The codeFilter argument lands in metricDataFilter. buketConf, derivedCtx and accountName stay
   * null, and derivedFlag stays -1.
   */
  public DataContext(CompareContext compare, Filter ft, GraphContext[] gCtx,
      byte selfTrend, CorrelatedContext corellatedCtx,
      List<MetricDataFilter> codeFilter, List<Category> threshold, boolean aggr, byte aggrVal) {
    
    this.compare = compare;
    this.ft = ft;
    this.gCtx = gCtx;
    SelfTrend = selfTrend;
    this.corellatedCtx = corellatedCtx;
    this.metricDataFilter = codeFilter;
    this.threshold = threshold;
    
    this.aggr = aggr;
    this.aggrVal = aggrVal;
  }

  
  /**
   * Same as the nine-argument constructor plus the bucket config; thrhold is stored as threshold.
   */
  public DataContext(CompareContext compare, Filter ft, GraphContext[] gCtx, byte selfTrend,
      CorrelatedContext corellatedCtx, List<MetricDataFilter> codeFilter, List<Category> thrhold,
      boolean aggr, byte aggrVal, BucketConfig bCfg) {
    super();
    this.compare = compare;
    this.ft = ft;
    this.gCtx = gCtx;
    SelfTrend = selfTrend;
    this.corellatedCtx = corellatedCtx;
    this.metricDataFilter = codeFilter;
    this.threshold = thrhold;
    
    this.aggr = aggr;
    this.aggrVal = aggrVal;
    
    this.buketConf = bCfg;
    
  }
  
  

  public BucketConfig getBuketConf() {
    return buketConf;
  }

  public void setBuketConf(BucketConfig buketConf) {
    this.buketConf = buketConf;
  }

  public CompareContext getCompare() {
    return compare;
  }

  public void setCompare(CompareContext compare) {
    this.compare = compare;
  }

  public Filter getFt() {
    return ft;
  }

  public void setFt(Filter ft) {
    this.ft = ft;
  }

  public GraphContext[] getgCtx() {
    return gCtx;
  }

  public void setgCtx(GraphContext[] gCtx) {
    this.gCtx = gCtx;
  }

  public byte getSelfTrend() {
    return SelfTrend;
  }

  public void setSelfTrend(byte selfTrend) {
    SelfTrend = selfTrend;
  }

  public CorrelatedContext getCorellatedCtx() {
    return corellatedCtx;
  }

  public void setCorellatedCtx(CorrelatedContext corellatedCtx) {
    this.corellatedCtx = corellatedCtx;
  }

  public List<MetricDataFilter> getMetricDataFilter() {
    return metricDataFilter;
  }

  public void setMetricDataFilter(List<MetricDataFilter> codeFilter) {
    this.metricDataFilter = codeFilter;
  }

  public List<Category> getThreshold() {
    return threshold;
  }

  public void setThreshold(List<Category> threshold) {
    this.threshold = threshold;
  }

  public DerivedCtx getDerivedCtx() {
    return derivedCtx;
  }

  public void setDerivedCtx(DerivedCtx derivedCtx) {
    this.derivedCtx = derivedCtx;
  }

  public short getDerivedFlag() {
    return derivedFlag;
  }

  public void setDerivedFlag(short derivedFlag) {
    this.derivedFlag = derivedFlag;
  }

  public short getLimit() {
    return limit;
  }

  public void setLimit(short limit) {
    this.limit = limit;
  }

  public boolean isAggr() {
    return aggr;
  }

  public void setAggr(boolean aggr) {
    this.aggr = aggr;
  }

  public byte getAggrVal() {
    return aggrVal;
  }

  public void setAggrVal(byte aggrVal) {
    this.aggrVal = aggrVal;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getDataSourceType() {
    return dataSourceType;
  }

  public void setDataSourceType(String dataSourceType) {
    this.dataSourceType = dataSourceType;
  }

  public List<String> getNamespace() {
    return namespace;
  }

  public void setNamespace(List<String> namespace) {
    this.namespace = namespace;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DataContext [compare=");
    builder.append(compare);
    builder.append(", ft=");
    builder.append(ft);
    builder.append(", derivedCtx=");
    builder.append(derivedCtx);
    builder.append(", derivedFlag=");
    builder.append(derivedFlag);
    builder.append(", gCtx=");
    // Arrays.toString prints the elements of gCtx, or "null" for a null array. A plain append
    // would print only the array's type and hash.
    builder.append(Arrays.toString(gCtx));
    builder.append(", SelfTrend=");
    builder.append(SelfTrend);
    builder.append(", corellatedCtx=");
    builder.append(corellatedCtx);
    builder.append(", metricDataFilter=");
    builder.append(metricDataFilter);
    builder.append(", threshold=");
    builder.append(threshold);
    builder.append(", limit=");
    builder.append(limit);
    builder.append(", aggr=");
    builder.append(aggr);
    builder.append(", aggrVal=");
    builder.append(aggrVal);
    builder.append(", buketConf=");
    builder.append(buketConf);
    builder.append(", accountName=");
    builder.append(accountName);
    builder.append(", dataSourceType=");
    builder.append(dataSourceType);
    builder.append(", namespace=");
    builder.append(namespace);
    builder.append("]");
    return builder.toString();
  }
  
  
}
