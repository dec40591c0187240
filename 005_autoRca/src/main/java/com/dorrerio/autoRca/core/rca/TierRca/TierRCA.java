/*
 * Runs the root-cause analysis of one tier incident, then stores, logs and mails the result.
 * triggerRca sorts the alerts and primes MetricCache over their time span. Each started
 * response-time alert goes through TxnAnalyzer: a non-empty combined result is written by
 * updateRCAinDb, and otherwise serverRca runs a server-level RCA per server. Both paths build the
 * tier Incident, write it with ExecuteQuery.updateIncidents and return it. triggerRca then upserts
 * the alerts, writes the metric cache and dumps stats, and mails only an anomalous incident.
 */
package com.dorrerio.autoRca.core.rca.TierRca;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.Mail.MailTriggerThread;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.ServerRca.RCA;
import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.RooTieresult;
import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.RootierAnalysis;
import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.TxnAnalyzer;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.RcaNode;
import com.google.gson.Gson;

import db.psql.ExecuteQuery;
import db.schema.Incident;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tier-level RCA of a "T..." incident. Response-time alerts go through the transaction-flow
 * analysis (TxnAnalyzer) and give the root tiers and their problematic servers; otherwise every
 * server of the tier gets a server-level RCA as child incident "S<k>T<n><tierId>" and the tier's
 * root cause sums them up (graph: Dbdata with the children under incidentRca). The tier incident is
 * written in the v2 form that the mail reads: graph = Dbdata, probablerootcause = {GroupGraphName,
 * GroupGraphId}.
 */
public class TierRCA {

  private static final Logger logger = LogManager.getLogger(TierRCA.class);

  public TierRCA() {
  }

  /**
   * The alerts must not be empty, since the first and last elements are read right after sorting.
   * The list is sorted in place in Alert_Data's own order, and its first and last Alert_time then
   * bound the MetricCache window.
   */
  public void triggerRca(ArrayList<Alert_Data> alerts, String processIncidentId, int processingStatus, Constants constants) throws AiopsException {
    String prevThreadname = Thread.currentThread().getName();
    // The thread carries the incident id as its name while the RCA runs; the finally block gives
    // the old name back even when the analysis throws.
    Thread.currentThread().setName(processIncidentId);
    long rcaStartTime = System.currentTimeMillis();
    try {
      Collections.sort(alerts);
      MetricCache.init(alerts.get(0).Alert_time, alerts.get(alerts.size() - 1).Alert_time);
      TierCacheAlertData tierData = new TierCacheAlertData(alerts);
      // One graph-value map is shared by every TxnAnalyzer call in the loop, so values gathered
      // for one response alert are visible to the next.
      LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal = new LinkedHashMap<String, NodeGraphVal>();
      HashMap<String, RootierAnalysis> rcaOutput = new HashMap<String, RootierAnalysis>();
      ArrayList<Alert_Data> responseAlerts = new ArrayList<Alert_Data>();
      for (Alert_Data alert : alerts) {
        // Only alerts of the response-time metric in the started state take the transaction path;
        // every other alert only reaches serverRca, and only when this loop yields nothing.
        if (alert.getId().equals(constants.responseTimeMetricId) && alert.Status.equalsIgnoreCase(Constants.startedStatus)) {
          // putAll lets a key returned for a later alert replace the analysis an earlier alert
          // gave under the same key.
          rcaOutput.putAll(new TxnAnalyzer(processIncidentId, processingStatus, tierData, constants).doAnalyze(alert, -1, grpGrphIdVecGraphVal, "root"));
          responseAlerts.add(alert);
        }
      }
      Incident incidentdb;
      if (!rcaOutput.isEmpty()) {
        // responseAlerts is non-empty here, because only those alerts add to rcaOutput.
        incidentdb = updateRCAinDb(rcaOutput, responseAlerts, responseAlerts.get(0).Server, tierData.getUniqueServers(), constants.responseTimeMetricId,
            responseAlerts.get(responseAlerts.size() - 1).Alert_time);
      } else {
        incidentdb = serverRca(alerts, processIncidentId, processingStatus, constants, tierData);
      }
      if (incidentdb.getAnomalous() == 1) {
        // the tier incident explains its alerts: they get no server-level RCA or mail of their own
        tierData.setRcaflagTierlevel();
      }
      ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(alerts));
      HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricData = Helper.writetoCache(processIncidentId);
      // The metric count is 0 when the written cache holds no entry for this incident id.
      Helper.dumpRcaStats(processIncidentId, incidentdb.getStartTime(), System.currentTimeMillis() - rcaStartTime,
          metricData.containsKey(processIncidentId) ? Helper.getMetricCount(metricData.get(processIncidentId)) : 0);
      if (incidentdb.getAnomalous() == 1) {
        triggerMail(metricData, alerts, incidentdb);
      }
    } finally {
      Thread.currentThread().setName(prevThreadname);
    }
  }

  /** Writes the response-time result of a tier incident (the alerts' tier incident id) and returns it. */
  public Incident updateRCAinDb(HashMap<String, RootierAnalysis> rcaOutput, ArrayList<Alert_Data> alerts, String server, HashSet<String> uniqueServers,
      String responseTimeMetricId, Long alertTime) {
    // Holds one stored entry per analysis, keyed as rcaOutput is.
    HashMap<String, responsetimeDbdata> responseRca = new HashMap<String, responsetimeDbdata>();
    // A TreeSet removes duplicate root tiers and sorts them, so the same tiers always join into
    // the same "A, B" text.
    TreeSet<String> rootTiers = new TreeSet<String>();
    for (Map.Entry<String, RootierAnalysis> analysis : rcaOutput.entrySet()) {
      RootierAnalysis rt = analysis.getValue();
      responseRca.put(analysis.getKey(), new responsetimeDbdata(rt.getProblematicOverallServers(), rt.getAllprobable(), rt.getTierIpmap(), rt.getTxnflow(),
          rt.getParsedGraph()));
      for (RooTieresult root : rt.getProblematicOverallServers().values()) {
        rootTiers.add(root.getTR());
      }
    }
    // The alerts are sorted again, so the first one gives the start time, incident id, tier and IP
    // whatever order the caller passed.
    Collections.sort(alerts);
    String incidentId = alerts.get(0).tierIncidentId;
    Incident incidentdb = new Incident(incidentId, "TierLevel", "", TimeMorpher.millisToDate(alerts.get(0).Alert_time, Constants.psqlInputFormat),
        TimeMorpher.millisToDate(alertTime, Constants.psqlInputFormat), String.join(", ", rootTiers),
        probableRootCause(responseTimeMetricId), uniqueServers.isEmpty() ? server : String.join(",", uniqueServers), alerts.get(0).Tier, "", rootTiers.isEmpty() ? 0 : 1,
        alerts.size(), Constants.rcaVersion, new Gson().toJson(new Dbdata(true, responseRca, new HashMap<String, Incident>(), false)),
        alerts.get(0).getIp().split("##")[0], "{}");
    incidentdb.setRcastatus("Completed");
    ExecuteQuery.updateIncidents(incidentdb);
    return incidentdb;
  }

  /** Mails the tier incident (not server level). */
  public void triggerMail(HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricData, ArrayList<Alert_Data> alerts, Incident incidentdb) {
    MailTriggerThread mailTriggerThread = new MailTriggerThread(alerts, incidentdb, false, metricData, Constants.mailFrequencyMin, Constants.configFilesPath,
        Constants.systemProxy, Constants.sysConfig.get("workDir"), Constants.machineConfigMap);
    mailTriggerThread.triggerMail();
  }

  /** Server-level RCA of each server of the tier incident as a child incident; the tier's root cause sums them up. */
  private Incident serverRca(ArrayList<Alert_Data> alerts, String tierIncidentId, int processingStatus, Constants constants, TierCacheAlertData tierData) throws AiopsException {
    // LinkedHashMap keeps servers in the order their first alert appears, and the child numbers k
    // follow that order.
    LinkedHashMap<String, ArrayList<Alert_Data>> servers = new LinkedHashMap<String, ArrayList<Alert_Data>>();
    for (Alert_Data alert : alerts) {
      servers.computeIfAbsent(alert.Server, k -> new ArrayList<Alert_Data>()).add(alert);
    }
    HashMap<String, Incident> incidentRca = new HashMap<String, Incident>();
    ArrayList<Incident> children = new ArrayList<Incident>();
    int anomalous = 0;
    int k = 1;
    for (ArrayList<Alert_Data> serverAlerts : servers.values()) {
      // With tier incident "T42" and three servers, the children are "S1T3T42", "S2T3T42" and
      // "S3T3T42".
      String childId = "S" + k++ + "T" + servers.size() + tierIncidentId;
      // Each alert's incident id is set to the child id while the server RCA runs and is restored
      // from this map afterwards.
      HashMap<Alert_Data, String> serverIncidentIds = new HashMap<Alert_Data, String>();
      for (Alert_Data alert : serverAlerts) {
        serverIncidentIds.put(alert, alert.incidentId);
        alert.incidentId = childId;
      }
      // The child row is written before its RCA, with anomalous -2 and an empty root cause.
      Incident child = new Incident(childId, "ServerLevel", "", TimeMorpher.millisToDate(serverAlerts.get(0).Alert_time, Constants.psqlInputFormat),
          TimeMorpher.millisToDate(serverAlerts.get(serverAlerts.size() - 1).Alert_time, Constants.psqlInputFormat), "", "", serverAlerts.get(0).Server,
          serverAlerts.get(0).Tier, "", -2, serverAlerts.size(), Constants.rcaVersion, "", serverAlerts.get(0).getIp().split("##")[0], "");
      ArrayList<Incident> childRow = new ArrayList<Incident>();
      childRow.add(child);
      ExecuteQuery.writeIncidents(childRow);
      // A failing server RCA is only logged. That server then has no entry in incidentRca, adds
      // nothing to the tier root cause and cannot make the tier anomalous.
      try {
        Incident result = new RCA(serverAlerts, processingStatus, childId, constants).triggerRCA(serverAlerts, true, new HashMap<String, RcaNode>());
        incidentRca.put(childId, result);
        children.add(result);
        if (result.getAnomalous() == 1) {
          anomalous = 1;
        }
      } catch (Exception e) {
        logger.error("Server RCA of {} in {} failed: {}", childId, tierIncidentId, e.getMessage());
      }
      // This restore runs after a failure as well, because the catch above takes every Exception.
      for (Alert_Data alert : serverAlerts) {
        alert.incidentId = serverIncidentIds.get(alert);
      }
    }
    // The tier is anomalous (1) if any child returned 1. Its root cause comes from
    // Helper.getRootcause over the children whose RCA succeeded, and its probable root cause names
    // the first alert's metric.
    Incident incidentdb = new Incident(tierIncidentId, "TierLevel", "", TimeMorpher.millisToDate(alerts.get(0).Alert_time, Constants.psqlInputFormat),
        TimeMorpher.millisToDate(alerts.get(alerts.size() - 1).Alert_time, Constants.psqlInputFormat), Helper.getRootcause(children, constants.integrationTierprefix),
        probableRootCause(alerts.get(0).getId()), String.join(",", tierData.getUniqueServers()), alerts.get(0).Tier, "", anomalous, alerts.size(), Constants.rcaVersion,
        new Gson().toJson(new Dbdata(false, new HashMap<String, responsetimeDbdata>(), incidentRca, false)), alerts.get(0).getIp().split("##")[0], "{}");
    incidentdb.setRcastatus("Completed");
    ExecuteQuery.updateIncidents(incidentdb);
    return incidentdb;
  }

  /**
   * Builds a JSON object with GroupGraphId set to the metric id and GroupGraphName set to its name
   * from Constants.idToname. When no name is known, both keys hold the id.
   */
  private static String probableRootCause(String metricId) {
    HashMap<String, String> metric = new HashMap<String, String>();
    metric.put("GroupGraphName", Constants.idToname.getOrDefault(metricId, metricId));
    metric.put("GroupGraphId", metricId);
    return new Gson().toJson(metric);
  }
}
