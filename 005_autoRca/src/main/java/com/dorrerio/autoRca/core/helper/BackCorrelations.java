package com.dorrerio.autoRca.core.helper;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.rca.ServerRca.RCA;
import com.dorrerio.autoRca.core.rca.ServerRca.Referencer;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.CauserNode;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.PeakMetric;
import com.dorrerio.autoRca.utility.RcaNode;

import db.psql.ExecuteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the causers of an RCA node: the metrics that the correlation tables (manual_smc, auto_smc)
 * relate back to the node's metric above confidenceScore, and the integration-point metric of the
 * node, each kept when it shows an anomaly near the reference time on the node's vector (or on the
 * instance already chosen for its group).
 */
public class BackCorrelations {

  private static final Logger logger = LogManager.getLogger(BackCorrelations.class);

  public static ArrayList<RcaNode> getCausers(RcaNode node, HashMap<String, String> groupToInstanceMap, long refftime, Referencer referencer, String ip,
      long cutOffTime, Constants constants, long rcaTime, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode, RCA rca) throws AiopsException {
    ArrayList<RcaNode> causers = new ArrayList<RcaNode>();
    // keys are "groupId_graphId_polarity_resource", values "Group:Graph"
    for (Map.Entry<String, String> correlated : ExecuteQuery.getBackCorrMetricesIds(node.getMetId(), constants.confidenceScore).entrySet()) {
      String[] idParts = correlated.getKey().split("_");
      String metId = idParts[0] + "_" + idParts[1];
      if (metId.equals(node.getMetId())) {
        continue;
      }
      Constants.nameToid.putIfAbsent(correlated.getValue(), metId);
      Constants.idToname.putIfAbsent(metId, correlated.getValue());
      String vector = groupToInstanceMap.getOrDefault(correlated.getValue().split(":")[0], node.getVector());
      PeakMetric peak = Helper.checkAnomaly(correlated.getValue(), vector, rcaTime, ip, constants, Integer.parseInt(idParts[2]), Integer.parseInt(idParts[3]),
          grpGrphIdVecGraphVal, affectedNode);
      if (peak != null) {
        causers.add(referencer.getRcaNode(referencer, metId, peak.grpGraphName, peak.vector, peak.data));
      }
    }
    CauserNode integrationPoint = rca.iprcaCauser(referencer, constants, node);
    if (integrationPoint != null && integrationPoint.getGrpName() != null) {
      String metName = integrationPoint.getGrpName() + ":" + integrationPoint.getMetName();
      String metId = integrationPoint.getGrpId() + "_" + integrationPoint.getMetId();
      Constants.nameToid.putIfAbsent(metName, metId);
      Constants.idToname.putIfAbsent(metId, metName);
      PeakMetric peak = Helper.checkAnomaly(metName, integrationPoint.getVector(), rcaTime, ip, constants, 0, 0, grpGrphIdVecGraphVal, affectedNode);
      if (peak != null) {
        causers.add(referencer.getRcaNode(referencer, metId, metName, peak.vector, peak.data));
      }
    }
    logger.debug("Causers of {}: {}", node.getKey(), causers);
    return causers;
  }

  /** The group description of the node's group (its levels and its metrics with their attributes), or an empty object. */
  public static JSONObject getGroupCallResponse(Constants constants, String ip, RcaNode rcaNode) {
    String groupId = rcaNode.getMetId().split("_")[0];
    new HierarchicalComponent().getHierarchialComponentLevel(groupId, Integer.parseInt(constants.TestRun), Constants.masterConfig.get("masterProtocol") + "://" + ip.split("##")[0],
        Constants.systemProxy);
    String description = HierarchicalComponent.getGroupDescription(groupId);
    return description == null ? new JSONObject() : new JSONObject(description);
  }

  /** The attributes (load, response, resource, ...) of the node's metric in the group description. */
  public static ArrayList<String> getAttrList(JSONObject groupCallResponse, Constants constants, String ip, RcaNode rcaNode) {
    ArrayList<String> attributes = new ArrayList<String>();
    String graphId = rcaNode.getMetId().split("_")[1];
    JSONArray metrics = groupCallResponse.optJSONArray("metrics");
    for (int i = 0; metrics != null && i < metrics.length(); i++) {
      JSONObject metric = metrics.getJSONObject(i);
      if (graphId.equals(metric.optString("metricId"))) {
        JSONArray attrs = metric.optJSONArray("attributes");
        for (int j = 0; attrs != null && j < attrs.length(); j++) {
          attributes.add(attrs.getString(j));
        }
      }
    }
    return attributes;
  }
}
