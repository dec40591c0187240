package com.dorrerio.autoRca.core.helper;

import Cav.ML.Utility.Compress;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.ExcepHotspot.Plugin;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.Nearest;
import com.dorrerio.autoRca.core.rca.ServerRca.Referencer;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.Cache;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.PeakMetric;
import com.dorrerio.autoRca.utility.RcaNode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.AnalysisSummary;
import db.schema.Incident;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Helper {
private static final Logger logger = LogManager.getLogger(Helper.class);

  // function to remove colors of the tier
  /**
   * 
   * @param tier alertTier
   * @param tiercolors tiercolors for the tier
   * @return tiername#@#color
   */
  public static String removeColortier(String tier, Set<String> tiercolors) {
    // Every color found is replaced by "*", and the last match in set order is reported, e.g.
    // "AppRed" with "Red" gives "App*#@#Red".
    String color = "";
    for (String tierColor : tiercolors) {
      if (tier.contains(tierColor)) {
        color = tierColor;
        tier = tier.replace(tierColor, "*");
      }
    }
    return tier + "#@#" + color;
  }

  // FUNCTION TO CONVERT ALERT TYPE TO ALERT TO DUMP IN DATABASE
  /**
   * 
   * @param alerts List of ALert For which rca to be done
   * @return A ArrayList of alert type
   */
  public static ArrayList<Alert> converttoDbAlerts(ArrayList<Alert_Data> alerts) {
    ArrayList<Alert> alertList = new ArrayList<Alert>();
    for (Alert_Data alert_data : alerts) {
      // anomalous must be numeric text; a NumberFormatException ends the whole conversion.
      Alert a = new Alert(alert_data.aId, alert_data.Alert_Type, alert_data.Status, alert_data.Tier, alert_data.vName,
          alert_data.getGroId(), alert_data.getGraId(), alert_data.Severity.toString(), alert_data.pSev.toString(),
          TimeMorpher.millisToDate(alert_data.Alert_time, Constants.psqlInputFormat), alert_data.incidentId,
          alert_data.Alert_Value, alert_data.Threshold, alert_data.Alert_Message, alert_data.tierIncidentId,alert_data.rName,
          alert_data.Ip, Constants.rcaVersion, Integer.parseInt(alert_data.anomalous), alert_data.rcaFlag,alert_data.report);

      alertList.add(a);
    }
    return alertList;
  }

  /**
   * 
   * @param ID Incident Id
   * @return List of alert for particular IncidentId
   */
  public static ArrayList<Alert_Data> getAlertforIncidentID(String ID) {
    ArrayList<Alert> alertsList = new ArrayList<Alert>();
    try {
      // A failed query is logged and leaves the list empty.
      alertsList = ExecuteQuery.getAlertsByIncidentId(ID);
    } catch (Exception e) {
      logger.error("{}", e.getMessage());
    }
    ArrayList<Alert_Data> resAlerts = new ArrayList<Alert_Data>();
    for (Alert alert : alertsList) {
      try {
        // The tier keeps only the text before the first "|$".
        String tier = alert.getTier().split("\\|\\$")[0];
        String[] ser = alert.getServer().split(">");
        String getserver ;
        // A server without '>' gets an empty second part; otherwise the second '>' segment is
        // used.
        if(ser.length == 1) {
          getserver = "";
        } else {
          getserver = alert.getServer().split(">")[1];
        }
        Alert_Data newAlert = new Alert_Data(alert.getId(), alert.getAlertType(), Integer.parseInt(alert.getSeverity()),
            alert.getStatus(), TimeMorpher.dateToMillis(alert.getAlertTime(), Constants.psqlInputFormat),
            alert.getAlert_Message(), tier, alert.getServer(), getserver, alert.getAlertValue(), alert.getThreshold(),
            null, null, null, alert.getGroupId(), alert.getGraphId(), Integer.parseInt(alert.getPrevSeverity()),
            alert.getrName(), alert.getIncidentId(), alert.getTierIncidentid(), alert.getAnomalous().toString(),
            alert.getIp(),alert.getReport(), alert.getForceRCA());
        newAlert.setRcaFlag(alert.getRcaFlag());
        resAlerts.add(newAlert);
      } catch (ParseException e) {
        logger.error("{}", e.getMessage());
      }
    }
    // Sorted by the natural order of Alert_Data.
    Collections.sort(resAlerts);
    return resAlerts;
  }

  /**
   * @param jsonString  parsing aggregated instance file
   * @return HashMap Key as groupname and hashmap values
   */
  public static HashMap<String, HashMap<String, String>> aggregatedinstanceFileParser(String jsonString) {
    HashMap<String, HashMap<String, String>> metrices = new HashMap<String, HashMap<String, String>>();

    try {

      JsonParser jp = new JsonParser();
      JsonElement jsonElement = jp.parse(jsonString);
      JsonArray jsonArray = jsonElement.getAsJsonArray();

      // Expects a JSON array of objects with GroupName and info.AggregatedInstance /
      // info.AggregatedTransaction. A repeated GroupName keeps the last entry.
      for (JsonElement jsonObject : jsonArray) {
        HashMap<String, String> map = new HashMap<String, String>();
        JsonObject jobj = jsonObject.getAsJsonObject();
        String groupName = jobj.get("GroupName").getAsString();
        JsonElement info = jobj.get("info");
        JsonObject infObj = info.getAsJsonObject();
        String AggregatedInstance = infObj.get("AggregatedInstance").getAsString();
        String AggregatedTransaction = infObj.get("AggregatedTransaction").getAsString();
        map.put("AggregatedInstance", AggregatedInstance);
        map.put("AggregatedTransaction", AggregatedTransaction);
        metrices.put(groupName, map);
      }

    } catch (Exception e) {
      // The first malformed entry stops parsing; groups read before it are still returned.
      logger.error("Aggregated Instances are empty");
    }
    return metrices;
  }
  
  /**
   * Check for match of vector in the pattern of that group Name of that metric<br> 
   * @param vector raw aggregated vector
   * @param metric Metric name
   * @return Aggregated Vector
   */
  public static String getVectorPattern(String vector, String metric, ConcurrentHashMap<String , HashMap<String, String>> aggregatedInstances) {
    // Only the group name before ':' is compared with the map keys.
    if(metric.contains(":")) {
      metric = metric.split(":")[0]; // only group name is passed to it
    }
   try {
    String newVector = vector;
    for (Entry<String, HashMap<String, String>> aggregatedMetrics : aggregatedInstances.entrySet()) {
      if(metric.equals(aggregatedMetrics.getKey())) {
        for (Entry<String, String> group : aggregatedMetrics.getValue().entrySet()) {
          // Every pattern of the group, instance and transaction alike, must match the whole
          // original vector. On a match, each literal piece between ".*" is replaced by ".*" in
          // the result, e.g. pattern "TierA>.*" on "TierA>Srv1" gives ".*Srv1".
          Pattern p = Pattern.compile(group.getValue());
          Matcher matcher = p.matcher(vector);
          if (matcher.matches()) {
            String [] patternSplitter = group.getValue().split("\\.\\*");
            for(String eachPattern : patternSplitter) {
              if(!eachPattern.isEmpty()){
                newVector = newVector.replace(eachPattern, ".*");
              }
            }
          }
        }
      }
    }
    return newVector;
   } catch (Exception e) {
     // An invalid pattern ends up here, and the vector is returned unchanged.
     logger.error("{}", e.getMessage());
     return vector;
   }
  }
  
  /**
   * Check for match of vector in the pattern of that transaction 
   * If no aggregated transaction pattern matches, it returns the vector as passed
   * @param vector transaction vector
   * @param metric Metric name
   * @return Aggregated transaction vector
   */
  public static String getTransactionPattern(String vector, String metric, ConcurrentHashMap<String , HashMap<String, String>> aggregatedInstances) {
    
    if(metric.contains(":")) {
      metric = metric.split(":")[0]; // only group name is passed to it
    }
    try {
      
     String newVector = vector;
     for (Entry<String, HashMap<String, String>> aggregatedMetrics : aggregatedInstances.entrySet()) {
       if(metric.equals(aggregatedMetrics.getKey())) {
         // aggregated transaction pattern of this group
         String transactionPatter = aggregatedMetrics.getValue().get("AggregatedTransaction");
        
           // A group without AggregatedTransaction yields null here, which Pattern.compile
           // rejects, so the catch returns the vector unchanged.
           Pattern p = Pattern.compile(transactionPatter);
           Matcher matcher = p.matcher(vector);
           if (matcher.matches()) {
             String [] patternSplitter = transactionPatter.split("\\.\\*");
             for(String eachPattern : patternSplitter) {
               if(!eachPattern.isEmpty()){
                 newVector = newVector.replace(eachPattern, ".*");
               }
               
             }
           } 
         
       }
     }
     return newVector;
    } catch(Exception e) {
      e.printStackTrace();
     logger.error("{}", e.getMessage());
     logger.info("Transaction pattern: {}", vector);
     return vector;
    }
   }
  /**
   * 
   * @param dataSet vector data
   * @return Average Count value
   */
  public static double getTxncount(ArrayList<SampleData> dataSet) {
    // The sum starts at 1, not 0. Counts 4 and 6 give (1 + 4 + 6) / 2 = 5.5.
    double count = 1;
    for (SampleData sampleData : dataSet) {
      count += sampleData.getCount();
    }
    return count/dataSet.size() ;
  }
  
  /**
   * Function to write cached metric data of the incident to the database and remove it from cache
   * @param incidentId for this data
   */
  public static HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> writetoCache(String incidentId) {
    HashMap<String, HashMap<String, HashMap<String , ArrayList<SampleData>>>> tiermetricData = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();
    try {
      // Throws if incidentId is not cached. The catch then returns an empty map and nothing is
      // written.
      tiermetricData.put(incidentId, MetricCache.dataCache.get(incidentId).getMetricData());
      // A server incident of a tier incident ("S1T1T...") adds its samples to the tier incident's
      // cache, under whose id the tier's mail charts them.
      Cache tierCache = MetricCache.dataCache.get(new Plugin().getIncidentId(incidentId));
      if (incidentId.startsWith("S") && tierCache != null) {
        for (Entry<String, HashMap<String, ArrayList<SampleData>>> metric : MetricCache.dataCache.get(incidentId).getMetricData().entrySet())
          tierCache.getMetricData().computeIfAbsent(metric.getKey(), k -> new HashMap<String, ArrayList<SampleData>>()).putAll(metric.getValue());
      }
      Gson gson = new Gson();
      // Metric data is stored as Gson JSON passed through Compress.
      String cacheJson = Compress.serializeObjectToString(gson.toJson(MetricCache.dataCache.get(incidentId).getMetricData()));
      logger.trace("IncidentData(CACHEJSON): {}", cacheJson);
      // Written before removal. If the write throws, the entry stays cached until
      // CheckOldEntriesinCache expires it.
      ExecuteQuery.writeIncidentDataToIncidentTable(incidentId, cacheJson);
      logger.trace("Api time in incident: {} is {}", incidentId,
          MetricCache.dataCache.get(incidentId).getApiHitTime());

      MetricCache.dataCache.remove(incidentId);
      
      Plugin plugin = new Plugin();
      plugin.deleteExceptionIntegrationpointCache(incidentId); // Deleting exception hotspot cache if found
      
    } catch (Exception e) {
      logger.error("{}", e.getMessage());
    }
    return tiermetricData;
  }

  /**
   * Stores the exception and hotspot details of the analysed incident's exception and hotspot
   * stats nodes (Plugin, through the REST API) for its mail, over the window its metrics were read
   * in. A server incident of a tier incident ("S1T1T...") stores them under the tier incident,
   * which is the one mailed.
   * @param referencer the analysed incident's graph, tier, server, node and test run
   * @param incidentId Incident id
   */
  public static void dumpExceptionHotspotDetails(Referencer referencer, String incidentId) {
    Plugin plugin = new Plugin();
    long start = (long) (referencer.getStartTime() - Constants.backwardSkipTimeInminutes * 60 * 1000);
    long end = (long) (referencer.getEndTime() + Constants.forwardSkipTimeInminutes * 60 * 1000);
    String mailedId = plugin.getIncidentId(incidentId);
    for (RcaNode node : referencer.getRcaNodeMapper().values()) {
      int stats = plugin.checkExorHotSpot(node);
      if (stats == 1) {
        plugin.dumpExcpDetails(node, start, end, referencer.getIp(), referencer.getTestRun(), referencer.getTier(), referencer.getServer(), mailedId);
      } else if (stats == 2) {
        plugin.dumpHotSpotDetails(node, start, end, referencer.getIp(), referencer.getTestRun(), referencer.getTier(), referencer.getServer(), mailedId);
      }
    }
  }

  /**
   * 
   * @param IncidentId Incident id
   * @param startTime Start Time of analysis
   * @param rcaDuration rootcause duration
   * @param metricUsed Metric used
   */
  public static void dumpRcaStats(String IncidentId, String startTime, Long rcaDuration, Integer metricUsed) {
    // The single summary is wrapped in a list for the list-based writer.
    AnalysisSummary analysisSummary = new AnalysisSummary(IncidentId, startTime, rcaDuration, metricUsed);
    ArrayList<AnalysisSummary> summaries = new ArrayList<AnalysisSummary>();
    summaries.add(analysisSummary);
    db.psql.execute.AnalysisSummary.writeIncidentSummary(summaries);
  }
  
  /**
   * 
   * @param chckGraphcache Check graphData
   * @return the metric Count
   */
  public static int getMetricCount(HashMap<String, HashMap<String, ArrayList<SampleData>>> chckGraphcache) {
    // Counts vectors across all metrics; an empty map gives 0.
    int metricCount = 0;
    for(Entry<String, HashMap<String, ArrayList<SampleData>>> kVp: chckGraphcache.entrySet()) {
      metricCount += kVp.getValue().size();
    }
    return metricCount;
  }
  
 
  
  /**
   * @param childIncidentId Incident id
   * @param incidentdb updated entry of the child incident
   * @param integrationTierprefix
   */
  public static void getRootcause(String childIncidentId, Incident incidentdb, String integrationTierprefix) {
    // get all other tier Details from database
    
    String parentId= childIncidentId.substring(childIncidentId.lastIndexOf('T'), childIncidentId.length());
    // parentId is everything from the last 'T' of the child id onward, e.g. "X_T12" gives "T12".
    // An id with no 'T' makes substring throw.
    ArrayList<Incident> childIncident = ExecuteQuery.getServersOfTierIncident(parentId);
    Incident oldIncidentEntry = null;
    for(Incident entry: childIncident) {
      if(entry.getId().equals(childIncidentId)) {
        oldIncidentEntry = entry;
      }
    }
    
    // The stored row for this child is swapped for the updated entry, so the summary uses its new
    // root cause. If no stored row matches, the updated entry is not added.
    if(oldIncidentEntry != null) {
      childIncident.remove(oldIncidentEntry);
      childIncident.add(incidentdb);
    }
    String updatedRootCause = getRootcause(childIncident, integrationTierprefix);
    
    Incident parentIncident = ExecuteQuery.getIncident(parentId);
    parentIncident.setRootCause(updatedRootCause);
    // update in database
    ExecuteQuery.updateIncidents(parentIncident);
    
  }
  /**
   * function to replace the rootcause of the parent with all the tier data of the parentincident
   * @param childIncident all the tier data of the incident
   * @param integrationTierprefix
   * @return updated rootcause
   */
  public static String getRootcause(ArrayList<Incident> childIncident, String integrationTierprefix) {
    // Builds the parent root cause text. Example: three servers of tier T1 report "cpu,mem", "cpu"
    // and "cpu". The result is "Suspected increase of:", then "#$#cpu#$# in 3 out of 3 analyzed
    // anomalous servers of Tier: T1", then the mem line with 1 out of 3. An empty list gives "".
    HashMap<String, Integer> metricCount = new HashMap<String, Integer>();
    HashMap<String, HashSet<String>> metricinTiers = new HashMap<String, HashSet<String>>();
    // Keys run in reverse order so the metric reported by the most servers is printed first.
    // Metrics that share a count come out of a HashSet, so their order among themselves is not
    // fixed.
    TreeMap<Integer, HashSet<String>> sortedMetricCountMap = new TreeMap<Integer, HashSet<String>>(Collections.reverseOrder());
    HashSet<String> uniqServers = new HashSet<String>();
    
    HashSet<String> uniqprobableServers = new HashSet<String>();
    HashMap<String, HashSet<String>> probableTier = new HashMap<String, HashSet<String>>();
    HashMap<String, Integer> probablemetricCount = new HashMap<String, Integer>();
    TreeMap<Integer, HashSet<String>> sortedproblematicMetricCountMap = new TreeMap<Integer, HashSet<String>>(Collections.reverseOrder());
    
    HashMap<String, String> serverTierMap = new HashMap<String, String>();
    
    StringBuilder rootcauseSummary = new StringBuilder();
    
    for (Incident rcadata : childIncident) {
      
      String server = rcadata.getServer().split(">")[0];
      // Only the first incident seen for a server (the text before '>') is counted, and only when
      // anomalous is zero or more. Each server therefore adds at most one vote per root cause
      // token.
      if (rcadata.getAnomalous() >= 0 && !serverTierMap.containsKey(server)) {
        serverTierMap.put(server, rcadata.getTier());
        
        if(!rcadata.getRootCause().isEmpty()) {
          String [] roots = rcadata.getRootCause().split(",");
          for (String s: roots) {
            s  = s.replace("\"","").trim();
            // Incidents whose id starts with "GB" feed the probable section, which is printed
            // after the prefix line; all others feed the main section.
            if( rcadata.getId().startsWith("GB")) {
              if(probableTier.containsKey(s)) {
                  HashSet<String> tiers = probableTier.get(s);
                  tiers.add(rcadata.getTier());
                  probableTier.put(s, tiers);

                  probablemetricCount.computeIfPresent(s, (k, v) -> v + 1);
                  uniqprobableServers.add(server);
                } else {
                  HashSet<String> tiers = new HashSet<String>();
                  tiers.add(rcadata.getTier());
                  probableTier.put(s, tiers);

                  probablemetricCount.put(s, 1);
                  uniqprobableServers.add(server);
                }
            }
            else {
              if(metricinTiers.containsKey(s)) {
                HashSet<String> tiers = metricinTiers.get(s);
                tiers.add(rcadata.getTier());
                metricinTiers.put(s, tiers);

                metricCount.computeIfPresent(s, (k, v) -> v + 1);
                uniqServers.add(server);
              } else {
                HashSet<String> tiers = new HashSet<String>();
                tiers.add(rcadata.getTier());
                metricinTiers.put(s, tiers);

                metricCount.put(s, 1);
                uniqServers.add(server);
              }
            }
          }
        }
      }
    }
    
    for (Entry<String, Integer> entry : metricCount.entrySet()) {
      if (sortedMetricCountMap.containsKey(entry.getValue())) {
        HashSet<String> metrics = sortedMetricCountMap.get(entry.getValue());
        metrics.add(entry.getKey());
        sortedMetricCountMap.put(entry.getValue(), metrics);
      } else {
        HashSet<String> metrics = new HashSet<String>();
        metrics.add(entry.getKey());
        sortedMetricCountMap.put(entry.getValue(), metrics);
      }
      
    }
    
    for (Entry<String, Integer> entry : probablemetricCount.entrySet()) {
      if (sortedproblematicMetricCountMap.containsKey(entry.getValue())) {
        HashSet<String> metrics = sortedproblematicMetricCountMap.get(entry.getValue());
        metrics.add(entry.getKey());
        sortedproblematicMetricCountMap.put(entry.getValue(), metrics);
      } else {
        HashSet<String> metrics = new HashSet<String>();
        metrics.add(entry.getKey());
        sortedproblematicMetricCountMap.put(entry.getValue(), metrics);
      }
      
    }
    
     String serverPlural = " server";
    if (uniqServers.size() > 1) {
      serverPlural = " servers";
      
    }
    if (!metricCount.isEmpty()) {
      
      if (rootcauseSummary.toString().isEmpty()) {
        
        rootcauseSummary.append("Suspected increase of:" + System.getProperty("line.separator"));
        
      }
      for (Entry<Integer, HashSet<String>> kVp : sortedMetricCountMap.entrySet()) {
        for (String metric : kVp.getValue()) {
          // Metrics that start with the integration tier prefix are left out of the main section.
          if (!metric.startsWith(integrationTierprefix)) {
            int count = kVp.getKey();
            // A token repeated inside one root cause string is counted twice for the same server,
            // so the count is capped at the number of distinct servers.
            if (kVp.getKey() > uniqServers.size()) {
              count = uniqServers.size();
            }
            
            rootcauseSummary.append("#$#").append(metric).append("#$#").append(" in ").append(count)
                .append(" out of ").append(uniqServers.size()).append(" analyzed anomalous");

            rootcauseSummary.append(serverPlural);
            rootcauseSummary.append(" of Tier: ").append(metricinTiers.get(metric).toString().replace("[", "").replace("]", ""));
            rootcauseSummary.append(System.getProperty("line.separator"));
          }
          
        }
      }
    }
    // serverPlural is set again from the number of probable servers.
    if(uniqprobableServers.size() > 1) {
      serverPlural = " servers";      
    } else {
      serverPlural = " server";
    }
    
    if (!probablemetricCount.isEmpty()) {
      
      if (rootcauseSummary.toString().isEmpty()) {
        
        rootcauseSummary.append("Suspected increase of:" + System.getProperty("line.separator"));
        
      }
      HashSet<String> probableTiers = new HashSet<String>();
      for(Entry<String, HashSet<String>> entry: probableTier.entrySet()) {
        probableTiers.addAll(entry.getValue());
      }
      
      rootcauseSummary.append(integrationTierprefix).append(probableTiers.toString().replace("]", "").replace("[", "")).append(System.getProperty("line.separator"));
      for (Entry<Integer, HashSet<String>> kVp : sortedproblematicMetricCountMap.entrySet()) {
        for (String metric : kVp.getValue()) {
          int count = kVp.getKey();
          if (kVp.getKey() > uniqprobableServers.size()) {
            count = uniqprobableServers.size();
          }
          
          rootcauseSummary.append("#$#").append(metric).append("#$#").append(" in ").append(count)
              .append(" out of ").append(uniqprobableServers.size()).append(" analyzed anomalous");

          rootcauseSummary.append(serverPlural);
          rootcauseSummary.append(" of Tier: ").append(probableTier.get(metric).toString().replace("[", "").replace("]", ""));
          rootcauseSummary.append(System.getProperty("line.separator"));
          
        }
      }
    } 
    
    // trim drops the final line separator.
    return rootcauseSummary.toString().trim();
  }

  /**
   * 
   * @param cacheRefreshtimeInterval it takes the timeInterval which the cache entries have to live
   */
  public static void CheckOldEntriesinCache(double cacheRefreshtimeInterval) {
    // Keys are collected first so removal happens outside the iteration over the cache. The
    // interval is in milliseconds, and an entry exactly that old is removed.
    HashSet<String> removeKeys = new HashSet<String>();
    for (Entry<String, Cache> CacheEntry : MetricCache.dataCache.entrySet()) {
      Long timeDiff = System.currentTimeMillis() - CacheEntry.getValue().getEntryTimeStamp();
      if (timeDiff >= cacheRefreshtimeInterval) {
        removeKeys.add(CacheEntry.getKey());
      }
    }
    for (String incidentId : removeKeys) {
      MetricCache.dataCache.remove(incidentId);
      // The exception hotspot cache of the same incident is cleared too, as in writetoCache.
      Plugin plugin = new Plugin();
      plugin.deleteExceptionIntegrationpointCache(incidentId); // Deleting exception hotspot cache if found
      logger.debug("Removing incident id: {} from cache(old Entries).", incidentId);
    }
  }
  
  /**
   * 
   * @param alert_data AlertData for which vecotr to be fetcehd from checkgraph
   * @param vector vector of alert
   * @param constants Constant
   * @return Aggregated Vector
   * @throws AiopsException ML Exceptions
   */
  public static String getVectorFromCheckGraph(Alert_Data alert_data, String vector, Constants constants) throws AiopsException {
    // The window is five minutes (300000 ms) on either side of the alert time.
    String startTime = TimeMorpher.millisToDate(alert_data.Alert_time - 5 * 60 * 1000, Constants.INPUTFORMAT);
    String endTime = TimeMorpher.millisToDate(alert_data.Alert_time + 5 * 60 * 1000, Constants.INPUTFORMAT);
    // Appending ".*" fetches every vector below the alert vector.
    vector = vector + ".*";
    String metName = "";
    String alertmetName = "";
    
    alertmetName = alert_data.getGroname() + ":" + alert_data.getGrpname();
    // For tsdb the alert's own group and graph names are used. Otherwise the name is looked up by
    // the alert's "groupId_graphId" and must be "group:graph", and both parts are written back into
    // alert_data.
    metName = new GrpGraphName().getGrpGraphName(alert_data.getId(), alert_data.getIp().split("##")[0], constants.systemProxy);
    if(constants.alertInterface.equalsIgnoreCase("tsdb")) {
      metName = alertmetName;
    } else {
      String[] mets = metName.split(":");
      alert_data.setGroname(mets[0]);
      alert_data.setGrpname(mets[1]);
    }
    
    // getIp is expected as "a##b"; the second part is passed before the first.
    HashMap<String, ArrayList<SampleData>> rootCauseGraphValue = MetricCache.getmetricDataAlert(metName, alert_data.getId(), vector,
        startTime, endTime, alert_data.getIp().split("##")[1], alert_data.getIp().split("##")[0], Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface);

    
    ArrayList<String> vectorsKeys = new ArrayList<String>(rootCauseGraphValue.keySet());
    if(vectorsKeys.size() > 0) {
      // Only the first key is used. HashMap key order is not defined, so with several vectors any
      // one may be picked.
      vector = vectorsKeys.get(0).replace("\"", ""); // getting first vector
      // The key needs at least four '>' segments. Every occurrence of the fourth segment's text is
      // replaced, e.g. "T>S>I>Login" becomes "T>S>I>AllTransactions".
      String replacer =  vector.split(">")[3];
      vector = vector.replace(replacer, "AllTransactions");
      return vector;
    } else {
      // Removing ".*" also strips the suffix appended above.
      return vector.replace(".*", "").trim(); // no vector found, so returning the parsed old one
    }
    
    
  }
  
  /**
   * This function return hashmap of top N impacted Transactions based on multiplication of average count and Graph value at the anomaly
   * @return Returns HashMap which has Vector as key and ArrayList<SampleData> as value 
   * @throws AiopsException 
   */
  public static HashMap<String, ArrayList<SampleData>> topNimpactedtransactions(Alert_Data alert, long reffTime, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {

    Nearest peakDetector = new Nearest();
    // Scores are kept in descending order so the final loop takes the highest impact first.
    TreeMap<Double, String> sortedVals = new TreeMap<Double, String>(Collections.reverseOrder());
// Getting alert vector in Proper way
    String[] vectorsplit = alert.vName.split(">");
    String vector = alert.vName;
    if (!alert.Alert_Message.toLowerCase().contains("custom")) {
      // Non-custom alerts keep only the first and last '>' segments, e.g. "T1>S1>I1>Login" becomes
      // "T1>Login".
      vector = vectorsplit[0] + ">" + vectorsplit[vectorsplit.length - 1];  // removing not useful part from vector
    }
    String filteredVector = getTransactionPattern(vector, alert.getGrpGraphName(), constants.aggregatedInstances);
    
    logger.info("filteredVector || alert vector || alert grpgraphname || alert grpid: {} || {} || {} || {}", filteredVector, alert.getVector(), alert.getGrpGraphName(), alert.getId());
    
    CauserNode causerNode = new CauserNode();

    if (alert.getGrpGraphName().contains(":")) {
      causerNode.setGrpName(alert.getGrpGraphName().split(":")[0]);
      causerNode.setMetName(alert.getGrpGraphName().split(":")[1]);
      if (alert.getId().contains("_")) {
        causerNode.setMetId(alert.getId().split("_")[1]);
        causerNode.setGrpId(alert.getId().split("_")[0]);
      }
    }

    logger.debug("getting  metric data");
    // Start and end are both the alert time.
    HashMap<String, ArrayList<SampleData>> metricData = MetricCache.getmetricData(causerNode, alert.getId(),
        filteredVector, alert.Alert_time.toString(),
        alert.Alert_time.toString(), constants.TestRun,
        alert.getIp().split("##")[0], Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode, null);

    logger.info("metricdata size: {}", metricData.size());
    long cutOffTime = -1;
    // A tWinNrstmin of -1 means no cutoff. Otherwise the cutoff is that many minutes before
    // reffTime, e.g. 10 gives reffTime - 600000.
    if (constants.tWinNrstmin != -1) {
      cutOffTime = reffTime - (constants.tWinNrstmin * 60 * 1000);
    }
    if(alert.getVector().contains("*")) {
      logger.info("Metricdata.keySet: {}", metricData.keySet());
      for(String vec: metricData.keySet() ) {
        String txnpatternVector = getTransactionPattern(vec,  alert.getGrpGraphName(), constants.aggregatedInstances);
        logger.info("txnpatternVector: {}", txnpatternVector);
        // A fetched vector that getTransactionPattern leaves unchanged is not itself covered by an
        // aggregated pattern; only such vectors are scored.
        if(txnpatternVector.equals(vec)) {
          // The anomaly search is referenced to the alert time plus forwardSkipTimeInminutes.
          int anomalyIndex = peakDetector.getnearestAnomaly(metricData.get(vec), alert.getId(), vec,
              TimeMorpher.millisToDate(
                  alert.Alert_time + (Constants.forwardSkipTimeInminutes * 60 * 1000d),
                  Constants.INPUTFORMAT), alert.getIp().split("##")[0],  constants, reffTime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);
              if(anomalyIndex > -1) {
                // Impact is the average count times the graph value at the anomaly. Counts 4 and 6
                // give (1 + 4 + 6) / 2 = 5.5, and a graph value of 2 then scores 11.
                Double averageImpact = getTxncount(metricData.get(vec));
                averageImpact = (averageImpact * metricData.get(vec).get(anomalyIndex).getGraphVal());
                // A tied score is raised by 0.001 so the TreeMap keeps both vectors. Only one
                // nudge is applied, so a third equal score lands on the nudged key.
                if(sortedVals.containsKey(averageImpact)) {
                  averageImpact = averageImpact +  0.001;
                }
                sortedVals.put(averageImpact, vec);
              }
        }
      }
    } else if(! filteredVector.equals(alert.getVector())) {
      logger.info("vector not alert Vector: {}, filtervector: {} ", vector, filteredVector);
      // check for vector itself
      int index = -1;
      if(metricData.containsKey(vector)) {
        index = peakDetector.getnearestAnomaly(metricData.get(vector), alert.getId(), alert.getVector(),
            TimeMorpher.millisToDate(
                alert.Alert_time + (Constants.forwardSkipTimeInminutes * 60 * 1000d),
                Constants.INPUTFORMAT), alert.getIp().split("##")[0],constants, reffTime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);
      } else {
        index = peakDetector.getnearestAnomaly(metricData.get(alert.getVector()), alert.getId(), alert.getVector(),
            TimeMorpher.millisToDate(
                alert.Alert_time + (Constants.forwardSkipTimeInminutes * 60 * 1000d),
                Constants.INPUTFORMAT), alert.getIp().split("##")[0],constants, reffTime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);

      }
      
      logger.info("index of nearest anomaly: {}", index);
      if (index > -1) {
        for(String vec: metricData.keySet() ) {
          String txnpatternVector = getTransactionPattern(vec,  alert.getGrpGraphName(), constants.aggregatedInstances);
          logger.debug("txnPattern Vector: {}",txnpatternVector );
          if(txnpatternVector.equals(vec)) {
              int anomalyIndex = peakDetector.getnearestAnomaly(metricData.get(vec), alert.getId(), vec,
                  TimeMorpher.millisToDate(
                      alert.Alert_time + (Constants.forwardSkipTimeInminutes * 60 * 1000d),
                      Constants.INPUTFORMAT), alert.getIp().split("##")[0], constants, reffTime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);
            logger.info("anomaly index of nearest anomaly: {}", anomalyIndex);
          if (anomalyIndex > -1) {
                Double averageImpact = getTxncount(metricData.get(vec));
                averageImpact = (averageImpact * metricData.get(vec).get(anomalyIndex).getGraphVal());
                if(sortedVals.containsKey(averageImpact)) {
                  averageImpact = averageImpact +  0.001;
                }
                sortedVals.put(averageImpact, vec);
              }
            
          }
        }
        // if no transaction got added to sortedVals,
        // add the original alert vector
       try {
        // If no single transaction scored, the alert's own series is scored at the index found
        // above.
        if(sortedVals.isEmpty()) {
          if(metricData.get(alert.getVector()) == null) {
            Double averageImpact = getTxncount(metricData.get(vector));
            averageImpact = averageImpact * metricData.get(vector).get(index).getGraphVal();
            if(sortedVals.containsKey(averageImpact)) {
              averageImpact = averageImpact +  0.001;
            }
            sortedVals.put(averageImpact ,vector);
          } else {
            Double averageImpact = getTxncount(metricData.get(alert.getVector()));
            averageImpact = averageImpact * metricData.get(alert.getVector()).get(index).getGraphVal();
            if(sortedVals.containsKey(averageImpact)) {
              averageImpact = averageImpact +  0.001;
            }
            sortedVals.put(averageImpact ,alert.getVector());
          }          
        }        
       } catch(Exception e) {
         e.printStackTrace();
         logger.debug("Error in sorted mostimpacted: {}", e.toString());
       }
      }
    } else {
      logger.info("alert Vector: {}, alertID: {}, alert: {}", alert.getVector(), alert.getId(),alert.toString() );
      // With a plain alert vector only that vector is scored, so the result holds at most one
      // entry.
      int index = peakDetector.getnearestAnomaly(metricData.get(alert.getVector()), alert.getId(), alert.getVector(),
          TimeMorpher.millisToDate(
              alert.Alert_time + (Constants.forwardSkipTimeInminutes * 60 * 1000d),
              Constants.INPUTFORMAT), alert.getIp().split("##")[0], constants, reffTime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);
      logger.info("index of nearest anomaly: {}", index);
      if (index > -1) {
        Double averageImpact = getTxncount(metricData.get(alert.getVector()));
        averageImpact = (averageImpact * metricData.get(alert.getVector()).get(index).getGraphVal());
        if(sortedVals.containsKey(averageImpact)) {
          averageImpact = averageImpact +  0.001;
        }
        sortedVals.put(averageImpact, alert.getVector());
      }  
    }
    
    /**
     * Returns Map with at most N_Anomaloustxn number of entry
     */
    HashMap<String, ArrayList<SampleData>> mostImpactedTxns = new HashMap<String, ArrayList<SampleData>>();
    // At most N_Anomaloustxn entries are taken, highest score first, but the result is a HashMap
    // and does not keep that order.
    int count = 0;
    logger.info("Count:{} and Constant.N_Anomaloustxn: {}", count, Constants.N_Anomaloustxn );
    for(Entry<Double, String> entry: sortedVals.entrySet()) {
      if(count >= Constants.N_Anomaloustxn) {
        break;
      }
      mostImpactedTxns.put(entry.getValue(), metricData.get(entry.getValue()));
      count++;
    }
    logger.debug("mostImpactedTxns: {}", mostImpactedTxns);
    return mostImpactedTxns;
  }
  
  /**
   * Get the index of anomaly in given Data
   * @param dataForAnomaly Array List of data to check for anomaly
   * @param refftime reference avec time
   * @param grpGraphId GraphId
   * @param vector Vector for which anomaly to be detected
   * @param ip ip of the node
   * @param cutOffTime cutoff time of the window
   * @return returns index of anomaly
   */
  public static int getNearestAnomalyIndex(ArrayList<SampleData> dataForAnomaly, long refftime, String grpGraphId, String vector, String ip, Long cutOffTime, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) {
    // Function to get the array of graphVal as arraylist of Double
    ArrayList<Double> list = new ArrayList<Double>();
    for(int i = 0; i < dataForAnomaly.size(); i++) {
      list.add(dataForAnomaly.get(i).getGraphVal());
    }
    Nearest nearestpeakDetector = new Nearest();
    return nearestpeakDetector.getnearestAnomaly(dataForAnomaly, grpGraphId, vector,
        TimeMorpher.millisToDate(refftime, Constants.INPUTFORMAT), ip, constants, refftime, cutOffTime, grpGrphIdVecGraphVal, affectedNode);
    
  }
  
  public static int checkFlattness(ArrayList<SampleData> dataForAnomaly, long refftime, String grpGraphId, String vector, String ip, Long cutOffTime, Constants constants) {
    // Function to get the array of graphVal as arraylist of Double
    ArrayList<Double> list = new ArrayList<Double>();
    for(int i = 0; i < dataForAnomaly.size(); i++) {
      list.add(dataForAnomaly.get(i).getGraphVal());
    }
    Nearest nearestpeakDetector = new Nearest();
    return nearestpeakDetector.getFlatness(dataForAnomaly, grpGraphId, vector,
        TimeMorpher.millisToDate(refftime, Constants.INPUTFORMAT), ip, constants, refftime, cutOffTime);
    
  }
  
  /**
   * This function check whether the metric has any anomaly or not
   * 
   * @param metName metric name
   * @param vector vector of the metric
   * @param refftime reference time
   * @param ip ip of the node
   * @param constants Constant
   * @return anomalous metric, or null if none found
   */
  public static PeakMetric checkAnomaly(String metName, String vector, long refftime,
                                        String ip, Constants constants, int polarity, int resource, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) {
    ArrayList<SampleData> dataList;
    String grpGraphId;
    try {
      // The window runs from backwardSkipTimeInminutes before refftime to forwardSkipTimeInminutes
      // after it. Any fetch failure returns null.
      dataList = MetricCache.getData(metName, Constants.nameToid.get(metName),
          vector,
          TimeMorpher.millisToDate(
              refftime - (Constants.backwardSkipTimeInminutes * 60 * 1000d), Constants.INPUTFORMAT),
          TimeMorpher.millisToDate(
              refftime + (Constants.forwardSkipTimeInminutes * 60 * 1000d), Constants.INPUTFORMAT),
          constants.TestRun, ip, Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode);
      grpGraphId = Constants.nameToid.get(metName);

    } catch (Exception e) {
      logger.error("{}", e.getMessage());
      return null;
    }

    int index = -1;
    long cutOffTime = -1;
    if (constants.tWinNrstmin != -1) {
      cutOffTime = refftime - (constants.tWinNrstmin * 60 * 1000);
    }
    // find the index of the nearest anomaly in the data
    if(!dataList.isEmpty()) {
      index = getNearestAnomalyIndex(dataList, refftime, grpGraphId, vector, ip, cutOffTime, constants,  grpGrphIdVecGraphVal, affectedNode);
    }
    
    logger.debug("Helper function checkAnomloy index: {}", index);
    // If metric is resource exhaustion and did not get the anomaly check for flatness if type of resource = drop(1)
    if(index == -1 && polarity == 3 && resource == 1) {
      int checkflat = -1;
      logger.info("metName | anomalyindex | polarity | resource: {}, {}, {}, {}", metName, index, polarity, resource);
      // check for flatness 
      logger.info("going to check the flatness");
      checkflat = checkFlattness(dataList, refftime, grpGraphId, vector, ip, cutOffTime, constants);
      if(checkflat != -1) {
        PeakMetric peakMet = new PeakMetric(grpGraphId, metName, vector, dataList.get(checkflat));
        logger.info("Added Anomalous metric resource exhaustion");
        return peakMet;
      }
      return null;
    } else {
      if(index != -1 && !dataList.isEmpty()) {
        return new PeakMetric(grpGraphId, metName, vector, dataList.get(index));
      }
      return null;
    }
   }
  /**
   * This function return Deep copy of the passed Object
   * It must implement Serializable in order to work properly
   * @param object object to copy
   * @return copy of the object, or null on failure
   */
  public static Object deepCopyv1(Object object) {
    // Serialization round trip: the whole object graph must be Serializable, or the catch returns
    // null and callers must handle it.
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(object);
      oos.flush();
      // Closing before toByteArray pushes any buffered bytes into bos.
      oos.close();
      bos.close();
      byte[] byteData = bos.toByteArray();

      ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
      return new ObjectInputStream(bais).readObject();
    } catch (Exception e) {
      logger.error("{}", e.getMessage());
      return null;
    }
  }
}
