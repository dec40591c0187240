/*
 * Holds one action's settings as a mutable bean: a byte type code, one slot per kind of payload
 * (email, sms, chart, report, snmp, three DiagnosticDump slots, tcp dump, command, jfr), plus
 * extension, index-pattern and dashboard settings. Every slot is set on its own, and nothing in
 * the class ties the type code to which slot is filled, so code reading an ActionType must
 * null-check the slot it needs. toString gives a one-line dump for logs.
 */
package com.dorrerio.web.dto.alert.action;

import java.util.ArrayList;
import java.util.List;

public class ActionType {
	
	/**
	 * A byte holds only -128 to 127, so an int code passed in through a cast keeps only its low
	 * eight bits.
	 */
	private byte type = 0;
	/**
	 * Only email is created eagerly, so getEmail returns a non-null Email unless setEmail(null)
	 * was called. All the other payload slots start null.
	 */
	private Email email = new Email();
	private SMS sms = null;
	private Chart chart = null;
	private Report report = null;
	private SNMP snmp = null;
	/**
	 * Thread dump, heap dump and CPU profiling share the DiagnosticDump type, so the field a value
	 * is stored in tells which of the three it configures, not its class.
	 */
	private DiagnosticDump threadDump = null;
	private DiagnosticDump heapDump = null;
	private DiagnosticDump cpuProfiling = null;
	private TcpDump tcpDump = null;
	private Command command = null;
	private JFR jfr = null;
	
	/**
	 * The name defaults to an empty string but the key list to null, so an unset extension reads
	 * as "" for the name and null for the keys.
	 */
	private String extensionName = "";
	private List<String> extensionKeys;
	
	/**
	 * indicesPattern is a single string defaulting to "", while pattern is a separate ArrayList
	 * defaulting to null. setPattern requires an ArrayList, not any List.
	 */
	private String indicesPattern = "";
	private ArrayList<String> pattern = null;
	
	/**
	 * The two flags start false and dashboardGT starts at 10. No setter checks ranges, so zero or
	 * negative values are stored as given.
	 */
	private boolean dashboardLink = false;
	private int dashboardGT = 10;
	private boolean singleWidget = false;
	
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public Email getEmail() {
		return email;
	}
	public void setEmail(Email email) {
		this.email = email;
	}
	public SMS getSms() {
		return sms;
	}
	public void setSms(SMS sms) {
		this.sms = sms;
	}
	public Chart getChart() {
		return chart;
	}
	public void setChart(Chart chart) {
		this.chart = chart;
	}
	public Report getReport() {
		return report;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	public SNMP getSnmp() {
		return snmp;
	}
	public void setSnmp(SNMP snmp) {
		this.snmp = snmp;
	}
	public DiagnosticDump getThreadDump() {
		return threadDump;
	}
	public void setThreadDump(DiagnosticDump threadDump) {
		this.threadDump = threadDump;
	}
	public DiagnosticDump getHeapDump() {
		return heapDump;
	}
	public void setHeapDump(DiagnosticDump heapDump) {
		this.heapDump = heapDump;
	}
	public DiagnosticDump getCpuProfiling() {
		return cpuProfiling;
	}
	public void setCpuProfiling(DiagnosticDump cpuProfiling) {
		this.cpuProfiling = cpuProfiling;
	}
	public TcpDump getTcpDump() {
		return tcpDump;
	}
	public void setTcpDump(TcpDump tcpDump) {
		this.tcpDump = tcpDump;
	}
	public Command getCommand() {
		return command;
	}
	public void setCommand(Command command) {
		this.command = command;
	}
	public JFR getJfr() {
		return jfr;
	}
	public void setJfr(JFR jfr) {
		this.jfr = jfr;
	}
	public String getExtensionName() {
		return extensionName;
	}
	public void setExtensionName(String extensionName) {
		this.extensionName = extensionName;
	}
	public List<String> getExtensionKeys() {
		return extensionKeys;
	}
	public void setExtensionKeys(List<String> extensionKeys) {
		this.extensionKeys = extensionKeys;
	}
	public String getIndicesPattern() {
		return indicesPattern;
	}
	public void setIndicesPattern(String indicesPattern) {
		this.indicesPattern = indicesPattern;
	}
	public boolean isDashboardLink() {
		return dashboardLink;
	}
	public void setDashboardLink(boolean dashboardLink) {
		this.dashboardLink = dashboardLink;
	}
	public int getDashboardGT() {
		return dashboardGT;
	}
	public void setDashboardGT(int dashboardGT) {
		this.dashboardGT = dashboardGT;
	}
	public boolean isSingleWidget() {
		return singleWidget;
	}
	public void setSingleWidget(boolean singleWidget) {
		this.singleWidget = singleWidget;
	}
	
	public ArrayList<String> getPattern() {
		return pattern;
	}
	public void setPattern(ArrayList<String> pattern) {
		this.pattern = pattern;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActionType [type=");
		builder.append(type);
		builder.append(", email=");
		builder.append(email);
		builder.append(", sms=");
		builder.append(sms);
		builder.append(", chart=");
		builder.append(chart);
		builder.append(", report=");
		builder.append(report);
		builder.append(", snmp=");
		builder.append(snmp);
		builder.append(", threadDump=");
		builder.append(threadDump);
		builder.append(", heapDump=");
		builder.append(heapDump);
		builder.append(", cpuProfiling=");
		builder.append(cpuProfiling);
		builder.append(", tcpDump=");
		builder.append(tcpDump);
		builder.append(", command=");
		builder.append(command);
		builder.append(", jfr=");
		builder.append(jfr);
		builder.append(", extensionName=");
		builder.append(extensionName);
		builder.append(", extensionKeys=");
		builder.append(extensionKeys);
		builder.append(", indicesPattern=");
		builder.append(indicesPattern);
		builder.append(", dashboardLink=");
		builder.append(dashboardLink);
		builder.append(", dashboardGT=");
		builder.append(dashboardGT);
		builder.append(", singleWidget=");
		builder.append(singleWidget);
		builder.append("]");
		return builder.toString();
	}
}
