/*
 * Mutable bean pairing two long values, st and et, with an integer alert status, plus a toString
 * that prints all three in one bracketed line.
 */
package com.dorrerio.web.dto.alert;

public class EventDuration {

	private long st;
	private long et;
	/**
	 * Starts at -1 instead of Java's int default of 0, so an instance whose status was never set
	 * reports -1.
	 */
	private int chkAlertStatus = -1;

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
