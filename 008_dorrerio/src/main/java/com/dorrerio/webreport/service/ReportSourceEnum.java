/*
 * Gives each report origin a fixed int code, and maps an int code back to its constant by scanning
 * every constant.
 */
package com.dorrerio.webreport.service;

public enum ReportSourceEnum {
	REPORT_FROM_UI(0), REPORT_FROM_WIDGET(1), REPORT_FROM_SCHEDULER(2), REPORT_AFTER_TEST(3), REPORT_FROM_ALERT(4);
	
	private int reportSource = 0;

	private ReportSourceEnum(int value) {
		this.reportSource = value;
	}

	public int getReportSourceEnum() {
		return reportSource;
	}
	
	/**
	 * This method gets the enum from report source value.
	 */
	public ReportSourceEnum fromValue(int i) {
		for (ReportSourceEnum rse : values()) {
			if (rse.getReportSourceEnum() == i) {
				return rse;
			}
		}
		// Only codes 0 to 4 match a constant, so any other int, such as 5 or -1, throws here.
		throw new IllegalArgumentException("Invalid report source value: " + i);
	}

}
