package com.dorrerio.autoRca.core.helper;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.DataCollect;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches metric names per instance alongside the shared Constants maps. Ids look like
 * "group_graph" and names like "Group:Graph".
 */
public class GrpGraphName {
  public ConcurrentHashMap<String, String> grpGraphMap = new ConcurrentHashMap<String, String>();// for Id to grp_graph Name
  public ConcurrentHashMap<String, String> grpGraphToIdMap = new ConcurrentHashMap<String, String>();// grp_graph name to Id
  //This function try to get metric name from our constants global map (idToname) first and if it find null then call runapi

  public String getGrpGraphName(String groupId, String graphId, String startTimeMillis, String endTimeMillis, String nodeIp, Proxy proxy) {
    //Before indexing first check in our global map present or not
    if (Constants.idToname.containsKey(groupId + "_" + graphId) && (Constants.idToname.get(groupId + "_" + graphId) != null)) {
      grpGraphToIdMap.put(Constants.idToname.get(groupId + "_" + graphId), groupId + "_" + graphId);//grp_graph name to Id
      grpGraphMap.put(groupId + "_" + graphId, Constants.idToname.get(groupId + "_" + graphId));// Id to grp_graph name
      String ID = grpGraphMap.get(groupId + "_" + graphId);
      // checkStr rejects any cached name containing "null", "na" or "undefined", ignoring case, so
      // such names are looked up again through the API.
      if (!checkStr(ID)) {
        return ID;
      }

    }    //if not present in global map then call the API
    String json = null;
    try {
      json = DataCollect.runApi(groupId, graphId, startTimeMillis, endTimeMillis, nodeIp, Constants.GetGraphNameAPI, proxy);
      String grpGraphName = jsonParserGrpGraphName(json);
      
      String id = groupId + "_" + graphId;
      grpGraphMap.put(id, grpGraphName);
      // Keeps the first id seen for a name locally, while Constants.nameToid below always takes
      // the latest one.
      if(!grpGraphToIdMap.containsKey(grpGraphName)) {
          grpGraphToIdMap.put(grpGraphName, id); //grp_graph name to Id
      }
      //Add the doc in constants global map
      Constants.idToname.put(id, grpGraphName);//Id to grp_graph name
      Constants.nameToid.put(grpGraphName, id);//grp_graph name to id
      return grpGraphName;
    } catch (Exception e) {
      // On any failure the ids are joined as "group:graph" and returned as the name. This fallback
      // is not cached.
      return groupId + ":" + graphId;
    }

  }
  //This function try to get metric id from our constants global maps(nameToid) first and if it find null then call runapi

  public static String getGrpGraphId(String grpGraphName, String nodeIp, Proxy proxy) {
    //Before indexing first check in our global map present or not
    if (Constants.nameToid.get(grpGraphName) != null) {

      String ID = Constants.nameToid.get(grpGraphName);//grp_graph name to id
      if (!checkStr(ID)) {
        return ID;
      }
    }
    //if not present in global map then call the API
    String strs[] = grpGraphName.split(":");
    String groupName = strs[0];
    String graphName = strs[1];
    String id = DataCollect.runGrpGraphNameToIdApi(groupName, graphName, nodeIp, Constants.GrpGraphNameToIdAPI, proxy);
    //after getting add the doc back in constants global map
    Constants.nameToid.put(grpGraphName, id);//grp_graph name to id
    return id;
  }

  //This function try to get metric name from our constants global maps(idToname) first and if it find null then call runapi

  public String getGrpGraphName(String group_graph, String TimeMillis, String nodeIp, Proxy proxy) {
    String strs[] = group_graph.split("_");
    // Input without "_" is returned unchanged as its own name.
    if (strs.length < 2) {
      return group_graph;
    }
    String groupId = strs[0];
    String graphId = strs[1];
    return getGrpGraphName(groupId, graphId, TimeMillis, TimeMillis, nodeIp, proxy);
  }

  public String getGrpGraphName(String group_graph, String nodeIp, Proxy proxy) {
    // No length check here, so input must contain "_". The current time is used as both the start
    // and the end.
    String strs[] = group_graph.split("_");
    String TimeMillis = String.valueOf(System.currentTimeMillis());
    String groupId = strs[0];
    String graphId = strs[1];
    return getGrpGraphName(groupId, graphId, TimeMillis, TimeMillis, nodeIp, proxy);
  }

  private String jsonParserGrpGraphName(String json) {
    JsonParser jp = new JsonParser();
    JsonElement jsonElement = jp.parse(json);
    JsonObject jsonObject = (JsonObject) jsonElement;
    JsonObject metricInfoJobj = jsonObject.getAsJsonObject("metricinfo");
    // String.valueOf on a JsonElement keeps the JSON quotes, which are stripped below. A missing
    // field becomes "null". Example: {"metricinfo":{"GroupName":"A","GraphName":"B"}} gives "A:B".
    String GroupName = String.valueOf(metricInfoJobj.get("GroupName"));
    String GraphName = String.valueOf(metricInfoJobj.get("GraphName"));
    return GroupName.replace("\"", "") + ":" + GraphName.replace("\"", "");
  }

  public void addTomaps(String metName, String metId) {
    grpGraphMap.put(metId, metName);
    grpGraphToIdMap.put(metName, metId);
  }

  /**
   * Returns true when the value counts as missing. The match is on substrings, so "Name" counts
   * because it contains "na".
   */
  public static boolean checkStr(String Data) {
    if (Data == null) {
      return true;
    }
    String DataLowerCase = Data.toLowerCase();
    if (DataLowerCase.contains("null") || DataLowerCase.contains("na") || DataLowerCase.contains("undefined")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("GrpGraphName{");
    sb.append("grpGraphMap=").append(grpGraphMap);
    sb.append(", grpGraphToIdMap=").append(grpGraphToIdMap);
    sb.append('}');
    return sb.toString();
  }

}
