/*
 * Package-private Jackson bean holding a test run number and a secured flag; JSON properties it
 * does not declare are skipped instead of failing deserialization.
 */
package com.dorrerio.web.dto.aiops;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class TestRunDetail {

	private int testRun;
	private boolean secured;

	public int getTestRun() {
		return testRun;
	}

	public void setTestRun(int testRun) {
		this.testRun = testRun;
	}

	public boolean isSecured() {
		return secured;
	}

	public void setSecured(boolean secured) {
		this.secured = secured;
	}
}
