/*
 * Loads the configuration of one monitored node. init reads hostDetails.conf and
 * ProxySettings.conf from sysConfig, then the rcaConfig files, parsing numbers and booleans into
 * fields and putting the master host into the alert URL templates. Static fields are process-wide,
 * so each init call overwrites them for every node, while instance fields stay with the object.
 * The steps run in a fixed order and nothing is rolled back, so a missing key or unreadable file
 * throws out of init with the earlier fields already set. chkgraphApiSID and
 * printInitializeProperty read what init stored.
 */
package com.dorrerio.autoRca.constants;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.utility.AlternateHierarchy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The configuration of one monitored node, read by init from the config folder (args[0] of Main,
 * ending with a separator). Each RCA task works on a deep copy, so every instance field is
 * Serializable; the proxy, the parsed machine and hierarchy settings and the shared caches are
 * static.
 */
public class Constants implements Serializable {

  private static final long serialVersionUID = 1L;
  private static final Logger logger = LogManager.getLogger(Constants.class);

  // formats and labels
  public static final String INPUTFORMAT = "MM/dd/yyyy HH:mm:ss";
  public static final String INPUTFORMATyy = "MM/dd/yy HH:mm:ss";
  public static final String psqlInputFormat = "yyyy-MM-dd HH:mm:ss";
  public static final String startedStatus = "Started";
  public static final String Average = "Average";
  public static String rcaVersion = "v2";

  // settings shared by every node (hostDetails.conf, ProxySettings.conf, APIFile.conf, templates)
  public static boolean debugMode = false;
  /**
   * Replaced wholesale by init with the parsed hostDetails.conf, whose keys protocol, hostName,
   * tomcatPort, testRun, workDir and the db* credentials feed other fields.
   */
  public static Map<String, String> sysConfig = new HashMap<String, String>();
  /**
   * Rebuilt on each init from three sysConfig keys under master* names, so no key of an earlier
   * node survives.
   */
  public static Map<String, String> masterConfig = new HashMap<String, String>();
  /**
   * Stays null when ProxySettings.conf asks for no proxy; see proxy.
   */
  public static Proxy systemProxy = null;
  public static Map<String, String> pluginconfig = new HashMap<String, String>();
  public static ConcurrentHashMap<String, MachineConfig> machineConfigMap = new ConcurrentHashMap<String, MachineConfig>();
  /**
   * Keyed by each entry's group; of two entries with the same group, the later one in
   * alternateHierarchy.json wins.
   */
  public static Map<String, AlternateHierarchy> alternate_hierarchy_map = new HashMap<String, AlternateHierarchy>();
  /**
   * 60000 holds only until init overwrites it from ConstantsFile.txt.
   */
  public static int connectionTimeoutinmillis = 60000;
  public static String rtgalertAPI;
  public static String tsdbalertAPI;
  public static String tsdbcheckgraphAPI;
  public static String CheckGraphAPI;
  public static String cloudDataSourceCheckgraphAPI;
  public static String fetchAPI;
  public static String GetGraphNameAPI;
  public static String GrpGraphNameToIdAPI;
  public static String groupDescriptionAPI;
  public static String tsdbrequestconf;
  public static String nvRcaReportPath;
  public static String configFilesPath;
  public static double mailFrequencyMin;
  /**
   * These defaults, like the timeout above, hold only until init reads AggregationApiMode, the
   * skip times and both N_ counts from ConstantsFile.txt.
   */
  public static String AggregationApiMode = "2";
  public static double backwardSkipTimeInminutes = 30;
  public static double forwardSkipTimeInminutes = 5;
  public static int N_Anomaloustxn = 3;
  public static int N_AnomalousServers = 3;

  // caches filled while running
  public static ConcurrentHashMap<String, String> nameToid = new ConcurrentHashMap<String, String>();
  public static ConcurrentHashMap<String, String> idToname = new ConcurrentHashMap<String, String>();
  public static ConcurrentHashMap<String, String> apifailurecase = new ConcurrentHashMap<String, String>();
  public static HashMap<String, String> checkIPRCAVectorconfig = new HashMap<String, String>();

  // the node and its alert source
  public String API;
  /**
   * Set by init from the testRun key of hostDetails.conf.
   */
  public String TestRun;
  /**
   * The "rtg" default is lost once init runs; a ConstantsFile.txt without alertInterface leaves it
   * null.
   */
  public String alertInterface = "rtg";
  /**
   * Replaced by a concurrent copy of alertConfig.conf; init reads fromTimeStamp out of it.
   */
  public ConcurrentHashMap<String, String> alertConfig = new ConcurrentHashMap<String, String>();
  public String fromTimeStamp;
  public String tsdbalertrequestconf;
  public long onehitTime_ms;
  public long sleepTime;
  public int alertEnginelaginmin;
  public double activeBreakTimemin;
  public double timeInterval_ms;
  public int sevFilterPos;

  // debug replay (debugModeConfig.json)
  public List<String> debugFileName = new ArrayList<String>();
  /**
   * Keyed by the alertHistorycsvpath of each alertHistory entry, valued by its cavEpochDiffms.
   */
  public Map<String, Long> alertFileNametocavEpoch = new HashMap<String, Long>();
  /**
   * Keyed by the same csv path as alertFileNametocavEpoch, not by an epoch; the value is the
   * entry's testRun.
   */
  public Map<String, String> alertEpochtoTestrun = new HashMap<String, String>();
  /**
   * Null when debugModeConfig.json has no debugModeAlertTime.
   */
  public String debugModeAlertTime;
  /**
   * Flattened from every object of dcMapping; a key that appears twice keeps its last value.
   */
  public HashMap<String, String> dcIpmapDebugmode = new HashMap<String, String>();
  public String dcIp = "";
  public String CurrentDebugFileName;

  // RCA tunables (ConstantsFile.txt)
  public int nRcaWorkerThread;
  public int rcaEngineSleepMin;
  public double cacheRefreshtimeInterval;
  public int tWinNrstmin;
  public int jumpTimeinMin;
  public int Tierincidentcutofftime;
  public int IncidentHoldwindowmin;
  public int AggregationApibizzday;
  public int DupperFenceSupport;
  public int VupperFenceSupport;
  public int Nconsecutiveflatnesscheck;
  public double datapercentageAnomalywindow;
  public Double resourceThresholdpct;
  public boolean applyAggregation;
  public boolean usefetchApi;
  public boolean reducedNodeEngine;
  public boolean prunRoots;
  public long rcaBufferTime;
  public double confidenceScore;
  public String integrationTierprefix;
  public String responseTimeMetricId;
  public String cpuMetric;
  public String AggregatedServInst;
  public String PruningApi;
  public HashSet<String> iprcaMapping = new HashSet<String>();
  public HashSet<String> nonanomalousiprcaMapping = new HashSet<String>();
  public HashSet<String> AllTransactionPatternsCheckIprca = new HashSet<String>();

  // other rcaConfig files
  public ConcurrentHashMap<String, HashMap<String, String>> aggregatedInstances = new ConcurrentHashMap<String, HashMap<String, String>>();
  /**
   * Holds the text of causeAffectChanceFactor.json, not a path to it.
   */
  public String causeAffectChanceFactorFile;
  public Set<String> tierColors = new HashSet<String>();

  /**
   * Leaves every field at its default; init fills them.
   */
  public Constants() {
  }

  /**
   * Loads everything for the node host (a key of hostRCAMon.conf). configDir must end with a
   * separator. Also sets the database of db.Constants and the event patterns of Utils.logEvents.
   */
  public void init(String configDir, String host) throws Exception {
    // Folders are joined by plain concatenation: on a '/' system, configDir "/opt/cfg/" gives
    // "/opt/cfg/sysConfig/" and "/opt/cfg/rcaConfig/".
    String sys = configDir + "sysConfig" + File.separator;
    String rca = configDir + "rcaConfig" + File.separator;
    API = host;
    // configFilesPath is static, so the last init call sets it for every node.
    configFilesPath = configDir;

    sysConfig = Utils.extractProperties(sys + "hostDetails.conf", "=");
    masterConfig = new HashMap<String, String>();
    masterConfig.put("masterProtocol", sysConfig.get("protocol"));
    masterConfig.put("masterName", sysConfig.get("hostName"));
    masterConfig.put("masterTomcatPort", sysConfig.get("tomcatPort"));
    TestRun = sysConfig.get("testRun");
    // A workDir of "/home/w" gives "/home/w/logs/NVReport" on a '/' system.
    nvRcaReportPath = sysConfig.get("workDir") + File.separator + "logs" + File.separator + "NVReport";
    // The objects built here and on the next line are not kept; the constructors are called only
    // for what they do.
    new db.Constants(sysConfig.get("dbName"), sysConfig.get("dbUserName"), sysConfig.get("dbPassWord"));
    new Cav.ML.Utility.Constants(configDir);
    systemProxy = proxy(Utils.extractProperties(sys + "ProxySettings.conf", "="));

    // A missing key below fails differently by type: Integer.parseInt and Long.parseLong throw
    // NumberFormatException on null, Double.parseDouble throws NullPointerException,
    // Boolean.parseBoolean gives false and a string field becomes null.
    HashMap<String, String> c = Utils.extractProperties(rca + "ConstantsFile.txt", "=");
    alertInterface = c.get("alertInterface");
    onehitTime_ms = Long.parseLong(c.get("onehitTime_ms"));
    sleepTime = Long.parseLong(c.get("sleepTime"));
    alertEnginelaginmin = Integer.parseInt(c.get("alertEnginelaginmin"));
    activeBreakTimemin = Double.parseDouble(c.get("activeBreakTimemin"));
    timeInterval_ms = Double.parseDouble(c.get("timeInterval_ms"));
    sevFilterPos = Integer.parseInt(c.get("sevFilterPos"));
    // From here through mailFrequencyMin every target is static, so this node's file changes them
    // for all nodes.
    connectionTimeoutinmillis = Integer.parseInt(c.get("connectionTimeoutinmillis"));
    backwardSkipTimeInminutes = Double.parseDouble(c.get("backwardSkipTimeInminutes"));
    forwardSkipTimeInminutes = Double.parseDouble(c.get("forwardSkipTimeInminutes"));
    N_Anomaloustxn = Integer.parseInt(c.get("N_Anomaloustxn"));
    N_AnomalousServers = Integer.parseInt(c.get("N_AnomalousServers"));
    AggregationApiMode = c.get("AggregationApiMode");
    mailFrequencyMin = Double.parseDouble(c.get("mailFrequencyMin"));
    nRcaWorkerThread = Integer.parseInt(c.get("nRcaWorkerThread"));
    rcaEngineSleepMin = Integer.parseInt(c.get("rcaEngineSleepMin"));
    cacheRefreshtimeInterval = Double.parseDouble(c.get("cacheRefreshtimeInterval"));
    tWinNrstmin = Integer.parseInt(c.get("tWinNrstmin"));
    jumpTimeinMin = Integer.parseInt(c.get("jumpTimeinMin"));
    Tierincidentcutofftime = Integer.parseInt(c.get("Tierincidentcutofftime"));
    IncidentHoldwindowmin = Integer.parseInt(c.get("IncidentHoldwindowmin"));
    AggregationApibizzday = Integer.parseInt(c.get("AggregationApibizzday"));
    DupperFenceSupport = Integer.parseInt(c.get("DupperFenceSupport"));
    VupperFenceSupport = Integer.parseInt(c.get("VupperFenceSupport"));
    Nconsecutiveflatnesscheck = Integer.parseInt(c.get("Nconsecutiveflatnesscheck"));
    datapercentageAnomalywindow = Double.parseDouble(c.get("datapercentageAnomalywindow"));
    resourceThresholdpct = Double.parseDouble(c.get("resourceThresholdpct"));
    applyAggregation = Boolean.parseBoolean(c.get("applyAggregation"));
    usefetchApi = Boolean.parseBoolean(c.get("usefetchApi"));
    reducedNodeEngine = Boolean.parseBoolean(c.get("reducedNodeEngine"));
    prunRoots = Boolean.parseBoolean(c.get("prunRoots"));
    rcaBufferTime = Long.parseLong(c.get("rcaBufferTime"));
    confidenceScore = Double.parseDouble(c.get("confidenceScore"));
    integrationTierprefix = c.get("integrationTierprefix");
    responseTimeMetricId = c.get("responseTimeMetricId");
    cpuMetric = c.get("cpuMetric");
    AggregatedServInst = c.get("AggregatedServInst");
    // Comma lists go through list: "a, b,,c" gives {a, b, c}, and a missing key gives an empty set
    // rather than null.
    iprcaMapping = list(c.get("iprcaMapping"));
    nonanomalousiprcaMapping = list(c.get("nonanomalousiprcaMapping"));
    AllTransactionPatternsCheckIprca = list(c.get("AllTransactionPatternsCheckIprca"));

    // URL templates; the alert URLs are used as they are, so the master host goes in here
    HashMap<String, String> api = Utils.extractProperties(rca + "APIFile.conf", "=");
    // hostName "h" with tomcatPort "8080" gives "h:8080"; a tomcatPort of "-" gives just "h", and
    // a missing tomcatPort gives "h:null".
    String master = masterConfig.get("masterName") + ("-".equals(masterConfig.get("masterTomcatPort")) ? "" : ":" + masterConfig.get("masterTomcatPort"));
    rtgalertAPI = api.get("rtgalertAPI").replace("<IP>", masterConfig.get("masterProtocol") + "://" + master);
    tsdbalertAPI = api.get("tsdbalertAPI").replace("<IP>", master);
    tsdbcheckgraphAPI = api.get("tsdbcheckgraphAPI");
    CheckGraphAPI = api.get("CheckGraphAPI");
    cloudDataSourceCheckgraphAPI = api.get("cloudDataSourceCheckgraphAPI");
    fetchAPI = api.get("fetchAPI");
    GetGraphNameAPI = api.get("GetGraphNameAPI");
    GrpGraphNameToIdAPI = api.get("GrpGraphNameToIdAPI");
    groupDescriptionAPI = api.get("groupDescriptionAPI");
    PruningApi = api.get("PruningApi");

    // A machine lacking any of the seven fields read by machines makes init throw.
    machineConfigMap = machines(Utils.ReadFromfile(rca + "MachineCredentials.json", ""));
    tierColors = Utils.extractProperties(rca + "TierColor.conf");
    alertConfig = new ConcurrentHashMap<String, String>(Utils.extractProperties(rca + "alertConfig.conf", "="));
    fromTimeStamp = alertConfig.get("fromTimeStamp");
    tsdbrequestconf = Utils.ReadFromfile(rca + "tsdbRequest.json", "");
    tsdbalertrequestconf = Utils.ReadFromfile(rca + "tsdbAlertRequest.json", "");
    causeAffectChanceFactorFile = Utils.ReadFromfile(rca + "causeAffectChanceFactor.json", "");
    aggregatedInstances = new ConcurrentHashMap<String, HashMap<String, String>>(Helper.aggregatedinstanceFileParser(Utils.ReadFromfile(rca + "aggregatedInstances.json", "")));
    pluginconfig = Utils.extractProperties(rca + "pluginConfig.conf", "=");
    // A fresh map on each init, so groups of an earlier node do not remain.
    alternate_hierarchy_map = new HashMap<String, AlternateHierarchy>();
    // Each element of the top-level array in alternateHierarchy.json becomes one
    // AlternateHierarchy.
    for (AlternateHierarchy alternate : new Gson().fromJson(Utils.ReadFromfile(rca + "alternateHierarchy.json", ""), AlternateHierarchy[].class)) {
      alternate_hierarchy_map.put(alternate.getGroup(), alternate);
    }
    // Runs last and adds to debugFileName and the two debug maps without clearing them, so a
    // second init on the same object keeps the earlier entries and lists each file again.
    debugConfig(JsonParser.parseString(Utils.ReadFromfile(rca + "debugModeConfig.json", "")).getAsJsonObject());
  }

  /** The check-graph session id of a node host (ip:port, "https://" allowed), "" for a host without a machine entry. */
  public static String chkgraphApiSID(String host) {
    MachineConfig machine = machineConfigMap.get(host.replace("https://", ""));
    return machine == null ? "" : machine.getChkgraphApiSID();
  }

  /** "-" or an empty value in Host, Port or ProxyType means no proxy. */
  private static Proxy proxy(HashMap<String, String> settings) {
    // A missing key counts as "-", so an empty settings file gives no proxy.
    String host = settings.getOrDefault("Host", "-"), port = settings.getOrDefault("Port", "-"), type = settings.getOrDefault("ProxyType", "-");
    if (host.isEmpty() || port.isEmpty() || type.isEmpty() || "-".equals(host) || "-".equals(port) || "-".equals(type) || "DIRECT".equalsIgnoreCase(type)) {
      return null;
    }
    // Any type but SOCKS, e.g. "HTTP", gives an HTTP proxy; a Port that is not a number throws
    // NumberFormatException.
    Proxy.Type proxyType = "SOCKS".equalsIgnoreCase(type) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
    return new Proxy(proxyType, new InetSocketAddress(host, Integer.parseInt(port)));
  }

  /** A comma-separated list; null or blank gives an empty set. */
  private static HashSet<String> list(String value) {
    HashSet<String> set = new HashSet<String>();
    if (value != null) {
      for (String item : value.split(",")) {
        if (!item.trim().isEmpty()) {
          set.add(item.trim());
        }
      }
    }
    return set;
  }

  /** {"machineSpecificConfig":{"<host>":{chkgraphApiAccessToken, chkgraphApiSID, nvip, nvTestrun, nvChkgraphApiAccessToken, nvChkgraphApiSID, ndTestrun}}} */
  private static ConcurrentHashMap<String, MachineConfig> machines(String json) {
    ConcurrentHashMap<String, MachineConfig> machines = new ConcurrentHashMap<String, MachineConfig>();
    // A file without machineSpecificConfig, or with a non-object there, throws out of init.
    JsonObject config = JsonParser.parseString(json).getAsJsonObject().get("machineSpecificConfig").getAsJsonObject();
    for (Map.Entry<String, JsonElement> kVp : config.entrySet()) {
      JsonObject entryObject = kVp.getValue().getAsJsonObject();
      MachineConfig obj = new MachineConfig(kVp.getKey(), entryObject.get("chkgraphApiAccessToken").getAsString(),
          entryObject.get("chkgraphApiSID").getAsString(), entryObject.get("nvip").getAsString(), entryObject.get("nvTestrun").getAsString(),
          entryObject.get("nvChkgraphApiAccessToken").getAsString(), entryObject.get("nvChkgraphApiSID").getAsString());
      // ndTestrun is not a constructor argument, so it goes in through the setter.
      obj.setNdTestrun(entryObject.get("ndTestrun").getAsString());
      machines.put(kVp.getKey(), obj);
    }
    return machines;
  }

  /** The DebugModeConfigDTO shape: debugMode, alertHistory[{alertHistorycsvpath, cavEpochDiffms, testRun}], dcMapping[{..}], debugModeAlertTime. */
  private void debugConfig(JsonObject debug) {
    // getAsString also reads a JSON boolean, so both true and "true" turn debug on and any other
    // text gives false. debugMode is static, so this sets it for the whole process.
    debugMode = Boolean.parseBoolean(debug.get("debugMode").getAsString());
    debugModeAlertTime = debug.has("debugModeAlertTime") ? debug.get("debugModeAlertTime").getAsString() : null;
    if (debug.has("alertHistory")) {
      for (JsonElement entry : debug.getAsJsonArray("alertHistory")) {
        JsonObject history = entry.getAsJsonObject();
        String file = history.get("alertHistorycsvpath").getAsString();
        debugFileName.add(file);
        // cavEpochDiffms may be a JSON integer or a numeric string; anything else throws
        // NumberFormatException.
        alertFileNametocavEpoch.put(file, Long.parseLong(history.get("cavEpochDiffms").getAsString()));
        alertEpochtoTestrun.put(file, history.get("testRun").getAsString());
      }
    }
    if (debug.has("dcMapping")) {
      for (JsonElement entry : debug.getAsJsonArray("dcMapping")) {
        // Each object of the array may hold several pairs; all go into the one map.
        for (Map.Entry<String, JsonElement> kVp : entry.getAsJsonObject().entrySet()) {
          dcIpmapDebugmode.put(kVp.getKey(), kVp.getValue().getAsString());
        }
      }
    }
  }

  /** The node's settings as printed at start: the instance fields and the shared API URLs. */
  public String printInitializeProperty(String runningNode, Constants constants) {
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    StringBuilder sb = new StringBuilder("RunningNode: " + runningNode + "\n");
    // A copy, so masking the password leaves the shared sysConfig intact; replace changes nothing
    // when dbPassWord is absent.
    Map<String, String> shownSysConfig = new HashMap<String, String>(sysConfig);
    shownSysConfig.replace("dbPassWord", "****");
    sb.append("debugMode: ").append(debugMode).append("\nsysConfig: ").append(shownSysConfig).append("\nmasterConfig: ").append(masterConfig);
    sb.append("\nsystemProxy: ").append(systemProxy).append("\nrtgalertAPI: ").append(rtgalertAPI).append("\ntsdbalertAPI: ").append(tsdbalertAPI);
    sb.append("\ntsdbcheckgraphAPI: ").append(tsdbcheckgraphAPI).append("\nCheckGraphAPI: ").append(CheckGraphAPI);
    sb.append("\ncloudDataSourceCheckgraphAPI: ").append(cloudDataSourceCheckgraphAPI).append("\nfetchAPI: ").append(fetchAPI);
    sb.append("\nGetGraphNameAPI: ").append(GetGraphNameAPI).append("\nGrpGraphNameToIdAPI: ").append(GrpGraphNameToIdAPI);
    sb.append("\ngroupDescriptionAPI: ").append(groupDescriptionAPI).append("\nconnectionTimeoutinmillis: ").append(connectionTimeoutinmillis);
    // Gson leaves static fields out, so the JSON shows only the instance fields of the constants
    // argument, which need not be this object.
    sb.append("\nmachines: ").append(machineConfigMap.keySet()).append("\n").append(gson.toJson(constants));
    // Only this line is logged; the caller decides what to do with the returned text.
    logger.info("Configuration of node {} loaded", runningNode);
    return sb.toString();
  }
}
