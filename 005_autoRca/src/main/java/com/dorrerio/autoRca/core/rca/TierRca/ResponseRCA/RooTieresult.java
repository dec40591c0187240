/*
 * Mutable holder for one root-cause result: identifying strings, an alert value, an anomaly index,
 * a time string, a nested set of further results and a map from string keys to string sets.
 * Callers fill it through one of two constructors and then the setters. Getters hand back the
 * stored set and map themselves, so changes made through them show in this object.
 */
package com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA;

import java.util.HashMap;
import java.util.HashSet;

public class RooTieresult
{
  
  String TR;
  String TXN;
  String vector;
  String   alertVal;
  int anomalyIndex;
  String incidentId;
  /**
   * Starts as an empty set, so a result from either constructor can take children without a null
   * check. No equals or hashCode is defined here, so two results with equal fields stay distinct
   * members.
   */
  HashSet<RooTieresult> rootServers=new HashSet<>();
  String refftime;
  
  /**
   * Stays null until setIpRcaMap is called, because neither constructor creates it.
   */
  HashMap<String,HashSet<String>>ipRcaMap;
  String alertId;
  public String getAlertId() {
    return alertId;
  }



  public String getRefftime()
  {
    return refftime;
  }



  public void setRefftime(String refftime)
  {
    this.refftime = refftime;
  }



  public String getTR()
  {
    return TR;
  }



  public void setTR(String tR)
  {
    TR = tR;
  }



  public String getTXN()
  {
    return TXN;
  }



  public void setTXN(String tXN)
  {
    TXN = tXN;
  }



  public int getAnomalyIndex()
  {
    return anomalyIndex;
  }



  public void setAnomalyIndex(int anomalyIndex)
  {
    this.anomalyIndex = anomalyIndex;
  }



  public String getVector()
  {
    return vector;
  }



  public void setVector(String vector)
  {
    this.vector = vector;
  }



  public String getAlertVal()
  {
    return alertVal;
  }



  public void setAlertVal(String alertVal)
  {
    this.alertVal = alertVal;
  }



  public String getIncidentId()
  {
    return incidentId;
  }



  public void setIncidentId(String incidentId)
  {
    this.incidentId = incidentId;
  }



  public HashSet<RooTieresult> getRootServers()
  {
    return rootServers;
  }



  /**
   * Replaces the initial empty set; passing null makes later getRootServers calls return null.
   */
  public void setRootServers(HashSet<RooTieresult> rootServers)
  {
    this.rootServers = rootServers;
  }



  public RooTieresult(String tR, String tXN, String vector, String val, int anaomalyIndex, String incidentId, String refftime, String alertid)
  {
    this.refftime=refftime;
     TR=tR;
     TXN=tXN;
     this.vector=vector;
     this.alertVal=val;
     this.anomalyIndex=anaomalyIndex;
     this.incidentId=incidentId;
     this.alertId=alertid;
  }
  /**
   * Leaves incidentId and alertId null.
   */
  public RooTieresult(String tR, String tXN, String vector, String val, int anaomalyIndex, String refftime)
  {
    this.refftime=refftime;
     this.alertVal=val;
     TR=tR;
     TXN=tXN;
     this.vector=vector;
     this.anomalyIndex=anaomalyIndex;
  }



  public HashMap<String, HashSet<String>> getIpRcaMap()
  {
    return ipRcaMap;
  }



  public void setIpRcaMap(HashMap<String, HashSet<String>> ipRcaMap)
  {
    this.ipRcaMap = ipRcaMap;
  }
  
  
  
}
