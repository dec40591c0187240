/*
 * Bean for one table widget: display settings, column layout as TableHeaders lists, a Paginator,
 * untyped row data, and side collections of severities, event counts, extensions and a
 * string-to-string remediation map. Every field is read and written only through plain accessors.
 * No setter checks or copies its argument, so the stored list or map is the caller's own
 * reference, and later changes to it show through the getters.
 */
package com.dorrerio.web.dto.alert;

import com.dorrerio.tsdb.dto.common.Status;
import com.dorrerio.web.dto.alert.event.EventCounts;

import java.util.List;
import java.util.Map;

public class TableData {

	private String label;
	private String valueOfLabel;
	/**
	 * collapsed and tableFilter default to false, and maxHierarchy to 0, when their setters are
	 * never called.
	 */
	private boolean collapsed;
	private List<TableHeaders> headers;
	private Paginator paginator;
	private boolean tableFilter;
	private String severityBgColorField;
	/**
	 * Starts as a bare Object instead of null, so getData returns a non-null placeholder until
	 * setData replaces it; setData(null) is accepted and makes getData return null.
	 */
	private Object data = new Object();
	private int maxHierarchy;
	private String tagging;
	private List<Severity> severities;
	private Status status;
	private List<EventCounts> counter;
	private List<ExtensionProperty> extensions;
	private Map<String,String> remediationList;
	private String mlHost;

	public String getLabel() {
		return label;
	}

	public String getTagging() {
		return tagging;
	}

	public void setTagging(String tagging) {
		this.tagging = tagging;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public List<TableHeaders> getHeaders() {
		return headers;
	}

	public void setHeaders(List<TableHeaders> headers) {
		this.headers = headers;
	}

	public Paginator getPaginator() {
		return paginator;
	}

	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
	}

	public boolean isTableFilter() {
		return tableFilter;
	}

	public void setTableFilter(boolean tableFilter) {
		this.tableFilter = tableFilter;
	}

	public String getSeverityBgColorField() {
		return severityBgColorField;
	}

	public void setSeverityBgColorField(String severityBgColorField) {
		this.severityBgColorField = severityBgColorField;
	}

	/**
	 * The return type is Object so any row structure fits; callers must cast to whatever type the
	 * producer stored, and the placeholder from construction casts to nothing useful.
	 */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getValueOfLabel() {
		return valueOfLabel;
	}

	public void setValueOfLabel(String valueOfLabel) {
		this.valueOfLabel = valueOfLabel;
	}
	
	public int getMaxHierarchy() {
		return maxHierarchy;
	}

	public void setMaxHierarchy(int maxHierarchy) {
		this.maxHierarchy = maxHierarchy;
	}

	public List<Severity> getSeverities() {
		return severities;
	}

	public void setSeverities(List<Severity> severities) {
		this.severities = severities;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
	
	public List<EventCounts> getCounter() {
		return counter;
	}

	public void setCounter(List<EventCounts> counter) {
		this.counter = counter;
	}
	
	public List<ExtensionProperty> getExtensions() {
		return extensions;
	}

	public void setExtensions(List<ExtensionProperty> extensions) {
		this.extensions = extensions;
	}
	
	/**
	 * Null until set; the map passed to the setter is stored as is, so callers reading it must
	 * handle the null case for instances built without it.
	 */
	public Map<String, String> getRemediationList() {
		return remediationList;
	}

	public void setRemediationList(Map<String, String> remediationList) {
		this.remediationList = remediationList;
	}
	
	public String getMlHost() {
		return mlHost;
	}

	public void setMlHost(String mlHost) {
		this.mlHost = mlHost;
	}

	/**
	 * Prints fields mostly in declaration order, but tagging comes after severities, and counter
	 * and mlHost are not printed. Headers and paginator show in Object's default class@hash form,
	 * because TableHeaders and Paginator define no toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TableData [label=");
		builder.append(label);
		builder.append(", valueOfLabel=");
		builder.append(valueOfLabel);
		builder.append(", collapsed=");
		builder.append(collapsed);
		builder.append(", headers=");
		builder.append(headers);
		builder.append(", paginator=");
		builder.append(paginator);
		builder.append(", tableFilter=");
		builder.append(tableFilter);
		builder.append(", severityBgColorField=");
		builder.append(severityBgColorField);
		builder.append(", data=");
		builder.append(data);
		builder.append(", maxHierarchy=");
		builder.append(maxHierarchy);
		builder.append(", severities=");
		builder.append(severities);
		builder.append(", tagging=");
		builder.append(tagging);
		builder.append(", status=");
		builder.append(status);
		builder.append(", extensions=");
		builder.append(extensions);
		builder.append(", remediationList=");
		builder.append(remediationList);
		builder.append("]");
		return builder.toString();
	}

}
