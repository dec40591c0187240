/*
 * A package-private Jackson bean for one alert-history entry with three string fields.
 * DebugModeConfigDTO holds a list of these, and JSON keys with no matching setter are ignored.
 */
package com.dorrerio.web.dto.aiops;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class AlertHistory {
    private String alertHistorycsvpath;
    private String cavEpochDiffms;
    private String testRun;

    public String getAlertHistorycsvpath() {
        return alertHistorycsvpath;
    }

    public void setAlertHistorycsvpath(String alertHistorycsvpath) {
        this.alertHistorycsvpath = alertHistorycsvpath;
    }

    public String getCavEpochDiffms() {
        return cavEpochDiffms;
    }

    public void setCavEpochDiffms(String cavEpochDiffms) {
        this.cavEpochDiffms = cavEpochDiffms;
    }

    public String getTestRun() {
        return testRun;
    }

    public void setTestRun(String testRun) {
        this.testRun = testRun;
    }
}
