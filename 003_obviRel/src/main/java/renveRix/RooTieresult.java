/*
 * Describes one anomalous metric found on a tier: its TR, TXN and vector, the alert value, an
 * anomaly index, an optional incident id and a reference time, plus a set of further results
 * linked as root servers.
 */
package renveRix;

import java.util.HashSet;

public class RooTieresult {
	
	String TR;
	String TXN;
	String vector;
	String alertVal;
	/**
	 * Starts empty rather than null. This class defines no equals or hashCode, so the set tells
	 * members apart by identity, and two results with equal fields can both be held.
	 */
	HashSet<RooTieresult> rootServers=new HashSet<RooTieresult>();
	String refftime;
	int anomalyIndex;
	String incidentId;
	
	
	
	public String getRefftime() {
		return refftime;
	}

	public void setRefftime(String refftime) {
		this.refftime = refftime;
	}

	public String getTR() {
		return TR;
	}

	public void setTR(String tR) {
		TR = tR;
	}

	public String getTXN() {
		return TXN;
	}

	public void setTXN(String tXN) {
		TXN = tXN;
	}

	public int getAnomalyIndex() {
		return anomalyIndex;
	}

	public void setAnomalyIndex(int anomalyIndex) {
		this.anomalyIndex = anomalyIndex;
	}

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public String getAlertVal() {
		return alertVal;
	}

	public void setAlertVal(String alertVal) {
		this.alertVal = alertVal;
	}

	public String getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}

	public HashSet<RooTieresult> getRootServers() {
		return rootServers;
	}

	public void setRootServers(HashSet<RooTieresult> rootServers) {
		this.rootServers = rootServers;
	}

	/**
	 * The val argument is stored as alertVal.
	 */
	public RooTieresult(String TR, String TXN, String vector,String val,int anaomalyIndex, String incidentId,String refftime){
		this.refftime=refftime;
		this.TR=TR;
		this.TXN=TXN;
		this.vector=vector;
		alertVal=val;
		this.anomalyIndex=anaomalyIndex;
		this.incidentId=incidentId;
		
	}
	
	/**
	 * Leaves incidentId null; use the other constructor when the incident is known.
	 */
	public RooTieresult(String TR, String TXN, String vector,String val,int anaomalyIndex,String refftime){
		this.refftime=refftime;
		alertVal=val;
		this.TR=TR;
		this.TXN=TXN;
		this.vector=vector;
		this.anomalyIndex=anaomalyIndex;
	}

}
