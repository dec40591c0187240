/*
 * Groups a response's context, config statuses, actions, status, exported file name, extensions
 * and two string-keyed maps into one mutable bean with a plain getter and setter per field, plus a
 * toString for logging. Nothing here validates or copies input. Each setter stores the reference
 * it is given, so lists and maps stay shared with the caller that passed them in. Any field never
 * set keeps its default.
 */
package com.dorrerio.web.dto.alert.action;

import com.dorrerio.tsdb.dto.common.Status;
import com.dorrerio.tsdb.dto.data.Cctx;
import com.dorrerio.web.dto.alert.ConfigStatus;
import com.dorrerio.web.dto.alert.ExtensionProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionResponse {
	
	private Cctx cctx = null;
	/**
	 * Declared as ArrayList rather than List, so setConfigStatus accepts only an ArrayList or a
	 * subclass of it, and a caller holding another List type must copy it first.
	 */
	private ArrayList<ConfigStatus> configStatus = null;
	/**
	 * The primitive opType starts at 0, and the two ids start as the literal "default" rather than
	 * null, so they read back as those values when no setter was called. Every other object field
	 * here starts null or unassigned, which also means null.
	 */
	private int opType = 0;
	private String clientId = "default";
	private String appId = "default";
	private List<Action> actions = null;
	private Status status = null;
	private String exportedFile;
	private List<ExtensionProperty> extensions;
	private Map<String, String> remediationList;
	private Map<String, Integer> actionNameList = null;
	
	public Cctx getCctx() {
		return cctx;
	}
	public void setCctx(Cctx cctx) {
		this.cctx = cctx;
	}
	
	public int getOpType() {
		return opType;
	}
	public void setOpType(int opType) {
		this.opType = opType;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public List<Action> getActions() {
		return actions;
	}
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public ArrayList<ConfigStatus> getConfigStatus() {
		return configStatus;
	}
	public void setConfigStatus(ArrayList<ConfigStatus> configStatus) {
		this.configStatus = configStatus;
	}
	
	
	public String getExportedFile() {
		return exportedFile;
	}
	public void setExportedFile(String exportedFile) {
		this.exportedFile = exportedFile;
	}
	
	public List<ExtensionProperty> getExtensions() {
		return extensions;
	}
	public void setExtensions(List<ExtensionProperty> extensions) {
		this.extensions = extensions;
	}
	
	public Map<String, String> getRemediationList() {
		return remediationList;
	}
	public void setRemediationList(Map<String, String> remediationList) {
		this.remediationList = remediationList;
	}
	

	public Map<String, Integer> getActionNameList() {
		return actionNameList;
	}
	public void setActionNameList(Map<String, Integer> actionNameList) {
		this.actionNameList = actionNameList;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActionResponse [cctx=");
		builder.append(cctx);
		builder.append(", configStatus=");
		builder.append(configStatus);
		builder.append(", opType=");
		builder.append(opType);
		builder.append(", clientId=");
		builder.append(clientId);
		builder.append(", appId=");
		builder.append(appId);
		builder.append(", actions=");
		builder.append(actions);
		builder.append(", status=");
		builder.append(status);
		builder.append(", exportedFile=");
		builder.append(exportedFile);
		builder.append(", extensions=");
		builder.append(extensions);
		builder.append(", remediationList=");
		builder.append(remediationList);
		builder.append(", actionNameList=");
		builder.append(actionNameList);
		builder.append("]");
		return builder.toString();
	}
}
