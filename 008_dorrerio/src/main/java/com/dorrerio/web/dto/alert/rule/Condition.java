/*
 * Mutable serializable holder for one alert condition: an id and two names, a type code, a
 * group-affect level with rise and fall percentages, and five sub-objects of different setting
 * types. The sub-objects start null and are set independently; nothing here ties the type code to
 * which sub-object is filled, so a consumer must choose from type which getter to read and must
 * handle null.
 */
package com.dorrerio.web.dto.alert.rule;

import java.io.Serializable;

public class Condition implements Serializable{

	/**
	 * id starts at -1 and both names at the empty string, so getName and getmName return non-null
	 * values until a setter passes null.
	 */
	private int id = -1;
	private String name = "";
  private String mName = "";
	/**
	 * No initializer, so type starts at 0, the same as grpAffLevel.
	 */
	private byte type;
	private byte grpAffLevel = 0;
	private double gAffLevfTh = 0; //Group Affect Level Rise (in percent)
	private double gAffLevrTh = 0; // Group Affect Level Fall (in percent) 
	private ThresholdType thresholdType;
	/**
	 * The explicit null matches the implicit default of the other four sub-object fields.
	 */
	private ChangeType changeType=null;
	private AnomalyType anomalyType;
	private OutliersType outliersType;
	private ForcastType forcastType;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public ThresholdType getThresholdType() {
		return thresholdType;
	}
	public void setThresholdType(ThresholdType thresholdType) {
		this.thresholdType = thresholdType;
	}
	public ChangeType getChangeType() {
		return changeType;
	}
	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}
	public AnomalyType getAnomalyType() {
		return anomalyType;
	}
	public void setAnomalyType(AnomalyType anomalyType) {
		this.anomalyType = anomalyType;
	}
    public OutliersType getOutliersType() {
		return outliersType;
	}
	public void setOutliersType(OutliersType outliersType) {
		this.outliersType = outliersType;
	}
	public ForcastType getForcastType() {
		return forcastType;
	}
	public void setForcastType(ForcastType forcastType) {
		this.forcastType = forcastType;
	}
  public String getmName() {
    return mName;
  }
  public void setmName(String mName) {
    this.mName = mName;
  }
  
  public byte getGrpAffLevel() {
    return grpAffLevel;
  }
  public void setGrpAffLevel(byte grpAffLevel) {
    this.grpAffLevel = grpAffLevel;
  }
  
  public double getgAffLevfTh() {
    return gAffLevfTh;
  }
  public void setgAffLevfTh(double gAffLevfTh) {
    this.gAffLevfTh = gAffLevfTh;
  }
  public double getgAffLevrTh() {
    return gAffLevrTh;
  }
  public void setgAffLevrTh(double gAffLevrTh) {
    this.gAffLevrTh = gAffLevrTh;
  }
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Condition [id=");
    builder.append(id);
    builder.append(", name=");
    builder.append(name);
    builder.append(", mName=");
    builder.append(mName);
    builder.append(", type=");
    builder.append(type);
    builder.append(", grpAffLevel=");
    builder.append(grpAffLevel);
    builder.append(", thresholdType=");
    builder.append(thresholdType);
    builder.append(", changeType=");
    builder.append(changeType);
    builder.append(", anomalyType=");
    builder.append(anomalyType);
    builder.append(", outliersType=");
    builder.append(outliersType);
    builder.append(", forcastType=");
    builder.append(forcastType);
    builder.append("]");
    return builder.toString();
  }

		

	
}
