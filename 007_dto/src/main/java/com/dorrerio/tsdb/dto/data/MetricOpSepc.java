/*
 * Holds the operation settings that GraphContext carries for one metric: roll-up values,
 * aggregation type, subtype and argument, unit mask, group-by lists, decimal places, a health
 * value, transformation codes, a filter and a checked flag. There is no logic beyond accessors and
 * toString. The field initialiser defaults apply whenever the matching setter is not called.
 */
package com.dorrerio.tsdb.dto.data;

import com.dorrerio.tsdb.dto.common.Filter;
import com.dorrerio.tsdb.dto.common.GroupByTagsDTO;
import com.dorrerio.tsdb.dto.common.MetricHealthDTO;

import java.util.Arrays;
import java.util.List;

public class MetricOpSepc {

  /**
   * Defaults to a one-element array holding 0, so getRollUpBy() returns a non-null, non-empty
   * array until setRollUpBy replaces it.
   */
  private short[] rollUpBy = new short[]{0};
  private short autoRollUpValue = 0;
  private byte aggrType = 0;
  private byte aggrSubType = 0;
  private short unitMask = 0;
  /**
   * Both group-by lists start null, unlike the arrays, so readers must check them for null before
   * iterating.
   */
  private List<GroupByTagsDTO> grpByTagCount = null;
  private List<GroupByTagsDTO> grpBySubCount = null;
  /**
   * Starts at 3 rather than the byte default of 0.
   */
  private byte decimalPlaces = 3;
  private long aggrArg = 0L;
  
  private MetricHealthDTO metricHealthVal = null;
  
  /**
   * Starts as an empty array, not null, so a loop over getTransformation() runs zero times on an
   * untouched object.
   */
  private int[] transformation = new int[0];
  
  private Filter ft = null;
  
  /**
   * Starts true, so a new object counts as checked until setChecked(false) runs.
   */
  private boolean checked = true;
  
  public short[] getRollUpBy() {
    return rollUpBy;
  }
  /**
   * Stores the caller's array itself; changing an element through either reference changes this
   * object. The same holds for setTransformation.
   */
  public void setRollUpBy(short[] rollUpBy) {
    this.rollUpBy = rollUpBy;
  }
  public short getAutoRollUpValue() {
    return autoRollUpValue;
  }
  public void setAutoRollUpValue(short autoRollUpValue) {
    this.autoRollUpValue = autoRollUpValue;
  }
  public byte getAggrType() {
    return aggrType;
  }
  public void setAggrType(byte aggrType) {
    this.aggrType = aggrType;
  }
  public byte getAggrSubType() {
    return aggrSubType;
  }
  public void setAggrSubType(byte aggrSubType) {
    this.aggrSubType = aggrSubType;
  }
  public short getUnitMask() {
    return unitMask;
  }
  public void setUnitMask(short unitMask) {
    this.unitMask = unitMask;
  }
  public byte getDecimalPlaces() {
    return decimalPlaces;
  }
  public void setDecimalPlaces(byte decimalPlaces) {
    this.decimalPlaces = decimalPlaces;
  }
  public long getAggrArg() {
    return aggrArg;
  }
  public void setAggrArg(long aggrArg) {
    this.aggrArg = aggrArg;
  }
  
  public List<GroupByTagsDTO> getGrpByTagCount() {
    return grpByTagCount;
  }
  public void setGrpByTagCount(List<GroupByTagsDTO> grpByTagCount) {
    this.grpByTagCount = grpByTagCount;
  }
  public List<GroupByTagsDTO> getGrpBySubCount() {
    return grpBySubCount;
  }
  public void setGrpBySubCount(List<GroupByTagsDTO> grpBySubCount) {
    this.grpBySubCount = grpBySubCount;
  }
  public MetricHealthDTO getMetricHealthVal() {
    return metricHealthVal;
  }
  public void setMetricHealthVal(MetricHealthDTO metricHealthVal) {
    this.metricHealthVal = metricHealthVal;
  }
  public int[] getTransformation() {
    return transformation;
  }
  public void setTransformation(int[] transformation) {
    this.transformation = transformation;
  }

  public Filter getFt() {
    return ft;
  }

  public void setFt(Filter ft) {
    this.ft = ft;
  }
  
  
  public boolean isChecked() {
    return checked;
  }
  public void setChecked(boolean checked) {
    this.checked = checked;
  }
  /**
   * Arrays.toString is used for rollUpBy and transformation so their elements show. The lists and
   * nested objects print through their own toString.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MetricOpSepc [rollUpBy=");
    builder.append(Arrays.toString(rollUpBy));
    builder.append(", autoRollUpValue=");
    builder.append(autoRollUpValue);
    builder.append(", aggrType=");
    builder.append(aggrType);
    builder.append(", aggrSubType=");
    builder.append(aggrSubType);
    builder.append(", unitMask=");
    builder.append(unitMask);
    builder.append(", grpByTagCount=");
    builder.append(grpByTagCount);
    builder.append(", grpBySubCount=");
    builder.append(grpBySubCount);
    builder.append(", decimalPlaces=");
    builder.append(decimalPlaces);
    builder.append(", aggrArg=");
    builder.append(aggrArg);
    builder.append(", metricHealthVal=");
    builder.append(metricHealthVal);
    builder.append(", transformation=");
    builder.append(Arrays.toString(transformation));
    builder.append(", ft=");
    builder.append(ft);
    builder.append(", checked=");
    builder.append(checked);
    builder.append("]");
    return builder.toString();
  }
  
  
  
}
