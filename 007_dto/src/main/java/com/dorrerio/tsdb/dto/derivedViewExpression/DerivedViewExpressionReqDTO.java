/*
 * Request body for one metric's derived expressions, filled only through setters; every field
 * keeps Java's zero or null default until its setter runs.
 */
package com.dorrerio.tsdb.dto.derivedViewExpression;

import com.dorrerio.tsdb.dto.common.Duration;
import com.dorrerio.tsdb.dto.data.Cctx;

/**
 * Request for the derived expressions of one metric. The field names are the JSON keys.
 */
public class DerivedViewExpressionReqDTO {

  private short opType;
  private Cctx cctx;
  private Duration duration;
  /**
   * tr is an Integer, unlike the short and byte fields, so a request that never sets it carries
   * null rather than 0.
   */
  private Integer tr;
  private String clientId;
  private String appId;
  private String metricGroupId;
  /**
   * metricId is a short and type a byte, so callers must narrow wider ids into -32768..32767 and
   * -128..127.
   */
  private short metricId;
  private byte type;
  private String mgName;
  private String metricName;

  public void setOpType(short opType) {
    this.opType = opType;
  }

  public void setCctx(Cctx cctx) {
    this.cctx = cctx;
  }

  public void setDuration(Duration duration) {
    this.duration = duration;
  }

  public void setTr(Integer tr) {
    this.tr = tr;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setMetricGroupId(String metricGroupId) {
    this.metricGroupId = metricGroupId;
  }

  public void setMetricId(short metricId) {
    this.metricId = metricId;
  }

  public void setType(byte type) {
    this.type = type;
  }

  public void setMgName(String mgName) {
    this.mgName = mgName;
  }

  public void setMetricName(String metricName) {
    this.metricName = metricName;
  }
}
