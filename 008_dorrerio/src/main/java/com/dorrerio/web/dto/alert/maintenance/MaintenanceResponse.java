/*
 * Holds a Status and an untyped scheduleMap for a maintenance response, and toString prints both.
 * The Jackson annotation with ignoreUnknown set to true makes Jackson skip JSON fields that have
 * no matching property instead of failing the read.
 */
package com.dorrerio.web.dto.alert.maintenance;

import com.dorrerio.tsdb.dto.common.Status;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaintenanceResponse {
	private Status status;
	/**
	 * Typed as Object, so Jackson fills it with whatever structure the JSON holds, such as a map
	 * for a JSON object, and callers must cast it.
	 */
	private Object scheduleMap;
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public Object getScheduleMap() {
		return scheduleMap;
	}
	public void setScheduleMap(Object scheduleMap) {
		this.scheduleMap = scheduleMap;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MaintenanceResponse [status=");
		builder.append(status);
		builder.append(", scheduleMap=");
		builder.append(scheduleMap);
		builder.append("]");
		return builder.toString();
	}
	
}
