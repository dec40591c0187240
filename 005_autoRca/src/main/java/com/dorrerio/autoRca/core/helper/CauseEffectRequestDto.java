/*
 * Plain mutable holder for a cause-effect request: app and client ids, a Cctx, an operation type,
 * a Duration, SystemInfo, tr and a list of Metric entries, each pairing a subject with a Measure.
 * Callers fill it through setters and read it through getters, with no checks or derived values.
 */
package com.dorrerio.autoRca.core.helper;

import com.dorrerio.tsdb.dto.common.Duration;
import com.dorrerio.tsdb.dto.data.Cctx;

import java.util.ArrayList;
import java.util.List;

public class CauseEffectRequestDto {

	private String appId = null;
	private Cctx cctx = null;
	private String clientId = null;
	private Integer opType = null;
	private Duration duration = null;
	private SystemInfo systemInfo = null;
	private Integer tr = null;
	/**
	 * Starts as an empty list while every other field starts null, so getMetric can be added to at
	 * once until setMetric replaces it.
	 */
	private List<Metric> metric = new ArrayList<>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Cctx getCctx() {
		return cctx;
	}

	public void setCctx(Cctx cctx) {
		this.cctx = cctx;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public Integer getTr() {
		return tr;
	}

	public void setTr(Integer tr) {
		this.tr = tr;
	}

	public List<Metric> getMetric() {
		return metric;
	}

	/**
	 * Keeps the given list itself, not a copy, so later edits by the caller show through, and
	 * passing null makes getMetric return null.
	 */
	public void setMetric(List<Metric> metric) {
		this.metric = metric;
	}

}
