/*
 * Finds, for one alert, the transactions whose response data looks anomalous, and for each one
 * finds the root tiers and servers behind it. Only transactions with at least one anomalous server
 * are returned. doAnalyze fixes a reference time, either the one passed in or one that findOutlier
 * derives from the nearest anomaly in the alert's own metric data. It then asks Helper for the
 * most impacted transactions at that time and hands each one to getRooTRServ, which runs a
 * RootierAnalysis and keeps it only when it names root servers. The alert list and incident data
 * given to the constructor serve every call.
 */
package com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.Nearest;
import com.dorrerio.autoRca.core.rca.TierRca.TierCacheAlertData;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.NodeGraphVal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TxnAnalyzer{

  /**
   * Alert list taken from the incident data; doAnalyze sorts it in place into reverse natural
   * order on every call.
   */
  ArrayList<Alert_Data> alerts;
  String RCAincidentId;
  int processingStatus;	
  /**
   * Supplies the unique server set that getRooTRServ passes to each root tier analysis.
   */
  TierCacheAlertData tierincidentData;
  Constants constants;

  private static final Logger logger = LogManager.getLogger(TxnAnalyzer.class);


  public TxnAnalyzer(String incidentId, int processingStatus,  TierCacheAlertData tdentry, Constants constants){
    this.alerts = tdentry.getAlertCache();
    this.RCAincidentId = incidentId;
    this.processingStatus = processingStatus;
    this.tierincidentData = tdentry;
    this.constants=constants;
  }

  /**
   * Returns one RootierAnalysis per impacted transaction that has anomalous servers, keyed
   * "tier,transaction,time". A reffTime of -1 means no reference time is known, so findOutlier
   * derives one; any other value is used as given. Results with the same key overwrite each other,
   * so at most one is kept per tier, transaction and time.
   */
  public HashMap<String,RootierAnalysis> doAnalyze(Alert_Data alert,long reffTime, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException{
    // Requires Alert_Data to be Comparable; the list object itself is reordered, not a copy.
    Collections.sort(alerts, Collections.reverseOrder());
    HashMap<String,RootierAnalysis> rootierAnalysisHashMap = new HashMap<String,RootierAnalysis>();
    if (reffTime == -1) {//for checking whether we have passes -1 or not
      reffTime = findOutlier(alert, grpGrphIdVecGraphVal, affectedNode);
    }
    // for every apm-->int alert we are finding the outlier and then anlyzing accordingly
    HashMap<String, ArrayList<SampleData>> anomalousVectors = Helper.topNimpactedtransactions(alert,reffTime,constants, grpGrphIdVecGraphVal, affectedNode);
    // Only an alert on the response time metric asks RootierAnalysis to build the graph; the id
    // match ignores case.
    boolean setGraph = false;
    if (alert.getId().equalsIgnoreCase(constants.responseTimeMetricId)) {// for estalbishing the graph
      setGraph = true;
    }

    // count advances only when a transaction yields a result. With three transactions where the
    // second returns null, the labels are Tx1, Tx2 and then Tx2 again for the third. Iteration
    // follows HashMap order, which is unspecified.
    int count=1;	
    for (Map.Entry<String, ArrayList<SampleData>> txnEntry : anomalousVectors.entrySet()) {	 
      // The key is a '>'-separated vector. Its first segment, with the tier color removed and cut
      // at the first "#@#", gives the tier, and its last segment names the transaction.
      String vectorSplit[] = txnEntry.getKey().split(">");
      String colorSplitter[]=Helper.removeColortier(vectorSplit[0], constants.tierColors).split("#@#");
      String tier =colorSplitter[0]; // for handling duplicate and spaces in name
      RootierAnalysis rtAnalyzer = getRooTRServ(tier, vectorSplit[vectorSplit.length - 1],alert, reffTime, "Tx" + count + alert.tierIncidentId, setGraph, grpGrphIdVecGraphVal, affectedNode);
      logger.info("root tier Analysis: {}", rtAnalyzer);
      if (rtAnalyzer != null) {
        // Subtracting the jump time undoes the offset findOutlier adds: a peak at 10:00 with a 5
        // minute jump gives reffTime 10:05, and the key shows 10:00.
        rootierAnalysisHashMap.put(tier + "," + vectorSplit[vectorSplit.length - 1] + "," + TimeMorpher.millisToDate(reffTime - constants.jumpTimeinMin * 60 * 1000, Constants.INPUTFORMATyy) , rtAnalyzer);		 	  
        count++;
      }	                 
    }
    logger.debug(" root tier analyser map: {}", rootierAnalysisHashMap);
    return rootierAnalysisHashMap ;    
  }

  /**
   * Runs the two analysis steps in order, root tiers first and then problematic servers, using
   * incidentId as the Tx label built by doAnalyze. Returns the analyzer only when some tier in its
   * overall result has a non-empty rootServers set; otherwise it returns null, which doAnalyze
   * drops.
   */
  private RootierAnalysis getRooTRServ(String tier, String txn, Alert_Data resAlert, Long refftime,String incidentId,boolean setGraph, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException{
    logger.info("inside the rootTRgerv method");
    RootierAnalysis rtAnalyzer = new RootierAnalysis(tier,txn, setGraph, constants); //Root Cause tray analyzer
    rtAnalyzer.getRootTiersinTxn(refftime, resAlert, grpGrphIdVecGraphVal, affectedNode);
    rtAnalyzer.getproblematicservers(refftime, incidentId, resAlert, tierincidentData.getUniqueServers(),  grpGrphIdVecGraphVal, affectedNode);//for getting problematic servers  
    boolean anomalouServers=false;
    for(Map.Entry<String, RooTieresult> problematicTiers : rtAnalyzer.getProblematicOverallServers().entrySet()){
      if(!problematicTiers.getValue().rootServers.isEmpty()){ //get the overall set of anomalous servers across all tiers and check if empty
        anomalouServers=true;
      }
    } 	     
    logger.info("Anomolus Server: {}",anomalouServers);
    if(!rtAnalyzer.problematicOverallServers.isEmpty() && anomalouServers){// if anomalous tiers is present then return it in return or else continue
      return rtAnalyzer;
    }
    return null;	
  }

  /**
   * Loads the alert's metric samples from backwardSkipTimeInminutes before the alert to
   * forwardSkipTimeInminutes after it and finds the nearest anomaly. It returns that sample's time
   * plus jumpTimeinMin minutes. When no anomaly is found, it falls back to the alert time plus the
   * same jump.
   */
  private long findOutlier(Alert_Data alert, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode)  throws AiopsException{
    logger.info("going to find OutLier");
    String startTime = TimeMorpher.millisToDate(alert.Alert_time - Constants.backwardSkipTimeInminutes * 60.0 * 1000, Constants.INPUTFORMAT);
    String endTime = TimeMorpher.millisToDate(alert.Alert_time + Constants.forwardSkipTimeInminutes * 60.0 * 1000, Constants.INPUTFORMAT);
    String[] vectorsplit = (alert.vName).split(">");
    // Keeps only the first and last segments, so "T>S>X" becomes "T>X" and a one-segment name "T"
    // becomes "T>T".
    String vector = vectorsplit[0] + ">" + vectorsplit[vectorsplit.length - 1];
    logger.info(" going to get Data");
    // The alert's ip value must hold two parts joined by "##"; part 1 and part 0 are passed
    // separately, and a value without "##" throws ArrayIndexOutOfBoundsException.
    ArrayList<SampleData> graphvalues = MetricCache.getData(alert.getGrpGraphName(),alert.getId(),vector,startTime,endTime,alert.getIp().split("##")[1], alert.getIp().split("##")[0],Constants.debugMode,constants.dcIpmapDebugmode,constants.usefetchApi,constants.dcIp,Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode);
    Nearest Nearestpeak=new Nearest();
    // -1 means no cutoff; otherwise the cutoff lies tWinNrstmin minutes before the alert time.
    long cutOffTime=-1l;
    if(constants.tWinNrstmin!=-1)
      cutOffTime=alert.Alert_time - constants.tWinNrstmin*60*1000;
    int index = Nearestpeak.getnearestAnomaly(graphvalues, alert.getId(), vector, endTime,alert.getIp().split("##")[0], constants, alert.Alert_time, cutOffTime,grpGrphIdVecGraphVal, affectedNode);
    logger.info("index of nearestPeak: {}",index);
    if (index!=-1){
      // A sample at time t with a 5 minute jump returns t + 300000 ms.
      long millis = graphvalues.get(index).getTimeStampMillis();
      millis =millis + (constants.jumpTimeinMin*60*1000);
      return millis;
    }
    return alert.Alert_time + (constants.jumpTimeinMin*60*1000);
  }




}//class-end
