package com.dorrerio.tsdb.dto.common;

/**
 * Time window of a TSDB request: start and end in epoch milliseconds and the view interval.
 */
public class Duration {

  private long st;
  private long et;
  private int viewBy;

  public long getSt() {
    return st;
  }

  public void setSt(long st) {
    this.st = st;
  }

  public long getEt() {
    return et;
  }

  public void setEt(long et) {
    this.et = et;
  }

  public void setViewBy(int viewBy) {
    this.viewBy = viewBy;
  }

  @Override
  public String toString() {
    return "Duration [st=" + st + ", et=" + et + ", viewBy=" + viewBy + "]";
  }
}
