package com.dorrerio.web.dto.alert.rule;

/**
 * One hierarchy tag of a subject; value is the vector part at its level.
 */
public class HierarchyInfo {

	private String value;

	public String getValue() {
		return value;
	}
}
