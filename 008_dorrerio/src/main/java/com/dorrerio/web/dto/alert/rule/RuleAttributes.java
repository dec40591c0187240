/*
 * Mutable bean gathering a rule's settings: enable and status-check flags, a level and
 * condition-combining code, group names, sample and NaN handling, an optional schedule, lists of
 * tags, metrics, severities and actions, recipient and extension lists, and message texts. Every
 * accessor passes the stored reference straight through, so lists handed out by getters are the
 * same objects held here and changes to them change this rule.
 */
package com.dorrerio.web.dto.alert.rule;

import com.dorrerio.web.dto.alert.Severity;
import com.dorrerio.web.dto.alert.action.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class RuleAttributes {
	
	private boolean enable = false;
	private boolean chkStatus = false;
	/**
	 * 30 * 60 * 1000 is computed in int arithmetic as 1,800,000, which fits below
	 * Integer.MAX_VALUE before widening to long; read as milliseconds it is 30 minutes.
	 */
	private long chkStatusTime = 30 * 60 * 1000;
	private byte level = 0;
	private byte conditionType = 0; //0 = And, 1 = Or, 2 = Not
	/**
	 * groups is a single String rather than a list; no code here splits it.
	 */
	private String groups = "";
	private boolean skipSamples = false;
	/**
	 * No initializer, so applyRuleAfter starts at 0 seconds.
	 */
	private int applyRuleAfter;//In Sec
	private boolean genAlertForNaN = false;
	private boolean schedule = false;
	/**
	 * List fields with no initializer start null like mailIds and extensions, so each getter can
	 * return null until its setter runs.
	 */
	private ArrayList<ScheduleConfig>  scheduleConfig;
	private ArrayList<CommonEventInfo> tags;
	private ArrayList<MetricInfoAlert> metric;
	private ArrayList<Severity> severity;
	/**
	 * actionsEvents holds one ActionEvent object while actions holds a list; both are stored
	 * independently and neither is derived from the other.
	 */
	private ActionEvent actionsEvents;
	private List<CommonEventInfo> actions;
	private ArrayList<String> mailIds = null;
	private ArrayList<String> extensions = null;
	private String message = "";
	private String description = "";
	private String recommendation = "";

	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public boolean isChkStatus() {
		return chkStatus;
	}
	public void setChkStatus(boolean chkStatus) {
		this.chkStatus = chkStatus;
	}
	public long getChkStatusTime() {
		return chkStatusTime;
	}
	public void setChkStatusTime(long chkStatusTime) {
		this.chkStatusTime = chkStatusTime;
	}
	public byte getLevel() {
		return level;
	}
	public void setLevel(byte level) {
		this.level = level;
	}
	public byte getConditionType() {
		return conditionType;
	}
	public void setConditionType(byte conditionType) {
		this.conditionType = conditionType;
	}
	public boolean isSkipSamples() {
		return skipSamples;
	}
	public void setSkipSamples(boolean skipSamples) {
		this.skipSamples = skipSamples;
	}
	public int getApplyRuleAfter() {
		return applyRuleAfter;
	}
	public void setApplyRuleAfter(int applyRuleAfter) {
		this.applyRuleAfter = applyRuleAfter;
	}
	public boolean isGenAlertForNaN() {
		return genAlertForNaN;
	}
	public void setGenAlertForNaN(boolean genAlertForNaN) {
		this.genAlertForNaN = genAlertForNaN;
	}
	public boolean isSchedule() {
		return schedule;
	}
	public void setSchedule(boolean schedule) {
		this.schedule = schedule;
	}
	/**
	 * Getters for scheduleConfig, tags, metric and severity return List while their setters take
	 * ArrayList, so a List obtained from a getter cannot be passed back without a cast or a copy
	 * into a new ArrayList.
	 */
	public List<ScheduleConfig> getScheduleConfig() {
		return scheduleConfig;
	}
	public void setScheduleConfig(ArrayList<ScheduleConfig> scheduleConfig) {
		this.scheduleConfig = scheduleConfig;
	}
	public List<CommonEventInfo> getTags() {
		return tags;
	}
	public void setTags(ArrayList<CommonEventInfo> tags) {
		this.tags = tags;
	}
	public List<MetricInfoAlert> getMetric() {
		return metric;
	}
	public void setMetric(ArrayList<MetricInfoAlert> metric) {
		this.metric = metric;
	}
	public List<Severity> getSeverity() {
		return severity;
	}
	public void setSeverity(ArrayList<Severity> severity) {
		this.severity = severity;
	}

	public ActionEvent getActionsEvents() {
		return actionsEvents;
	}
	public void setActionsEvents(ActionEvent actionsEvents) {
		this.actionsEvents = actionsEvents;
	}
	
	/**
	 * actions alone takes and returns a plain List, so any List implementation can be stored.
	 */
	public List<CommonEventInfo> getActions() {
		return actions;
	}
	public void setActions(List<CommonEventInfo> actions) {
		this.actions = actions;
	}
	/**
	 * mailIds and extensions expose ArrayList on both getter and setter.
	 */
	public ArrayList<String> getMailIds() {
		return mailIds;
	}
	public void setMailIds(ArrayList<String> mailIds) {
		this.mailIds = mailIds;
	}
	public ArrayList<String> getExtensions() {
		return extensions;
	}
	public void setExtensions(ArrayList<String> extensions) {
		this.extensions = extensions;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRecommendation() {
		return recommendation;
	}
	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RuleAttributes [enable=");
		builder.append(enable);
		builder.append(", chkStatus=");
		builder.append(chkStatus);
		builder.append(", chkStatusTime=");
		builder.append(chkStatusTime);
		builder.append(", level=");
		builder.append(level);
		builder.append(", conditionType=");
		builder.append(conditionType);
		builder.append(", groups=");
		builder.append(groups);
		builder.append(", skipSamples=");
		builder.append(skipSamples);
		builder.append(", applyRuleAfter=");
		builder.append(applyRuleAfter);
		builder.append(", genAlertForNaN=");
		builder.append(genAlertForNaN);
		builder.append(", schedule=");
		builder.append(schedule);
		builder.append(", scheduleConfig=");
		builder.append(scheduleConfig);
		builder.append(", tags=");
		builder.append(tags);
		builder.append(", metric=");
		builder.append(metric);
		builder.append(", severity=");
		builder.append(severity);
		builder.append(", actionsEvents=");
		builder.append(actionsEvents);
		builder.append(", actions=");
		builder.append(actions);
		builder.append(", mailIds=");
		builder.append(mailIds);
		builder.append(", extensions=");
		builder.append(extensions);
		builder.append(", message=");
		builder.append(message);
		builder.append(", description=");
		builder.append(description);
		builder.append(", recommendation=");
		builder.append(recommendation);
		builder.append("]");
		return builder.toString();
	}

	
	
}
