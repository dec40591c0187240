/*
 * Carries one alert marker's data as nine independent fields, with getters, setters and a toString
 * that lists them in order; nothing links the fields, so no call order matters. No field has an
 * initializer, so the long fields start at 0 and the strings at null, and toString prints "null"
 * for any string never set.
 */
package com.dorrerio.web.dto.alert.overlay;

public class OverlayDataInfo {
     private long st;
     private String name;
     /**
      * sev and prevSev are Strings here, matching EventsWrapper's severity fields, whereas
      * SeverityFilter stores its severities as bytes.
      */
     private String sev;
     private String prevSev;
     private String state;
     /**
      * sequenceId starts at 0 here, whereas EventsWrapper starts its sequenceId at -1, so code
      * copying between the two must decide which value means unset.
      */
     private long sequenceId;
     private String tagInfo;
     private String alertValue;
     private long alertTimeStamp;
     
	public long getSt() {
		return st;
	}
	public void setSt(long st) {
		this.st = st;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSev() {
		return sev;
	}
	public void setSev(String sev) {
		this.sev = sev;
	}
	public String getPrevSev() {
		return prevSev;
	}
	public void setPrevSev(String prevSev) {
		this.prevSev = prevSev;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public long getSequenceId() {
		return sequenceId;
	}
	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}
	public String getTagInfo() {
		return tagInfo;
	}
	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}
	public String getAlertValue() {
		return alertValue;
	}
	public void setAlertValue(String alertValue) {
		this.alertValue = alertValue;
	}
	public long getAlertTimeStamp() {
		return alertTimeStamp;
	}
	public void setAlertTimeStamp(long alertTimeStamp) {
		this.alertTimeStamp = alertTimeStamp;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OverlayDataInfo [st=");
		builder.append(st);
		builder.append(", name=");
		builder.append(name);
		builder.append(", sev=");
		builder.append(sev);
		builder.append(", prevSev=");
		builder.append(prevSev);
		builder.append(", state=");
		builder.append(state);
		builder.append(", sequenceId=");
		builder.append(sequenceId);
		builder.append(", tagInfo=");
		builder.append(tagInfo);
		builder.append(", alertValue=");
		builder.append(alertValue);
		builder.append(", alertTimeStamp=");
		builder.append(alertTimeStamp);
		builder.append("]");
		return builder.toString();
	}

     
}
