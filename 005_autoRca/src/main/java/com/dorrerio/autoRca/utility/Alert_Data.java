/*
 * Carries one parsed alert, and most of its fields are public and mutable. The four constructors
 * differ in which optional fields they fill: names, incident ids, the anomalous value or forceRca.
 * equals and hashCode use six fields, while natural order uses Alert_time alone; AlertHistoryFile
 * sorts its cache with that order. getId and getGrpGraphName derive short keys from the private
 * groId and graId.
 */
package com.dorrerio.autoRca.utility;

import java.util.Objects;

/**
 * This class is a bean class for alerts.
 *
 */
public class Alert_Data implements Comparable<Alert_Data>{

	public String aId;
	public String Alert_Type;
	public Integer Severity;
	public String Status;
	public Long Alert_time;
	public String Alert_Message;
	public String Tier;
	public String vName; 
	public String rName; 
	public String Server;
	public String Alert_Value;
	public String Threshold;
	public String Derived_vector;
	public String Graph_Type;
	public String Instance;
	private String groId;
	private String graId;
	public Integer pSev;
	public String anomalous;
	public String incidentId;
	public String tierIncidentId;
	public String Ip;
	/**
	 * These defaults hold unless a constructor overwrites them.
	 */
	public Integer rcaFlag = -3;
	public String groname = "";
	public String grpname = "";
  public String report = "";
  public int forceRca = 0;

public String getReport() {
    return report;
  }

  public void setReport(String report) {
    this.report = report;
  }

  /**
   * Used by AlertHistoryFile's parsers. It leaves incidentId, tierIncidentId and anomalous null
   * and groname and grpname empty.
   */
  public Alert_Data(String aId, String Alert_Type, Integer Severity, String Status,
			Long Alert_time, String Alert_Message, String Tier, String vName,  String Server,
			String Alert_Value, String Threshold, String Derived_vector, String Graph_Type, String Instance,
			String groId, String graId,Integer pSev, String rName, String ip, String report) {
		this.aId = aId;
		this.Alert_Type = Alert_Type;
		this.Severity = Severity;
		this.Status = Status;
		this.Alert_time = Alert_time;
		this.Alert_Message = Alert_Message;
		this.Tier = Tier;
		this.vName = vName;
		this.Server = Server;
		this.Alert_Value = Alert_Value;
		this.Threshold = Threshold;
		this.Derived_vector = Derived_vector;
		this.Graph_Type = Graph_Type;
		this.Instance = Instance;
		this.groId = groId;
		this.graId = graId;
		this.pSev = pSev;
		this.rName = rName;
		this.Ip = ip;
    this.report = report;

	}

	/**
	 * Same as the first constructor but also sets groname and grpname; the incident fields stay
	 * null.
	 */
	public Alert_Data(String aId, String Alert_Type, Integer Severity, String Status,
			Long Alert_time, String Alert_Message, String Tier, String vName,  String Server,
			String Alert_Value, String Threshold, String Derived_vector, String Graph_Type, String Instance,
			String groId, String graId,Integer pSev, String rName, String ip, String groname, String grpname, String report) {
    this.report = report;
		this.aId = aId;
		this.Alert_Type = Alert_Type;
		this.Severity = Severity;
		this.Status = Status;
		this.Alert_time = Alert_time;
		this.Alert_Message = Alert_Message;
		this.Tier = Tier;
		this.vName = vName;
		this.Server = Server;
		this.Alert_Value = Alert_Value;
		this.Threshold = Threshold;
		this.Derived_vector = Derived_vector;
		this.Graph_Type = Graph_Type;
		this.Instance = Instance;
		this.groId = groId;
		this.graId = graId;
		this.pSev = pSev;
		this.rName = rName;
		this.Ip = ip;
		this.groname = groname;
		this.grpname = grpname;
	}
/**
 * Fills the incident ids, anomalous and forceRca; groname and grpname keep their empty defaults.
 */
public Alert_Data(String aId, String Alert_Type, Integer Severity, String Status,
    Long Alert_time, String Alert_Message, String Tier, String vName,  String Server,
    String Alert_Value, String Threshold, String Derived_vector, String Graph_Type, String Instance,
    String groId, String graId,Integer pSev, String rName, String incidentId, String tierIncidentId, String anomalous, String ip, String report, int forceRca) {
    this.report = report;
    this.aId = aId;
    this.Alert_Type = Alert_Type;
    this.Severity = Severity;
    this.Status = Status;
    this.Alert_time = Alert_time;
    this.Alert_Message = Alert_Message;
    this.Tier = Tier;
    this.vName = vName;
    this.Server = Server;
    this.Alert_Value = Alert_Value;
    this.Threshold = Threshold;
    this.Derived_vector = Derived_vector;
    this.Graph_Type = Graph_Type;
    this.Instance = Instance;
    this.groId = groId;
    this.graId = graId;
    this.pSev = pSev;
    this.rName = rName;
    this.incidentId = incidentId;
    this.anomalous = anomalous;
    this.Ip = ip;
    this.tierIncidentId = tierIncidentId;
    this.forceRca = forceRca;
}
/**
 * Constructor taking the severity as last argument
 * @param aId
 * @param Alert_Type
 * @param Status
 * @param Alert_time
 * @param Alert_Message
 * @param Tier
 * @param vName
 * @param Server
 * @param Alert_Value
 * @param Threshold
 * @param Derived_vector
 * @param Graph_Type
 * @param Instance
 * @param groId
 * @param graId
 */
	public Alert_Data(String aId, String Alert_Type, String Status, Long Alert_time, String Alert_Message,
			String Tier, String vName, String Server, String Alert_Value, String Threshold, String Derived_vector,
			String Graph_Type, String Instance, String groId, String graId, Integer pSev, String rName,String incidentId, String tierIncidentId, String anomalous, 
			String ip, Integer Severity) {
    this.report = report;
		this.aId = aId;
		this.Alert_Type = Alert_Type;
		this.Severity = Severity;
		this.Status = Status;
		this.Alert_time = Alert_time;
		this.Alert_Message = Alert_Message;
		this.Tier = Tier;
		this.vName = vName;
		this.Server = Server;
		this.Alert_Value = Alert_Value;
		this.Threshold = Threshold;
		this.Derived_vector = Derived_vector;
		this.Graph_Type = Graph_Type;
		this.Instance = Instance;
		this.groId = groId;
		this.graId = graId;
		this.pSev = pSev;
		this.rName = rName;
		this.incidentId = incidentId;
		this.anomalous = anomalous;
		this.Ip = ip;
		this.tierIncidentId = tierIncidentId;
	}

	/**
	 * equals override method to compare two alert
	 */
	public boolean equals(Object object)
	{
		boolean sameSame = false;

		if (object != null && object instanceof Alert_Data)
		{
			// Each field is read on this object with equals, so a null field here throws
			// NullPointerException. A null field on the other object only gives false.
			sameSame = this.groId.equals(((Alert_Data) object).groId) && this.graId.equals(((Alert_Data) object).graId) && this.Alert_time.equals(((Alert_Data) object).Alert_time) && this.vName.equals(((Alert_Data) object).vName) && this.aId.equals(((Alert_Data) object).aId) && this.Status.equals(((Alert_Data) object).Status);
		}

		return sameSame;
	}

	/**
	 * hashCode built from the same fields that equals compares
	 */
	public int hashCode()
	{
		return Objects.hash(groId, graId, Alert_time, vName, aId, Status);
	}

public long getTime() {
		// Unboxes Alert_time, so a null time throws NullPointerException.
		return Alert_time;
	}

	public String getMessage() {
		return Alert_Message;
	}

	public String getStatus() {
		// Quotes are stripped only on read; the stored Status, which equals uses, keeps them.
		return Status.replace("\"", "");
	}

	public String getId() { //mmSan2_9330
		// With no '_' in groId, lastIndexOf returns -1 and the whole id is kept.
		String groupId = groId.substring(groId.lastIndexOf("_") + 1); //9330
		String[] grphId = graId.split("_"); //mmSna2_9330_Default :  StutterRequests_50
		String graphId;
		// Takes only the second segment of graId, so "a_b_c" gives "b". A graId with no '_' is
		// used whole.
		if (grphId.length > 1 ) {
		  graphId = grphId[1];
		} else {
		  graphId = grphId[0];
		}
		return groupId + "_" + graphId;
	}

	public String getGrpGraphName() { 
		// Uses the segments before the first '_': "mmSan2_9330" and "StutterRequests_50" give
		// "mmSan2:StutterRequests".
		String[] grpId = groId.split("_");
		String groupName = grpId[0];
		String[] grphId = graId.split("_");
		String graphName = grphId[0];
		return groupName+":"+graphName;
	}

	public String getVector() { 
		// Quotes are stripped only on read; equals compares vName as stored.
		return vName.replace("\"", "");
	}

	public String toString() {
		// Leaves out Alert_time, rName, Ip, report, the incident fields and the RCA fields.
		return aId+" "+Alert_Type+" "+Severity+" "+Status+" "+Alert_Message+" "+Tier+" "+ vName+" "+Server+" "+Alert_Value+" "+Threshold+" "+Derived_vector+" "+Graph_Type+" "+Instance+" "+groId+" "+graId+" "+pSev;
	}

	public int compareTo(Alert_Data o) {
		// Sorts ascending by time. Equal times give 0 even when equals is false, so this order
		// does not match equals.
		return this.Alert_time.compareTo(o.Alert_time);
	}


	public String getAnomalous() {
		return anomalous;
	}

	public void setAnomalous(String anomalous) {
		this.anomalous = anomalous;
	}
	
	public String getIncidentId() {
	  return incidentId;
	}

	public Integer getRcaFlag() {
		return rcaFlag;
	}

	public void setRcaFlag(Integer rcaFlag) {
		this.rcaFlag = rcaFlag;
	}

	public String getGroId(){
		return groId;
	}

	public String getGraId(){
		return graId;
	}

	public String getIp() {
		return Ip;
	}

	public void setForceRca(int forceRca) {
		this.forceRca = forceRca;
	}

	public int getForceRca() {
		return forceRca;
	}

  public String getGroname() {
    return groname;
  }

  public String getGrpname() {
    return grpname;
  }
  
  public void setGroname(String groname) {
    this.groname = groname;
  }

  public void setGrpname(String grpname) {
    this.grpname = grpname;
  }
  
  /**
   * groId and graId feed equals, hashCode and getId. Changing them after an alert has been put in
   * a hash set or map can leave it unfindable there.
   */
  public void setGroId(String groId) {
    this.groId = groId;
  }

  public void setGraId(String graId) {
    this.graId = graId;
  }

  public void setIp(String ip) {
    this.Ip = ip;
  }

  public String getAlert_Value() {
    return Alert_Value;
  }

  public void setAlert_Value(String alert_Value) {
    Alert_Value = alert_Value;
  }


}
