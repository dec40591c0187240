/*
 * Mutable result of a data source operation, carrying the operation type, connection status, an OK
 * or FAILED outcome and an error message; every field starts null until set.
 */
package com.dorrerio.cloudClient.service;

import com.dorrerio.cloudClient.model.ConnectionStatus;

public class DataSourceOpResponse {

	public static enum OpStatus {
		OK, FAILED
	}

	private String operationType;
	private ConnectionStatus connectionStatus;
	private OpStatus opStatus;
	/**
	 * Holds free text independent of opStatus; no setter checks that the two agree.
	 */
	private String errorMsg;

	public OpStatus getOpStatus() {
		return opStatus;
	}

	public void setOpStatus(OpStatus opStatus) {
		this.opStatus = opStatus;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(ConnectionStatus status) {
		this.connectionStatus = status;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
}
