/*
 * Holds one anomalous sample of a metric on one vector, with the metric's group-graph id and name,
 * in public fields set by the constructor.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.fetch.resJson.SampleData;

/**
 * An anomalous sample of one metric and vector.
 */
public class PeakMetric {

  public String grpIdGraphId;
  public String grpGraphName;
  public String vector;
  public SampleData data;

  public PeakMetric(String grpIdGraphId, String grpGraphName, String vector, SampleData data) {
    this.grpIdGraphId = grpIdGraphId;
    this.grpGraphName = grpGraphName;
    this.vector = vector;
    this.data = data;
  }
}
