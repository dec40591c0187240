/*
 * Builds one transaction's tier flow from the stored flow graphs, checks each tier's per-server
 * response series for an anomaly, and picks the root tiers for the incident. getRootTiersinTxn
 * fills txnflow, tierIpmap, anomalousServers, allprobable and, when setGraph is true, parsedGraph.
 * getproblematicservers reads those fields, so it must run after getRootTiersinTxn on the same
 * instance, or it finds no candidates. The getters return the instance's own maps and sets, so
 * changes made through them show up here. Series are read through MetricCache, which also writes
 * them into the caller's graph-value map.
 */
package com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.NodeGraphVal;

import db.psql.ExecuteQuery;
import db.schema.TxnFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Root-tier analysis of one transaction that slowed down on one tier. The tiers the transaction
 * passes through come from txnflowgraph (edges "tier#@#txn->tier#@#txn", tier IPs "tier=ip"); each
 * tier's response-time series per server are checked for an anomaly near the reference time. The
 * root tiers are the anomalous ones none of whose downstream tiers is anomalous, and their
 * anomalous servers are the problematic servers. With no recorded flow the tier itself is the
 * only candidate.
 */
public class RootierAnalysis {

  private static final Logger logger = LogManager.getLogger(RootierAnalysis.class);
  String tier;
  String txn;
  boolean setGraph;
  Constants constants;
  /**
   * Keyed by the "tier#@#txn" of each root tier; each value carries that tier's top server plus
   * all of its anomalous servers as root servers.
   */
  HashMap<String, RooTieresult> problematicOverallServers = new HashMap<String, RooTieresult>();
  /**
   * For each anomalous tier, the server with the highest peak value.
   */
  HashMap<String, RooTieresult> allprobable = new HashMap<String, RooTieresult>();
  HashMap<String, String> tierIpmap = new HashMap<String, String>();
  HashSet<String> txnflow = new HashSet<String>();
  HashSet<String> parsedGraph = new HashSet<String>();
  /**
   * Every anomalous server of each tier, filled in the same step as allprobable, so both maps
   * always have the same keys.
   */
  private HashMap<String, HashSet<RooTieresult>> anomalousServers = new HashMap<String, HashSet<RooTieresult>>();

  public RootierAnalysis(String tier, String txn, boolean setGraph, Constants constants) {
    this.tier = tier;
    this.txn = txn;
    this.setGraph = setGraph;
    this.constants = constants;
  }

  /** Finds the anomalous tiers of the transaction's flow and, among them, the root tiers. */
  public void getRootTiersinTxn(Long refftime, Alert_Data alert, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {
    String start = tier + "#@#" + txn;
    LinkedHashSet<String> flowTiers = new LinkedHashSet<String>();
    flowTiers.add(start);
    for (TxnFlow flow : ExecuteQuery.ReadTxnGraph(tier, txn)) {
      for (String edge : flow.getGraph().split(",")) {
        // Quotes and spaces are stripped, and a piece without exactly one "->" is skipped; for
        // example "\"A#@#t->B#@#t\"" gives the ends A#@#t and B#@#t.
        String[] ends = edge.replace("\"", "").trim().split("->");
        if (ends.length == 2) {
          txnflow.add(ends[0] + "->" + ends[1]);
          flowTiers.add(ends[0]);
          flowTiers.add(ends[1]);
        }
      }
      for (String tierIp : flow.getTierIpmap().split(",")) {
        // The limit of 2 keeps any later "=" in the value, so "B=x=y" maps B to "x=y"; a tier that
        // appears in several flows keeps its last value.
        String[] kv = tierIp.replace("\"", "").trim().split("=", 2);
        if (kv.length == 2) {
          tierIpmap.put(kv[0], kv[1]);
        }
      }
    }
    // The set keeps insertion order, so the alerted tier is checked first, then the other tiers in
    // the order they first appear.
    for (String flowTier : flowTiers) {
      HashSet<RooTieresult> servers = anomalousServers(flowTier, refftime, alert, grpGrphIdVecGraphVal, affectedNode);
      if (!servers.isEmpty()) {
        anomalousServers.put(flowTier, servers);
        RooTieresult highest = null;
        for (RooTieresult server : servers) {
          // alertVal is "peakValue,peakTime", so only its first field is compared; on a tie the
          // server met first in the set's iteration stays.
          if (highest == null || Double.parseDouble(server.alertVal.split(",")[0]) > Double.parseDouble(highest.alertVal.split(",")[0])) {
            highest = server;
          }
        }
        allprobable.put(flowTier, highest);
      }
    }
    for (String edge : txnflow) {
      String[] ends = edge.split("->");
      // An edge is kept for drawing only when both of its tiers are anomalous.
      if (setGraph && allprobable.containsKey(ends[0]) && allprobable.containsKey(ends[1])) {
        parsedGraph.add(edge);
      }
    }
    logger.info("Transaction {} on {}: flow {}, anomalous tiers {}", txn, tier, txnflow, allprobable.keySet());
  }

  /** Keeps, for every root tier, its anomalous servers as problematic servers of the incident. */
  public void getproblematicservers(Long refftime, String incidentId, Alert_Data alert, HashSet<String> uniqueServers,
      LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) {
    for (Map.Entry<String, RooTieresult> candidate : allprobable.entrySet()) {
      boolean downstreamAnomalous = false;
      for (String edge : txnflow) {
        String[] ends = edge.split("->");
        // A tier is a root only if none of its outgoing edges leads to an anomalous tier. With
        // edges A->B and B->C, where A and B are anomalous and C is not, only B is a root. An
        // anomalous tier with an edge to itself is never a root.
        if (ends[0].equals(candidate.getKey()) && allprobable.containsKey(ends[1])) {
          downstreamAnomalous = true;
        }
      }
      if (!downstreamAnomalous) {
        RooTieresult rootTier = candidate.getValue();
        RooTieresult result = new RooTieresult(rootTier.TR, rootTier.TXN, rootTier.vector, rootTier.alertVal, rootTier.anomalyIndex, incidentId, rootTier.refftime,
            alert.aId);
        // the root servers carry this analysis's incident id, which the mail looks up for their server-level RCA
        HashSet<RooTieresult> rootServers = new HashSet<RooTieresult>();
        // Never null here, because a tier enters allprobable only when it also enters
        // anomalousServers.
        for (RooTieresult server : anomalousServers.get(candidate.getKey())) {
          rootServers.add(new RooTieresult(server.TR, server.TXN, server.vector, server.alertVal, server.anomalyIndex, incidentId, server.refftime, alert.aId));
        }
        result.setRootServers(rootServers);
        problematicOverallServers.put(candidate.getKey(), result);
      }
    }
    logger.info("Root tiers of {} on {}: {} (alerting servers {})", txn, tier, problematicOverallServers.keySet(), uniqueServers);
  }

  public HashMap<String, RooTieresult> getProblematicOverallServers() {
    return problematicOverallServers;
  }

  public HashMap<String, RooTieresult> getAllprobable() {
    return allprobable;
  }

  public HashMap<String, String> getTierIpmap() {
    return tierIpmap;
  }

  public HashSet<String> getTxnflow() {
    return txnflow;
  }

  public HashSet<String> getParsedGraph() {
    return parsedGraph;
  }

  /** The servers of one tier ("tier#@#txn") whose response time of the transaction is anomalous. */
  private HashSet<RooTieresult> anomalousServers(String flowTier, long refftime, Alert_Data alert, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal,
      String affectedNode) throws AiopsException {
    HashSet<RooTieresult> servers = new HashSet<RooTieresult>();
    String[] tierTxn = flowTier.split("#@#");
    String[] levels = alert.getVector().split(">");
    StringBuilder pattern = new StringBuilder(tierTxn[0]);
    // Adds one ">.*" for each middle level of the alert's vector, so the pattern has the same
    // depth. For example, the four-level vector "a>b>c>d" gives "tier>.*>.*>txn".
    for (int i = 1; i < levels.length - 1; i++) {
      pattern.append(">.*");
    }
    pattern.append(">").append(tierTxn[1]);
    CauserNode causerNode = new CauserNode();
    causerNode.setGrpName(alert.getGrpGraphName().split(":")[0]);
    causerNode.setMetName(alert.getGrpGraphName().split(":")[1]);
    String ip = alert.getIp().split("##")[0];
    String testRun = alert.getIp().split("##")[1];
    // Limits the search to tWinNrstmin minutes before refftime, or uses -1 when that setting is
    // -1; a value of 10 gives refftime - 600000.
    long cutOffTime = constants.tWinNrstmin != -1 ? refftime - constants.tWinNrstmin * 60 * 1000L : -1;
    // Start and end are both refftime, so MetricCache widens the window to
    // backwardSkipTimeInminutes before and forwardSkipTimeInminutes after it.
    HashMap<String, ArrayList<SampleData>> series = MetricCache.getmetricData(causerNode, alert.getId(), pattern.toString(), String.valueOf(refftime),
        String.valueOf(refftime), testRun, ip, Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap,
        Constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode, null);
    for (Map.Entry<String, ArrayList<SampleData>> vector : series.entrySet()) {
      // the response-time series of a tier come for all its transactions (Business Transactions GroupBy BTs)
      if (vector.getValue().isEmpty() || !vector.getKey().endsWith(">" + tierTxn[1])) {
        continue;
      }
      int index = Helper.getNearestAnomalyIndex(vector.getValue(), refftime, alert.getId(), vector.getKey(), ip, cutOffTime, constants, grpGrphIdVecGraphVal, affectedNode);
      // An index of -1 means no anomaly was found on this server within the cut-off.
      if (index > -1) {
        SampleData peak = vector.getValue().get(index);
        // The peak time is stored twice: in alertVal after the peak value, and as the result's
        // reference time.
        String peakTime = TimeMorpher.millisToDate(peak.getTimeStampMillis(), Constants.INPUTFORMATyy);
        servers.add(new RooTieresult(tierTxn[0], tierTxn[1], vector.getKey(), peak.getGraphVal() + "," + peakTime, index, alert.tierIncidentId, peakTime, alert.aId));
      }
    }
    return servers;
  }
}
