/*
 * Extends root-cause analysis from an integration-point transaction to the servers of a root tier
 * that is set in the database. IP_RCA matches the transaction to a stored pattern, reads the
 * reference metric and root-tier config, and builds one custom alert. It then collects candidate
 * server vectors, and for each one stores an alert and an incident and runs RCA until enough
 * anomalous servers are found. It records the resulting ids under a "GB##" key. analyzeFlow runs
 * transaction-flow analysis on response-time alerts and promotes the incident to a "TI"-prefixed
 * tier incident, moving its MetricCache entry. fetchNodeForIPRCA repeats the pattern and root-tier
 * lookup without running RCA. All three read or write the static maps
 * Constants.checkIPRCAVectorconfig, Constants.idToname and MetricCache.dataCache.
 */
package com.dorrerio.autoRca.core.rca.ServerRca;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.ExcepHotspot.Plugin;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.RootierAnalysis;
import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.TxnAnalyzer;
import com.dorrerio.autoRca.core.rca.TierRca.TierCacheAlertData;
import com.dorrerio.autoRca.core.rca.TierRca.TierRCA;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.Cache;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.PeakMetric;
import com.dorrerio.autoRca.utility.RcaNode;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.IPRCA;
import db.schema.Incident;
import db.schema.IprcaConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps no instance state besides the logger, so every instance reads and writes the same static
 * maps in Constants and MetricCache.
 */
public class RCABeyondServer {

private static final Logger logger = LogManager.getLogger(RCABeyondServer.class);

/**
 * Returns the "GB##rootTier##IncidentId" key, or null when no pattern matches, no root-tier config
 * exists, the custom alert cannot be built, or the main block throws. It also adds the created
 * server incident ids to incidentdb's IP-RCA map under the root tier. The vector must have at
 * least four '>' segments, because segment 3 is read as the transaction.
 */
public String IP_RCA(PeakMetric integrationPointEntry, String IncidentId, Incident incidentdb, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode)
{
	HashSet<String> beyondRCAPattern=getIPRCAPatterns();
	logger.info("beyondRCAPattern: {}",beyondRCAPattern);
	String[] splitVector=integrationPointEntry.vector.split(">");
	String tier  = splitVector[0];
	// removeColortier yields the tier name, optionally followed by "#@#" and a color.
	String[] colorSplitter = Helper.removeColortier(tier,constants.tierColors).split("#@#");
	tier=colorSplitter[0];
	String color = "";
	// A tier without a color has no second element, so the index throws here and color stays "".
	try{
	  color = colorSplitter[1];
	}catch(Exception e){
	  logger.info("Tier with no color: {}", tier);
	  logger.error("{}", e);
	}
	
	// The pattern match below is case-insensitive only because the transaction is lowercased here
	// and each pattern is lowercased in getMatchingPattern.
	String transaction=splitVector[3].toLowerCase();
	String tempMachineId ="";
	String pattern = "";
	// Metrics listed in AllTransactionPatternsCheckIprca use the pattern "*" for every
	// transaction, so they never return null at the check below.
	if(constants.AllTransactionPatternsCheckIprca.contains(integrationPointEntry.grpIdGraphId)) pattern= "*";
	else pattern=getMatchingPattern(transaction, beyondRCAPattern);
	logger.debug("transaction: {}, pattern: {}, splitVector: {}",transaction,pattern, splitVector);
	if(pattern==null)
	{
		logger.trace("No pattern found for transaction: {}",transaction);
		return null;
	}
	String metricReference=getReferenceMet(pattern,integrationPointEntry.grpIdGraphId);
	logger.info("metricRefernce: {}",metricReference);
	IprcaConfig configObj=getRootTier(tier,pattern);
	if(configObj==null)
	{
		logger.trace("No roottier found for tier: {}, and pattern: {}",tier,pattern);
		return null;
	}
	String rootTier=configObj.getRootTier();
	String metric=configObj.getMetric();
	String restVector=configObj.getTransaction();
	logger.info("tier || pattern || rootTier || metric || restVector: {} || {} || {} || {} || {}",tier,pattern,rootTier,metric,restVector);
	String beyondRCAkey="";
	// The custom alert time is shifted forward by jumpTimeinMin minutes; with jumpTimeinMin = 2 a
	// sample at t gives t + 120000 ms.
	long time=integrationPointEntry.data.getTimeStampMillis()+constants.jumpTimeinMin*60*1000;
	rootTier=rootTier.replace("*", ".*.");
	String[] rootTierParts = rootTier.split("##");
	String[] checkIPRcaVector = rootTierParts[0].split("@@");
	
	// A root tier such as "Tier7@@Tk:Tier7>Sk:S1" stores Tk→Tier7 and Sk→S1 in the shared static
	// map and leaves rootTier "Tier7".
	if(checkIPRcaVector.length > 1){//here we have a cluster key in db
		String[] allVctor = integrationPointEntry.vector.split(">");
		logger.info("have to set cluster names mentioned in db");
		String[] vecHierrachy = checkIPRcaVector[1].split(">");
		for(String v: vecHierrachy){
			String[] actualname = v.split(":");
			//setting actual names here
			Constants.checkIPRCAVectorconfig.put(actualname[0], actualname[1]);
		}
		
		rootTier = checkIPRcaVector[0];
	}else{
		rootTier = rootTierParts[0];
	}
	logger.info("clusterconfig: {}", Constants.checkIPRCAVectorconfig.toString());
	tempMachineId = rootTierParts[1];
	// The query window ends at the sample time and starts 4 minutes before the shifted time; with
	// jumpTimeinMin = 2 it starts 2 minutes before the sample.
	String startTime =TimeMorpher.millisToDate(time-4*60*1000, Constants.INPUTFORMAT).replace("\"", "");
	String endTime=TimeMorpher.millisToDate(integrationPointEntry.data.getTimeStampMillis(), Constants.INPUTFORMAT);
	// Rows, alerts and incidents from an earlier run under the same key are deleted first, so a
	// rerun replaces them instead of adding duplicates.
	beyondRCAkey = getBeyondRCAKey(rootTier,IncidentId);
	deleteAllEntriesIfAlreadyExist(beyondRCAkey);
	try
	{
		logger.info("Creating custom alert with metric reference:{} || rootTier:{} || GraphVal:{} || temMachinID: {},constant.TestRun: {}",metricReference,rootTier,String.valueOf(integrationPointEntry.data.getGraphVal()),tempMachineId,constants.TestRun);
		Alert_Data customAlert=getCustomAlert(metricReference, "",time,rootTier,"T>S",String.valueOf(integrationPointEntry.data.getGraphVal()),tempMachineId,"",constants.systemProxy,constants.TestRun);
		if(customAlert==null)
		{
			logger.debug("Custom alert is null");
			return null;
		}
		LinkedHashSet<String> allVectors;
		// For references starting with 10101, the vector search uses the config's metric instead
		// of the reference metric.
		if(metricReference.startsWith("10101"))
		{
			logger.info("Custom Metric so it will check on: {}",metric);
			allVectors=getMetToVectorsMap(rootTier,restVector,metric,startTime,endTime,tempMachineId,customAlert,constants, grpGrphIdVecGraphVal, affectedNode);
			logger.info("Get all the vectors: {}",allVectors);
		}
		else
		{
			logger.info("Not a Custom Metric so it will check on: {}",metricReference);
			allVectors=getMetToVectorsMap(rootTier,restVector,metricReference,startTime,endTime,tempMachineId,customAlert,constants, grpGrphIdVecGraphVal, affectedNode);
			logger.info("Get all the vectors: {}",allVectors);
		}
		HashSet<String> anomalousServersIds= new HashSet<String>();
		HashSet<String> nonAnomalousServerIds= new HashSet<String>();
		// Numbering starts at 1, so the first server incident id is "GBS1##...".
		int count=1;
		HashMap<String, HashSet<String>> incidentdbIpRcaMap= incidentdb.getIpRcaMap();
		HashSet<String> bottomMservers= new HashSet<String>();
		int servCount= 0;
		// One customAlert object is reused and mutated for every vector. Each incident therefore
		// gets the values set in its own pass, plus any field left over from an earlier pass.
		for(String vec : allVectors)
		{
			String vector="";
			String graphval="";
			
			 /* Tier7>Test10>SumAbc L>search>Tomcat-15900*/
			String[] Vecs=vec.split("@@");
			// Vectors from the non-CPU path arrive as "vector@@graphVal", and that value becomes
			// the alert value. CPU vectors have no suffix and keep the previous value.
			if(Vecs.length>1)
			{
				vector=Vecs[0];
				graphval=Vecs[1];
				customAlert.setAlert_Value(graphval);
			}
			else
			{
				vector=Vecs[0];
			}
			//use get hierarchial components
			HierarchicalComponent hcomp = new HierarchicalComponent();
			logger.info("alert_value: {}, getgrp:{}, getgreph: {}, metric: {} | tesrun: {} | IP: {}//{}", customAlert.getAlert_Value(), customAlert.getGroId(), customAlert.getGraId(), metricReference.split("_")[0], constants.TestRun, Constants.masterConfig.get("masterProtocol"), customAlert.getIp().split("##")[0]);
			// The hierarchy lookup uses the group id of the config's metric, not of the reference
			// metric. The host is the machine id before "##" in the alert's Ip.
			String hComp = hcomp.getHierarchialComponentLevel(metric.split("_")[0], Integer.parseInt(constants.TestRun), Constants.masterConfig.get("masterProtocol")+"://"+customAlert.getIp().split("##")[0], null);
			
			//hcomp -> Tk>Tk>edfdsf       vector-> Tk>Tk>edfdsf||T2>S4>Txn
			HashMap<String, String> newupdated = setHierarchyforIPrcaVector(hComp, vector, Constants.checkIPRCAVectorconfig);
			Constants.checkIPRCAVectorconfig = newupdated;
			logger.info("Setting setHierarchyforIPrcaVector: {}", Constants.checkIPRCAVectorconfig.toString());
			String incidentId=getIncidentId(beyondRCAkey,count++);
			customAlert.incidentId=incidentId;
			customAlert.vName=vector;
		
			String[] vectorSplit=vector.split(">");
			customAlert.Tier=vectorSplit[0];
			if(vectorSplit.length>=2)
				customAlert.Server=vector.split(">")[1];
			// -2 stays when RCA is skipped or throws, and such servers are counted as
			// non-anomalous.
			int anom = -2;
			 //check if server is anomalous or not
			ArrayList<Alert_Data> finishedCache = new ArrayList<>();
			finishedCache.add(customAlert);
			logger.info("Starting the rca for ip incident: {}, getGroId: {}, getGraId: {}", incidentId, finishedCache.get(0).getGroId(), finishedCache.get(0).getGraId());
			
			try{
				// The alert and incident are written for every vector, including those past the
				// cap, so each id in the IPRCA row has a stored incident.
				addGBIncidentAndAlerts(finishedCache, incidentId, tempMachineId);
				// Only anomalous results increment servCount. RCA therefore keeps running until
				// N_AnomalousServers anomalous servers are found, and every later vector goes to
				// bottomMservers unanalysed.
				if(servCount < Constants.N_AnomalousServers){
					logger.info("Starting the rca for ip incident: {}, getGroId: {}, getGraId: {}", incidentId, finishedCache.get(0).getGroId(), finishedCache.get(0).getGraId());
					RCA rca = new RCA(finishedCache, -1, incidentId, constants);
					Incident incidentresult = rca.triggerRCA(finishedCache, true, new HashMap<String, RcaNode>());
					// A server counts as anomalous only when both the probable root cause and the
					// root cause are non-empty.
					if(incidentresult.getProbableRootCause().isEmpty() || incidentresult.getRootCause().isEmpty()){
						logger.info("nonanomalous iprca");
						anom=0;
					}else{
						logger.info("anomalous iprca");
						anom = 1;
						servCount++;
						
					}
				}else{
					bottomMservers.add(incidentId);
				}	
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			HashSet<String> entries= new HashSet<String>();
			if(anom == 1){
				anomalousServersIds.add(incidentId);
			}else{
				nonAnomalousServerIds.add(incidentId);
			}
			
			//append the incident date to same key if already exists in it
			//if your rootTier is in dbKeyMap it will append the incidentId's otherwise it will add this rootTier,incidentId as a new key
			
			if(incidentdbIpRcaMap.containsKey(rootTier))
				entries= incidentdbIpRcaMap.get(rootTier);
			entries.add(incidentId);
			incidentdbIpRcaMap.put(rootTier,entries);
		}
		// The map and the IPRCA row are written once after the loop; an exception inside it skips
		// both and returns null.
		incidentdb.setIpRcaMap(incidentdbIpRcaMap);
		insertIntoTable(beyondRCAkey, rootTier, anomalousServersIds, nonAnomalousServerIds, bottomMservers);
	}
	catch(Exception e)
	{
		e.printStackTrace();
		return null;
	}
	return beyondRCAkey;
}
	
	/**
	 * Pairs hierarchy level names with vector segments by position, only when both have the same
	 * number of segments. Existing keys are kept, so the first value seen, including one from the
	 * database cluster config, wins. For example, "Tk>Sk" with "Tier7>S4" adds Tk→Tier7 and Sk→S4
	 * when they are absent.
	 */
	private HashMap<String, String> setHierarchyforIPrcaVector(String hcomp, String vector, HashMap<String,String> checkIPRCAVectorconfig){
		//Tk>Tk>edfdsf|T2
		String[] hComps = hcomp.split(">");
		String[] convVector = vector.split(">");
		if(hComps.length == convVector.length){
			for(int i = 0; i< hComps.length; i++){
				if(!checkIPRCAVectorconfig.containsKey(hComps[i])){
					checkIPRCAVectorconfig.put(hComps[i], convVector[i]);
				}
			}
		}
		return checkIPRCAVectorconfig;
	}
	private LinkedHashSet<String> getMetToVectorsMap(String rootTier, String vectoraddon, String met, String startTime, String endTime, String Ip, Alert_Data customAlert, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException 
	{
		GrpGraphName graphName = new GrpGraphName();
		String metricName="";
		String metId = "";
		logger.info("met: {}", met);
		if(met.contains("_")){
			metId = met;
			metricName=Constants.idToname.get(met);
		}else if (met.contains(":")){
			metricName = met;
			try {
				metId = GrpGraphName.getGrpGraphId(met, customAlert.getIp(), constants.systemProxy);
			} catch (Exception e) {
				e.printStackTrace();
				return new LinkedHashSet<String>();
			}
		}
		logger.info("metID: {}", metId);
		if(!metId.equals(constants.cpuMetric)){
		LinkedHashSet<String> anomalousVectors= new LinkedHashSet<String>();
		// Non-custom metrics get the aggregated-server-instance segment between the root tier and
		// the vector add-on.
		if(!metId.startsWith("10101"))
		{
			logger.info("setting customAlert vectorname if not custom");
			customAlert.vName=rootTier+">"+constants.AggregatedServInst+">"+vectoraddon;
		}
		else
		{
			logger.info("setting customAlert vectorname");
			customAlert.vName=rootTier+">"+vectoraddon;
		}
		Alert_Data cAlert=customAlert;
		if(!customAlert.groname.contains("10101"))
		{
			logger.info("setting metrics for customalert");
			// split MGRName and MetricName
			String grpName= metricName.split(":")[0]+"_"+met.split("_")[0];
			String metName= metricName.split(":")[1]+"_"+met.split("_")[1];
		}
		// -1 means no cutoff. With tWinNrstmin = 5, anomalies are searched back to Alert_time −
		// 300000 ms.
		long cutOffTime=-1;
		if(constants.tWinNrstmin!=-1)
			cutOffTime=customAlert.Alert_time-constants.tWinNrstmin*60*1000;
		logger.info("getting anomalous txns cAlert.getValue: {}", cAlert.getAlert_Value());
		// Only the keys of the top impacted transactions are used, and LinkedHashSet keeps their
		// order.
		LinkedHashSet<String> anomalousTxns=new LinkedHashSet<String>(Helper.topNimpactedtransactions(cAlert, customAlert.Alert_time,constants, grpGrphIdVecGraphVal, affectedNode).keySet());
		logger.info("anomalous txn of iprcas are {}, Alert_Value: {}", anomalousTxns, cAlert.getAlert_Value());
		CauserNode causerNode = new CauserNode();
		if(metricName.contains(":")){
			causerNode.setMetName(metricName.split(":")[1]);
			causerNode.setGrpName(metricName.split(":")[0]);
		}
		for(String txn: anomalousTxns)
		{
			String[] tierSplitter = txn.split(">");
			// Only the first and last segments of the transaction are kept, joined by ".*" with no
			// '>' after the tier, so "T1>S1>I1>Login" becomes "T1>.*Login".
			// Each server's anomaly is found on its own samples around the custom alert: the single
			// instant asks for backwardSkipTimeInminutes before it, which the outlier check compares with.
			HashMap<String,ArrayList<SampleData>> vectors=MetricCache.getmetricData(causerNode, metId, tierSplitter[0]+">"+".*"+tierSplitter[tierSplitter.length-1],String.valueOf(customAlert.Alert_time),String.valueOf(customAlert.Alert_time),constants.TestRun,Ip, Constants.debugMode,constants.dcIpmapDebugmode,constants.usefetchApi,constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode, null);
			
			for(Map.Entry<String, ArrayList<SampleData>> kVp:vectors.entrySet())
			{
				// A vector is kept only when an anomaly index is found and the key equals its own
				// pattern. The aggregated-server vector itself is dropped by a case-insensitive
				// match, and the graph value at the anomaly index is attached.
				String vecPattern=Helper.getVectorPattern(kVp.getKey(), metId, constants.aggregatedInstances);		
				Integer index = Helper.getNearestAnomalyIndex(kVp.getValue(), customAlert.Alert_time, metId , kVp.getKey(), Ip, cutOffTime, constants, grpGrphIdVecGraphVal, affectedNode);
				if(index!=-1 && kVp.getKey().equals(vecPattern)){
					if(!kVp.getKey().toLowerCase().contains(constants.AggregatedServInst.toLowerCase())){
						String Vec=kVp.getKey()+"@@"+kVp.getValue().get(index).getGraphVal();
						anomalousVectors.add(Vec);
					}
				}
			}
		}
		return anomalousVectors;
		}else{
			//cpu is sepecial case here
			String vector = rootTier;
			// The add-on ".*" gives "Tier7.*", while "Login" gives "Tier7.*>Login".
			if(!vectoraddon.equals(".*")){
				vector = vector+".*>"+vectoraddon;
			}else{
				vector = vector+vectoraddon;
			}
			return new LinkedHashSet<String>(MetricCache.getVectors(metricName, metId, vector, startTime, endTime, constants.TestRun, Ip, Constants.debugMode,constants.dcIpmapDebugmode,constants.usefetchApi,constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode));
		}
	}

	/**
	 * Deletes the alerts and incidents of every server id stored under the key, then the IPRCA
	 * row. IP_RCA also puts capped server ids in the non-anomalous set, so they are covered here
	 * too.
	 */
	private void deleteAllEntriesIfAlreadyExist(String beyondRCAkey)
	{
		IPRCA iprca=ExecuteQuery.getIPRCA(beyondRCAkey);
		if(iprca!=null)
		{
			for(String anom:iprca.getAnomalous_serverIds())
			{
				ExecuteQuery.deleteAlerts(anom);
				ExecuteQuery.deleteIncident(anom);
			}
			for(String nonAnom:iprca.getNonAnomalous_serverIds())
			{
				ExecuteQuery.deleteAlerts(nonAnom);
				ExecuteQuery.deleteIncident(nonAnom);
			}
			ExecuteQuery.deleteIPRCA(beyondRCAkey);
		}
	}
	
	private void insertIntoTable(String beyondRCAkey, String rootTier,HashSet<String> anomalousServersIds,HashSet<String> nonAnomalousServerIds,HashSet<String> bottomMservers) 
	{
		// The two id sets are copied into lists; the bottom set is passed as it is.
		ExecuteQuery.insertIntoIPRCA(new IPRCA(beyondRCAkey,rootTier,new ArrayList<String>(anomalousServersIds),new ArrayList<String>(nonAnomalousServerIds),bottomMservers));
	}

	private HashSet<String> getIPRCAPatterns()
	{
		return ExecuteQuery.getAllIPRCAPattern();
	}

	
	//metric reference is in grpId_graphId format
	private Alert_Data getCustomAlert(String metricReference, String incidentid, long time, String rootTier, String vector, String graphVal, String tempMachineId, String tierIncidentid, Proxy systemProxy,String Testrun)
	{
		// Returns null when the metric name is still unknown after the lookup or when any step
		// throws. The name must contain ':' and the reference must contain '_', or the indexing
		// below throws and is caught.
		try
		{
			GrpGraphName graphName = new GrpGraphName();
			// the root tier's metric need not have alerted: its name comes from the monitoring server
			graphName.getGrpGraphName(metricReference, tempMachineId, systemProxy);
			if(Constants.idToname.get(metricReference)==null)
				return null;

			
			String[] grpGraphName=Constants.idToname.get(metricReference).split(":");
			String[] grpGraphId=metricReference.split("_");
			
			// Group and graph fields are "name_id" pairs. For example, name "G:M" with reference
			// "3_7" gives "G_3" and "M_7".
			Alert_Data ad=new Alert_Data("-","Capacity","Started",time,"SCA_GB : Custom Alert",rootTier,vector,vector.split(">")[1],graphVal,"-","-","-","-",grpGraphName[0]+"_"+grpGraphId[0],grpGraphName[1]+"_"+grpGraphId[1],-1,"Custom Alert : Anomalous Behaviour",incidentid,tierIncidentid,"-2",tempMachineId+"##"+Testrun,-1);
			
			logger.debug("graphVal: {}, ip: {}, groupName: {}, graphId: {}, ad.getGroId(): {},ad.getGraId(): {},tempMachineId: {}, TestRun: {}",graphVal,ad.getIp(),grpGraphName[0]+"_"+grpGraphId[0],grpGraphName[1]+"_"+grpGraphId[1],ad.getGroId(),ad.getGraId(),tempMachineId,Testrun);
			// anomalous must be a numeric string, because insertAlertsInDB parses it with
			// Integer.parseInt outside its try.
			ad.setRcaFlag(0);
			ad.setAnomalous("0");
			
			
			return ad;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private String getBeyondRCAKey(String rootTier, String incidentId) 
	{
	    // A wildcard between dashes collapses to one dash, so "Tier7-.*.-east" with incident "I9"
	    // gives "GB##Tier7-east##I9".
	    rootTier = rootTier.replace("-.*.-","-");
	    rootTier = rootTier.replace("*", "").replace("--", "-").trim(); // PRBLM: there can be rootTier without '-' e.g Tomcat     
		return "GB##"+rootTier+"##"+incidentId;
	}
	
	private String getReferenceMet( String pattern, String grpIdGraphId) 
	{
		return ExecuteQuery.getIPRCAReferenceMet(pattern,grpIdGraphId);
	}

	private IprcaConfig getRootTier(String tier, String pattern) 
	{
		return ExecuteQuery.getRootTierIPRCA(tier,pattern);
	}
	
	/**
	 * Returns the first stored pattern that occurs inside the already lowercased transaction.
	 * HashSet has no defined order, so when several patterns match, which one is returned is not
	 * fixed.
	 */
	private String getMatchingPattern(String transaction, HashSet<String> beyondRCAPatterns) 
	{
		if(beyondRCAPatterns==null || beyondRCAPatterns.isEmpty())
		{
			return null;
		}
		for(String pat: beyondRCAPatterns)
		{
			if(transaction.contains(pat.toLowerCase())){
				return pat;
			}
		}
		return null;
	}
	
	/**
	 * Adding GB incident to alert.
	 */
	public void addGBIncidentAndAlerts(ArrayList<Alert_Data> finishedCache,String incidentId, String tempMachineId)
	{
		// Alerts are written before the incident, and no incident is written for an empty list.
		Incident incidentInstance = new Incident();
		insertAlertsInDB(finishedCache, incidentId, tempMachineId);
		if (finishedCache.size() > 0)
		{
			String Tier=finishedCache.get(0).Tier.replace("\"", "");
			String Server=finishedCache.get(0).Server.replace("\"", "");
			
			incidentInstance.setId(incidentId);
			incidentInstance.setStatus("ServerLevel");
			// Start and end times come from the first and last alert, so both are equal for the
			// single alert IP_RCA passes.
			incidentInstance.setStartTime(TimeMorpher.millisToDate(finishedCache.get(0).Alert_time, Constants.psqlInputFormat));
			incidentInstance.setEndTime(TimeMorpher.millisToDate(finishedCache.get(finishedCache.size() - 1).Alert_time, Constants.psqlInputFormat));
			incidentInstance.setServer(Server);
			incidentInstance.setTier(Tier);
			incidentInstance.setAlertCount(finishedCache.size());
			incidentInstance.setAnomalous(-1);
			ExecuteQuery.addSource(incidentInstance, finishedCache.get(0).aId);
			incidentInstance.setIp(tempMachineId);
			incidentInstance.setVersion(Constants.rcaVersion);
			ArrayList<Incident> inc = new ArrayList<Incident>();
			inc.add(incidentInstance);

			try{
				// Any failure of the insert is handled as a duplicate and retried as an update of
				// the same incident.
				ExecuteQuery.writeIncidents(inc);
			}catch(Exception e){
				try {
					logger.warn("Duplicate GB Incident! Updating data: {}", incidentId);
					ExecuteQuery.updateIncidents(incidentInstance);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Writes each alert in its own call, so one failed write is logged through Utils.logEvents
	 * with its incident id and does not stop the others.
	 */
	public void  insertAlertsInDB(ArrayList<Alert_Data> alerts, String incidentId, String tempMachineId){
		for(Alert_Data alert_data : alerts){
			ArrayList<Alert> alertList = new ArrayList<Alert>();
			Alert a = new Alert(alert_data.aId, alert_data.Alert_Type, alert_data.Status, alert_data.Tier, alert_data.vName, alert_data.getGroId(), alert_data.getGraId(), alert_data.Severity.toString(), alert_data.pSev.toString(), TimeMorpher.millisToDate(alert_data.Alert_time, Constants.psqlInputFormat), incidentId, alert_data.Alert_Value, alert_data.Threshold, alert_data.Alert_Message, alert_data.tierIncidentId, alert_data.rName, alert_data.Ip, Constants.rcaVersion, Integer.parseInt(alert_data.anomalous), alert_data.rcaFlag, alert_data.report );
			alertList.add(a);
			try
			{
				ExecuteQuery.writeAlerts(alertList);
			}
			catch(Exception e){
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				PrintWriter px = new PrintWriter(sw);
				e.printStackTrace(px);
				String ids = "";
				for(Alert al : alertList)
				{
					ids += al.getIncidentId()+",";
				}
				Utils.logEvents(sw.toString(), "Exception in inserting custom GBAlerts.Id: "+ids);
				try{
					sw.flush();
					sw.close();
					px.flush();
					px.close();
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * String.replace rewrites every "GB" in the key. For example, "GB##Tier7##I9" with count 2
	 * gives "GBS2##Tier7##I9".
	 */
	private String getIncidentId(String gbKey, int count) 
	{
		return gbKey.replace("GB", "GBS"+count);
	}
	
	/**
	 * Needs a non-empty list, since the incident id is read from the first alert. Only started
	 * response-time alerts not yet flagged by RCA are analysed, each with its own TxnAnalyzer.
	 * Results are merged with putAll, so a later alert's entry replaces an earlier one under the
	 * same key. Returns true only when updateIncidentindb promotes the incident.
	 */
	public boolean  analyzeFlow(ArrayList<Alert_Data> btAlerts,Long Rca_startTime, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException
	{
		String incidentId= btAlerts.get(0).incidentId;
		HashSet<String> anomalousAlertids= new HashSet<String>();
		HashMap<String,RootierAnalysis> rcaOutput=new HashMap<String,RootierAnalysis>();
		
		// The thread is renamed to the tier incident id while the analysis runs and renamed after
		// it.
		Thread.currentThread().setName("TI"+incidentId);
		Collections.sort(btAlerts);
		for(Alert_Data alert_data : btAlerts)
		{
			if(alert_data.getId().equals(constants.responseTimeMetricId))
			{
				if(alert_data.Status.equalsIgnoreCase("Started") && alert_data.rcaFlag!=1)
				{
					alert_data.tierIncidentId = "TI"+incidentId;
					anomalousAlertids.add(alert_data.aId);
					ArrayList<Alert_Data> alertData = new ArrayList<Alert_Data>();
					alertData.add(alert_data);
					TierCacheAlertData tierCacheAlertData = new TierCacheAlertData(alertData);
					TxnAnalyzer analyzer=new TxnAnalyzer("TI"+incidentId,-1,tierCacheAlertData, constants);
					HashMap<String,RootierAnalysis> txnflowAnalysis=analyzer.doAnalyze(alert_data, (long)-1, grpGrphIdVecGraphVal, affectedNode);
					rcaOutput.putAll(txnflowAnalysis);
				}
			}
		}
		Thread.currentThread().setName(("TI"+incidentId).replace("TI",""));
		if(!rcaOutput.isEmpty())
			return updateIncidentindb(rcaOutput,"TI"+incidentId,btAlerts,anomalousAlertids,Rca_startTime,constants.responseTimeMetricId);
	
		else
		{
			// When nothing was found, any cache entry already stored under the "TI" id is dropped.
			if(MetricCache.dataCache.containsKey("TI"+incidentId))
			{
				logger.info("No RootTier found in Http integration Analysis for incidentId: {}",incidentId);
				MetricCache.dataCache.remove("TI"+incidentId);
				logger.info("Removing incident id: {} from cache(No RootTier found).",incidentId);
			}
			return false;
		}
	
	}
	
	/**
	 * Moves the incident from its plain id to the "TI" id. Every alert not yet flagged gets the
	 * tier incident id, and the analysed ones are flagged and anomalous. alertTime ends as the
	 * time of the last such alert in sorted order. alertcache.get(0) needs at least one analysed
	 * alert.
	 */
	private boolean updateIncidentindb(HashMap<String, RootierAnalysis> rcaOutput, String tierIncidentId,ArrayList<Alert_Data> btAlerts, HashSet<String> anomalousAlertids,Long Rca_startTime, String responseTimeMetricId)
	{

		int metriccount=0;
		HashMap<String, String> map= new HashMap<String, String>();
		map.put(tierIncidentId.replace("TI", ""), tierIncidentId);
		ArrayList<Alert_Data> alertcache= new ArrayList<Alert_Data>();
		Long alertTime=(long) -1;
		for(Alert_Data alert_data:btAlerts)
		{
			if(alert_data.rcaFlag!=1)
			{
				alert_data.tierIncidentId=tierIncidentId;
				if(anomalousAlertids.contains(alert_data.aId))
				{
					alert_data.rcaFlag=1;
					alert_data.anomalous="1";
					alertTime=alert_data.Alert_time;
					alertcache.add(alert_data);
				}
				
			}
		}
		// All alerts are upserted, including those not analysed, so their new tier incident id is
		// stored.
		ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(btAlerts));
		
		
		ExecuteQuery.updateIncidentIds(map);
		
		TierRCA tierRCAobj = new TierRCA();
		
		Incident incidentdb = tierRCAobj.updateRCAinDb(rcaOutput,alertcache,alertcache.get(0).Server,new HashSet<String>(),responseTimeMetricId,alertTime);
		// A negative anomalous value means the tier analysis rejected the incident.
		if(incidentdb.getAnomalous()>=0)
		{
			//updating the MetricData cache with new ID
			if(MetricCache.dataCache.containsKey(tierIncidentId.replace("TI", "")))
			{
				Cache cache=MetricCache.dataCache.get(tierIncidentId.replace("TI", ""));
				HashMap<String,HashMap<String,ArrayList<SampleData>>> cacheData = cache.getMetricData();
				// Data from the "TI" entry overwrites data under the same keys in the plain entry,
				// and the merged cache is re-stored under the "TI" id.
				cacheData.putAll(MetricCache.dataCache.get(tierIncidentId).getMetricData());
				cache.setMetricData(cacheData);
				MetricCache.dataCache.remove(tierIncidentId.replace("TI", ""));
				MetricCache.dataCache.put(tierIncidentId,cache);
				logger.info("Removing incident id: {} from cache(Incident converted to tierLevel).",tierIncidentId.replace("TI", ""));
			}
			HashMap<String,HashMap<String,HashMap<String,ArrayList<SampleData>>>> metricData = Helper.writetoCache(tierIncidentId);
			metriccount+=Helper.getMetricCount(metricData.get(tierIncidentId));
			
			Helper.dumpRcaStats(tierIncidentId,incidentdb.getStartTime() ,System.currentTimeMillis()-Rca_startTime, metriccount);
			// Mail is sent only for anomalous == 1, although incidents with 0 are also promoted
			// and counted.
			if(incidentdb.getAnomalous()==1) tierRCAobj.triggerMail(metricData, alertcache,incidentdb);
			return true;
			
		}
		else
		{
			// For a rejected incident, the tier-level data cache and the exception
			// integration-point cache under the "TI" id are both cleared.
			if(MetricCache.dataCache.containsKey(tierIncidentId))
			{
				MetricCache.dataCache.remove(tierIncidentId);
				Plugin plugin = new Plugin();
				plugin.deleteExceptionIntegrationpointCache(tierIncidentId);
				logger.info("Removing incident id: {} from cache(Incident non-anomalous while analyzing tierLevel).",tierIncidentId.replace("TI", ""));
			}
			
		}
		return false;
	}

	/**
	 * Builds a CauserNode from the same pattern and root-tier config as IP_RCA, without writing to
	 * the database. It takes the group and metric ids from the reference and the names from
	 * idToname, split on ':' or else '_'. The vector comes from the cluster mapping or the root
	 * tier. Returns null when the node has no vector, no transaction, pattern or config, or when
	 * anything throws.
	 */
	public CauserNode fetchNodeForIPRCA(Constants constants, RcaNode rcaNode) {
		try {
			CauserNode causerNode = new CauserNode();
			HashSet<String> beyondRCAPattern=getIPRCAPatterns();
			logger.info("beyondRCAPattern: {}, rcaNode.vector: {}, rcaNode: {}",beyondRCAPattern, rcaNode.vector, rcaNode);
			if(rcaNode.vector != null){
				String[] splitVector=rcaNode.vector.split(">");
				logger.info("splicVector.size: {}", splitVector.length);
				String tier  = splitVector[0];
				
				String transaction = "";
				// Four or more segments read the transaction from segment 3, exactly three read it
				// from segment 2, and fewer return null.
				if(splitVector.length >= 4){
					transaction=splitVector[3].toLowerCase();
				}else if(splitVector.length == 3){
					transaction = splitVector[2].toLowerCase();
				}else{
					logger.debug("No transaction is available for the node transacetion: {}", transaction);
					return null;
				}
				String tempMachineId ="";
				String pattern = "";
				if(constants.AllTransactionPatternsCheckIprca.contains(rcaNode.getMetId())) pattern= "*";
				else pattern=getMatchingPattern(transaction, beyondRCAPattern);
				logger.debug("transaction: {}, pattern: {}, splitVector: {}",transaction,pattern, splitVector);
				if(pattern==null)
				{
					logger.trace("No pattern found for transaction: {}",transaction);
					return null;
				}
				String metricReference=getReferenceMet(pattern,rcaNode.getMetId());
				
				if(metricReference != null){
					causerNode.setGrpId(metricReference.split("_")[0]);
					causerNode.setMetId(metricReference.split("_")[1]);
					
					String metricName=Constants.idToname.get(metricReference);
					if(metricName != null){
						if(metricName.contains(":")){
							causerNode.setMetName(metricName.split(":")[1]);
							causerNode.setGrpName(metricName.split(":")[0]);
						}else if (metricName.contains("_")){
							causerNode.setMetName(metricName.split("_")[1]);
							causerNode.setGrpName(metricName.split("_")[0]);
						}
					}
				}
				logger.info("metricRefernce: {}",metricReference);
				IprcaConfig configObj=getRootTier(tier,pattern);
				if(configObj==null)
				{
					logger.trace("No roottier found for tier: {}, and pattern: {}",tier,pattern);
					return null;
				}
				String rootTier=configObj.getRootTier();
				String metric=configObj.getMetric();
				String restVector=configObj.getTransaction();
				logger.info("tier || pattern || rootTier || metric || restVector: {} || {} || {} || {} || {}",tier,pattern,rootTier,metric,restVector);
				String beyondRCAkey="";
				long time = rcaNode.data.getTimeStampMillis()+constants.jumpTimeinMin*60*1000;
				// Unlike IP_RCA, this path does not need "##" in the config, because only the
				// first part is read.
				rootTier=rootTier.replace("*", ".*.");
				String[] rootTierParts = rootTier.split("##");
				String[] checkIPRcaVector = rootTierParts[0].split("@@");
				StringBuilder vector = new StringBuilder();
				// Mapped names are joined in order, so "Tier7@@Tk:Tier7>Sk:S1" gives the vector
				// "Tier7>S1" and also updates the shared static map.
				if(checkIPRcaVector.length > 1){//here we have a cluster key in db
					String[] allVctor = rcaNode.vector.split(">");
					logger.info("have to set cluster names mentioned in db");
					String[] vecHierrachy = checkIPRcaVector[1].split(">");
					for(String v: vecHierrachy){
						String[] actualname = v.split(":");
						//setting actual names here
						Constants.checkIPRCAVectorconfig.put(actualname[0], actualname[1]);
						if(vector.toString().length()==0) vector.append(actualname[1]);
						else vector.append(">").append(actualname[1]);
					} 
					rootTier = checkIPRcaVector[0];
				}else{
					vector.append(rootTierParts[0]);
					rootTier = rootTierParts[0];
				}
				causerNode.setVector(vector.toString());
				logger.info("clusterconfig: {}, causerNode: {}", Constants.checkIPRCAVectorconfig.toString(), causerNode);
				return causerNode;
				
			}
			logger.debug("Vector of rcaNode: {}, is: {} so no integration point found for this node", rcaNode.getMetName(), rcaNode.vector);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error while fetchimng the causerNode from IPRCA: {}",e);
		}
		return null;
	
	}

}
