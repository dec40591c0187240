/*
 * Holds one alert event as a mutable bean covering rule identity, message text, current and
 * previous severity and value, source address, timing, tags, metrics and conditions, each read and
 * written through a plain getter and setter pair. The fields are not checked or linked to each
 * other. Setting severity does not move the old value into prevSeverity, so callers must set both
 * themselves. Reference fields keep the very object the setter received, so lists passed in stay
 * shared with the caller. toString dumps every field in declaration order for logging.
 */
package com.dorrerio.web.dto.alert.event;

import com.dorrerio.web.dto.alert.Subject;
import com.dorrerio.web.dto.alert.rule.CommonEventInfo;

import java.util.ArrayList;

/*Active Event*/
public class ActiveEvent{
	/**
	 * Ids start at -1, so an event whose setters were never called reports -1 from getId,
	 * getActiveId and getSequenceId and in toString. A caller that really stores -1 looks the same
	 * as an unset one.
	 */
	private long id =-1;
	private long activeId = -1;
	private long sequenceId = -1;
	/**
	 * tr and ruleId also start at -1 until their setters run.
	 */
	private int tr=-1;
	private int ruleId=-1;
	private byte type=1; //Active or Cleared
	private String ruleName = "";			//Rule Name
	private String msg="";			//Alert Message
	private String description="";
	private String recomendation="";
	private boolean ack=false;			//Acknowledged or not
	private byte severity=0;		//Severity at which alert generated
	private byte prevSeverity=0;	//Previous Severity
	/**
	 * No initializer, so currentValue and prevValue stay null until set, unlike most other strings
	 * here, which start empty or with fixed text.
	 */
	private String currentValue; 	//Current Value				
	private String prevValue;		//Previous Value
	private byte state = 1;				//Alert State
	private byte reason=1;			//Reason to generate alert
	private String sourceProtocol="";
	private String sourceIP="";
	private String sourcePort="";
	/**
	 * st and et are primitives and read 0 when never set. ust is a boxed Long that stays null
	 * until setUst is called, so unboxing getUst() into a long throws NullPointerException in that
	 * case.
	 */
	private long st;  //Original Generation Timestamp
	private long et;
	private Long ust; // Update Time stamp 
	/**
	 * rTags, commonSubject, metrics and conditions all start null (metrics implicitly), so code
	 * reading them must null-check before iterating or calling into them.
	 */
	private ArrayList<CommonEventInfo> rTags = null; //This is use to show the common vector values 
	/**
	 * Both tagInfo and tagging start as the text "Default", so a check for an empty string will
	 * not treat an untouched event as empty.
	 */
	private String tagInfo ="Default";//This is used for showing the common vector values at one place
	private Subject commonSubject=null;
	private ArrayList<Metric> metrics;	   //List of metrics
	private EventConditions conditions=null;		//alert Conditions
	private String ruleInfo; 			//Rules Info
	private byte level=0;		//Level
	private byte conditionType=0;		//Rule Type 
	private String tagging="Default";
	private String eventType = "Started"; //Initially event is started
	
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
	public byte getSeverity() {
		return severity;
	}
	public void setSeverity(byte severity) {
		this.severity = severity;
	}
	public byte getPrevSeverity() {
		return prevSeverity;
	}
	public void setPrevSeverity(byte prevSeverity) {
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
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
	public byte getReason() {
		return reason;
	}
	public void setReason(byte reason) {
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
	public Long getUst() {
		return ust;
	}
	/**
	 * Takes a boxed Long, so passing null returns ust to its unset state.
	 */
	public void setUst(Long ust) {
		this.ust = ust;
	}
	public ArrayList<CommonEventInfo> getrTags() {
		return rTags;
	}
	/**
	 * Stores the list reference itself, so later adds or removes on the caller's list show up in
	 * this event and in its toString.
	 */
	public void setrTags(ArrayList<CommonEventInfo> rTags) {
		this.rTags = rTags;
	}
	public String getTagInfo() {
		return tagInfo;
	}
	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}
	public Subject getCommonSubject() {
		return commonSubject;
	}
	public void setCommonSubject(Subject commonSubject) {
		this.commonSubject = commonSubject;
	}
	public ArrayList<Metric> getMetrics() {
		return metrics;
	}
	/**
	 * Same sharing as rTags: the getter hands back this exact list, so changes made through it
	 * alter the event.
	 */
	public void setMetrics(ArrayList<Metric> metrics) {
		this.metrics = metrics;
	}
	public EventConditions getConditions() {
		return conditions;
	}
	public void setConditions(EventConditions conditions) {
		this.conditions = conditions;
	}
	public String getRuleInfo() {
		return ruleInfo;
	}
	public void setRuleInfo(String ruleInfo) {
		this.ruleInfo = ruleInfo;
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
	public String getTagging() {
		return tagging;
	}
	public void setTagging(String tagging) {
		this.tagging = tagging;
	}
	
	
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	/**
	 * Appends each field as name=value in declaration order. StringBuilder has no append(byte), so
	 * byte fields widen to int and a severity of 3 prints as severity=3. Null references such as
	 * an unset ust or metrics print as null. Lists call each element's toString, so the text grows
	 * with the number of tags and metrics.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActiveEvent [id=");
		builder.append(id);
		builder.append(", activeId=");
		builder.append(activeId);
		builder.append(", sequenceId=");
		builder.append(sequenceId);
		builder.append(", tr=");
		builder.append(tr);
		builder.append(", ruleId=");
		builder.append(ruleId);
		builder.append(", type=");
		builder.append(type);
		builder.append(", ruleName=");
		builder.append(ruleName);
		builder.append(", msg=");
		builder.append(msg);
		builder.append(", description=");
		builder.append(description);
		builder.append(", recomendation=");
		builder.append(recomendation);
		builder.append(", ack=");
		builder.append(ack);
		builder.append(", severity=");
		builder.append(severity);
		builder.append(", prevSeverity=");
		builder.append(prevSeverity);
		builder.append(", currentValue=");
		builder.append(currentValue);
		builder.append(", prevValue=");
		builder.append(prevValue);
		builder.append(", state=");
		builder.append(state);
		builder.append(", reason=");
		builder.append(reason);
		builder.append(", sourceProtocol=");
		builder.append(sourceProtocol);
		builder.append(", sourceIP=");
		builder.append(sourceIP);
		builder.append(", sourcePort=");
		builder.append(sourcePort);
		builder.append(", st=");
		builder.append(st);
		builder.append(", et=");
		builder.append(et);
		builder.append(", ust=");
		builder.append(ust);
		builder.append(", rTags=");
		builder.append(rTags);
		builder.append(", tagInfo=");
		builder.append(tagInfo);
		builder.append(", commonSubject=");
		builder.append(commonSubject);
		builder.append(", metrics=");
		builder.append(metrics);
		builder.append(", conditions=");
		builder.append(conditions);
		builder.append(", ruleInfo=");
		builder.append(ruleInfo);
		builder.append(", level=");
		builder.append(level);
		builder.append(", conditionType=");
		builder.append(conditionType);
		builder.append(", tagging=");
		builder.append(tagging);
		builder.append(", eventType=");
		builder.append(eventType);
		builder.append("]");
		return builder.toString();
	}
}
