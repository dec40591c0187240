package com.dorrerio.tsdb.dto.common;

/**
 * Metric attribute as key, value and mode, such as CPMName or DimensionMap.
 */
public class MAttrCtx {

  private String key;
  private String value;
  private short mode;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setMode(short mode) {
    this.mode = mode;
  }

  @Override
  public String toString() {
    return "MAttrCtx [key=" + key + ", value=" + value + ", mode=" + mode + "]";
  }
}
