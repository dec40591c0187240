/*
 * Holds a map from string keys to SeverityObject values; the map is null until set, and toString
 * prints it through the map's own toString.
 */
package com.dorrerio.web.dto.alert;

import java.util.Map;

public class TabularWidgetSeverityInfo {

	private Map<String,SeverityObject>alertSeverity;

	public Map<String, SeverityObject> getAlertSeverity() {
		return alertSeverity;
	}

	public void setAlertSeverity(Map<String, SeverityObject> alertSeverity) {
		this.alertSeverity = alertSeverity;
	}

    @Override
    public String toString() {
	return "TabularWidgetSeverityInfo{" + "alertSeverity=" + alertSeverity + '}';
    }

	
	
}
