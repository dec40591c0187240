package com.dorrerio.web.dto.alert.event;

import java.util.ArrayList;

/**
 * Query part of an alert history request: severity filters, rule names, other filters and the
 * time window in epoch milliseconds. The field names are the JSON keys.
 */
public class EventQuery {

	private ArrayList<SeverityFilter> severityFilter;
	private ArrayList<String> ruleNames;
	private ArrayList<String> others;
	private Long st;
	private Long et;

	public void setSeverityFilter(ArrayList<SeverityFilter> severityFilter) {
		this.severityFilter = severityFilter;
	}

	public void setRuleNames(ArrayList<String> ruleNames) {
		this.ruleNames = ruleNames;
	}

	public void setOthers(ArrayList<String> others) {
		this.others = others;
	}

	public void setSt(Long st) {
		this.st = st;
	}

	public void setEt(Long et) {
		this.et = et;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EventQuery [severityFilter=");
		builder.append(severityFilter);
		builder.append(", ruleNames=");
		builder.append(ruleNames);
		builder.append(", others=");
		builder.append(others);
		builder.append(", st=");
		builder.append(st);
		builder.append(", et=");
		builder.append(et);
		builder.append("]");
		return builder.toString();
	}
}
