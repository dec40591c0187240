/*
 * Groups values for alert handling in one mutable bean with getter and setter pairs and a toString
 * for logs. The values are a caller flag, an alert type, a severity list, store names, a test run
 * number, a client connection key, alert ids, a user and a single severity.
 */
package com.dorrerio.web.dto.alert.event;

import java.util.ArrayList;
import java.util.Arrays;

public class ActiveEventEDDTO{
	private boolean callFromED = false;
	private String alertType = "";
	/**
	 * The two lists and alertIds start null rather than empty, so readers must handle null.
	 * testRun and severity start at -1 and the strings start empty.
	 */
	private ArrayList<Byte> severityList =null;
	private ArrayList<String> storeName =null;
	private int testRun = -1;
	private String client_connection_key = "";
	private long []alertIds = null;
	private String user = "";
	private byte severity = -1;
	
	public boolean isCallFromED() {
		return callFromED;
	}
	public void setCallFromED(boolean callFromED) {
		this.callFromED = callFromED;
	}
	public String getAlertType() {
		return alertType;
	}
	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}
	public ArrayList<Byte> getSeverityList() {
		return severityList;
	}
	public void setSeverityList(ArrayList<Byte> severityList) {
		this.severityList = severityList;
	}
	public ArrayList<String> getStoreName() {
		return storeName;
	}
	public void setStoreName(ArrayList<String> storeName) {
		this.storeName = storeName;
	}
	public int getTestRun() {
		return testRun;
	}
	public void setTestRun(int testRun) {
		this.testRun = testRun;
	}
	public String getClient_connection_key() {
		return client_connection_key;
	}
	public void setClient_connection_key(String client_connection_key) {
		this.client_connection_key = client_connection_key;
	}
	public long[] getAlertIds() {
		return alertIds;
	}
	/**
	 * Stores the caller's array itself, not a copy, so later writes to that array change this
	 * object's ids.
	 */
	public void setAlertIds(long[] alertIds) {
		this.alertIds = alertIds;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public byte getSeverity() {
		return severity;
	}
	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActiveEventEDDTO [callFromED=");
		builder.append(callFromED);
		builder.append(", alertType=");
		builder.append(alertType);
		builder.append(", severityList=");
		builder.append(severityList);
		builder.append(", storeName=");
		builder.append(storeName);
		builder.append(", testRun=");
		builder.append(testRun);
		builder.append(", client_connection_key=");
		builder.append(client_connection_key);
		builder.append(", alertIds=");
		// Arrays.toString is used because an array's own toString gives only its type and hash.
		// Ids {5, 9} print as [5, 9], and a null array prints as null.
		builder.append(Arrays.toString(alertIds));
		builder.append(", user=");
		builder.append(user);
		builder.append(", severity=");
		builder.append(severity);
		builder.append("]");
		return builder.toString();
	}
}
