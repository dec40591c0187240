/*
 * Groups incoming alerts into per-server incidents and writes them to the database. A static cache
 * keyed "Tier,Server,IP" holds the alerts of each open group. alertCaching first closes any cached
 * group that has timed out, then adds each new alert to its group or starts a new one, keeping an
 * "active incident" row in step. When a group closes, addActiveGraphToInactiveGraph runs the RCA
 * filters, writes a final incident and may queue its id on RCAProcessStack. getNVReportData is a
 * separate static helper that fetches an analysis report over HTTP for a time window around an
 * alert.
 */
package com.dorrerio.autoRca.core;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.Main;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.dorrerio.autoRca.core.rca.RcaFilter;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.FilterRules;
import db.schema.Incident;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlertGroup 
{
	private static final Logger logger = LogManager.getLogger(AlertGroup.class);
	/**
	 * Open alert groups, shared by every AlertGroup instance. Each key is "Tier,Server,IP" (IP
	 * before any "##") and each list holds that group's alerts; lists are sorted in place by
	 * getCompleteKeys and addActiveGraphToInactiveGraph.
	 */
	protected static ConcurrentHashMap<String, ArrayList<Alert_Data>> activeAlertcache = new ConcurrentHashMap<String, ArrayList<Alert_Data>>();	
	Constants constants;
	
	public AlertGroup(Constants constants) {
		this.constants = constants;
	}
	
	/**
	 * Closes the cached group under cacheKey. It reads the positive and negative "rca" filter
	 * patterns from the database on each call. It does not remove the key from the cache; callers
	 * do that after reading the incident id.
	 */
	public void addActiveGraphToInactiveGraph(String cacheKey) 				//add 1 graph to InactiveGraph 
	{
		logger.debug("Inside addActiveGraphToInactiveGraph");
		ArrayList<Alert_Data> finishedCache = activeAlertcache.get(cacheKey);
		
		HashSet<FilterRules> PosFilter = ExecuteQuery.getFilterPatterns("rca", true);
		HashSet<FilterRules> NegFilter = ExecuteQuery.getFilterPatterns("rca", false);
		addActiveGraphToInactiveGraph(finishedCache, PosFilter, NegFilter);
	}
	
	/**
	 * Sorts the group into Alert_Data's natural order, so that element 0 supplies the incident id
	 * and start time and the last element the end time. It then writes one final incident, but
	 * only when RcaFilter says the group does not continue an earlier incident.
	 */
	public void addActiveGraphToInactiveGraph(ArrayList<Alert_Data> finishedCache, HashSet<FilterRules> posFilter, HashSet<FilterRules> negFilter) 				//add 1 graph to InactiveGraph 
	{
		Collections.sort(finishedCache);
		logger.debug("finishedCache: {}", finishedCache);
		
		int sevFilterPos = constants.sevFilterPos;
		if (finishedCache != null) {
			
			// Quote characters are stripped from tier and server names before they are stored.
			String Tier = finishedCache.get(0).Tier.replace("\"", "");
			String Server = finishedCache.get(0).Server.replace("\"", "");
			// For example, aId "A7" with Alert_time 5000 gives the id "A75000".
			String incidentId = getIncidentId(finishedCache);

			boolean continuesIncident = RcaFilter.checkIfAllIncidentAlertsContinues(finishedCache);
			boolean filterIncident = RcaFilter.rcafiltered(finishedCache, posFilter, negFilter);
			logger.debug("continuesIncident: {} | filterIncident: {}",continuesIncident,filterIncident);
			
			
			// A passing severity check overrides the pattern filters: the incident is then stored
			// with anomalous -1 and is not queued for RCA.
			if(RcaFilter.sevFltrValidation(sevFilterPos,finishedCache))
				filterIncident=false;
			
			logger.debug(" filterIncident: {}",filterIncident);
			
			if(!continuesIncident )
			{
				logger.debug("Not a continuesIncident");
				
				Incident incidentInstance = new Incident();
				incidentInstance.setId(incidentId);
				incidentInstance.setStatus("ServerLevel");
				incidentInstance.setStartTime(TimeMorpher.millisToDate(finishedCache.get(0).Alert_time, constants.psqlInputFormat));
				incidentInstance.setEndTime(TimeMorpher.millisToDate(finishedCache.get(finishedCache.size()-1).Alert_time, constants.psqlInputFormat));
				incidentInstance.setServer(Server);
				incidentInstance.setTier(Tier);
				incidentInstance.setAlertCount(finishedCache.size());
				ExecuteQuery.addSource(incidentInstance, finishedCache.get(0).aId);
				// Filtered incidents get -2 and unfiltered ones -1.
				if (filterIncident ) {
					incidentInstance.setAnomalous(-2);
				} else {
					incidentInstance.setAnomalous(-1);
				}
				incidentInstance.setIp(finishedCache.get(0).getIp().split("##")[0]);
				incidentInstance.setVersion(Constants.rcaVersion);
				ArrayList<Incident> incidents = new ArrayList<>();
				incidents.add(incidentInstance);
				
				// A failed write is only logged, so the push below still happens.
				try {
					logger.debug("Write incident to DB: {}", incidents);
					ExecuteQuery.writeIncidents(incidents);
				} catch (Exception e) {
					logger.error("Error occur while adding graph: {}", e.getMessage());
					e.printStackTrace();
				}
				
				// Only filtered incidents are pushed onto the server-level RCA stack for further
				// processing.
				if (filterIncident) {
					logger.debug("Adding incident to ServerRCAProcessStack. {}", incidentId);
					RCAProcessStack.ServerRCAProcessStack.push(incidentId);
				}
			}
		}
	}
	
	/**
	 * alertCaching builds the same aId+Alert_time string inline; both must match, or
	 * deleteActiveIncident and updateactiveIncident will miss the rows written under this id.
	 */
	private String getIncidentId(ArrayList<Alert_Data> finishedCache) {
		return finishedCache.get(0).aId+""+finishedCache.get(0).Alert_time;
	}
	
	/**
	 * Processes one batch of alerts in two passes and returns the same list, with each alert's
	 * incidentId set. The first pass closes timed-out groups; the second assigns each alert to a
	 * group and builds one Alert row per alert. All rows are written together at the end. An
	 * uncaught exception in the outer try skips the remaining alerts and the batch write, though
	 * the list is still returned.
	 */
	public ArrayList<Alert_Data> alertCaching(ArrayList<Alert_Data> datagetterList)
	{
		ArrayList <Alert> alertList = new ArrayList<Alert>();
		String incidentid ;
		
		try {
			new GrpGraphName();
			for (Alert_Data alert_data : datagetterList)
			{
				incidentid = "";
				try {
					
					logger.debug("activeAlertcache: {}", activeAlertcache); 
					// Groups are checked against each alert's time before any alert joins a group,
					// so a new alert never lands in a group that should already be closed.
					ArrayList<String> completeKeys = getCompleteKeys(alert_data, activeAlertcache);
					logger.debug("completeKeys: {}", completeKeys); 
					for (String cKey : completeKeys) {
						addActiveGraphToInactiveGraph(cKey);
						// The id is read after addActiveGraphToInactiveGraph has sorted the list,
						// so it matches the incident that was just written, and before remove,
						// which would make get return null.
						incidentid = activeAlertcache.get(cKey).get(0).aId+""+activeAlertcache.get(cKey).get(0).Alert_time;
						activeAlertcache.remove(cKey) ; 
						ExecuteQuery.deleteActiveIncident(incidentid);
						logger.debug("Active Incident deleted. For incident ID: {}", incidentid);
					}
				} catch (Exception e) {
				logger.error("Exception in alert caching: {}", e.toString());
					e.printStackTrace();
				}
			}
		
		
		for (Alert_Data alert_data : datagetterList)
		{
			String Tier = alert_data.Tier;
			String Server = alert_data.Server;	
			logger.trace("Tier: {}, Server: {}", Tier, Server);
			
			// Unlike the closed incident, this key keeps any quote characters in Tier and Server.
			String key =  Tier + "," + Server+","+alert_data.Ip.split("##")[0];
			logger.trace("Key: {}", key);
				
			if(activeAlertcache.containsKey(key))
			{
				// The alert fits its open group, so it is appended and the active incident's end
				// time is moved to this alert's time.
				if(checkIfActive(alert_data, key))
				{
					activeAlertcache.get(key).add(alert_data);	
					incidentid = activeAlertcache.get(key).get(0).aId+""+activeAlertcache.get(key).get(0).Alert_time;
					logger.trace("Incident Id: {}, Alert time: {}, psqlinputformat: {}", incidentid, alert_data.Alert_time, constants.psqlInputFormat);
					try 
					{
						ExecuteQuery.updateactiveIncident(incidentid, TimeMorpher.millisToDate(alert_data.Alert_time, constants.psqlInputFormat), -2);
					} 
					catch (Exception e) 
					{
						// On failure the alert's time in both formats and its ids are printed to
						// standard output as well as logged.
						System.out.println(alert_data.Alert_time+" "+alert_data.incidentId+" "+TimeMorpher.millisToDate(alert_data.Alert_time, constants.INPUTFORMAT)+" "+alert_data.aId+" "+TimeMorpher.millisToDate(alert_data.Alert_time, constants.psqlInputFormat));
						logger.error("Error in updating active incident.");
						e.printStackTrace();
					}
				}
				
				else
				{
					// The alert falls outside the group's window, so the old group is written as a
					// final incident and the same list is cleared and reused to start a new group
					// with this alert.
					addActiveGraphToInactiveGraph(key);
					incidentid = activeAlertcache.get(key).get(0).aId+""+activeAlertcache.get(key).get(0).Alert_time;

					try
					{
						logger.debug("Removing ActiveIncident for incidentid: {}", incidentid);
						//Active Incident
						ExecuteQuery.deleteActiveIncident(incidentid);
					}
					catch(Exception e)
					{
						logger.error("Error in deleting active incident.");
						e.printStackTrace();
					}

					//Write details with new incident id in activeIncident
					incidentid = alert_data.aId+""+alert_data.Alert_time;
					activeAlertcache.get(key).clear();
					activeAlertcache.get(key).add(alert_data);

					// The list now holds only this alert, so start and end time both equal its
					// Alert_time and the alert count is 1.
					ArrayList<Incident> activeList = new ArrayList<Incident>();
					Incident incident = new Incident();
					incident.setId(incidentid);
					incident.setStatus("ServerLevel");
					incident.setStartTime(TimeMorpher.millisToDate(activeAlertcache.get(key).get(0).Alert_time, constants.psqlInputFormat));
					incident.setEndTime(TimeMorpher.millisToDate(activeAlertcache.get(key).get(activeAlertcache.get(key).size()-1).Alert_time, constants.psqlInputFormat));
					incident.setTier(activeAlertcache.get(key).get(0).Tier.replace("\"", ""));
					incident.setIp(activeAlertcache.get(key).get(0).getIp().split("##")[0]);
					incident.setServer(activeAlertcache.get(key).get(0).Server.replace("\"", ""));
					incident.setAlertCount(activeAlertcache.get(key).size());
					incident.setAnomalous(-2);
					ExecuteQuery.addSource(incident, alert_data.aId);
					incident.setIp(alert_data.getIp().split("##")[0]);
					incident.setVersion(Constants.rcaVersion);
					activeList.add(incident);
					
					try 
					{
						ExecuteQuery.writeActiveIncidents(activeList);
					} 
					catch (Exception e) 
					{
						StringWriter sw = new StringWriter();
						PrintWriter px = new PrintWriter(sw);
						e.printStackTrace(px);
						logger.error("Exception in inserting custom Alerts.Id: {}", incident);
						Utils.logEvents(sw.toString(),"Exception in inserting custom Alerts.Id: "+incidentid);
						try
		                {
		                    sw.flush(); 
		                    sw.close();
		                    px.flush();
		                    px.close();
		                } catch(Exception io)
		                {
		                    io.printStackTrace();
		                }
					}
				}
			}

			else
			{
				incidentid = alert_data.aId+""+alert_data.Alert_time;
				// First alert for this tier, server and IP, so a new group is opened and its
				// active incident is written.
				activeAlertcache.put(key, new ArrayList<Alert_Data>());
				activeAlertcache.get(key).add(alert_data);
				logger.debug("activeAlertcache: {}", activeAlertcache.get(key));

				ArrayList<Incident> activeList = new ArrayList<Incident>();
				Incident incident = new Incident();
				ExecuteQuery.addSource(incident, alert_data.aId);
				incident.setId(incidentid);
				incident.setStatus("ServerLevel");
				incident.setStartTime(TimeMorpher.millisToDate(activeAlertcache.get(key).get(0).Alert_time, constants.psqlInputFormat));
				incident.setEndTime(TimeMorpher.millisToDate(activeAlertcache.get(key).get(activeAlertcache.get(key).size()-1).Alert_time, constants.psqlInputFormat));
				incident.setTier(activeAlertcache.get(key).get(0).Tier.replace("\"", ""));
				incident.setServer(activeAlertcache.get(key).get(0).Server.replace("\"", ""));
				incident.setIp(activeAlertcache.get(key).get(0).getIp().split("##")[0]);
				incident.setAlertCount(activeAlertcache.get(key).size());
				incident.setAnomalous(-2);
				incident.setIp(alert_data.getIp().split("##")[0]);
				incident.setVersion(Constants.rcaVersion);
				activeList.add(incident);

				try 
				{
					logger.debug("writeActiveIncidents: {}",activeList);
					ExecuteQuery.writeActiveIncidents(activeList);
				} 
				catch (Exception e) 
				{
					StringWriter sw = new StringWriter();
					PrintWriter px = new PrintWriter(sw);
					e.printStackTrace(px);
					logger.error("Exception in writeActiveIncidents. Id: {}", incidentid);
					Utils.logEvents(sw.toString(),"Exception in writeActiveIncidents.Id: "+incidentid);
					try
	                {
	                    sw.flush(); 
	                    sw.close();
	                    px.flush();
	                    px.close();
	                } catch(Exception io)
	                {
	                    io.printStackTrace();
	                }
				}
			}
			
			// The first two "_" parts of the alert id form the lookup key of GrpGraphName (idToname,
			// else the graph-name API). The value found there is "group:graph".
			String[] grpgraphId = alert_data.getId().split("_");
			logger.trace("grpgraphId: {}", alert_data.getId());
			String groupName = "";
			String graphName = "";
			
			// The lookup key is the first two "_" parts of the alert id; an id with fewer parts
			// throws here and ends the whole batch through the outer catch.
			String grpGraphName = new GrpGraphName().getGrpGraphName(grpgraphId[0]+"_"+grpgraphId[1], alert_data.Ip.split("##")[0], constants.systemProxy);
			if(grpGraphName == null)
				logger.debug("grpGraphName is null for alert. id: {}, incidentId: {}", alert_data.getId(), alert_data.getIncidentId());
			else
				logger.debug("grpGraphName is not null for alert. id: {}, incidentId: {}", alert_data.getId(), alert_data.getIncidentId());
			logger.trace("grpGraphName: {}", grpGraphName);
			
			// A missing lookup result leaves both names empty; with the "tsdb" interface the names
			// are taken from the alert itself and the lookup result is not used.
			String[] nameParts = grpGraphName == null ? new String[] {groupName, graphName} : grpGraphName.split(":");
			if(constants.alertInterface.equalsIgnoreCase("tsdb"))
			{
				groupName = alert_data.getGroname();
				graphName = alert_data.getGrpname();
			}
			else
			{
				groupName = nameParts[0];
				graphName = nameParts[1];
			}

			// This mutates the caller's alert object, which is how the returned list carries the
			// incident ids.
			alert_data.incidentId = incidentid;
			logger.debug("Alert's incident id: {}", alert_data.incidentId);
			String aId = alert_data.aId;
			String alertType = alert_data.Alert_Type;
			String status = alert_data.Status;
			String tier = alert_data.Tier;
			String vName = alert_data.vName;
			// For example, group name "CPU" and group id 5 give "CPU_5".
			String groupId = groupName+"_"+alert_data.getGroId();
			String graphId = graphName+"_"+alert_data.getGraId();
			String severity = alert_data.Severity.toString();
			String pSeverity = alert_data.pSev.toString();
			String alertTimeStr = TimeMorpher.millisToDate(alert_data.Alert_time, constants.psqlInputFormat);
			String alertValue = alert_data.Alert_Value;
			String threshold = alert_data.Threshold;
			String alertMessage = alert_data.Alert_Message;
			String rName = alert_data.rName;
			String ip = alert_data.Ip;

			Alert a = new Alert(aId, alertType, status, tier, vName, groupId, graphId, severity, pSeverity,
					alertTimeStr, incidentid, alertValue, threshold, alertMessage, "", rName, ip, Constants.rcaVersion, -2, -1, alert_data.report);

			alertList.add(a);
		}
		
		// All alert rows of the batch go out in a single write. On failure the trace is logged
		// with every row's incident id joined by commas, such as "A75000,B29000,".
		try {
			ExecuteQuery.writeAlerts(alertList);
		} catch (Exception e) {
			logger.error("Error while writing alerts: {}", e.getMessage());
			e.printStackTrace();

			StringWriter sw = new StringWriter();
			PrintWriter px = new PrintWriter(sw);
			e.printStackTrace(px);
			String ids = "";
			for (Alert item : alertList) {
				ids += item.getIncidentId() + ",";
			}
			Utils.logEvents(sw.toString(), "Exception in writeAlerts.Id: "+ids);
			try
			{
				sw.flush(); 
				sw.close();
				px.flush();
				px.close();
			} catch(Exception io)
			{
				logger.error("", io.getMessage());
				io.printStackTrace();
			}
		}
	} catch (Exception e) {
		logger.error("Error in alert Caching: {}", e.toString());
	}
		return datagetterList;
	}
	
	/**
	 * Returns the HTTP response for a report spanning backwardSkipTimeInminutes before time to
	 * forwardSkipTimeInminutes after it, or null if any step throws.
	 */
	public static String getNVReportData(String incidentid,String ip, String vector, long time, String metri) {
		String data = "";
		try 
		{
			// For example, time 1,000,000,000 with a 15-minute backward skip gives a start of
			// 999,100,000 ms.
			double st = time - (Constants.backwardSkipTimeInminutes*60.0*1000.0);
			double et = time + (Constants.forwardSkipTimeInminutes*60.0*1000.0);
			String startTime = TimeMorpher.millisToDate(st, null);
			startTime = startTime.replace(" ", "%20");
			
			String endTime = TimeMorpher.millisToDate(et, null);
			endTime = endTime.replace(" ", "%20");
			ip = ip.split("##")[0];
			// The vector must look like "channel>page"; for example, "Web>Home" gives channel
			// "Web" and page "Home". Without a ">" the split throws, and the method returns null.
			String channel = vector.split(">")[0];
			String page = vector.split(">")[1];
			String metric = metri;
			
			String url1 = "https://<IP>/netvision/rest/webapi/auto-analysis?starttime=<st>&endtime=<et>&pageName=<PAGE>&channelName=<CHANNEL>&format=pdf&script=RumMetricCommonAnalyzingScript&metricname=<METRIC>";
			url1 = url1.replace("<IP>", ip);
			url1 = url1.replace("<CHANNEL>", channel);
			url1 = url1.replace("<PAGE>", page);
			// keep only the metric name before any parenthesised part
			if(metric.contains("("))
				metric = metric.split("\\(")[0];
			url1 = url1.replace("<METRIC>", metric);
			url1 = url1.replace("<st>", startTime);
			url1 = url1.replace("<et>", endTime);
			// Metric, page and channel names may hold spaces too.
			url1 = url1.replace(" ", "%20");
			
			logger.debug("API URL NV Rca Report: {}", url1);
			
			data = Main.getHttpResponse("GET", url1, "");
			logger.debug("Filepath: {}", data);
						
			return data;
		}
		catch (Exception e) 
		{
			data = null;
			logger.error("NV report not generated for vector: {}", vector);
		}
		
		return data;
	}
	
	/**
	 * Returns the keys of groups that should be closed as of time. The idle rule applies only to
	 * keys ending with the part of the current thread's name before "|". The span rule, where the
	 * group's own first-to-last time exceeds the break window, applies to every key.
	 */
	public ArrayList<String> getCompleteKeys(long time, ConcurrentHashMap<String, ArrayList<Alert_Data>> activeAlertcache)
	{
		ArrayList<String> completeKeys = new ArrayList<String>();
		for (Map.Entry<String, ArrayList<Alert_Data>> entry : activeAlertcache.entrySet())
		{
			// Sorting happens in place, so the cached lists stay ordered for the later
			// checkIfActive and for reading the incident id.
			ArrayList<Alert_Data> activeAlerts = activeAlertcache.get(entry.getKey());
			Collections.sort(activeAlerts);
			// With activeBreakTimemin 30 the threshold is 1,800,000 ms: a matching key whose last
			// alert is more than that before time is closed, and so is any key whose own span is
			// over that.
			if((entry.getKey().endsWith(Thread.currentThread().getName().split("\\|")[0])&& (time - activeAlerts.get(activeAlerts.size()-1).Alert_time > constants.activeBreakTimemin * 60.0 * 1000.0))
					|| (activeAlerts.get(activeAlerts.size()-1).Alert_time - activeAlerts.get(0).Alert_time > constants.activeBreakTimemin * 60.0 * 1000.0))
			{
				completeKeys.add(entry.getKey());
			}
		}
		
		
		return completeKeys;
	}
	
	/**
	 * Uses the alert's own time as the current time, so closing is driven by alert timestamps, not
	 * by the clock.
	 */
	public ArrayList<String> getCompleteKeys(Alert_Data alert_data, ConcurrentHashMap<String, ArrayList<Alert_Data>> activeAlertcache)
	{
		return getCompleteKeys(alert_data.Alert_time, activeAlertcache);
	}
	
	/**
	 * Tells whether a new alert still belongs to the group under key; it expects the key to exist
	 * with a non-empty list.
	 */
	private boolean checkIfActive(Alert_Data alert_data, String key)
	{
		int size = activeAlertcache.get(key).size();	//get Cache size
		Alert_Data lastalertInCache = activeAlertcache.get(key).get(size-1);	//get last value of activeCache

		// The group's total span is capped: with a 30-minute break, a first alert at 0 and a new
		// one at 1,900,000 ms gives false.
		if (alert_data.Alert_time - activeAlertcache.get(key).get(0).Alert_time > constants.activeBreakTimemin * 60.0 * 1000.0) 
		{
			return false;
		}
		else
		{
			double diff = alert_data.Alert_time - lastalertInCache.Alert_time;
			// A gap of at least timeInterval_ms since the group's last alert also starts a new
			// group; with a 300,000 ms interval, a gap of exactly 300,000 ends the group.
			if (diff >= constants.timeInterval_ms)
				return false;
			return true;
		}
	}
}
