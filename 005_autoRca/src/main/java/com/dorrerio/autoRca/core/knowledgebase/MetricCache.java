package com.dorrerio.autoRca.core.knowledgebase;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Cache;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.DataFetch;
import com.dorrerio.autoRca.utility.NodeGraphVal;

import java.net.Proxy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The metric series of each incident under analysis, kept in a Cache keyed by incident id (the
 * name of the thread that analyses it). Series are fetched through CheckgraphApi, or Fetchapi when
 * usefetchApi is set, and stored under "Group:Graph" + node ip, vector by vector. For every series
 * handed out, its samples over the incident's window are put in the caller's graph-value map under
 * "Group:Graph#vector", so the series that RCA correlates have the same length.
 */
public class MetricCache {

  private static final Logger logger = LogManager.getLogger(MetricCache.class);
  public static ConcurrentHashMap<String, Cache> dataCache = new ConcurrentHashMap<String, Cache>();

  /** Opens the current thread's cache for an incident whose alerts span start..end (ms). */
  public static void init(long start, long end) {
    dataCache.put(Thread.currentThread().getName(), new Cache(new HashMap<String, HashMap<String, ArrayList<SampleData>>>(), System.currentTimeMillis(), start, end));
  }

  /** The series of one vector between start and end. */
  public static ArrayList<SampleData> getData(String metName, String metId, String vector, String start, String end, String testRun, String ip,
      boolean debugMode, HashMap<String, String> dcIpmapDebugmode, boolean usefetchApi, String dcIp, ConcurrentHashMap<String, MachineConfig> machineConfigMap,
      Proxy proxy, String alertInterface, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {
    long[] window = window(start, end);
    String nodeIp = nodeIp(ip, debugMode, dcIpmapDebugmode, dcIp);
    Cache cache = dataCache.get(Thread.currentThread().getName());
    HashMap<String, ArrayList<SampleData>> cached = cache == null ? null : cache.getMetricData().get(metName + nodeIp);
    if (cached == null || !cached.containsKey(vector)) {
      cached = fetch(metName, metId, vector, window, testRun, nodeIp, usefetchApi, proxy, alertInterface, null);
    }
    ArrayList<SampleData> data = inWindow(cached.get(vector), window);
    put(grpGrphIdVecGraphVal, metName, vector, inWindow(cached.get(vector), incidentWindow(window)));
    return data;
  }

  /** The vectors that match a vector pattern between start and end. */
  public static Collection<String> getVectors(String metName, String metId, String vector, String start, String end, String testRun, String ip,
      boolean debugMode, HashMap<String, String> dcIpmapDebugmode, boolean usefetchApi, String dcIp, ConcurrentHashMap<String, MachineConfig> machineConfigMap,
      Proxy proxy, String alertInterface, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {
    return fetch(metName, metId, vector, window(start, end), testRun, nodeIp(ip, debugMode, dcIpmapDebugmode, dcIp), usefetchApi, proxy, alertInterface, null).keySet();
  }

  /**
   * The series of every vector that matches the pattern. start and end may be dates or epoch ms;
   * a single instant stands for the window from backwardSkipTimeInminutes before it to
   * forwardSkipTimeInminutes after it.
   */
  public static HashMap<String, ArrayList<SampleData>> getmetricData(CauserNode causerNode, String metId, String vectorPattern, String start, String end,
      String testRun, String ip, boolean debugMode, HashMap<String, String> dcIpmapDebugmode, boolean usefetchApi, String dcIp,
      ConcurrentHashMap<String, MachineConfig> machineConfigMap, Proxy proxy, String alertInterface, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal,
      String affectedNode, String hierComponent) throws AiopsException {
    String metName = causerNode.getGrpName() != null && causerNode.getMetName() != null ? causerNode.getGrpName() + ":" + causerNode.getMetName() : Constants.idToname.get(metId);
    long[] window = window(start, end);
    HashMap<String, ArrayList<SampleData>> data = new HashMap<String, ArrayList<SampleData>>();
    for (Map.Entry<String, ArrayList<SampleData>> vector : fetch(metName, metId, vectorPattern, window, testRun, nodeIp(ip, debugMode, dcIpmapDebugmode, dcIp), usefetchApi, proxy, alertInterface, hierComponent).entrySet()) {
      data.put(vector.getKey(), inWindow(vector.getValue(), window));
      put(grpGrphIdVecGraphVal, metName, vector.getKey(), inWindow(vector.getValue(), incidentWindow(window)));
    }
    return data;
  }

  /** The series of the alert's vector pattern, without a graph-value map. */
  public static HashMap<String, ArrayList<SampleData>> getmetricDataAlert(String metName, String metId, String vector, String start, String end, String testRun,
      String ip, boolean debugMode, HashMap<String, String> dcIpmapDebugmode, boolean usefetchApi, String dcIp, ConcurrentHashMap<String, MachineConfig> machineConfigMap,
      Proxy proxy, String alertInterface) throws AiopsException {
    CauserNode causerNode = new CauserNode();
    causerNode.setGrpName(metName.split(":")[0]);
    causerNode.setMetName(metName.split(":")[1]);
    return getmetricData(causerNode, metId, vector, start, end, testRun, ip, debugMode, dcIpmapDebugmode, usefetchApi, dcIp, machineConfigMap, proxy, alertInterface, null, null, null);
  }

  /** Fetches every metric of metrics (id to name) on the node pattern into the current thread's cache. */
  public static void makeCache(GrpGraphName metrics, String nodePattern, String start, String end, String testRun, String ip, boolean debugMode,
      HashMap<String, String> dcIpmapDebugmode, boolean usefetchApi, String dcIp, ConcurrentHashMap<String, MachineConfig> machineConfigMap, Proxy proxy,
      String alertInterface, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode, String hierComponent) throws AiopsException {
    for (Map.Entry<String, String> metric : metrics.grpGraphMap.entrySet()) {
      CauserNode causerNode = new CauserNode();
      causerNode.setGrpName(metric.getValue().split(":")[0]);
      causerNode.setMetName(metric.getValue().split(":")[1]);
      getmetricData(causerNode, metric.getKey(), nodePattern, start, end, testRun, ip, debugMode, dcIpmapDebugmode, usefetchApi, dcIp, machineConfigMap, proxy,
          alertInterface, grpGrphIdVecGraphVal, affectedNode, hierComponent);
    }
  }

  /**
   * Asks the monitoring server for one metric on a vector (pattern) over the window, widened to the
   * incident's span, and stores what comes back in the current thread's cache.
   */
  private static HashMap<String, ArrayList<SampleData>> fetch(String metName, String metId, String vector, long[] window, String testRun, String ip,
      boolean usefetchApi, Proxy proxy, String alertInterface, String hierComponent) throws AiopsException {
    Cache cache = dataCache.get(Thread.currentThread().getName());
    long start = window[0], end = window[1];
    if (cache != null && cache.getBoundEndTime() > 0) {
      start = Math.min(start, (long) (cache.getBoundStartTime() - Constants.backwardSkipTimeInminutes * 60 * 1000));
      end = Math.max(end, (long) (cache.getBoundEndTime() + Constants.forwardSkipTimeInminutes * 60 * 1000));
    }
    GrpGraphName metrics = new GrpGraphName();
    metrics.addTomaps(metName, metId);
    String startDate = TimeMorpher.millisToDate(start, Constants.INPUTFORMAT), endDate = TimeMorpher.millisToDate(end, Constants.INPUTFORMAT);
    long apiStart = System.currentTimeMillis();
    DataFetch fetcher = usefetchApi ? new Fetchapi(startDate, endDate, vector, ip, testRun, metrics, proxy)
        : new CheckgraphApi(startDate, endDate, vector, ip, testRun, metrics, proxy, alertInterface, hierComponent);
    fetcher.fetchData();
    HashMap<String, ArrayList<SampleData>> found = new HashMap<String, ArrayList<SampleData>>();
    for (HashMap<String, ArrayList<SampleData>> vectors : fetcher.getSampleData().values()) {
      found.putAll(vectors);
    }
    logger.debug("Fetched {} {} {} to {}: {} vectors", metName, vector, startDate, endDate, found.size());
    if (cache != null) {
      cache.getMetricData().computeIfAbsent(metName + ip, k -> new HashMap<String, ArrayList<SampleData>>()).putAll(found);
      cache.setApiHitTime(cache.getApiHitTime() + System.currentTimeMillis() - apiStart);
    }
    return found;
  }

  /** In debug mode the node's data comes from its data center: its mapping, else dcIp. */
  private static String nodeIp(String ip, boolean debugMode, HashMap<String, String> dcIpmapDebugmode, String dcIp) {
    if (!debugMode) {
      return ip;
    }
    if (dcIpmapDebugmode != null && dcIpmapDebugmode.containsKey(ip)) {
      return dcIpmapDebugmode.get(ip);
    }
    return dcIp == null || dcIp.isEmpty() ? ip : dcIp;
  }

  private static long[] window(String start, String end) throws AiopsException {
    try {
      long s = start.matches("\\d+") ? Long.parseLong(start) : TimeMorpher.dateToMillis(start, Constants.INPUTFORMAT);
      long e = end.matches("\\d+") ? Long.parseLong(end) : TimeMorpher.dateToMillis(end, Constants.INPUTFORMAT);
      if (e <= s) {
        return new long[] { (long) (s - Constants.backwardSkipTimeInminutes * 60 * 1000), (long) (e + Constants.forwardSkipTimeInminutes * 60 * 1000) };
      }
      return new long[] { s, e };
    } catch (ParseException e) {
      throw new AiopsException("Unreadable time window " + start + " - " + end);
    }
  }

  /** The current thread's incident span widened by the skip times, or the given window when it has none. */
  private static long[] incidentWindow(long[] window) {
    Cache cache = dataCache.get(Thread.currentThread().getName());
    if (cache == null || cache.getBoundEndTime() <= 0) {
      return window;
    }
    return new long[] { (long) (cache.getBoundStartTime() - Constants.backwardSkipTimeInminutes * 60 * 1000),
        (long) (cache.getBoundEndTime() + Constants.forwardSkipTimeInminutes * 60 * 1000) };
  }

  private static ArrayList<SampleData> inWindow(ArrayList<SampleData> series, long[] window) {
    ArrayList<SampleData> data = new ArrayList<SampleData>();
    if (series != null) {
      for (SampleData sample : series) {
        if (sample.getTimeStampMillis() >= window[0] && sample.getTimeStampMillis() <= window[1]) {
          data.add(sample);
        }
      }
    }
    return data;
  }

  private static void put(LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String metName, String vector, ArrayList<SampleData> data) {
    if (grpGrphIdVecGraphVal == null || data.isEmpty()) {
      return;
    }
    ArrayList<Double> values = new ArrayList<Double>();
    for (SampleData sample : data) {
      values.add(sample.getGraphVal());
    }
    grpGrphIdVecGraphVal.put(metName + "#" + vector, new NodeGraphVal(values));
  }
}
