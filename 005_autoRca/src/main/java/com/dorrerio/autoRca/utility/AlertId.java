/*
 * Holds one alert's fields, with identity and order set by different fields. equals and hashCode
 * use only groId and graphId, while compareTo orders by the timeStamp string. Two alerts from the
 * same group and graph at different times are equal but still sort apart. The comparison is
 * lexical, so "9" sorts after "10".
 */
package com.dorrerio.autoRca.utility;

import java.util.Objects;

/**
 * This class is a bean class to store alert details
 *
 */
public class AlertId implements Comparable{

	public String groId;
	public String graphId;
	public String timeStamp;
	public String sNo;
	public String aId;
	public String Alert_Type;
	public Integer Severity;
	public String Status;
	public String Alert_Message;
	public String Tier;
	public String vName; 
	public String Server;
	public String Alert_Value;
	public String Threshold;
	public String Derived_vector;
	public String Graph_Type;
	public String Instance;
	public Integer pSev;
	public String incidentId;


	public AlertId(String groId, String graphId, String timeStamp, String sNo, String aId, String Alert_Type, int Severity,
			String Status, String Alert_Message, String Tier, String vName, String Server, String Alert_Value, String Threshold,
			String Derived_vector, String Graph_Type, String Instance,int pSev) {
		this.groId = groId;
		this.graphId = graphId;
		this.timeStamp = timeStamp;
		this.sNo = sNo;
		this.aId = aId;
		this.Alert_Type = Alert_Type;
		this.Severity = Severity;
		this.Status = Status;
		this.Alert_Message = Alert_Message;
		this.Tier = Tier;
		this.vName = vName;
		this.Server = Server;
		this.Alert_Value = Alert_Value;
		this.Threshold = Threshold;
		this.Derived_vector = Derived_vector;
		this.Graph_Type = Graph_Type;
		this.Instance = Instance;
		this.pSev = pSev;
		// incidentId is not a constructor argument and always starts as "-1".
		this.incidentId = "-1";
	}


	/**
	 * return alert id
	 * @return GroupId_GraphId
	 */
	public String getId() {
		// Joins the raw ids: "g7" and "12" give "g7_12".
		return groId + "_" + graphId;
	}

	/**
	 * equals override method to compare two alert
	 */
	public boolean equals(Object object)
	{
		boolean sameSame = false;

		if (object != null && object instanceof AlertId)
		{
			sameSame = this.groId.equals(((AlertId) object).groId) && this.graphId.equals(((AlertId) object).graphId);
		}

		return sameSame;
	}

	/**
	 * hashCode override method consistent with equals
	 */
	public int hashCode()
	{
		return Objects.hash(groId, graphId);
	}

	/**
	 * This method compare two alerts based on timestamp
	 */
	public int compareTo(Object o) {
		// The cast is unchecked, so comparing with a non-AlertId throws ClassCastException.
		return this.timeStamp.compareTo(((AlertId)o).timeStamp);
	}


}
