/*
 * Mutable serializable holder for a change-based alert condition: aggregate and comparison codes,
 * a change kind, two thresholds with two reset values, the evaluation window with its type and
 * unit, the share of breaching samples, and a second past window with its own unit. Getters and
 * setters pass values straight through with no range or cross-field checks, so any combination,
 * such as a change kind with thresholds that do not suit it, is kept as given. toString lists
 * every field in declaration order.
 */
package com.dorrerio.web.dto.alert.rule;

import java.io.Serializable;

public class ChangeType implements Serializable{
    
  private byte dataType = 0; // 0 = Min, 1 = Avg, 2 == Max
  private byte operator = 0; //Operator 0 = Any, 1 = >=, 2 == <=, 3= =, 5 = <= || >=
  private byte change = 0; //0 = percent, 1= spring amount, 2= fall amount
  /**
   * Both thresholds default to 0, while the two reset values below default to -1, so on a freshly
   * built object only the reset values start negative.
   */
  private double fThreshold = 0 ; // Rise (in amount or percent)
  private double sThreshold = 0; // Fall(in amount or percent) 
  private double frThreshold = -1; // First Reset Value 
  private double srThreshold = -1; // Second Reset Value
  private byte windowType = 0; //Evaluation Window Type(0 = Sliding, 1= Tumbling, 2 = Instant)
  private byte pctType =  0;  // % Breach Type (0 = All, 1= Percentage)
  private double pct = -1 ; // % Breach
  /**
   * Stored as a short, so values above 32767 cannot be set without narrowing an int first;
   * pastWindow below has the same limit and its own unit field.
   */
  private short timeWindow = -1; //Time Period (in seconds)
  private byte twUnit = 0; //Time Period Unit (0 = sec, 1= min, 2= hour)
  /**
   * Defaults to -1 like timeWindow; nothing here requires it to differ from or exceed timeWindow.
   */
  private short pastWindow = -1; //past window
  private byte pwUnit = 0; //past hour unit
  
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
  public byte getChange() {
    return change;
  }
  public void setChange(byte change) {
    this.change = change;
  }
  /**
   * Accessor names keep the field's lowercase first letter after get and set, so any reflective
   * mapping must use getfThreshold and setsThreshold exactly as spelled.
   */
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
  public byte getWindowType() {
    return windowType;
  }
  public void setWindowType(byte windowType) {
    this.windowType = windowType;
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
  public short getPastWindow() {
    return pastWindow;
  }
  public void setPastWindow(short pastWindow) {
    this.pastWindow = pastWindow;
  }
  public byte getPwUnit() {
    return pwUnit;
  }
  public void setPwUnit(byte pwUnit) {
    this.pwUnit = pwUnit;
  }
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ChangeType [dataType=");
    builder.append(dataType);
    builder.append(", operator=");
    builder.append(operator);
    builder.append(", change=");
    builder.append(change);
    builder.append(", fThreshold=");
    builder.append(fThreshold);
    builder.append(", sThreshold=");
    builder.append(sThreshold);
    builder.append(", frThreshold=");
    builder.append(frThreshold);
    builder.append(", srThreshold=");
    builder.append(srThreshold);
    builder.append(", windowType=");
    builder.append(windowType);
    builder.append(", pctType=");
    builder.append(pctType);
    builder.append(", pct=");
    builder.append(pct);
    builder.append(", timeWindow=");
    builder.append(timeWindow);
    builder.append(", twUnit=");
    builder.append(twUnit);
    builder.append(", pastWindow=");
    builder.append(pastWindow);
    builder.append(", pwUnit=");
    builder.append(pwUnit);
    builder.append("]");
    return builder.toString();
  }
}
