/*
 * Mutable serializable holder for a forecast-based alert condition: aggregate and comparison
 * codes, an evaluation window with its unit and type, a separate trend window with its own unit,
 * the share of breaching samples, model and type codes, and two thresholds with two reset values.
 * It repeats several field names of AnomalyType, ChangeType and OutliersType, but no code here
 * shares or checks codes between them. Each value passes through its getter and setter unchanged,
 * and toString reports all of them.
 */
package com.dorrerio.web.dto.alert.rule;

import java.io.Serializable;

public class ForcastType implements Serializable {
	
	private byte dataType = 0;
	private byte operator = 0;
	/**
	 * timeWindow and trendWindow are shorts defaulting to -1, so each caps at 32767 and a larger
	 * int must be narrowed before its setter; each has its own unit byte.
	 */
	private short timeWindow = -1;
	private byte twUnit = 0;
	private byte windowType = 0;
	private short trendWindow = -1;
	private byte trendWindowUnit = 0;
	private byte pctType = 0;  // % Breach Type (0 = All, 1= Percentage)
	private double pct = -1 ; // % Breach
	/**
	 * forecastModel and forecastType are independent byte codes; both default to 0 and are stored
	 * without validation.
	 */
	private byte forecastModel = 0;
	private byte forecastType = 0;
	/**
	 * Unlike ChangeType, where the two thresholds start at 0, all four threshold and reset values
	 * here start at -1.
	 */
	private double fThreshold = -1 ; // Rise (in amount or percent)
	private double sThreshold = -1; // Fall(in amount or percent) 
	private double frThreshold = -1; // First Reset Value 
	private double srThreshold = -1; // Second Reset Value

	
	public byte getDataType() {
		return dataType;
	}
	public void setDataType(byte dataType) {
		this.dataType = dataType;
	}
	public byte getOperator() {
		return operator;
	}
	public void setOperator(byte operator) {
		this.operator = operator;
	}
	public short getTimeWindow() {
		return timeWindow;
	}
	public void setTimeWindow(short timeWindow) {
		this.timeWindow = timeWindow;
	}
	public byte getTwUnit() {
		return twUnit;
	}
	public void setTwUnit(byte twUnit) {
		this.twUnit = twUnit;
	}
	public byte getWindowType() {
		return windowType;
	}
	public void setWindowType(byte windowType) {
		this.windowType = windowType;
	}
	public short getTrendWindow() {
		return trendWindow;
	}
	public void setTrendWindow(short trendWindow) {
		this.trendWindow = trendWindow;
	}
	public byte getTrendWindowUnit() {
		return trendWindowUnit;
	}
	public void setTrendWindowUnit(byte trendWindowUnit) {
		this.trendWindowUnit = trendWindowUnit;
	}
	public byte getPctType() {
		return pctType;
	}
	public void setPctType(byte pctType) {
		this.pctType = pctType;
	}
	public double getPct() {
		return pct;
	}
	public void setPct(double pct) {
		this.pct = pct;
	}
	public byte getForecastModel() {
		return forecastModel;
	}
	public void setForecastModel(byte forecastModel) {
		this.forecastModel = forecastModel;
	}
	public byte getForecastType() {
		return forecastType;
	}
	public void setForecastType(byte forecastType) {
		this.forecastType = forecastType;
	}
	public double getfThreshold() {
		return fThreshold;
	}
	public void setfThreshold(double fThreshold) {
		this.fThreshold = fThreshold;
	}
	public double getsThreshold() {
		return sThreshold;
	}
	public void setsThreshold(double sThreshold) {
		this.sThreshold = sThreshold;
	}
	public double getFrThreshold() {
		return frThreshold;
	}
	public void setFrThreshold(double frThreshold) {
		this.frThreshold = frThreshold;
	}
	public double getSrThreshold() {
		return srThreshold;
	}
	public void setSrThreshold(double srThreshold) {
		this.srThreshold = srThreshold;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ForcastType [dataType=");
		builder.append(dataType);
		builder.append(", operator=");
		builder.append(operator);
		builder.append(", timeWindow=");
		builder.append(timeWindow);
		builder.append(", twUnit=");
		builder.append(twUnit);
		builder.append(", windowType=");
		builder.append(windowType);
		builder.append(", trendWindow=");
		builder.append(trendWindow);
		builder.append(", trendWindowUnit=");
		builder.append(trendWindowUnit);
		builder.append(", pctType=");
		builder.append(pctType);
		builder.append(", pct=");
		builder.append(pct);
		builder.append(", forecastModel=");
		builder.append(forecastModel);
		builder.append(", forecastType=");
		builder.append(forecastType);
		builder.append(", fThreshold=");
		builder.append(fThreshold);
		builder.append(", sThreshold=");
		builder.append(sThreshold);
		builder.append(", frThreshold=");
		builder.append(frThreshold);
		builder.append(", srThreshold=");
		builder.append(srThreshold);
		builder.append("]");
		return builder.toString();
	}

}
