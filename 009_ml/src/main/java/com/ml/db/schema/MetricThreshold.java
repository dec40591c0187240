package com.ml.db.schema;

/**
 * The value threshold stored for a metric and vector (table metricthreshold); -1 when none is
 * stored, so every value passes it.
 */
public class MetricThreshold {

	double xfactorval = -1;

	public double getXfactorval() {
		return xfactorval;
	}

	public void setXfactorval(double xfactorval) {
		this.xfactorval = xfactorval;
	}
}
