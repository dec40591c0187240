/*
 * Holds one alert record. The id, status, server, time, incidentId and ip values pass through
 * Utility.cleanStr on construction, on set and again on get, so they read back trimmed, without
 * outer quotes, and as "NA" when null. Every other field is stored and returned exactly as given.
 */
package db.schema;

import db.Utility;

public class Alert {

	private String id;
	private String alertType;
	private String status;
	private String tier;
	private String server;
	private String groupId;
	private String graphId;
	private String severity;
	private String prevSeverity;
	private String time;
	private String incidentId;
	private String value;
	private String threshold;
	private String alertmessage;
	private String tierincidentid;
	private String rname;
	private String ip;
	private String version;
	/**
	 * These are nullable boxed values, and the full constructor leaves forceRCA null, so only
	 * setForceRCA fills it.
	 */
	private Integer anomalous;
	private Integer rcaFlag;
	private Integer forceRCA;
	private String report;
	
	
	public Integer getForceRCA() {
		return forceRCA;
	}

	public void setForceRCA(Integer forceRCA) {
		this.forceRCA = forceRCA;
	}

	/**
	 * Leaves every field null, so the cleaned getters return "NA" and the other getters return
	 * null.
	 */
	public Alert() {

	}

	/**
	 * Takes 21 positional values, mostly strings, so swapped neighbours still compile. anomalous
	 * is the 19th and rcaFlag the 20th argument, and forceRCA is not among them.
	 */
	public Alert(String id, String alertType, String status, String tier, String server, String groupId,
			String graphId, String severity, String prevSeverity, String time, String incidentId, String value,
			String threshold, String alert_Message, String tierIncidentid, String rName, String ip, String version,
			Integer anomalous, Integer rcaFlag, String report) {
		super();
		this.id = Utility.cleanStr(id);
		this.alertType = alertType;
		this.status = Utility.cleanStr(status);
		this.tier = tier;
		this.server = Utility.cleanStr(server);
		this.groupId = groupId;
		this.graphId = graphId;
		this.severity = severity;
		this.prevSeverity = prevSeverity;
		this.time = Utility.cleanStr(time);
		this.incidentId = Utility.cleanStr(incidentId);
		this.value = value;
		this.threshold = threshold;
		this.alertmessage = alert_Message;
		this.anomalous = anomalous;
		this.tierincidentid = tierIncidentid;
		this.rname = rName;
		this.ip = Utility.cleanStr(ip);
		this.version = version;
		this.rcaFlag = rcaFlag;
		this.report=report;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	/**
	 * Cleaning again on read strips a further quote layer: a raw id of ""7"" is stored as "7" and
	 * read back as 7.
	 */
	public String getId() {
		return Utility.cleanStr(id);
	}

	public void setId(String id) {
		this.id = Utility.cleanStr(id);
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getStatus() {
		return Utility.cleanStr(status);
	}

	public void setStatus(String status) {
		this.status = Utility.cleanStr(status);
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getServer() {
		return Utility.cleanStr(server);
	}

	public void setServer(String server) {
		this.server = Utility.cleanStr(server);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGraphId() {
		return graphId;
	}

	public void setGraphId(String graphId) {
		this.graphId = graphId;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getPrevSeverity() {
		return prevSeverity;
	}

	public void setPrevSeverity(String prevSeverity) {
		this.prevSeverity = prevSeverity;
	}

	/**
	 * The accessor names differ from the field names here: getAlertTime uses time, getAlertValue
	 * uses value, getAlert_Message uses alertmessage and getrName uses rname.
	 */
	public String getAlertTime() {
		return Utility.cleanStr(time);
	}

	public void setAlertTime(String time) {
		this.time = Utility.cleanStr(time);
	}

	public String getIncidentId() {
		return Utility.cleanStr(incidentId);
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = Utility.cleanStr(incidentId);
	}

	public String getAlertValue() {
		return value;
	}

	public void setAlertValue(String value) {
		this.value = value;
	}

	public String getThreshold() {
		return threshold;
	}

	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	public String getAlert_Message() {
		return alertmessage;
	}

	public void setAlert_Message(String alertmessage) {
		this.alertmessage = alertmessage;
	}

	public String getTierIncidentid() {
		return tierincidentid;
	}
	
	public void setTierIncidentid(String tierincidentid) {
		this.tierincidentid = tierincidentid;
	}

	public String getrName() {
		return rname;
	}

	public void setrName(String rname) {
		this.rname = rname;
	}

	public String getIp() {
		return Utility.cleanStr(ip);
	}

	public void setIp(String ip) {
		this.ip = Utility.cleanStr(ip);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getAnomalous() {
		return anomalous;
	}

	public void setAnomalous(Integer anomalous) {
		this.anomalous = anomalous;
	}

	public Integer getRcaFlag() {
		return rcaFlag;
	}

	public void setRcaFlag(Integer rcaFlag) {
		this.rcaFlag = rcaFlag;
	}

}
