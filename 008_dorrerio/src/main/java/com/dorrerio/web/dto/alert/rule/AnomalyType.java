/*
 * Mutable serializable holder for the settings of an anomaly alert condition: which aggregate to
 * test, a comparison code, the evaluation window with its type and unit, the share of breaching
 * samples, a detection algorithm code and a deviation factor. Every field is a small numeric code
 * or number that its getter and setter pass through unchanged with no range or cross-field checks,
 * so any value in the Java type's range is accepted and kept.
 */
package com.dorrerio.web.dto.alert.rule;

import java.io.Serializable;

public class AnomalyType implements Serializable{

	private byte dataType = 0;  // 0 = Min, 1 = Avg, 2 = Max
	private byte operator = 0;  // 0 = Any, 1 = >=, 2 = <=, 3= =, 5 = <>
	private byte windowType = 0; //Evaluation Window Type(0 = Sliding, 1= Tumbling, 2 = Instant)
	/**
	 * A short holds at most 32767, so a caller must narrow a larger int before setTimeWindow;
	 * 32767 seconds is about 9.1 hours. The -1 default stays until a setter runs.
	 */
	private short timeWindow = -1; //Time Period (in seconds)
	private byte twUnit = 0; //Time Period Unit (0 = sec, 1= min, 2= hour)
	private byte pctType = 0;  // % Breach Type (0 = All, 1= Percentage)
	private double pct = -1 ; // % Breach
	private byte algoType = 0; // Detection Algorithm Type 0 = typical mean(mean - (stddev x dev%) - (mind x dev%) and max); 1 = Normal mean(mean and max); 2 = trending up
	/**
	 * No initializer, so deviation starts at 0.0, unlike the -1 defaults of timeWindow and pct.
	 */
	private double deviation;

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
	public byte getWindowType() {
		return windowType;
	}
	public void setWindowType(byte windowType) {
		this.windowType = windowType;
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
	public byte getAlgoType() {
		return algoType;
	}
	public void setAlgoType(byte algoType) {
		this.algoType = algoType;
	}
	public double getDeviation() {
		return deviation;
	}
	public void setDeviation(double deviation) {
		this.deviation = deviation;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AnomalyType [dataType=");
		builder.append(dataType);
		builder.append(", operator=");
		builder.append(operator);
		builder.append(", windowType=");
		builder.append(windowType);
		builder.append(", timeWindow=");
		builder.append(timeWindow);
		builder.append(", twUnit=");
		builder.append(twUnit);
		builder.append(", pctType=");
		builder.append(pctType);
		builder.append(", pct=");
		builder.append(pct);
		builder.append(", algoType=");
		builder.append(algoType);
		builder.append(", deviation=");
		builder.append(deviation);
		builder.append("]");
		return builder.toString();
	}

	
}
