/*
 * Holds two long fields, st and et, plus an int chkAlertStatus, each with a getter and setter, and
 * a toString for logs.
 */
package com.dorrerio.web.dto.alert.event;

/*Duration of Events*/
public class Duration{
	private long st;
	private long et;
	/**
	 * Reads -1 until setChkAlertStatus is called.
	 */
	private int chkAlertStatus=-1;
	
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
	
	public int getChkAlertStatus() {
		return chkAlertStatus;
	}
	public void setChkAlertStatus(int chkAlertStatus) {
		this.chkAlertStatus = chkAlertStatus;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The log text begins with EventDuration rather than the class name, so search logs for
		// that label.
		builder.append("EventDuration [st=");
		builder.append(st);
		builder.append(", et=");
		builder.append(et);
		builder.append(", chkAlertStatus=");
		builder.append(chkAlertStatus);
		builder.append("]");
		return builder.toString();
	}
}
