/*
 * Describes one table column: string settings for its label, value field, icon, classes, data
 * classes, format and width, a group of per-column boolean switches, and optional HeaderFilters.
 * TableHeaders gathers these into a list. The class defines no toString, so a column prints as
 * class@hash.
 */
package com.dorrerio.web.dto.alert;

public class TableHeaderCols {

	private String label;
	private String valueField;
	private String icon;
	private String classes;
	/**
	 * Defaults to "text-right", so a column that never calls setDataClasses keeps it; setting null
	 * replaces the default instead of restoring it.
	 */
	private String dataClasses="text-right";
	private String format;
	/**
	 * This and the other boolean switches default to false, so only the switches a producer
	 * explicitly sets are on.
	 */
	private boolean selected;
	private HeaderFilters filters;
	private boolean sort;
	private boolean severityColorField;
	/**
	 * Defaults to an empty string, not null, so getWidth on an untouched column never returns
	 * null.
	 */
	private String width="";
	private boolean severity;
	private boolean st;
	private boolean timeAgo;
	private boolean tagInfo;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getDataClasses() {
		return dataClasses;
	}

	public void setDataClasses(String dataClasses) {
		this.dataClasses = dataClasses;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSeverityColorField() {
		return severityColorField;
	}

	public void setSeverityColorField(boolean severityColorField) {
		this.severityColorField = severityColorField;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isSeverity() {
		return severity;
	}

	public void setSeverity(boolean severity) {
		this.severity = severity;
	}

	public boolean isSt() {
		return st;
	}

	public void setSt(boolean st) {
		this.st = st;
	}

	public boolean isTimeAgo() {
		return timeAgo;
	}

	public void setTimeAgo(boolean timeAgo) {
		this.timeAgo = timeAgo;
	}

	public boolean isTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(boolean tagInfo) {
		this.tagInfo = tagInfo;
	}

	public HeaderFilters getFilters() {
		return filters;
	}

	public void setFilters(HeaderFilters filters) {
		this.filters = filters;
	}

	/**
	 * Holds only whether sorting applies to this column; no sort direction or order is kept here.
	 */
	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}
	
}
