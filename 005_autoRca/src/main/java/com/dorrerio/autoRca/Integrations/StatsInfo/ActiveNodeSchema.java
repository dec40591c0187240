/*
 * Holds one node's status record, which Stats fills and turns into JSON with Gson. Gson reads the
 * fields, so their names, including the capitalised StackTrace, become the JSON keys.
 */
package com.dorrerio.autoRca.Integrations.StatsInfo;

public class ActiveNodeSchema {

	public String runningnode;
	public String status ;
	public String exceptiontype ;
	public String StackTrace;

	public ActiveNodeSchema() {
	}
	
	/**
	 * Stats passes "running" with empty exception fields, or "stopped" with the exception type and
	 * stack trace.
	 */
	public ActiveNodeSchema(String runningnode, String status, String exceptiontype, String StackTrace) {
		this.runningnode = runningnode;
		this.status=status;
		this.exceptiontype = exceptiontype;
		this.StackTrace = StackTrace;
	}

	public void setRunningnode(String runningnode) {
		this.runningnode = runningnode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setExceptiontype(String exceptiontype) {
		this.exceptiontype = exceptiontype;
	}

	public void setStackTrace(String stackTrace) {
		StackTrace = stackTrace;
	}

	public String getRunningnode() {
		return runningnode;
	}

	public String getStatus() {
		return status;
	}

	public String getStackTrace() {
		return StackTrace;
	}

	public String getExceptiontype() {
		return exceptiontype;
	}

}
