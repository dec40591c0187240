/*
 * A Jackson 1.x bean for AIOPS configuration: four URL strings, a host machine, three int limits
 * and intervals, RCA-flag and severity label lists, nested anomalous codes, a per-key map of
 * TestRunDetail, two RCA duration strings, build and version values, and a shared Status. Jackson
 * fills it through the setters and reads it through the getters. Nested objects such as
 * AnomalousCodes are built the same way from their own JSON objects. The three int fields and
 * build_Number stay 0 when their key is missing.
 */
package com.dorrerio.web.dto.aiops;

import com.dorrerio.tsdb.dto.common.Status;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown, Jackson skips JSON keys that match no setter instead of throwing. Extra keys
 * in a reply leave this object unchanged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIOPSConfigurationDTO {

/**
 * Jackson takes property names from the accessors, so JSON keys keep these underscores and
 * capitals. For example, getUrl_ElteTro binds url_ElteTro, and renaming an
 * accessor renames the key.
 */
private String url_ElteTro;
private String url_GetGraphName;
private String url_GetGraphThreshold;
private String url_GetNVReport;
private String hostMachine;
/**
 * As a primitive int, this reads 0 when the key is missing or null. A caller cannot tell that
 * apart from an explicit 0.
 */
private int card_interval;
private int nvSessionLimit;
private int metric_data_interval;
private List<LabelValue> rcaFlag;
private List<LabelValue> severity;
/**
 * AnomalousCodes holds its own list under the key anomalous. In JSON the list therefore sits one
 * level deeper, as anomalousCodes.anomalous.
 */
private AnomalousCodes anomalousCodes;
/**
 * Each value is bound as a TestRunDetail from the JSON object under its string key. Repeated keys
 * in the JSON leave only one entry per key.
 */
private Map<String,TestRunDetail> machineSpecificConfig;
/**
 * The duration is stored as text and not parsed here. Its format is whatever the sender supplies.
 */
private String manualServerRcaDuration;
private String manualTierRcaDuration;
private int build_Number;
private String version_Number;
/**
 * This is the same common Status type that the other configuration DTOs in this package carry.
 */
private Status status;
public String getUrl_ElteTro() {
    return url_ElteTro;
}
public void setUrl_ElteTro(String url_ElteTro) {
    this.url_ElteTro = url_ElteTro;
}
public String getUrl_GetGraphName() {
    return url_GetGraphName;
}
public void setUrl_GetGraphName(String url_GetGraphName) {
    this.url_GetGraphName = url_GetGraphName;
}
public String getUrl_GetGraphThreshold() {
    return url_GetGraphThreshold;
}
public void setUrl_GetGraphThreshold(String url_GetGraphThreshold) {
    this.url_GetGraphThreshold = url_GetGraphThreshold;
}
public String getUrl_GetNVReport() {
    return url_GetNVReport;
}
public void setUrl_GetNVReport(String url_GetNVReport) {
    this.url_GetNVReport = url_GetNVReport;
}
public String getHostMachine() {
    return hostMachine;
}
public void setHostMachine(String hostMachine) {
    this.hostMachine = hostMachine;
}
public int getCard_interval() {
    return card_interval;
}
public void setCard_interval(int card_interval) {
    this.card_interval = card_interval;
}
public int getNvSessionLimit() {
    return nvSessionLimit;
}
public void setNvSessionLimit(int nvSessionLimit) {
    this.nvSessionLimit = nvSessionLimit;
}
public int getMetric_data_interval() {
    return metric_data_interval;
}
public void setMetric_data_interval(int metric_data_interval) {
    this.metric_data_interval = metric_data_interval;
}
public List<LabelValue> getRcaFlag() {
    return rcaFlag;
}
public void setRcaFlag(List<LabelValue> rcaFlag) {
    this.rcaFlag = rcaFlag;
}
public List<LabelValue> getSeverity() {
    return severity;
}
public void setSeverity(List<LabelValue> severity) {
    this.severity = severity;
}
public AnomalousCodes getAnomalousCodes() {
    return anomalousCodes;
}
public void setAnomalousCodes(AnomalousCodes anomalousCodes) {
    this.anomalousCodes = anomalousCodes;
}
public Map<String, TestRunDetail> getMachineSpecificConfig() {
    return machineSpecificConfig;
}
public void setMachineSpecificConfig(Map<String, TestRunDetail> machineSpecificConfig) {
    this.machineSpecificConfig = machineSpecificConfig;
}
public String getManualServerRcaDuration() {
    return manualServerRcaDuration;
}
public void setManualServerRcaDuration(String manualServerRcaDuration) {
    this.manualServerRcaDuration = manualServerRcaDuration;
}
public String getManualTierRcaDuration() {
    return manualTierRcaDuration;
}
public void setManualTierRcaDuration(String manualTierRcaDuration) {
    this.manualTierRcaDuration = manualTierRcaDuration;
}
public int getBuild_Number() {
    return build_Number;
}
public void setBuild_Number(int build_Number) {
    this.build_Number = build_Number;
}
public String getVersion_Number() {
    return version_Number;
}
public void setVersion_Number(String version_Number) {
    this.version_Number = version_Number;
}
public Status getStatus() {
	return status;
}
public void setStatus(Status status) {
	this.status = status;
}

/**
 * String fields are wrapped in single quotes, so a null url_ElteTro prints as url_ElteTro='null'.
 * Lists, the map and nested objects print through their own toString.
 */
@Override
public String toString() {
	return "AIOPSConfigurationDTO{" +
			"url_ElteTro='" + url_ElteTro + '\'' +
			", url_GetGraphName='" + url_GetGraphName + '\'' +
			", url_GetGraphThreshold='" + url_GetGraphThreshold + '\'' +
			", url_GetNVReport='" + url_GetNVReport + '\'' +
			", hostMachine='" + hostMachine + '\'' +
			", card_interval=" + card_interval +
			", nvSessionLimit=" + nvSessionLimit +
			", metric_data_interval=" + metric_data_interval +
			", rcaFlag=" + rcaFlag +
			", severity=" + severity +
			", anomalousCodes=" + anomalousCodes +
			", machineSpecificConfig=" + machineSpecificConfig +
			", manualServerRcaDuration='" + manualServerRcaDuration + '\'' +
			", manualTierRcaDuration='" + manualTierRcaDuration + '\'' +
			", build_Number=" + build_Number +
			", version_Number='" + version_Number + '\'' +
			", status=" + status +
			'}';
}
}
