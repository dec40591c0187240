/*
 * Runs server-level root cause analysis for one incident's alerts. It builds a Referencer rooted
 * at the incident and turns the anomalous alerts into first-level nodes. It then walks
 * back-correlated causers depth first, scoring each causer against its parent with a causal chance
 * that mixes Pearson correlation of graph values with an attribute-class factor. From each
 * first-level node it follows the highest-chance causers to form a probable path. The node graph,
 * adjacency lists, path and root text go into an Incident, which can be persisted and mailed. The
 * walk shares the instance fields grpGrphIdVecGraphVal, causalChanceMap, affectedNode and rcaTime
 * with BackCorrelations and MetricCache, and integration-point nodes may be analysed beyond the
 * server or turn the incident into a tier-level one.
 */
package com.dorrerio.autoRca.core.rca.ServerRca;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.ExcepHotspot.Plugin;
import com.dorrerio.autoRca.Integrations.Mail.MailTriggerThread;
import com.dorrerio.autoRca.Integrations.NodeReduction.ParseReduction;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.AlertGroup;
import com.dorrerio.autoRca.core.GraphRCA;
import com.dorrerio.autoRca.core.helper.BackCorrelations;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.CauseAffectChanceFactorDTO;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.CommonUtility;
import com.dorrerio.autoRca.utility.DbRca;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.PeakMetric;
import com.dorrerio.autoRca.utility.RcaNode;
import com.dorrerio.web.dto.aiops.CauserDTO;
import com.dorrerio.web.dto.aiops.RcaNodeDTO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.Incident;
import db.schema.MetricInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Instance fields are set up once per object and triggerRCA does not clear them, so a second run
 * on the same instance starts with the graph values and causal chances the first run left behind.
 */
public class RCA extends RCAProcess {

  private static final Logger logger = LogManager.getLogger(RCA.class);
  /**
   * Maps a normalised attribute name to its row or column index in the cause-affect matrix. It is
   * static, so all instances share it, and calculatePearsonCorrelation fills it on first use when
   * it is empty.
   */
  public static Map<String, Integer> metricClassificationMap = new HashMap<>();

  /**
   * Graph values per metric, keyed "group:graph#vector@affectedNode", filled through MetricCache
   * and BackCorrelations and read when correlating. Insertion order matters:
   * calculatePearsonCorrelation takes the first key that starts with the affected node as the
   * parent series.
   */
  LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal = new LinkedHashMap<>();
  /**
   * One map holds the causal chances of all causers in this run. calculatePearsonCorrelation hands
   * this same object to each causer that lacks its own entry, so those causers end up reading the
   * shared entries.
   */
  ConcurrentHashMap<String,Double> causalChanceMap = new ConcurrentHashMap<>();
  /**
   * rcaUtil overwrites this with "group:graph#vector" of the node it is exploring. Scoring and
   * BackCorrelations then treat that node as the parent being explained.
   */
  public String affectedNode = "root";
  /**
   * rca() rewrites it for each first-level causer.
   */
  private long rcaTime;

  /**
   * Stores the alert cache, processing status, process incident id and constants in RCAProcess.
   * triggerRCA() analyses that cache, and the tier-level return path and the S-prefixed update
   * path also read it.
   */
  public RCA(ArrayList<Alert_Data> cache, int processingStatus, String processIncidentId, Constants constants) {
    super(cache, processingStatus, processIncidentId, constants);
    
  }

  /**
   * Analyses the constructor's cache with database writes on and an empty integration-point map,
   * and discards the returned Incident.
   */
  public void triggerRCA() throws AiopsException {
    triggerRCA(cache, true, new HashMap<String, RcaNode>());
  }

  /**
   * Steps run in a fixed order: refresh the name/id maps, write metric info, sort alerts,
   * initialise the metric cache and referencer, build first-level nodes, walk causers, handle
   * integration points, extract probable paths, derive roots and anomaly, build the Incident, then
   * persist and notify when updateDb is true. When updateDb is false the Incident is built but no
   * incident, mail or stats writes happen, although alert and metric upserts earlier in the method
   * still run.
   */
  public Incident triggerRCA(ArrayList<Alert_Data> alerts, boolean updateDb, HashMap<String, RcaNode> integrationEntriesMap) throws AiopsException {

    logger.trace("starting RCA.java");
    logger.info("ALERTS: {}" ,alerts);
    // Both static maps are refreshed from the database on every run, so metric-name lookups later
    // in the walk see the current group/graph naming in either direction.
    HashMap<String, String> grpGraphNameId = ExecuteQuery.fetchGrpGraphNameId();
    for (String id : grpGraphNameId.keySet()) {
      Constants.nameToid.put(grpGraphNameId.get(id), id);
      Constants.idToname.put(id, grpGraphNameId.get(id));
    }
    Integer metricCount = 0;
    // An empty list returns an empty Incident before the thread is renamed or anything is written.
    if(alerts.size() == 0) {
      return new Incident();  
    }

    // The thread name becomes the incident id for the run and is restored at each later return.
    // setProbableRootCauseBasedOnCausalChance uses the thread name as the incident key when it
    // stores the path, so this rename must happen first.
    String prevThreadname = Thread.currentThread().getName();
    Long Rca_startTime = System.currentTimeMillis();
    // The tier incident id names the thread only for runs without database updates whose process
    // id does not start with "S". Every other run uses the alert's incidentId.
    if (!(updateDb) && !(processIncidentId.startsWith("S"))) {
      Thread.currentThread().setName(alerts.get(0).tierIncidentId);
    } else {
      Thread.currentThread().setName(alerts.get(0).incidentId);
    }

//    If an NV event occurred, push it to db and change the priority to 2
    Boolean nvflag = false;
    // Each alert's metric is recorded before analysis. The group id is split at its last
    // underscore and the graph id at its underscores, so a group id "3_10213" with graph id "7_5"
    // gives "10213" and "3", then "5" and "7". The IP is the text before "##".
    for (Alert_Data alertData : alerts) {
        MetricInfo metric = new MetricInfo(alertData.getGroId().substring(alertData.getGroId().lastIndexOf("_")+1), alertData.getGroId().substring(0, alertData.getGroId().lastIndexOf("_")) , alertData.getGraId().split("_")[1],alertData.getGraId().split("_")[0],alertData.getIp().split("##")[0]);
        logger.debug("alertData.getGroId: {}, alertData.getGraId: {}, alertData,getIp: {}", alertData.getGroId(), alertData.getGraId(), alertData.getIp());
        ArrayList met = new ArrayList<>();
        met.add(metric);
        ExecuteQuery.writeMetricInfo(met);
        // The check reads the second underscore segment, which for a two-part group id is the same
        // value taken above. For a matching alert a non-empty report marks it anomalous with
        // rcaFlag 0. That alert is upserted on its own, and the incident priority is set to 2 in
        // the database.
        if (alertData.getGroId().split("_")[1].equals("10213")) {
            nvflag = true;
            String report = "";
            report = AlertGroup.getNVReportData(alertData.incidentId, alertData.getIp(), alertData.vName, alertData.Alert_time, alertData.getGraId().split("_")[0]);
            if (report != null && !report.trim().isEmpty()) {
                alertData.anomalous = "1";
                alertData.rcaFlag = 0;
            }
            alertData.report = report;
            ArrayList<Alert_Data> x = new ArrayList<>();
            x.add(alertData);
            ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(x));
            processingStatus = 2;
            ExecuteQuery.updatePriorityIncidentId(alertData.incidentId, processingStatus);
        }
    }

    // The first and last elements after sorting supply the window start and end times used for the
    // metric cache, the referencer and the Incident.
    Collections.sort(alerts);
    String Tier = alerts.get(0).Tier;
    String Server = alerts.get(0).Server;
    String incidentId = alerts.get(0).incidentId;
    int forceRca = alerts.get(0).forceRca;
    // Cleared before analysis starts; a failing check-graph call sets it to "true".
    Constants.apifailurecase.put(incidentId, "false");
    logger.trace("init metric cahce");
    MetricCache.init(alerts.get(0).Alert_time, alerts.get(alerts.size() - 1).Alert_time);
    // The IP field carries "ip##testRun", so index 1 is the test run; an IP without "##" throws
    // here.
    constants.TestRun = alerts.get(0).getIp().split("##")[1];
    logger.info("Setting testRun from the alert: {}", constants.TestRun);
    Referencer referencer = initializeReferencer(alerts.get(0).Alert_time, alerts.get(alerts.size() - 1).Alert_time, Tier, Server, alerts.get(0).getIp().split("##")[0]);
    referencer.setTestRun(alerts.get(0).getIp().split("##")[1]);

    // The root's graph value stays -1.0 unless the incident id contains "GB". In that case the
    // first alert's value is parsed, and a non-numeric value throws NumberFormatException.
    double graphVal = -1.0;
    if(incidentId.contains("GB")) {
      
      graphVal = Double.parseDouble(alerts.get(0).Alert_Value);
      logger.info("graphVals of iprca: {}", graphVal);
    }

    // The root node is keyed by the incident id, named "root", and given the vector "Tier>Server".
    // Its sample holds the first alert's time in millis with the last alert's time as text.
    referencer.root = referencer.getRcaNode(referencer, incidentId, "root", Tier + ">" + Server, new SampleData(graphVal, alerts.get(0).Alert_time, TimeMorpher.millisToDate(alerts.get(alerts.size()-1).Alert_time, Constants.INPUTFORMAT)));

    logger.trace("setting root ");
    Incident incidentdb = new Incident();
    logger.trace("getting firstlevelnodes");
    // This local shadows the field of the same name, so first-level nodes are collected and scored
    // against "root".
    String affectedNode = "root";
    ArrayList<RcaNode> firstLevelRCANodes = getRCANodes(referencer, alerts, affectedNode);
    // getRCANodes sets the anomalous flag on each started alert and rcaFlag -2 on the others, so
    // this upsert comes after it to persist those flags.
    ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(alerts));

    // With no anomalous first-level node, forceRca 1 still builds nodes from every started alert
    // without any anomaly check. referencer.anomalous stays false either way, which later adds the
    // non-anomalous integration-point mappings.
    if(firstLevelRCANodes.isEmpty()) {
    	logger.info("First Level RCA Node is empty. Hence, referencer anomalous is set to false.");
    	logger.info("custom RCA flag :{} ", forceRca);
    	if (forceRca ==1)
    	{
    		firstLevelRCANodes = getRCANonContinuousNodes(referencer,alerts, affectedNode);
    	}
    	referencer.anomalous = false;
    } else {
      logger.info("First Level RCA Node is not empty. Hence, referencer anomalous is set to true.");
      referencer.anomalous = true;
    }
    logger.trace("firstLevelRCANodes: {}", firstLevelRCANodes);

    referencer.root.setCausers(firstLevelRCANodes);

    // The walk runs only when there is at least one first-level node; otherwise referencer cannot
    // become null and the code continues with an empty graph.
    if (referencer.root.getCausers().size() > 0) {
      referencer = rca(referencer , referencer.root.getCausers(), alerts);
    }

    // A null Referencer means BackCorrelations.getCausers returned null. A TierLevel incident with
    // anomalous -3 is then written from the constructor's cache list, not from alerts, and returned.
    if (referencer == null) {
      incidentdb.setId(incidentId);
      incidentdb.setStatus("TierLevel");
      incidentdb.setStartTime(TimeMorpher.millisToDate(cache.get(0).Alert_time, Constants.psqlInputFormat));
      incidentdb.setEndTime(TimeMorpher.millisToDate(cache.get(cache.size() - 1).Alert_time, Constants.psqlInputFormat));
      incidentdb.setServer(Server);
      incidentdb.setTier(Tier);
      incidentdb.setAlertCount(cache.size());
      incidentdb.setAnomalous(-3);
      incidentdb.setIp(cache.get(0).getIp().split("##")[0]);
      incidentdb.setVersion(Constants.rcaVersion);
      ExecuteQuery.updateIncidents(incidentdb);
      Thread.currentThread().setName(prevThreadname);
      return incidentdb;
    }

    // The root is marked explored only after the walk, so rca and rcaUtil never see it as a causer
    // to skip.
    referencer.root.setExplored(true);

    // A node of an integration point configured in iprcaconfig is analysed beyond its server. An
    // HTTP integration point with response-time alerts may convert the incident to tier level
    // instead; the referencer is then cleared and nothing below runs.
    boolean incidentConverted = false;
    // The values are copied because checkForIPRCA puts new nodes into rcaNodeMapper while the loop
    // runs. Once one call returns true, the short-circuit || skips both iprcaCauser and
    // checkForIPRCA for the remaining nodes.
    for (RcaNode node : new ArrayList<RcaNode>(referencer.rcaNodeMapper.values())) {
      incidentConverted = incidentConverted || checkForIPRCA(referencer, incidentId, alerts, incidentdb, integrationEntriesMap, Rca_startTime,
          iprcaCauser(referencer, constants, node), node, grpGrphIdVecGraphVal, affectedNode);
    }

    List <RcaNodeDTO> rcaNodeDTOList = new ArrayList<>();
    // A converted incident had its referencer cleared, so no probable path is built and the whole
    // reporting block below is skipped.
    if (!incidentConverted && referencer.root.getCausers().size() > 0) {
      //Put the causers of root node which are having max causal chance recursively into a list
      rcaNodeDTOList = setProbableRootCauseBasedOnCausalChance(referencer);
    } else {
      logger.info("No root metric present in the referencer.");
    }

    // Stays empty unless updateDb is true, where Helper.writetoCache fills it for the mail and the
    // metric count.
    HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> chckGraphcache = new HashMap<>();
    if (!incidentConverted) {
      Gson gson = new Gson();
      GraphRCA graphRCA = new GraphRCA();
      HashMap<String,ArrayList<String>> adjList = new HashMap<String, ArrayList<String>>();
      HashMap<String,ArrayList<String>> probableAdjList = new HashMap<String,ArrayList<String>>();
      // The full adjacency list comes either from the node-reduction parser or from GraphRCA over
      // the whole node map; the probable list below covers only the chosen paths.
      if (constants.reducedNodeEngine) {
        adjList = ParseReduction.ParseNodeMapper(referencer);
      } else {
        adjList = graphRCA.getGraphAdj(referencer.rcaNodeMapper);
      }
      logger.debug("adjList: {}", adjList);

      if(!(rcaNodeDTOList == null || rcaNodeDTOList.isEmpty())) {
        logger.info("Setting Adjacent List for probable root causers for rcapath.");
        probableAdjList = setAdjListForProbableRootCausers(rcaNodeDTOList, probableAdjList);
      }

      logger.info("Added graph details for Probable Root cause Path: {}", probableAdjList);
      // Only the first path contributes a root: its last causer, the deepest node reached by the
      // highest-chance descent, becomes the single entry here.
      ArrayList<String> roots = new ArrayList<String>();
      if (!(rcaNodeDTOList == null || rcaNodeDTOList.isEmpty())) {
          if (referencer.root.getCausers().size() > 0) {
              roots.add(rcaNodeDTOList.get(0).getCauserList().get(rcaNodeDTOList.get(0).getCauserList().size()-1).getHashKey());
              logger.debug("Roots: {}", roots);
          } else {
              logger.info("No roots are present. As there is no leaf nodes to apply rca.");
          }      
      } else {
          logger.info("Rcanode list is blank.");
      }
      DbRca dbRca = graphRCA.getGraphNodes(referencer.rcaNodeMapper);
      logger.debug("dbRca: {}", dbRca);
      HashMap<String,RcaNode> rcaNodeReMap = graphRCA.getRcaNodeMapperHashasKey(referencer.rcaNodeMapper);
      // Root keys map back to metric names through hash keys. A missing key throws inside the
      // loop, the catch logs it, and no later roots are added.
      HashSet<String> rootsunique = new HashSet<String>();
      try {
        for(int i = 0;i < roots.size();i++) {
          RcaNode rcaNode = rcaNodeReMap.get(roots.get(i));
          rootsunique.add(rcaNode.getMetName());
        }
      } catch(Exception e) {
          logger.error("Exception in Roots of Incident Graph: {}", e.getMessage());
      }
      // The countdown appends the separator after every name but the last, so names A, B and C
      // give "A, B, C" in the HashSet's iteration order.
      StringBuilder rootSb = new StringBuilder();
      int rootSize = rootsunique.size();
      for(String root:rootsunique) {
          rootSb.append(root);
          if (rootSize > 1) {
              rootSb.append(", ");
          }
          rootSize--;
      }
      String probableRootCauses = gson.toJson(dbRca);
      logger.debug("Probable Root Causes: {}" , probableRootCauses);

      String AllProbableRootCauses ="";
      String Status = "ServerLevel";
      int anom = 0;
      if(referencer.anomalous) {
    	  anom = 1;
      }
      logger.trace("Anomaly: {}", anom);
      List<String> sysGeneratedrootCause = new ArrayList<String>();
      // Pruning sees only roots found by the path walk. The fallback roots appended below are not
      // sent to the pruning service.
      if(constants.prunRoots == true && !rootSb.toString().isEmpty()){
        sysGeneratedrootCause = getPrunedroots(incidentId,rootSb.toString(),probableRootCauses,alerts.get(0).getIp().split("##")[0]);
      }

      // anom 0 with no roots: an adjacency list with no edges gives "No anomaly found."; otherwise
      // anom becomes 1 and the key with the most adjacent entries supplies the root. The next
      // branch (anom 1, no roots) may drop anom to 0 when there are no edges yet still fills the
      // roots. Any found root forces anom to 1.
      if(anom == 0 && rootSb.toString().isEmpty()){
          if(adjListNotContainsValues(adjList)){
              logger.info("Anomaly is Zero.");
              rootSb.append("No anomaly found.");
          }
          else{
            anom = 1;
            logger.info("Alert Anomaly is 0 and Roots is Empty.");
            String rootNodeStr = getRootWithMaxVal(adjList);
            logger.trace("rootNodeStr: {}", rootNodeStr);
            if(rootNodeStr.contains(",") == false){
              String group = dbRca.getData().get(rootNodeStr).getGroup();
              String graph = dbRca.getData().get(rootNodeStr).getGraph();
              rootSb.append(group+":"+graph);
            } else {
              String[] rootNode = rootNodeStr.split(",");
                for (String rootNodes : rootNode) {
                    String group = dbRca.getData().get(rootNodes).getGroup();
                    String graph = dbRca.getData().get(rootNodes).getGraph();
                    logger.info("Alert Anomaly is 0, roots are blank but probable root cause are present. Group: {}, Graph: {}", group, graph);
                    rootSb.append(group+":"+graph);
                }
            }
          }
      } else if(anom == 1 && rootSb.toString().isEmpty()){
          // With no edges, getRootWithMaxVal returns every key joined by commas, so each node's
          // group and graph is appended.
          if(adjListNotContainsValues(adjList)){
            logger.info("Anomaly is One, Roots are blank, and AdjList not contains value. Setting Incident Anomaly as zero.");
            anom = 0;
          }
          logger.info("Anomaly is {} and Roots is Empty.", anom);
          String rootNodeStr = getRootWithMaxVal(adjList);
          logger.trace("rootNodeStr: {}", rootNodeStr);
          if(rootNodeStr.contains(",") == false){
            String group = dbRca.getData().get(rootNodeStr).getGroup();
            String graph = dbRca.getData().get(rootNodeStr).getGraph();
            rootSb.append(group+":"+graph);
          } else {
            String[] rootNode = rootNodeStr.split(",");
            for (String rootNodes : rootNode) {
              String group = dbRca.getData().get(rootNodes).getGroup();
              String graph = dbRca.getData().get(rootNodes).getGraph();
              logger.trace("When Anomaly is 1 and roots are blank. Group: {}, Graph: {}", group, graph);
              rootSb.append(group+":"+graph);
            }           
          }
      } else {
        // Roots from the probable path override referencer.anomalous, so a run whose first-level
        // check found nothing still reports anom 1 when the forced path produced a root.
        logger.info("Roots are not blank. Hence setting anomaly as 1.");
        anom = 1;
      }

      // The Incident carries the root text, the dbRca JSON as probable root causes, an empty
      // all-causes field, the alert count, the full adjacency JSON as the graph and the
      // probable-path adjacency JSON.
      incidentdb = new Incident(incidentId, Status, "", TimeMorpher.millisToDate(alerts.get(0).Alert_time,Constants.psqlInputFormat), TimeMorpher.millisToDate(alerts.get(alerts.size() - 1).Alert_time,Constants.psqlInputFormat), rootSb.toString(), probableRootCauses, Server, Tier, AllProbableRootCauses, anom,  alerts.size(), Constants.rcaVersion, gson.toJson(adjList), alerts.get(0).getIp().split("##")[0], gson.toJson(probableAdjList));
      logger.debug("probableAdjList: {}", incidentdb.getProbableGraph());
      // The flag was reset to "false" at the start of this run, so "true" here means a check-graph
      // call failed during this analysis.
      if ("true".equals(Constants.apifailurecase.get(incidentId))) {
        logger.info("Completed[Apifailure]");
        incidentdb.setRcastatus("Completed[Apifailure]");
      } else {
        logger.info("Completed");
        incidentdb.setRcastatus("Completed");
      }

      incidentdb.setSystemGeneratedRoots(sysGeneratedrootCause);
      logger.trace("Incidentdb Root: {}", incidentdb.getRoot());
      // All writes, mail and cleanup below run only when updateDb is true. Any exception inside
      // the try skips the remaining steps there, but the stats dump and hotspot cache deletion
      // after the catch still run.
      if(updateDb) {
        try {
          ExecuteQuery.updateIncidents(incidentdb);

          // For S-prefixed process ids, every alert in the constructor's cache gets rcaFlag 0 and
          // is upserted. With processingStatus 1, Helper.getRootcause also runs; the group-id
          // check above sets it to 2, which skips that call.
          if (processIncidentId.startsWith("S")) {
            for (Alert_Data alert : cache) {
              alert.setRcaFlag(0);
            }
            ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(cache));
            if(processingStatus == 1){
              Helper.getRootcause(processIncidentId, incidentdb, constants.integrationTierprefix);
            }
          }
          Helper.dumpExceptionHotspotDetails(referencer, incidentId);
          chckGraphcache = Helper.writetoCache(incidentId);
          // Mail is sent only for ids not starting with "S" or "GB", only when no stored alert of
          // the incident still has rcaFlag 1, and only when anom is 1.
          if (!(processIncidentId.startsWith("S")) && !(processIncidentId.startsWith("GB"))) {
              ArrayList<Alert> dbCache = ExecuteQuery.getAlertsByIncidentId(incidentId);
              boolean sendMail = true;
              for(Alert alertData : dbCache) {
                if(alertData.getRcaFlag() == 1) {
                  sendMail = false;
                }  
              }

              if (sendMail && anom == 1) {
                logger.info("Mail triggered for : {}", incidentdb.getId()); 
                MailTriggerThread mailTriggerThread = new MailTriggerThread(cache, incidentdb, adjList, true, chckGraphcache, constants.mailFrequencyMin, constants.configFilesPath, constants.systemProxy, constants.sysConfig.get("workDir"), Constants.machineConfigMap);
                mailTriggerThread.triggerMail();
              }
          }

          // The metric count comes from the incident's check-graph cache. Both that cache and the
          // static integration-point vector config are then cleared so the next run starts empty.
          metricCount = metricCount + Helper.getMetricCount(chckGraphcache.get(incidentId));
          chckGraphcache.clear();
          Constants.checkIPRCAVectorconfig.clear();
        } catch (Exception e) {
          logger.error("{}", e.getMessage());
        }
        // The stats use the time elapsed since Rca_startTime, which was taken before the metric
        // writes and the walk.
        Helper.dumpRcaStats(incidentId, incidentdb.getStartTime(), System.currentTimeMillis()-Rca_startTime, metricCount);
        Plugin plugin = new Plugin();
        plugin.deleteExceptionIntegrationpointCache(incidentId);
      }
    }
    Thread.currentThread().setName(prevThreadname);
    return incidentdb;
  }

  /**
   * Returns true when every adjacency list is empty, which includes an empty map, so such a graph
   * has no edges at all.
   */
  private Boolean adjListNotContainsValues(HashMap<String,ArrayList<String>> adjList) {
        for(String key : adjList.keySet()) {
          if(!adjList.get(key).isEmpty()){
              return false;
          }
        }
        return true;
  }

  /**
   * Returns the first key, in iteration order, whose list length is the largest. For example,
   * lengths A=1, B=3, C=2 give "B". Because this is a HashMap, the choice among equal lengths is
   * not fixed. When every list is empty, all keys are returned, comma-joined. An empty map gives "".
   */
  private String getRootWithMaxVal(HashMap<String, ArrayList<String>> adjList) {
    int valLen = 0;
    int tempValLen = 0;
    StringBuilder rootNode = new StringBuilder();
    int keys = 0;
    int keyCount = 0;
    for(String key : adjList.keySet()){
      keys++;
      valLen = adjList.get(key).size();
      if(valLen > tempValLen){
          tempValLen = valLen;
          rootNode.setLength(0);
          rootNode.append(key).append(",");
          tempValLen = valLen;
      }
      if(valLen == 0){
        keyCount++;
      }
    }
    // Equality also holds for an empty map. When every list is empty, no length exceeded 0, so
    // rootNode is still empty and only the joined keys go into it.
    if(keys == keyCount) {
      for(String key : adjList.keySet()) {
        rootNode.append(key).append(",");
      }
    }
    String rootNodeStr = rootNode.toString();
    if(rootNodeStr.length() > 0){
      rootNodeStr = rootNodeStr.substring(0, rootNodeStr.length() - 1);
    }
    
    return rootNodeStr;
  }

  /**
   * POSTs incident, rootcause, allnode and ip as JSON, then splits the "Prediction" string on
   * commas. Any failure returns an empty list.
   */
  private List<String> getPrunedroots(String incidentId, String rootCause, String probableRootCauses, String Ip) {

   HashMap < String, String > jsonMap = new HashMap < > ();
   List<String> value = new ArrayList<String>();
   jsonMap.put("incident", incidentId);
   jsonMap.put("rootcause", rootCause);
   jsonMap.put("allnode", probableRootCauses);
   jsonMap.put("ip", Ip);
   
   Gson jsonObj = new Gson();
   String postJson = jsonObj.toJson(jsonMap);

   try {
     // Blocks for up to the connection timeout on the pruning API. A non-JSON reply or a missing
     // "Prediction" field throws and is caught below.
     String json = Connection.sendhttpPostrequest(constants.PruningApi, postJson, Constants.connectionTimeoutinmillis);
     JsonParser jp = new JsonParser();
     JsonElement jsonElement = jp.parse(json);
     JsonObject jobj = jsonElement.getAsJsonObject();
     // Arrays.asList returns a fixed-size list, and the parts are not trimmed, so "a, b" yields
     // "a" and " b".
     value = Arrays.asList(jobj.get("Prediction").getAsString().split(","));
   } catch (Exception e) {
     logger.error("Pruning error in incident id: {} | Error msg: {}", incidentId, e.getMessage());
   }
   return value;
  }
 
  /**
   * Builds a node for every alert in the started status without checking for anomalies; this is
   * used only when forceRca is 1. The metric name comes from the id-to-name map refreshed at the
   * start of triggerRCA, and the sample is read at the exact alert time.
   */
  private ArrayList<RcaNode> getRCANonContinuousNodes(Referencer referencer, ArrayList<Alert_Data> alerts, String affectedNode) throws AiopsException {

    ArrayList<RcaNode> rcaNodes = new ArrayList<>();
    GrpGraphName grpgrphDetails = new GrpGraphName();

    // Alerts not in the started status get rcaFlag -2 and produce no node.
    for(Alert_Data alert : alerts){
      if(alert.getStatus().equalsIgnoreCase(Constants.startedStatus)){
        
         String metName = Constants.idToname.get(alert.getId());
         logger.trace("metName: {}", metName);

        rcaNodes.add(referencer.getRcaNode(referencer, alert.getId(), metName, alert.getVector(), getAlertSampleData(alert, metName, affectedNode)));

      } else {
        alert.setRcaFlag(-2);
      }
    }

    // Set attribute list and hierarchical component for the nodes
    rcaNodes = setAttributeListAndhComp(alerts.get(0).getIp(), rcaNodes);

    return rcaNodes;
 }

  /**
   * Fetches the metric around the alert and returns the value sampled exactly at Alert_time. If
   * several samples carry that timestamp, the last one wins; if none does, the value is -1.0.
   */
  private SampleData getAlertSampleData(Alert_Data alert, String metName, String affectedNode) throws AiopsException {
    
    String time = TimeMorpher.millisToDate(alert.Alert_time, Constants.INPUTFORMAT);

    // The window runs from backwardSkipTimeInminutes before the alert to forwardSkipTimeInminutes
    // after it, converted to millis. With 5 and 2 minutes that is 300000 ms before and 120000 ms
    // after.
    String startTime = TimeMorpher.millisToDate(alert.Alert_time - (Constants.backwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT);
    String endTime = TimeMorpher.millisToDate(alert.Alert_time + Constants.forwardSkipTimeInminutes * 60 * 1000, Constants.INPUTFORMAT);
    
    ArrayList<SampleData> dataList = MetricCache.getData(metName, alert.getId(), alert.vName, startTime, endTime, constants.TestRun, alert.getIp().split("##")[0], Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode);
    logger.debug("dataList: {}", dataList);

    Double graphVal = -1.0;
    for(SampleData data : dataList){
      if(data.getTimeStampMillis() == alert.Alert_time ){
        graphVal = data.getGraphVal();
        logger.debug("graphVal: {}", graphVal);
      }
    }
    return new SampleData(graphVal, alert.Alert_time, time);
  }

  /**
   * Starts one depth-first walk per unexplored first-level causer. Nodes explored by an earlier
   * walk are skipped, so a node reachable from two first-level nodes is expanded only once.
   */
  private Referencer rca(Referencer referencer, ArrayList<RcaNode> causers, ArrayList<Alert_Data> alerts) throws AiopsException {

    for(RcaNode rcaNode : causers){

      if(rcaNode.isExplored()){
        continue;
      }
      else{
        HashMap<String, String> groupToInstanceMap = new HashMap<>();
        boolean flag = referencer.setGrpToInstance(groupToInstanceMap, rcaNode);
        long cutOffTime =  -1;
        // A tWinNrstmin of -1 leaves the cutoff at -1. A value of 10 puts the cutoff 600000 ms
        // before the node's timestamp.
        if(constants.tWinNrstmin != -1) {
          cutOffTime = rcaNode.data.getTimeStampMillis() - (constants.tWinNrstmin * 60 * 1000);
        }
        long startTime = System.currentTimeMillis();

        logger.info("Going to find the rca :{}" , startTime);
        Date date = new Date(rcaNode.data.getTimeStampMillis());
        date.setTime(date.getTime() + constants.rcaBufferTime);
        // rcaTime is set to the node time plus rcaBufferTime before each walk and is read by
        // BackCorrelations.getCausers.
        rcaTime = date.getTime();

        referencer = rcaUtil(referencer, rcaNode, groupToInstanceMap, rcaNode.data.getTimeStampMillis(), referencer.ip, cutOffTime);  

        long endTime = System.currentTimeMillis();
        logger.info("rca Done:{}", endTime);
        logger.info("total time taken by the rca :{}" , endTime-startTime);
        if(referencer == null){
          return null;
        }
        // The group-to-instance entry is removed only when setGrpToInstance reported adding it, so
        // entries set by an outer level stay in place.
        if(flag){
          referencer.removegrpToInstance(rcaNode, groupToInstanceMap);
        }
      }
    }

    return referencer;
  }

  /**
   * Expands one node depth first: finds its causers, scores each against this node, marks it
   * explored, then recurses into each causer with that causer's timestamp as the reference time
   * and the cutoff passed down.
   */
  private Referencer rcaUtil(Referencer referencer, RcaNode node, HashMap<String, String> groupToInstanceMap, long refftime, String Ip, long cutOffTime) throws AiopsException {

    if(node.isExplored()){
      return referencer;
    }

    // Scoring must finish before the recursion below, because each nested call overwrites this
    // field with its own node's key, for example "G:Cpu#T1>S1".
    affectedNode = CommonUtility.splitGrpGraphVector(node.getMetName(), 0, 0) + ":" + CommonUtility.splitGrpGraphVector(node.getMetName(), 1, 0)+"#"+node.getVector();
    ArrayList<RcaNode> causers = BackCorrelations.getCausers(node, groupToInstanceMap, refftime, referencer, Ip, cutOffTime, constants, rcaTime, grpGrphIdVecGraphVal, affectedNode, this);

    if(causers == null){
      return null;
    }

    node.setCausers(causers);

    //Step-1: Calculate Causal chance for Causers related to the parent node
    logger.info("Calculating Causal Chance for causers of Metric: {}", affectedNode);
    for(RcaNode rcaNode : node.getCausers()) {

      //Step-1.1: Set Hierarchical Component for all the Causers
      rcaNode.sethComp(HierarchicalComponent.getHierarchicalComponent().get(rcaNode.getMetId().split("_")[0]).getHierarchicalComponent());

      //Step-1.2: Call to calculate Pearson Correlation
      calculatePearsonCorrelation(referencer, constants, rcaNode, Ip, grpGrphIdVecGraphVal, affectedNode, causalChanceMap);
    }

    // Marking the node explored before descending stops a causer chain that leads back here from
    // expanding it again.
    node.setExplored(true);
    
    // The nested calls' return values are not checked, so only a null from getCausers at the level
    // called by rca ends the whole run.
    for(RcaNode rcaNode : causers){
      boolean flag = referencer.setGrpToInstance(groupToInstanceMap, rcaNode);
      rcaUtil(referencer, rcaNode, groupToInstanceMap, rcaNode.getData().getTimeStampMillis(), referencer.ip, cutOffTime);
      if(flag){
        referencer.removegrpToInstance(rcaNode, groupToInstanceMap);
      } 
    }
    return referencer;
  }  

  /**
   * Each alert takes one of four paths. Ids containing "10101" become nodes that reuse the root's
   * sample. Started alerts whose message contains "custom" become nodes with their own value.
   * Other started alerts go through checkIfAnomalous, which appends its own nodes. Alerts in any
   * other status get rcaFlag -2.
   */
  public ArrayList<RcaNode> getRCANodes(Referencer referencer, ArrayList<Alert_Data> alerts, String affectedNode) throws AiopsException {

    ArrayList<RcaNode> rcaNodes = new ArrayList<>();
    // The check-graph cache is filled first, so the anomaly checks and later correlations read
    // graph values already loaded for these alerts.
    referencer.addToCheckGraphCache(alerts, constants, grpGrphIdVecGraphVal, affectedNode);

    for(Alert_Data alert : alerts){
      if(alert.getId().contains("10101")) {
        GrpGraphName grpGraphName = new GrpGraphName();
        String metName = Constants.idToname.get(alert.getId());
        SampleData sampleData = new SampleData(referencer.root.data.getGraphVal(), referencer.root.data.getTimeStampMillis(), referencer.root.data.getTimeStampStr());
        RcaNode node = referencer.getRcaNode(referencer, alert.getId(), metName, alert.getVector(), sampleData);
        rcaNodes.add(node);
        alert.setAnomalous("1");
      } else if(alert.getStatus().toLowerCase().equalsIgnoreCase(Constants.startedStatus)){
        // Custom alerts are trusted as anomalous: the node is named through a group/graph lookup
        // by id and IP, and Alert_Value must parse as a number.
        if(alert.Alert_Message.toLowerCase().contains("custom")) {
          GrpGraphName grpgrphDetails = new GrpGraphName();
          String metName = grpgrphDetails.getGrpGraphName(alert.getId(), alert.getIp().split("##")[0], constants.systemProxy);

          SampleData sampleData = new SampleData(Double.parseDouble(alert.Alert_Value), referencer.root.data.getTimeStampMillis(), referencer.root.data.getTimeStampStr());
          RcaNode node = referencer.getRcaNode(referencer, alert.getId(), metName, alert.getVector(), sampleData);
          rcaNodes.add(node);
          alert.setAnomalous("1");
        } else {
          // checkIfAnomalous adds any nodes it finds straight into rcaNodes; the returned flag
          // only sets the alert's anomalous mark.
          boolean anomalous = checkIfAnomalous(referencer, alert, rcaNodes, affectedNode);
          if(anomalous) {
           alert.setAnomalous("1");
           
         } else {
          alert.setAnomalous("0");
         }
       }
      } else {
        alert.setRcaFlag(-2);
      }
    }

    // Set attribute list and hierarchical component for the nodes
    rcaNodes = setAttributeListAndhComp(alerts.get(0).getIp(), rcaNodes);

    return rcaNodes;
  }

  /**
   * Looks for a nearest anomaly on the alert's own vector. For a vector that matches an aggregated
   * transaction pattern, it searches sibling vectors for anomalies instead. The anomalies found
   * become nodes through rcaNodesFromAnomalies, and the method returns true when at least one
   * anomaly was found.
   */
  private boolean checkIfAnomalous(Referencer referencer, Alert_Data alert, ArrayList<RcaNode> rcaNodes, String affectedNode) throws AiopsException {
    
    GrpGraphName grpGraphName = new GrpGraphName();
    String vector = alert.getVector();
    String metId = alert.getId();
    String metName = grpGraphName.getGrpGraphName(metId, alert.getIp().split("##")[0], this.constants.systemProxy);
    ArrayList<PeakMetric> anomalies = new ArrayList<>();

    String groupName = alert.getGrpGraphName().split(":")[0]; 

    // A filtered vector different from the original means the vector matched the group's
    // aggregated transaction pattern.
    String filteredVector = Helper.getTransactionPattern(alert.getVector(), alert.getGrpGraphName(), this.constants.aggregatedInstances);
    
    String transaction = "";
    if(this.constants.aggregatedInstances.containsKey(groupName)){
      transaction = this.constants.aggregatedInstances.get(groupName).get("AggregatedTransaction").replace(".*", "");
    }

    if(!filteredVector.equals(alert.getVector())){
      PeakMetric nearestAnomaly = checkAnomalyonAlert(metName, vector, alert.Alert_time, alert.getIp().split("##")[0], grpGrphIdVecGraphVal, affectedNode);
      if(nearestAnomaly != null){
        if(!transaction.isEmpty()){
          if(!transaction.equals(".*") && alert.getVector().contains(transaction)){
            // The transaction text inside the vector is replaced by ".*" to form a sibling
            // pattern. With transaction "Txn" and vector "A>Txn", the pattern is "A>.*". Each
            // matching vector that does not contain "Txn" is then checked, and the alert's own
            // anomaly is used only if none of them has one.
            String txnpatternVector = alert.getVector().replace(transaction, ".*");
            ArrayList<String> vectors = new ArrayList<String>(MetricCache.getVectors(metName, metId, txnpatternVector, TimeMorpher.millisToDate(alert.Alert_time-(Constants.backwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), TimeMorpher.millisToDate(alert.Alert_time+(Constants.forwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), this.constants.TestRun, alert.getIp().split("##")[0], Constants.debugMode, this.constants.dcIpmapDebugmode, this.constants.usefetchApi, this.constants.dcIp, Constants.machineConfigMap, this.constants.systemProxy, this.constants.alertInterface, grpGrphIdVecGraphVal, affectedNode));
            for(String vec : vectors) {
              if(!vec.contains(transaction)) {
                PeakMetric peakMet = checkAnomalyonAlert(metName, vec, alert.Alert_time, alert.getIp().split("##")[0], grpGrphIdVecGraphVal, affectedNode);
                if(peakMet != null) {
                  anomalies.add(peakMet);
                }
              }
            }
            if(anomalies.size() == 0) {
              anomalies.add(nearestAnomaly);
            }
          } else {
            anomalies.add(nearestAnomaly);
          }
        } else {
          anomalies.add(nearestAnomaly);
        }
      }
    } else {
      PeakMetric nearestAnomaly = checkAnomalyonAlert(metName, vector, alert.Alert_time, alert.getIp().split("##")[0], grpGrphIdVecGraphVal, affectedNode);
      if(nearestAnomaly != null) {
        anomalies.add(nearestAnomaly);
      }
    }

    // rcaNodesFromAnomalies ranks the anomalies and keeps at most N_Anomaloustxn of them as nodes.
    rcaNodes.addAll(rcaNodesFromAnomalies(referencer, anomalies, alert.Alert_time, alert.getIp().split("##")[0], affectedNode));

    if(!anomalies.isEmpty()){
      return true;
    }
    return false;
  }

  /**
   * Fetches the metric around timeStamp and asks Helper for the index of the nearest anomaly
   * within the optional cutoff. Any failure while fetching returns null, and so does an index of
   * -1.
   */
  private PeakMetric checkAnomalyonAlert(String metName, String vector, long timeStamp, String ip, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode){
    logger.debug("metName: {}", metName);
    ArrayList<SampleData> dataList;
    String grpGraphId;

    try{
      dataList = MetricCache.getData(metName, Constants.nameToid.get(metName), vector, TimeMorpher.millisToDate(timeStamp-(Constants.backwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), TimeMorpher.millisToDate(timeStamp+(Constants.forwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), constants.TestRun, ip, Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode);
      grpGraphId = Constants.nameToid.get(metName);
    } catch(Exception e){
     logger.error("{}", e.getMessage());
     return null;
    }

    int index = -1;
    long cutOffTime =  -1;

    // The cutoff has the same meaning as in rca: -1 means no limit, otherwise it lies tWinNrstmin
    // minutes before the alert.
    if(constants.tWinNrstmin != -1) {
      cutOffTime = timeStamp - (constants.tWinNrstmin * 60 * 1000);
    }

    if(!dataList.isEmpty()){
      index = Helper.getNearestAnomalyIndex(dataList, timeStamp, grpGraphId, vector, ip, cutOffTime, constants, grpGrphIdVecGraphVal, affectedNode);
    }
    // The returned PeakMetric carries the sample at the anomaly index, not the sample at the alert
    // time.
    if(index != -1){
      return new PeakMetric(grpGraphId, metName, vector, dataList.get(index));
    }
    return null;
  }

 /**
  * Ranks anomalies by transaction count times anomaly value and turns the top N_Anomaloustxn into
  * nodes, highest weight first.
  */
 private ArrayList<RcaNode> rcaNodesFromAnomalies(Referencer referencer, ArrayList<PeakMetric> anomalies, Long timeStamp, String ip, String affectedNode) throws AiopsException {

    TreeMap<Double, PeakMetric> SortedVals = new TreeMap<Double, PeakMetric>(Collections.reverseOrder());
    for(int i = 0; i < anomalies.size(); i++) {
      PeakMetric peakMetric = anomalies.get(i);
      ArrayList<SampleData > graphValues = MetricCache.getData(peakMetric.grpGraphName , peakMetric.grpIdGraphId, peakMetric.vector, TimeMorpher.millisToDate(timeStamp-(Constants.backwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), TimeMorpher.millisToDate(timeStamp+(Constants.forwardSkipTimeInminutes * 60 * 1000), Constants.INPUTFORMAT), constants.TestRun, ip, Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode);
    
      // With a transaction count of 100 and a value of 2, the weight is 200. Weights 200, 150 and
      // 200 become keys 200, 150 and 200.001, and the reverse order yields 200.001, 200, 150, so
      // the later duplicate ranks first.
      Double weight = Helper.getTxncount(graphValues);
      weight = weight*anomalies.get(i).data.getGraphVal();
      // A weight that collides is bumped by 0.001 until it no longer matches an existing entry.
      while(SortedVals.containsKey(weight)){
        weight += 0.001;
      }
      SortedVals.put(weight, anomalies.get(i));
    }
    ArrayList <RcaNode> nodes = new ArrayList<>();
    int count = 0;
    for (Map.Entry < Double, PeakMetric > entry: SortedVals.entrySet()) {
      // Stopping at the limit before adding keeps exactly N_Anomaloustxn nodes when more anomalies
      // exist.
      if(count >= Constants.N_Anomaloustxn) {
        break;
      }
      nodes.add(referencer.getRcaNode(referencer, entry.getValue().grpIdGraphId, entry.getValue().grpGraphName, entry.getValue().vector, entry.getValue().data));
      count++;
    }

    return nodes;
  }

  /**
   * A new Referencer is cleared and then given the analysis window and location that the walk and
   * the integration-point checks read.
   */
  private Referencer initializeReferencer(long starttime, long endTime, String Tier, String Server, String Ip) {
    Referencer referencer = new Referencer();
    referencer.clearAll();
    referencer.startTime = starttime;
    referencer.endTime = endTime;
    referencer.Tier = Tier;
    referencer.Server = Server;
    referencer.ip = Ip;
    return referencer;
  }

  /**
   * Handles one node as a possible integration point and returns true only when the incident is
   * converted to tier level. A node qualifies when causerNode has both ids and the node's metric
   * id is in iprcaMapping, so integrationPts holds at most this single node.
   */
  public boolean checkForIPRCA(Referencer referencer, String incidentId, ArrayList<Alert_Data> alerts, Incident incidentdb, 
      HashMap<String, RcaNode> integrationptEntriesMap, Long Rca_startTime, CauserNode causerNode, RcaNode rcanode, 
      LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {

        logger.debug("ip: {}, alerts: {},", alerts.get(0).getIp(), alerts.get(0).toString());
        HashMap<String, RcaNode> integrationPts = new HashMap<String, RcaNode>();
        boolean httpIntegrationpt = false;
        boolean isTierIncident = false;
        RCABeyondServer rcbS= new RCABeyondServer();


    // Every call appends all non-anomalous mappings to the iprcaMapping held by constants, and
    // this method does not remove them.
    if(referencer.anomalous == false){
       logger.info("nonanomalousiprcaMapping adding to iprcamapping: {}", constants.nonanomalousiprcaMapping.toString());
        for(String nonipMetrics : constants.nonanomalousiprcaMapping) {
          constants.iprcaMapping.add(nonipMetrics);
        }
    }
    logger.debug("constant map : {}",constants.iprcaMapping);
    // An integration point counts as HTTP when the last ">" segment of its vector contains "http",
    // ignoring case.
    if (causerNode != null && causerNode.getGrpId() != null && causerNode.getMetId() != null && constants.iprcaMapping.contains(rcanode.getMetId())) {
      String vectorSplit[] = rcanode.vector.split(">");
      if(vectorSplit[vectorSplit.length-1].toLowerCase().contains("http"))
          httpIntegrationpt = true;
      logger.info("added: {} for IP RCA", rcanode.key);
      integrationPts.put(rcanode.key, rcanode);
      }
    logger.info("httpIntegrationpt: {}, integrationPts: {}", httpIntegrationpt, integrationPts.size());
    
    // Tier conversion is tried only for HTTP integration points on ids not starting with "S" or
    // "T", and only when response-time alerts and first-level response-time nodes both exist. A
    // true result from analyzeFlow clears the referencer and returns at once.
    if (httpIntegrationpt && !incidentId.startsWith("S") && !incidentId.startsWith("T")) {
      ArrayList<RcaNode> firstLvlnodes = findAffectedNode(referencer);
      ArrayList<Alert_Data> btAlerts = findBTAlerts(alerts);
      if (btAlerts != null && !btAlerts.isEmpty()) {
	      if(firstLvlnodes != null && !firstLvlnodes.isEmpty()) {
		      isTierIncident = rcbS.analyzeFlow(btAlerts, Rca_startTime, constants, grpGrphIdVecGraphVal, affectedNode);
		      if(isTierIncident) {
	        	referencer.clearAll();
		      	return true;
		      }
	      }
	    else
	    	logger.info("first level nodes not found");
      } else {
	        System.out.println("null in first level nodes");
      }
      }
    
    // Because integrationPts has at most one entry, the loop runs at most once and count is 1 when
    // IP_RCA is called.
    if(!integrationPts.isEmpty() && !isTierIncident) {
    	int count = 1;
		      for (Map.Entry < String, RcaNode > integrationEntries: integrationPts.entrySet()) {
		      try {
		        PeakMetric peakMetric = new PeakMetric(integrationEntries.getValue().getMetId(), integrationEntries.getValue().getMetName(), integrationEntries.getValue().getVector(), integrationEntries.getValue().getData());
		        String vectorSplit[] = integrationEntries.getValue().getVector().split(">");
		        // The reuse key joins the metric name with the first and last vector segments.
		        // Name "G:R" with vector "T1>S1>http" gives "G:R,T1>http".
		        String integrationEntryKey = integrationEntries.getValue().getMetName() + "," + vectorSplit[0] +">" + vectorSplit[vectorSplit.length-1];
		        if (!integrationptEntriesMap.containsKey(integrationEntryKey)) {
		          logger.info("Started rca beyond IP RCA. intergrationEntryKey || count: {} || {}", integrationEntryKey, count);
		          // The beyond-server analysis gets the id "I1##" followed by the incident id. A
		          // null result adds nothing to the graph.
		          String id = rcbS.IP_RCA(peakMetric, "I" + count + "##" + incidentId, incidentdb, constants, grpGrphIdVecGraphVal, affectedNode);
		          logger.info("iprca id: ", id);
		          if( id!= null) {
		            logger.info("id is not null: {}",id);
		            // The result becomes a node with vector "NA" keyed by the returned id. It is
		            // appended to the integration node's causers and recorded in the caller's map,
		            // so later nodes with the same reuse key link to this node instead of running
		            // IP_RCA again.
		            ArrayList<RcaNode> causers = referencer.rcaNodeMapper.get(integrationEntries.getKey()).getCausers();
		            RcaNode rcaNode = new RcaNode(integrationEntries.getValue().getMetId(), integrationEntries.getValue().getMetName(), "NA", integrationEntries.getValue().getData(), id);
		            causers.add(rcaNode);
		            integrationEntries.getValue().setCausers(causers);
		            referencer.rcaNodeMapper.put(id, rcaNode);
		            referencer.rcaNodeMapper.put(integrationEntries.getKey(), integrationEntries.getValue());
		            integrationptEntriesMap.put(integrationEntryKey, rcaNode);
		            logger.info("added integra");
		          } else {
		            count--;
		          }
		        } else {
		          // A reused node is linked as a causer without a new analysis, and both nodes are
		          // put back into rcaNodeMapper.
		          ArrayList<RcaNode> causers = referencer.rcaNodeMapper.get(integrationEntries.getKey()).getCausers();
		          RcaNode node = integrationptEntriesMap.get(integrationEntryKey);
		          causers.add(node);
		          integrationEntries.getValue().setCausers(causers);
		          referencer.rcaNodeMapper.put(integrationEntries.getKey(), integrationEntries.getValue());
		          referencer.rcaNodeMapper.put(node.getKey(), node);
		        }
		      } catch (Exception e) {
		        logger.error("{}", e.getMessage());
		      }
		      count++;
		    }
    }
    
    return false;
}

  /**
   * Returns the root's first-level causers whose metric id equals the configured response-time
   * metric id; an empty list blocks tier conversion.
   */
  public ArrayList<RcaNode> findAffectedNode(Referencer referencer) {
    ArrayList<RcaNode> rcaNodes = referencer.root.getCausers();
    ArrayList<RcaNode> btNodes = new ArrayList<>();
    for (RcaNode rcaNode : rcaNodes) {
      if (rcaNode.getMetId().equals(constants.responseTimeMetricId)) {
	btNodes.add(rcaNode);
      }
    }
    return btNodes;
  }


  /**
   * Returns the alerts in the started status that carry the response-time metric id; these are the
   * alerts analyzeFlow examines.
   */
  public ArrayList<Alert_Data> findBTAlerts(ArrayList<Alert_Data > alerts) {
    ArrayList<Alert_Data> btAlerts = new ArrayList<>();
    for (int i = 0; i < alerts.size(); i++) {
      Alert_Data alert_data = alerts.get(i);
      if (alert_data.getId().equals(constants.responseTimeMetricId) && alert_data.Status.equalsIgnoreCase(Constants.startedStatus)) {
	      btAlerts.add(alert_data);
      }
    }
    return btAlerts;
  }

  /**
   * The second format call replaces the UTC result, so the text is in the Asia/Calcutta zone:
   * epoch 0 gives "01/01/1970 05:30:00".
   */
  private String epochtodate(long referenceTime) {

    Date date = new Date(referenceTime);
    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    String formatted = format.format(date);
    format.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
    formatted = format.format(date);

    return formatted;
  }

  //This method is used to set root cause based on highest causal chance for that node
  public List<RcaNodeDTO> setProbableRootCauseBasedOnCausalChance(Referencer referencer) {
    List <RcaNodeDTO> rcaNodeDTOList = new ArrayList<>();
    try {
      Gson gson = new Gson();
      logger.debug("Size of root's causers: {}", referencer.root.getCausers().size());
      //Processing starts from root's causers
      for(RcaNode rootNode : referencer.root.getCausers()) {
        logger.debug("Node to be processed: {}", rootNode.getKey());
        // The flag is set only by this walk, so a first-level node already taken as a causer
        // inside an earlier path is skipped here.
        if(rootNode.isExploredForProbablePath()) {
          logger.debug("Rootnode: {} is already explored.", rootNode.getKey());
          continue;
        } else {
          ArrayList<CauserDTO> causerDTOList = new ArrayList<>();
          //This condition is just for root node
          if(referencer.anomalous == false && (rootNode.getCausers() == null || rootNode.getCausers().isEmpty())) {
            logger.debug("Anomaly is zero for base node and Causers are also not present.");
            referencer.root.getCausers().remove(rootNode);
            return rcaNodeDTOList;
          }
          
          //Add root node to causerList
          causerDTOList = addCausersToList(rootNode, causerDTOList);
          rootNode.setExploredForProbablePath(true);

          if(causerDTOList == null || causerDTOList.isEmpty()) {
            continue;
          } else {
            logger.info("Added root node to List: {}", causerDTOList);
            // A first-level node with no causers is kept as a single-node path, and processing
            // moves on to the remaining first-level nodes.
            if(rootNode.getCausers() == null || rootNode.getCausers().isEmpty()) {
              logger.info("Causer list is empty or null");
              RcaNodeDTO rcaNodeDTO = new RcaNodeDTO();       
              rcaNodeDTO.setCauserList(causerDTOList);
              rcaNodeDTOList.add(rcaNodeDTO);
              continue;
            } else {
              logger.info("Added root node to List 2: {}", causerDTOList);

              causerDTOList = getProbableRootCauseBasedOnCausalChance(rootNode, causerDTOList);
              // An aborted walk skips this first-level node and keeps paths already collected for
              // earlier first-level nodes.
              if(causerDTOList == null || causerDTOList.isEmpty()) {
                continue;
              }
              RcaNodeDTO rcaNodeDTO = new RcaNodeDTO();
              rcaNodeDTO.setCauserList(causerDTOList);
              logger.trace("Setting causerList in RcaNode: {}", rcaNodeDTO);
              //Add rcaNodeDTO to rcaNodeDTOList
              rcaNodeDTOList.add(rcaNodeDTO);
              // Each completed multi-node path rewrites the stored path list under the thread
              // name, which triggerRCA set to the incident id. Single-node paths are only stored
              // once a later multi-node path triggers this write.
              ExecuteQuery.setRcaPathInIncTab(Thread.currentThread().getName(), gson.toJson(rcaNodeDTOList));
            }
          }
        }
      }
    } catch (Exception e) {
      logger.error("Exception occur while setting root cause based on causal chance: {}", e.getMessage());
    }
    return rcaNodeDTOList;
  }

  //This method is used to add causer to causersList.
  public ArrayList<CauserDTO> addCausersToList(RcaNode node, ArrayList<CauserDTO> causerDTOList) {
    try {
      CauserDTO causerDTO = new CauserDTO();

      if(node.getMetName() == null || node.getMetName().isEmpty()) {
        return null;
      } else {
        //Make Causer Object and add it to list of causers
        causerDTO.setGroup(node.getMetName().split(":")[0].trim());
        causerDTO.setGraph(node.getMetName().split(":")[1].trim());
      }
      
      // The node name split on ":" gives group then graph, both trimmed, so " G : Cpu " yields "G"
      // and "Cpu".
      if (node.gethComp() == null || node.gethComp().isEmpty()) {
        return null;
      } else {
        //Store Hierarchical Components to array
        String[] hCompArr = node.gethComp().split(">");
        if (node.getVector() == null || node.getVector().isEmpty()) {
          return null;
        }
        //Store vector to array
        String[] vecArr = node.getVector().split(">");
        // Levels pair with vector parts by position only when the counts match: "Tier>Server" with
        // "T1>S1" gives Tier=T1 and Server=S1. Mismatched counts leave the map empty.
        logger.debug("hcomp: {}, vector: {}", hCompArr, vecArr);

        //Create a map of string (string, string)
        Map<String, String> vector = new HashMap<>();

        //If both hCompArr and VectorArr are of same length or not
        if (hCompArr.length == vecArr.length) {
          for (int k = 0; k < hCompArr.length; k++) {
            vector.put(hCompArr[k], vecArr[k]);
          }
          } else {
            logger.info("hCompArr and vecArr have different lengths. hCompArr.length: {}, vecArr.length: {}", hCompArr.length, vecArr.length);
          }
          causerDTO.setVector(vector);
        }

        //Set anomaly value for the node if the sampleData is not empty or not a NaN value
        if (!CommonUtility.isEmptyORNaNSample(node.getData().getGraphVal())) {
          // Empty or NaN graph values are reported as "0.0", so the DTO always carries a number.
          causerDTO.setAnomalyValue(String.valueOf(node.getData().getGraphVal()));
        } else {
          causerDTO.setAnomalyValue(String.valueOf(0.0));
        }

        //Time stamp
        causerDTO.setTimeStamp(node.getData().getTimeStampStr());
        causerDTO.setHashKey(node.getHashKey());

        //Add DTO to list
        causerDTOList.add(causerDTO);
      } catch (Exception e) {
        logger.error("Exception occur while adding causers to causersList: {}", e.getMessage());
      }
      return causerDTOList;
  }

  //Step-2: Put the causers of root node which are having max causal chance recursively into a list
  public ArrayList<CauserDTO> getProbableRootCauseBasedOnCausalChance(RcaNode node, ArrayList<CauserDTO> causerDTOList) {
    try {
      //Get hash key map of the parent node
      String parentNode = CommonUtility.splitGrpGraphVector(node.getMetName(), 0, 0) + ":" + CommonUtility.splitGrpGraphVector(node.getMetName(), 1, 0) + "#" + node.getVector();
      ArrayList<RcaNode> causersList = node.getCausers();
      RcaNode causerWithMaxCausalChance = new RcaNode();

      // The parent key built above matches the suffix calculatePearsonCorrelation put after "@"
      // when it scored these causers.
      if (causersList == null || causersList.isEmpty() || causersList.size() == 0) {
        //No further causers, processing is over
        return causerDTOList;
      } else {
        // Only the first causer's map is read. Because calculatePearsonCorrelation gives causers
        // the shared run map, it normally holds the entries for all of them.
        Map<String, Double> causalChanceMap = causersList.get(0).getCausalChanceMap();
          try {
            if(causalChanceMap == null || causalChanceMap.isEmpty()) {
              logger.warn("Causal chance map is null");
              return causerDTOList;
            } else {
              //Get Node based on max causal chance
              causerWithMaxCausalChance = getCauserWithMaxCausalChance(causersList, parentNode, causalChanceMap);
            }

            // No unexplored causer with a stored chance remains, so the path ends at the current
            // node.
            if(causerWithMaxCausalChance == null || causerWithMaxCausalChance.getKey() == null || causerWithMaxCausalChance.getKey().isEmpty()) {
              //Need to go out from recursion as all causers of the node are already explored now
              logger.debug("I am going out");
              return causerDTOList;
            } else if(causerWithMaxCausalChance.getCausers() == null || causerWithMaxCausalChance.getCausers().isEmpty() || causerWithMaxCausalChance.getCausers().size() == 0) {
              logger.debug("I am going out as no further causers");
              //Even child do not have any causers we need to go out
              addCausersToList(causerWithMaxCausalChance, causerDTOList);
              causerWithMaxCausalChance.setExploredForProbablePath(true);
              return causerDTOList;
            }
          } catch (Exception e) {
            logger.error("Error occur while getting the causer with maximum causal chance. {}", e.getMessage());
          }
        
        logger.debug("causerDTOList: {}", causerDTOList);

        //Add causerWithMaxCausalChance to an arrayList of causer DTO
        logger.debug("Add causerWithMaxCausalChance to dtolist: {}", causerWithMaxCausalChance.getKey());
        // Marking the chosen causer before recursing keeps later paths from selecting it.
        addCausersToList(causerWithMaxCausalChance, causerDTOList);
        causerWithMaxCausalChance.setExploredForProbablePath(true);
        logger.debug("Added causerWithMaxCausalChance to dtolist: {}", causerWithMaxCausalChance.getKey());
        
        return getProbableRootCauseBasedOnCausalChance(causerWithMaxCausalChance, causerDTOList);
      }
      } catch (Exception e) {
        logger.error("Exception occur while getting probable root cause: {}", e.getMessage());
        logger.debug("return causerDTOList: {}", causerDTOList);
        return causerDTOList;
      }
  }

  //This method is used to set graph for Probable Root Cause
  public HashMap < String, ArrayList < String >> setAdjListForProbableRootCausers(List <RcaNodeDTO> rcaNodeDTOList, HashMap<String,ArrayList<String>> probableAdjList)
  {
    // The caller's map is cleared, so only the paths passed in now are represented.
    probableAdjList.clear();
    logger.debug("Cleared probableAdjList: {}", probableAdjList);
    try {
        for (RcaNodeDTO rcaNodeDTO : rcaNodeDTOList) {
          for (int i = 0; i < rcaNodeDTO.getCauserList().size(); i++) {
            if (i == 0) {
              probableAdjList.put(rcaNodeDTO.getCauserList().get(i).getHashKey(), new ArrayList < String > ());
            } else {
              ArrayList<String> causerHashKey = new ArrayList<String>();
              causerHashKey.add(rcaNodeDTO.getCauserList().get(i-1).getHashKey());
              logger.trace("Parent Key: {} | causerHashKey: {}", rcaNodeDTO.getCauserList().get(i - 1).getHashKey(), causerHashKey);
              probableAdjList.put(rcaNodeDTO.getCauserList().get(i).getHashKey(), causerHashKey);
            }
          }
      }
    } catch (Exception e) {
      logger.error("Error occur in setting rcaPathGraph data: {}", e.getMessage());
    }

    return probableAdjList;
  }

  //This method is used to set attribute List and Hierarchical Component for nodes
  public ArrayList < RcaNode > setAttributeListAndhComp(String ip, ArrayList < RcaNode > rcaNodes) {
    try {
      for (RcaNode rcaNode : rcaNodes) {
        JSONObject grpCallRes = BackCorrelations.getGroupCallResponse(constants, ip, rcaNode);
        ArrayList<String> rootAttrList = new ArrayList<>();
        rootAttrList = BackCorrelations.getAttrList(grpCallRes, constants, ip, rcaNode);
        logger.trace("Setting Attribute List: {}", rootAttrList);
        rcaNode.setAttrList(rootAttrList);

        rcaNode.sethComp(HierarchicalComponent.getHierarchicalComponent().get(rcaNode.getMetId().split("_")[0]).getHierarchicalComponent());
      }
    } catch (Exception e) {
      logger.error("Error occur while setting Attribute List and Hierarchical Component for node. {}", e.getMessage());
    }
    return rcaNodes;
  }

  //This method is used to calculate Pearson Correlation based on attribute list.
  public static void calculatePearsonCorrelation(Referencer referencer, Constants constants, RcaNode rcaNode, String ip, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode, ConcurrentHashMap<String,Double> causalChanceMap) {
    Gson gson = new Gson();
        try {
          String grpName = CommonUtility.splitGrpGraphVector(rcaNode.getMetName(), 0, 0);
          String graphName = CommonUtility.splitGrpGraphVector(rcaNode.getMetName(), 1, 0);
          // The hierarchical component is keyed by the metric id text before the first underscore,
          // so "12_34" looks up "12".
          logger.debug("BEFORE. {}#{} | Causal Chance: {} for affected node: {}", rcaNode.getMetName(), rcaNode.getVector(), rcaNode.getCausalChanceMap().get(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode), affectedNode);
          //Only causers whose graph values are present in the cache are processed
          if(grpGrphIdVecGraphVal.containsKey(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode)) {
            //Call GroupCall API
            JSONObject grpCallRes = BackCorrelations.getGroupCallResponse(constants, ip, rcaNode);

            //Get causer's attribute list using groupCallAPI response
            ArrayList<String> causerAttrList = new ArrayList<>();
            // The factor comes from the cause-affect matrix only when both the causer and the
            // parent node have attribute lists. The child's first attribute, lowercased with
            // whitespace removed, selects the row, and the parent's selects the column, so "Base
            // Load" becomes "baseload", index 0. An attribute missing from the map makes the
            // lookup throw, and the outer catch leaves no score for this causer.
            causerAttrList = BackCorrelations.getAttrList(grpCallRes, constants, ip, rcaNode);

            //Causal chance factor
            int causeAffectChanceFactor = 0;

            //If attrList both parent and child is present or not
            if (!causerAttrList.isEmpty() && !referencer.getRcaNodeMapper().get(affectedNode).getAttrList().isEmpty()) {

            //Set attribute list for the causer node
            rcaNode.setAttrList(causerAttrList);

            //Store causeAffectChanceFactor JSON to causeAffectChanceFactorDTO object
            CauseAffectChanceFactorDTO causeAffectChanceFactorDTO = gson.fromJson(constants.causeAffectChanceFactorFile.toString(), CauseAffectChanceFactorDTO.class);

            //Get data out of causeAffectChanceFactorDTO
            int[][] data = causeAffectChanceFactorDTO.getCauseAffectData();

            //Put data in the metricMap of CauseAffectChanceFactorDTO object
            if(metricClassificationMap.isEmpty()) {
              // The matrix JSON is parsed again on every call, but the class map is filled only
              // once per process.
              fillMetricClassficationMap(metricClassificationMap);
            }
            causeAffectChanceFactorDTO.setMetricClassificationMap(metricClassificationMap);

            //Remove spaces and convert to lowercase
            String childAttr = rcaNode.getAttrList().get(0).toLowerCase().trim().replaceAll("\\s+", "");
            String parentAttr = referencer.getRcaNodeMapper().get(affectedNode).getAttrList().get(0).toLowerCase().trim().replaceAll("\\s+", "");

            //Get causeAffectChanceFactor based on child and parent metric attribute
            causeAffectChanceFactor = data[causeAffectChanceFactorDTO.getMetricClassificationMap().get(childAttr)][causeAffectChanceFactorDTO.getMetricClassificationMap().get(parentAttr)];
          } else {
            logger.info("Either Parent's or child's node attribute list is blank. Hence, setting causeAffectChanceFactor as 0.");
            causeAffectChanceFactor = 0;
          }
          //Get graph values of the node from cache
          List<Double> childNodeGraphVal = grpGrphIdVecGraphVal.get(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode).getGraphValues();
	  // The parent series is the first cached key, in insertion order, that starts with
	  // affectedNode. For "root" that can be any key beginning with "root".
	  String parentNodeComboInMap = grpGrphIdVecGraphVal.keySet().stream().filter(key1 -> key1.startsWith(affectedNode)).collect(Collectors.joining(","));
          List<Double> parentNodeGraphVal = grpGrphIdVecGraphVal.get(parentNodeComboInMap.split(",")[0]).getGraphValues();

          logger.info("Going to calculate pearson value.");
          double pearsonValue = generatePearsonValue(parentNodeGraphVal, childNodeGraphVal);

          //Weightage applied for both correlation and attribute match
          double WCORR = 0.5, WCtg = 0.5;
          // Equal weights cap the score at 50 from correlation plus half the largest factor in the
          // matrix.
          double causalChance = WCORR*pearsonValue + WCtg*causeAffectChanceFactor;

          //Rounding off causal chance upto 3 decimal points
          String formatCausalChance = String.format("%.3f", causalChance);
          //Put the causal chance in map with key as grpName:graphName#vector@affectedNode
          String key = grpName+":"+graphName+"#"+rcaNode.getVector()+"@"+affectedNode;
          // Rounding through String.format follows the default locale, so Double.parseDouble must
          // be able to read its decimal separator.
          Double value = Double.parseDouble(formatCausalChance.trim());
          causalChanceMap.put(key.trim(), value);

          // The causer is given the shared run map only when its own map lacks this key, so once a
          // causer shares it later scores appear there too.
          if(!rcaNode.getCausalChanceMap().containsKey(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode)){
		  rcaNode.setCausalChanceMap(causalChanceMap);
	  }
          logger.debug("parentNode: {} | childNode: {}:{}#{} | Parent's Attribute: {} | Child's Attribute: {} | causeAffectChanceFactor: {} | Causal Chance: {} |Pearson Val: {}", affectedNode, grpName, graphName, rcaNode.getVector(), referencer.getRcaNodeMapper().get(affectedNode).getAttrList(), causerAttrList, causeAffectChanceFactor, rcaNode.getCausalChanceMap().get(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode), pearsonValue);
          } else {
            logger.info("Provided causer node are not present in cache. {}:{}#{} | Causal Chance Map: {} for affected node: {}", grpName, graphName, rcaNode.getVector(), rcaNode.getCausalChanceMap().get(grpName + ":" + graphName + "#" + rcaNode.getVector() + "@" + affectedNode), affectedNode);
          }
        } catch (Exception e) {
          logger.error("Error occur while calculating Causal chance for metric: {}. {}", rcaNode.getMetId(), e.getMessage());
        }
  }

  //This method is used to calculate Pearson Correlation.
  private static double generatePearsonValue(List<Double> parentNodeGraphVal, List<Double> childNodeGraphVal) {
    // Empty or NaN samples are left out of the sums, while n still counts every sample in the
    // list.
    double sumOfParentNodeGraphVal = 0;
    double sumOfChildNodeGraphVal = 0;
    double sumOfSquareOfParentNodeGraphVal = 0;
    double sumOfSquareOfChildNodeGraphVal = 0;
    double value;
    for (Double d : parentNodeGraphVal) {
      value = d;
      //If graph value is empty or is NaN or not
      if(!CommonUtility.isEmptyORNaNSample(value)) {
        sumOfParentNodeGraphVal += value;
        sumOfSquareOfParentNodeGraphVal += value * value;
      }
    }
    for (Double d : childNodeGraphVal) {
      value = d;
      //If graph value is empty or is NaN or not
      if(!CommonUtility.isEmptyORNaNSample(value)) {
        sumOfChildNodeGraphVal += value;
        sumOfSquareOfChildNodeGraphVal += value * value;
      }
    }
    
    // numSample is set only when both lists have the same length; the formula below divides by it.
    double pearsonValue = 0;
    double upperPart, lowerFirstPart, lowerSecondPart, lowerPart;
    double numSample = 0;
    try {
      // The cross-product sum is 0 when the lengths differ.
      double sumOfCartesianProduct = generateSumOfCartesianProduct(parentNodeGraphVal, childNodeGraphVal);

      //Check if both parent's and child's graph values sample are equal?
      if (parentNodeGraphVal.size() == childNodeGraphVal.size()) {
        logger.info("Parent and child node samples are equal: {}", parentNodeGraphVal.size());
        numSample = parentNodeGraphVal.size();
      } else {
        logger.info("Parent and child node samples are not equal");
      }
        if(CommonUtility.isEmptyORNaNSample(sumOfParentNodeGraphVal)) {
          sumOfParentNodeGraphVal = 0.0;
        }

        if(CommonUtility.isEmptyORNaNSample(sumOfChildNodeGraphVal)) {
          sumOfChildNodeGraphVal = 0.0;
        }

        if(CommonUtility.isEmptyORNaNSample(sumOfSquareOfParentNodeGraphVal)) {
          sumOfSquareOfParentNodeGraphVal = 0.0;
        }

        if(CommonUtility.isEmptyORNaNSample(sumOfSquareOfChildNodeGraphVal)) {
          sumOfSquareOfChildNodeGraphVal = 0.0;
        }

        //Pearson correlation formula
        upperPart = sumOfCartesianProduct - ((sumOfParentNodeGraphVal * sumOfChildNodeGraphVal)/numSample);
        // Each variance term must be positive for the square root to be real; a constant series
        // gives 0, and the guard below then returns 0.
        lowerFirstPart = sumOfSquareOfParentNodeGraphVal - ((sumOfParentNodeGraphVal * sumOfParentNodeGraphVal)/numSample);
        lowerSecondPart = sumOfSquareOfChildNodeGraphVal - ((sumOfChildNodeGraphVal * sumOfChildNodeGraphVal)/numSample);
        lowerPart = Math.sqrt(lowerFirstPart * lowerSecondPart);
  
        if(Double.isInfinite(upperPart) || Double.isNaN (upperPart)) {
            logger.trace("Upper part is infinity or NaN");
        } else if(Double.isInfinite(lowerPart) || Double.isNaN (lowerPart)) {
            logger.trace("Lower part is infinity or NaN");
        }
  
        // The absolute value makes negatively correlated series score the same as positively
        // correlated ones.
        if (lowerPart != 0 && !Double.isNaN(lowerPart)) { 
            pearsonValue = Math.abs(upperPart/lowerPart) * 100;
        } else {
          pearsonValue = 0;
          logger.info("Cannot calculate Pearson Value. Lower part is 0 or NaN.");
        }

      logger.debug("sumOfCartesianProduct: {} | sumOfParentNodeGraphVal: {} |  sumOfChildNodeGraphVal: {} | sumOfSquareOfParentNodeGraphVal: {} | sumOfSquareOfChildNodeGraphVal: {} | numSample: {}, upperPart: {} | lowerFirstPart: {} | lowerSecondPart: {} | lowerPart: {}", sumOfCartesianProduct, sumOfParentNodeGraphVal, sumOfChildNodeGraphVal, sumOfSquareOfParentNodeGraphVal, sumOfSquareOfChildNodeGraphVal, numSample, upperPart, lowerFirstPart, lowerSecondPart, lowerPart);
    } catch(Exception e) {
      logger.error("Error occur while generating Pearson Correlation. {}", e.getMessage());
    }
    return pearsonValue;
  }

  //This method is used to generate sum of cartesian product
  private static double generateSumOfCartesianProduct(List<Double> parentNodeGraphVal, List<Double> childNodeGraphVal) {
    double sumOfCartesianProduct = 0;
    
    try {
      //Check if both parent's and child's graph values sample are equal?
    int numOfParentSamples = 0, numOfChildSamples = 0;
    numOfParentSamples = parentNodeGraphVal.size();
    numOfChildSamples = childNodeGraphVal.size();

    // For 1, 2, 3 against 2, 4, 6 the sum is 2 + 8 + 18 = 28.
    if(numOfParentSamples == numOfChildSamples) {
      for(int i=0; i<numOfParentSamples; ++i) {
        if(!CommonUtility.isEmptyORNaNSample(parentNodeGraphVal.get(i)) && !CommonUtility.isEmptyORNaNSample(childNodeGraphVal.get(i))) {
          sumOfCartesianProduct += parentNodeGraphVal.get(i)*childNodeGraphVal.get(i);
        }
      }
    }
    } catch (Exception e) {
      logger.error("Error while calculating cartesian product for Pearson Correlation. {}", e.getMessage());
    }
    return sumOfCartesianProduct;
  }

  //This method is used to fill Metric Classification Map
  public static void fillMetricClassficationMap(Map<String, Integer> metricClassificationMap) {
    metricClassificationMap.put("baseload", 0);
    metricClassificationMap.put("configuration", 1);
    metricClassificationMap.put("enumerated", 2);
    metricClassificationMap.put("error", 3);
    metricClassificationMap.put("load", 4);
    metricClassificationMap.put("resource", 5);
    metricClassificationMap.put("response", 6);
  }

  //This method is used to get the node with maximum causal chance
  public RcaNode getCauserWithMaxCausalChance(ArrayList<RcaNode> causerList, String parentNode, Map<String, Double> causalChanceMap) {
    RcaNode causerWithMaxCausalChance = null;
    double maxCausalChance = Double.NEGATIVE_INFINITY;
    //Check if the causer list is empty or not
    if (causerList != null && !causerList.isEmpty()) {
      for (RcaNode causer : causerList) {
        logger.debug("Checking Causers status: {}", causer.getKey());
        if (causer.isExploredForProbablePath()) {
          logger.debug("Explored: {}", causer.getKey());
          continue;
        } else {
          String key = causer.getKey()+"@"+parentNode;
          logger.debug("KEY IS: {}", key);
          // A missing key defaults to negative infinity, and that never beats the starting value,
          // so causers without a stored chance are never chosen. If none has one, null is
          // returned.
          double causalChance = causalChanceMap.getOrDefault(key, Double.NEGATIVE_INFINITY);
          if (causalChance > maxCausalChance) {
            maxCausalChance = causalChance;
            causerWithMaxCausalChance = causer;
          }
        }
      }
    }
    //No unexplored causer left
    if (causerWithMaxCausalChance == null) {
      logger.debug("All causers are already explored.");
    } else {
      logger.debug("Return MaxCauser {}", causerWithMaxCausalChance.getKey());
    }
    return causerWithMaxCausalChance;
  }

  /**
   * Returns the node that the beyond-server analysis would examine when the node's metric id is in
   * iprcaMapping, and null otherwise. checkForIPRCA treats a null as "not an integration point".
   */
  public CauserNode iprcaCauser(Referencer referencer, Constants constants, RcaNode rcanode) {
    HashMap <String, RcaNode> integrationPts = new HashMap<String, RcaNode>();
    boolean httpIntegrationpt = false;
    boolean isTierIncident = false;

    // Same append as in checkForIPRCA; it runs first because this method is evaluated before
    // checkForIPRCA for each node.
    if(referencer.anomalous == false){
       logger.info("nonanomalousiprcaMapping adding to iprcamapping: {}", constants.nonanomalousiprcaMapping.toString());
        for(String nonipMetrics : constants.nonanomalousiprcaMapping) {
          constants.iprcaMapping.add(nonipMetrics);
        }
    }
    logger.debug("constant map : {},rcanode.met: {}, rcanode.getMetId: {}, rcaNode.vector: {}, rcaNode: {}",
    constants.iprcaMapping, rcanode.metId, rcanode.getMetId(), rcanode.vector, rcanode);
    // A node without a metric id is never treated as an integration point.
    if(rcanode.getMetId() != null) {
      if(constants.iprcaMapping.contains(rcanode.getMetId())) {
        RCABeyondServer rcbS = new RCABeyondServer();
        return rcbS.fetchNodeForIPRCA(constants, rcanode);
      }
    }
    return null;
  }

}
