/*
 * Holds the state of one server RCA: its time window, tier, server and ip, a root node, and the
 * nodes built so far keyed by "name#vector". addToCheckGraphCache loads the metrics named by the
 * alerts into MetricCache over the RCA window, widened by the configured skip minutes. getRcaNode
 * keeps one node per key, holding the earliest sample seen. setGrpToInstance and
 * removegrpToInstance are used as a pair so that at most one vector of a metric group is in use at
 * a time. clearAll resets the window, nodes and flag so the object can be reused.
 */
package com.dorrerio.autoRca.core.rca.ServerRca;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.dorrerio.autoRca.utility.RcaNode;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Referencer {
  private static final Logger logger = LogManager.getLogger(Referencer.class);
	protected ConcurrentHashMap<String, ArrayList<String>> groupToInstanceMapper = new ConcurrentHashMap<String, ArrayList<String>>();
	protected long startTime;
	protected long endTime;
	protected RcaNode root = null;
	protected ConcurrentHashMap<String, RcaNode> rcaNodeMapper = new ConcurrentHashMap<String, RcaNode>();
	protected String Tier;
	protected String Server;
	protected String ip;
	protected boolean anomalous = false;
	protected String TestRun;

	/**
	 * Tier, Server, ip and TestRun are left as they are.
	 */
	public void clearAll() {
		this.groupToInstanceMapper.clear();
		this.startTime = -1;
		this.endTime = -1;
		this.rcaNodeMapper.clear();
		this.root = null;
		anomalous = false;
	}

	public void addToCheckGraphCache(ArrayList<Alert_Data> alerts, Constants constants, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode) throws AiopsException {
		GrpGraphName metricsList = getMetricList(alerts, constants.systemProxy);

		logger.trace("addToCheckGraphCache: startTime: {} | endtime: {}", TimeMorpher.millisToDate(this.startTime - Constants.backwardSkipTimeInminutes * 60 * 1000, Constants.INPUTFORMAT), TimeMorpher.millisToDate(this.endTime + Constants.forwardSkipTimeInminutes * 60 * 1000, Constants.INPUTFORMAT));
		// The window runs from startTime minus the backward skip to endTime plus the forward skip;
		// a backward skip of 5 minutes moves the start back by 300000 ms. The metric pattern and
		// both ips come from the first alert, so alerts must be non-empty and that alert's ip must
		// contain "##".
		MetricCache.makeCache(metricsList, alerts.get(0).Tier + ">" + alerts.get(0).Server + ".*", TimeMorpher.millisToDate(this.startTime - Constants.backwardSkipTimeInminutes * 60 * 1000, Constants.INPUTFORMAT), TimeMorpher.millisToDate(this.endTime + Constants.forwardSkipTimeInminutes * 60 * 1000, Constants.INPUTFORMAT), alerts.get(0).getIp().split("##")[1], this.ip, Constants.debugMode, constants.dcIpmapDebugmode, constants.usefetchApi, constants.dcIp, Constants.machineConfigMap, constants.systemProxy, constants.alertInterface, grpGrphIdVecGraphVal, affectedNode, null);
	}

	private GrpGraphName getMetricList(ArrayList<Alert_Data> alerts, Proxy systemProxy) {
		GrpGraphName grpGraphName = new GrpGraphName();
		for (Alert_Data alert : alerts) {
			// Alerts whose id has no graph name in Constants.idToname add nothing to the list.
			String graphname = Constants.idToname.get(alert.getId());
			if (graphname != null)
				grpGraphName.addTomaps(graphname, alert.getId());
		}
		return grpGraphName;
	}

	/**
	 * Reads and writes the node map of the referencer passed in, not of this object.
	 */
	public RcaNode getRcaNode(Referencer referencer, String id, String name, String vector, SampleData data) {
		String key = name + "#" + vector;
		if (referencer.rcaNodeMapper.get(key) == null) {
			referencer.rcaNodeMapper.put(key, new RcaNode(id, name, vector, data, key));
		}

		if (referencer.rcaNodeMapper.containsKey(key)) {
			// If the stored node is for a later sample than the given one, replace it with a node
			// for the earlier sample, keeping only the causers that are not later than it.

			RcaNode prevNode = referencer.rcaNodeMapper.get(key);
			// For example, if the stored node has a sample at 10:05 and the new sample is at
			// 10:02, a new node for 10:02 replaces it, keeping only causers sampled at or before
			// 10:02 and the explored flag; otherwise the stored node is returned unchanged.
			if (prevNode.data.getTimeStampMillis() > data.getTimeStampMillis()) {
				ArrayList<RcaNode> Causers = new ArrayList<RcaNode>();
				for (RcaNode causer : prevNode.getCausers()) {
					if (causer.data.getTimeStampMillis() <= data.getTimeStampMillis()) {
						// The part of the causer's metric id before the first "_" selects its
						// hierarchical component; causers whose component is blank are logged and
						// left out.
						String hComp = HierarchicalComponent.getHierarchicalComponent().get(causer.getMetId().split("_")[0]).getHierarchicalComponent();
						if (hComp == null || hComp.isEmpty()) {
							logger.error("Hierarchical Component is blank for group: {}", causer.getMetId());
							continue;
						}
						logger.trace("Setting hcomp for MetId: {}, HCOMP: {}" , causer.getMetId() , (HierarchicalComponent.getHierarchicalComponent().get(causer.getMetId().split("_")[0]).getHierarchicalComponent()));
						causer.sethComp(HierarchicalComponent.getHierarchicalComponent().get(causer.getMetId().split("_")[0]).getHierarchicalComponent());
						Causers.add(causer);
					}
				}
				RcaNode newRcaNode = new RcaNode(id, name, vector, data, key);
				newRcaNode.setCausers(Causers);
				newRcaNode.setExplored(prevNode.isExplored());
				referencer.rcaNodeMapper.put(key, newRcaNode);
			}
		}
		return referencer.rcaNodeMapper.get(key);
	}
	
	// Used to ensure that two variants of same group are not used together at any iteration
	// One rcaNode at a time can be added to a groupToInstanceMapper from a groupToInstanceMap
	public boolean setGrpToInstance(HashMap<String, String> groupToInstanceMap, RcaNode rcaNode) {
		// For example, "cpu:core1" belongs to group "cpu", so a second "cpu" node is refused while
		// one is recorded.
		String group = rcaNode.getMetName().split(":")[0];

		if (groupToInstanceMap.get(group) != null) {
			// we have already added same group, reject this node.
			return false;
		}

		// The group stays taken until removegrpToInstance is called for a node of the same group.
		groupToInstanceMap.put(group, rcaNode.getVector());
		return true;
	}

	public void removegrpToInstance(RcaNode rcaNode, HashMap<String, String> groupToInstanceMap) {
		String group = rcaNode.getMetName().split(":")[0];

		// Frees the group whichever vector was recorded for it.
		groupToInstanceMap.remove(group);
	}

	// Getters

	public ConcurrentHashMap<String, ArrayList<String>> getGroupToInstanceMapper() {
		return groupToInstanceMapper;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public RcaNode getRoot() {
		return root;
	}

	public ConcurrentHashMap<String, RcaNode> getRcaNodeMapper() {
		return rcaNodeMapper;
	}

	public String getTier() {
		return Tier;
	}

	public String getServer() {
		return Server;
	}

	public String getIp() {
		return ip;
	}

	public boolean isAnomalous() {
		return anomalous;
	}

	public String getTestRun() {
		return TestRun;
	}

	public void setTestRun(String testRun) {
		TestRun = testRun;
	}
}
