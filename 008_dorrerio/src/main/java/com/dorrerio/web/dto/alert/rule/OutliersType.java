/*
 * Mutable serializable holder for an outlier-detection condition: the aggregate code, share of
 * breaching samples, evaluation window with its unit and type, the algorithm choice and its
 * tolerance. Values pass through getters and setters unchanged, and toString lists all eight
 * fields in declaration order.
 */
package com.dorrerio.web.dto.alert.rule;

import java.io.Serializable;

public class OutliersType implements Serializable{
    
    /**
     * Unlike the sibling condition classes, where dataType starts at 0, here it starts at 4.
     */
    private byte dataType = 4; // 0 = Min, 1 = Avg, 2 = Max 4= max deviation
    private byte pctType =  0;  // % Breach Type (0 = All, 1= Percentage)
    private double pct = -1 ; // % Breach
    /**
     * A short caps at 32767, so 32767 seconds, about 9.1 hours, is the largest value storable
     * here; -1 remains until set.
     */
    private short timeWindow = -1; //Time Period (in sec)
    private byte twUnit = 0;//Time Period Unit (0 = sec, 1= min, 2= hour)
    private byte windowType = 0; //Evaluation Window Type(0 = Sliding, 1= Tumbling, 2 = Instant)
    private byte algoType = 0;//0 = Classic Z-Score and 1 = Modified Z-Score
    /**
     * setTolerance does not enforce the 0 to 1 range stated here, so a caller must check the value
     * before setting it.
     */
    private double tolerance = 0.33; //Tolerance (Only for Modified Z-Score algorithm) .Valid values are 0 to 1 and default value is 0.33
    
    public byte getDataType() {
      return dataType;
    }
    public void setDataType(byte dataType) {
      this.dataType = dataType;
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
    public byte getWindowType() {
      return windowType;
    }
    public void setWindowType(byte windowType) {
      this.windowType = windowType;
    }
    public byte getAlgoType() {
      return algoType;
    }
    public void setAlgoType(byte algoType) {
      this.algoType = algoType;
    }
    public double getTolerance() {
      return tolerance;
    }
    public void setTolerance(double tolerance) {
      this.tolerance = tolerance;
    }
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("OutliersType [dataType=");
      builder.append(dataType);
      builder.append(", pctType=");
      builder.append(pctType);
      builder.append(", pct=");
      builder.append(pct);
      builder.append(", timeWindow=");
      builder.append(timeWindow);
      builder.append(", twUnit=");
      builder.append(twUnit);
      builder.append(", windowType=");
      builder.append(windowType);
      builder.append(", algoType=");
      builder.append(algoType);
      builder.append(", tolerance=");
      builder.append(tolerance);
      builder.append("]");
      return builder.toString();
    }
}
