/*
 * Mutable holder for one global tag, filled by three setters and printed in full by toString.
 */
package com.dorrerio.tsdb.dto.common;

/**
 * One global tag as key, value and mode.
 */
public class GTag {

  private String key;
  private String value;
  /**
   * mode is a short, so it can hold only values from -32768 to 32767.
   */
  private short mode;

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setMode(short mode) {
    this.mode = mode;
  }

  @Override
  public String toString() {
    return "GTag [key=" + key + ", value=" + value + ", mode=" + mode + "]";
  }
}
