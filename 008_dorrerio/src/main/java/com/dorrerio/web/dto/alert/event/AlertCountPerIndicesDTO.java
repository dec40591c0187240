/*
 * Collects the query parameters of an alert-count request into one object. When JAX-RS injects it,
 * each annotated field is filled from the query parameter named in its annotation, and the
 * getters, setters and toString expose the values.
 */
package com.dorrerio.web.dto.alert.event;

import javax.ws.rs.QueryParam;

public class AlertCountPerIndicesDTO {
	
	
	@QueryParam("trNumber")
	private int trNumber = -1;

	@QueryParam("startTimeLong")
	private long startTimeLong = 0L;

	@QueryParam("endTimeLong")
	private long endTimeLong = 0L;

	/**
	 * Bound to the parameter "level", not "indicesLevel", so requests must send level=. As a byte
	 * it only holds -128 to 127.
	 */
	@QueryParam("level")
	private byte indicesLevel = 1;
	
	@QueryParam("category")
	private byte category = 1;
	
	@QueryParam("onRule")
	private byte onRule = 1;
	
	/**
	 * The only object-typed parameter, so it is null when neither sent nor set.
	 */
	@QueryParam("source")
	private String source;
	
	@QueryParam("callFromED")
	private boolean callFromED = false;

	public int getTrNumber() {
		return trNumber;
	}

	public void setTrNumber(int trNumber) {
		this.trNumber = trNumber;
	}

	public long getStartTimeLong() {
		return startTimeLong;
	}

	public void setStartTimeLong(long startTimeLong) {
		this.startTimeLong = startTimeLong;
	}

	public long getEndTimeLong() {
		return endTimeLong;
	}

	public void setEndTimeLong(long endTimeLong) {
		this.endTimeLong = endTimeLong;
	}

	public byte getIndicesLevel() {
		return indicesLevel;
	}

	public void setIndicesLevel(byte indicesLevel) {
		this.indicesLevel = indicesLevel;
	}

	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public boolean isCallFromED() {
		return callFromED;
	}

	public void setCallFromED(boolean callFromED) {
		this.callFromED = callFromED;
	}

	public byte getOnRule() {
		return onRule;
	}

	public void setOnRule(byte onRule) {
		this.onRule = onRule;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlertCountPerIndicesDTO [trNumber=");
		builder.append(trNumber);
		builder.append(", startTimeLong=");
		builder.append(startTimeLong);
		builder.append(", endTimeLong=");
		builder.append(endTimeLong);
		builder.append(", indicesLevel=");
		builder.append(indicesLevel);
		builder.append(", category=");
		builder.append(category);
		builder.append(", onRule=");
		builder.append(onRule);
		builder.append(", source=");
		builder.append(source);
		builder.append(", callFromED=");
		builder.append(callFromED);
		builder.append("]");
		return builder.toString();
	}

}
