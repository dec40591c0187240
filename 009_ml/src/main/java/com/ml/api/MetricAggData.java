package com.ml.api;

/**
 * The tier-level baseline of one metric, as MetricThreshold.MetricThresholdmonitor gives it. The
 * aggregated value stays -1 when no baseline could be made.
 */
public class MetricAggData {

	String vector = "";
	double metricAggregatedValue = -1;
	Double apiTime = -1.0d;
	boolean cacheHit = false;

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public double getMetricAggregatedValue() {
		return metricAggregatedValue;
	}

	public void setMetricAggregatedValue(double metricAggregatedValue) {
		this.metricAggregatedValue = metricAggregatedValue;
	}

	public Double getApiTime() {
		return apiTime;
	}

	public void setApiTime(Double apiTime) {
		this.apiTime = apiTime;
	}

	public boolean isCacheHit() {
		return cacheHit;
	}

	public void setCacheHit(boolean cacheHit) {
		this.cacheHit = cacheHit;
	}
}
