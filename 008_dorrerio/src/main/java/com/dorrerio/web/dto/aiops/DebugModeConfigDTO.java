/*
 * A Jackson 1.x bean for debug-mode configuration: a debug-mode flag held as text, a list of
 * AlertHistory entries, a list of free-form string maps called dcMapping, an alert time string and
 * a Status. Unknown JSON keys are ignored. toString prints all five fields.
 */
package com.dorrerio.web.dto.aiops;

import com.dorrerio.tsdb.dto.common.Status;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DebugModeConfigDTO
{
    private String debugMode;
    private List<AlertHistory> alertHistory;
    /**
     * Each element is its own string map. No fixed key set is required or checked here.
     */
    private List<Map<String,String>> dcMapping;
    private String debugModeAlertTime;
    private Status status;
    

	/**
	 * Jackson only treats an is-prefixed getter as a property when it returns boolean, and this
	 * one returns String. The annotation makes it the getter for the debugMode property, paired
	 * with setDebugMode.
	 */
	@JsonProperty("debugMode")
	public String isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}

	public List<AlertHistory> getAlertHistory() {
		return alertHistory;
	}

	public void setAlertHistory(List<AlertHistory> alertHistory) {
		this.alertHistory = alertHistory;
	}

	public List<Map<String, String>> getDcMapping() {
		return dcMapping;
	}

	public void setDcMapping(List<Map<String, String>> dcMapping) {
		this.dcMapping = dcMapping;
	}

	public String getDebugModeAlertTime() {
		return debugModeAlertTime;
	}

	public void setDebugModeAlertTime(String debugModeAlertTime) {
		this.debugModeAlertTime = debugModeAlertTime;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "MachineCredentialsResponse{" +
				"debugMode='" + debugMode + '\'' +
				", alertHistory=" + alertHistory +
				", dcMapping=" + dcMapping +
				", debugModeAlertTime='" + debugModeAlertTime + '\'' +
				", status=" + status +
				'}';
	}
}
