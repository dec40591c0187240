/*
 * Holds one alert event as a flat set of properties, with a getter and setter for each and no
 * logic linking them, so fields can be set in any order. It implements Serializable, and its list,
 * Subject, Metric and EventConditions members are carried along as object references. Ids start at
 * -1, most strings start empty and two tag strings start as "Default", so an instance that was
 * never filled still has these known values. toString prints every field, including level and
 * conditionType, whose accessors sit after it.
 */
package com.dorrerio.web.dto.alert.event;

import com.dorrerio.web.dto.alert.Subject;
import com.dorrerio.web.dto.alert.rule.CommonEventInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventsWrapper implements Serializable {

	/**
	 * id, activeId and sequenceId start at -1 rather than the primitive default 0, so a caller can
	 * read -1 as "not assigned".
	 */
	private long id = -1;
	private long activeId = -1;
	private long sequenceId = -1;
	/**
	 * Unlike the other numeric fields, this one starts at the fixed value 223344 rather than -1,
	 * so code that never calls setTr still sends that value.
	 */
	private int tr = 223344;
	private int ruleId = -1;
	private byte type = 0;
	private String ruleName = "";
	private String msg = "";
	private String description = "";
	private String recomendation = "";
	private boolean ack = false;
	private String severity = "";
	private String prevSeverity = "";
	/**
	 * currentValue and prevValue have no initializer and start null, unlike the strings around
	 * them that start empty, so comparing or trimming them needs a null check.
	 */
	private String currentValue;
	private String prevValue;
	private String state = "";
	private String reason = "";
	private String sourceProtocol = "";
	private String sourceIP = "";
	private String sourcePort = "";
	/**
	 * st and et are primitives that default to 0, while ust is a boxed Long that stays null until
	 * set, so for ust null and 0 are different states.
	 */
	private long st;
	private long et;
	private Long ust;
	/**
	 * chkStatus starts at -1 like the ids, not 0.
	 */
	private int chkStatus = -1;
	/**
	 * rTags is declared as ArrayList rather than List, so setrTags accepts only that concrete
	 * type. It starts null, as do subject and conditions, and metrics, which has no initializer,
	 * is null too.
	 */
	private ArrayList<CommonEventInfo> rTags = null;
	private Subject subject = null;
	private List<Metric> metrics;
	private EventConditions conditions = null;
	/**
	 * tagInfo and tagging both start as "Default" rather than empty, so callers see that text
	 * until a setter replaces it.
	 */
	private String tagInfo = "Default";
	 private String tagging = "Default";
	 /**
	  * level and conditionType start at 0, and separateWidget defaults to false.
	  */
	 private byte level = 0;
	 private byte conditionType = 0;
	 private int favGraphTime = 0;
	 private boolean separateWidget;
	 
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getActiveId() {
		return activeId;
	}
	public void setActiveId(long activeId) {
		this.activeId = activeId;
	}
	public long getSequenceId() {
		return sequenceId;
	}
	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}
	public int getTr() {
		return tr;
	}
	public void setTr(int tr) {
		this.tr = tr;
	}
	public int getRuleId() {
		return ruleId;
	}
	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRecomendation() {
		return recomendation;
	}
	public void setRecomendation(String recomendation) {
		this.recomendation = recomendation;
	}
	public boolean isAck() {
		return ack;
	}
	public void setAck(boolean ack) {
		this.ack = ack;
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
	public String getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}
	public String getPrevValue() {
		return prevValue;
	}
	public void setPrevValue(String prevValue) {
		this.prevValue = prevValue;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getSourceProtocol() {
		return sourceProtocol;
	}
	public void setSourceProtocol(String sourceProtocol) {
		this.sourceProtocol = sourceProtocol;
	}
	public String getSourceIP() {
		return sourceIP;
	}
	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}
	public String getSourcePort() {
		return sourcePort;
	}
	public void setSourcePort(String sourcePort) {
		this.sourcePort = sourcePort;
	}
	public long getSt() {
		return st;
	}
	public void setSt(long st) {
		this.st = st;
	}
	public long getEt() {
		return et;
	}
	public void setEt(long et) {
		this.et = et;
	}
	/**
	 * Returns a Long that is null until setUst runs; assigning it to a plain long unboxes it and
	 * throws NullPointerException in that case.
	 */
	public Long getUst() {
		return ust;
	}
	public void setUst(Long ust) {
		this.ust = ust;
	}
	public int getChkStatus() {
		return chkStatus;
	}
	public void setChkStatus(int chkStatus) {
		this.chkStatus = chkStatus;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this object's tags.
	 */
	public ArrayList<CommonEventInfo> getrTags() {
		return rTags;
	}
	public void setrTags(ArrayList<CommonEventInfo> rTags) {
		this.rTags = rTags;
	}
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public List<Metric> getMetrics() {
		return metrics;
	}
	public void setMetrics(List<Metric> metrics) {
		this.metrics = metrics;
	}
	public EventConditions getConditions() {
		return conditions;
	}
	public void setConditions(EventConditions conditions) {
		this.conditions = conditions;
	}
	public String getTagInfo() {
		return tagInfo;
	}
	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}
	public String getTagging() {
		return tagging;
	}
	public void setTagging(String tagging) {
		this.tagging = tagging;
	}
	public int getFavGraphTime() {
		return favGraphTime;
	}
	public void setFavGraphTime(int favGraphTime) {
		this.favGraphTime = favGraphTime;
	}
	public boolean isSeparateWidget() {
		return separateWidget;
	}
	public void setSeparateWidget(boolean separateWidget) {
		this.separateWidget = separateWidget;
	}
	@Override
	public String toString() {
		// Plain string concatenation prints null references as "null" and prints the lists through
		// their own toString, so large metrics or rTags lists make the result long.
		return "EventsWrapper [id=" + id + ", activeId=" + activeId + ", sequenceId=" + sequenceId + ", tr=" + tr
				+ ", ruleId=" + ruleId + ", type=" + type + ", ruleName=" + ruleName + ", msg=" + msg
				+ ", description=" + description + ", recomendation=" + recomendation + ", ack=" + ack + ", severity="
				+ severity + ", prevSeverity=" + prevSeverity + ", currentValue=" + currentValue + ", prevValue="
				+ prevValue + ", state=" + state + ", reason=" + reason + ", sourceProtocol=" + sourceProtocol
				+ ", sourceIP=" + sourceIP + ", sourcePort=" + sourcePort + ", st=" + st + ", et=" + et + ", ust="
				+ ust + ", chkStatus=" + chkStatus + ", rTags=" + rTags + ", subject=" + subject + ", metrics="
				+ metrics + ", conditions=" + conditions + ", tagInfo=" + tagInfo + ", tagging=" + tagging + ", level="
				+ level + ", conditionType=" + conditionType + ", favGraphTime=" + favGraphTime + ", separateWidget="
				+ separateWidget + "]";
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
}
