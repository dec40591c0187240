/*
 * Plain mutable holder for one measure inside a Metric: a list of metric ids, a metrics string,
 * the mg name, id and type, and a showTogether value. It is filled and read through its getters
 * and setters, which do no checks.
 */
package com.dorrerio.autoRca.core.helper;

import java.util.ArrayList;
import java.util.List;

public class Measure {
	/**
	 * Starts empty while every other field starts null; setMetricIds stores the passed list itself
	 * rather than a copy.
	 */
	private List<Integer> metricIds = new ArrayList<>();
	private String metrics = null;
	private String mg = null;
	private Integer mgId = null;
	private String mgType = null;
	private Integer mgTypeId = null;
	private Integer showTogether = null;

	public List<Integer> getMetricIds() {
		return metricIds;
	}

	public void setMetricIds(List<Integer> metricIds) {
		this.metricIds = metricIds;
	}

	/**
	 * getMetric and setMetric read and write the field named metrics, so the property name differs
	 * from the field name.
	 */
	public String getMetric() {
		return metrics;
	}

	public void setMetric(String metric) {
		this.metrics = metric;
	}

	public String getMg() {
		return mg;
	}

	public void setMg(String mg) {
		this.mg = mg;
	}

	public Integer getMgId() {
		return mgId;
	}

	public void setMgId(Integer mgId) {
		this.mgId = mgId;
	}

	public String getMgType() {
		return mgType;
	}

	public void setMgType(String mgType) {
		this.mgType = mgType;
	}

	public Integer getMgTypeId() {
		return mgTypeId;
	}

	public void setMgTypeId(Integer mgTypeId) {
		this.mgTypeId = mgTypeId;
	}

	public Integer getShowTogether() {
		return showTogether;
	}

	public void setShowTogether(Integer showTogether) {
		this.showTogether = showTogether;
	}

}
