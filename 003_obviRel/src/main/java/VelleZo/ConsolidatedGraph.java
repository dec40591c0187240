/*
 * Builds one consolidated root-cause graph out of several incidents and writes it as an HTML page
 * with an inline SVG drawing and a legend. An entry method (overAllGraph, overAllGraphV2 or
 * TBasedConsolidated) gets the incidents, either from PostgreSQL through getIncidentbyID or as a
 * parameter. It parses each incident's JSON graph and probable-root-cause data into shared maps of
 * peaks, metric info and servers. formatGraphData or formatGraphDataV2 merges the per-incident
 * graphs into ConsolidatedNode objects and counts repeated edges; calculatePosition orders the
 * nodes, places them in rows and builds links. graphPlot or graphPlotV2 then writes the file,
 * records its size in the static Graphattr map and hands the largest incident graph and the
 * collected "GB" ids to MakeHTML. Only idNServer and alldummyIds are reset per call, so a second
 * call on one instance adds to the first call's nodes and links.
 */
package VelleZo;

import Cav.ML.Utility.fetch.resJson.SampleData;

import Schema.MetricInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import db.schema.Incident;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import obviRel.HelperMail;

import elneVan.MakeHTML;

import sorter.ConsolidSortOnLabel;
import sorter.ConsolidSortOnWeightage;

public class ConsolidatedGraph {
	/**
	 * Credentials for the PostgreSQL database on localhost:5432; they are also passed on to
	 * MakeHTML.
	 */
	String dbname;
	String user;
	String password;
	/**
	 * Server part of each incident's server string (text after the first ">"), filled only by
	 * overAllGraph.
	 */
	ArrayList<String> rServer = new ArrayList<String>();
	/**
	 * Ids of nodes that had no incoming or outgoing edge in some incident graph. An id is removed
	 * again as soon as the same id is seen with edges in a graph. Such nodes are drawn grey.
	 */
	List<String> isolatedNode = new ArrayList<String>();
	/**
	 * Keyed "metricKey:graphIndex", where graphIndex is the incident's position in the list of
	 * graphs being merged. It holds the transaction and the peak text, and the formatters read the
	 * transaction from it to build node ids.
	 */
	HashMap<String, PeakMap> peakValueMap = new HashMap<String, PeakMap>();
	/**
	 * Server name to MapServerInfo holding that incident's probable-root text; a later incident on
	 * the same server replaces an earlier one.
	 */
	HashMap<String, MapServerInfo> mapServerGraph = new HashMap<String, MapServerInfo>();
	/**
	 * Node id to the value used for both the green and blue channels (0 to 256). Only the highest
	 * value seen across graphs is kept, and lower means redder.
	 */
	HashMap<String, Double> colorCode = new HashMap<String, Double>();
	/**
	 * Merged nodes keyed by their final name, so the same metric appearing in several incident
	 * graphs becomes a single node.
	 */
	HashMap<String, ConsolidatedNode> tempNode = new HashMap<String, ConsolidatedNode>();
	/**
	 * Keyed "sourceId:targetId": the number of merged graphs that contain that edge. It becomes
	 * each link's occurrence, stroke width and edge label.
	 */
	HashMap<String, Integer> mapEdgeCount = new HashMap<String, Integer>();
	/**
	 * All merged nodes in tempNode iteration order; calculatePosition replaces the reference with
	 * its topologically sorted copy.
	 */
	ArrayList<ConsolidatedNode> allNodes = new ArrayList<ConsolidatedNode>();
	/**
	 * The laid-out nodes, sorted with ConsolidSortOnLabel, which the plot methods draw and list in
	 * the legend.
	 */
	ArrayList<ConsolidatedNode> nodes = new ArrayList<ConsolidatedNode>();
	/**
	 * Node id to node, used to resolve the names held in each node's linkTo list.
	 */
	HashMap<String, ConsolidatedNode> nodeNameMap = new HashMap<String, ConsolidatedNode>();
	/**
	 * Node to the nodes that link to it. A link name with no matching node yields a null key.
	 */
	HashMap<ConsolidatedNode, ArrayList<ConsolidatedNode>> parents = new HashMap<ConsolidatedNode, ArrayList<ConsolidatedNode>>();
	ArrayList<ConsolidLinkObj> links = new ArrayList<ConsolidLinkObj>();
	/**
	 * Keyed "metricKey:txn", holding "instance<>HH:mm [value]", or just "HH:mm [value]" when there
	 * is no instance; the plot methods use it for the legend's second and third lines.
	 */
	HashMap<String, String> peakActualMap = new HashMap<String, String>();
	/**
	 * Distinct raw server strings of the incidents. Its size is reported as the number of impacted
	 * servers.
	 */
	HashSet<String> idNServer = new HashSet<String>();
	/**
	 * Metric key to MetricInfo, merged from the "data" object of every incident's
	 * probable-root-cause JSON. It turns hashed graph keys into readable group:graph names.
	 */
	HashMap<String, MetricInfo> metricsObjMap = new HashMap<String, MetricInfo>();
	/**
	 * Shared by every instance: output file to "width--height". The plot methods return this whole
	 * map.
	 */
	public static HashMap<File, String> Graphattr = new HashMap<File, String>();
	/**
	 * The SVG size. calculatePosition grows width to the rightmost node plus 20; the plot methods
	 * raise width to at least 900 and height to at least 350.
	 */
	int width;
	int height = 0;
	/**
	 * Tier of the first incident, the text before the first "|$"; used in the heading and summary.
	 */
	String GBtier = "";
	String html;
	File f1;
	String incid;
	/**
	 * Graph keys (readable names in the V2 paths) that start with "GB". When non-empty they are
	 * passed to MakeHTML.makeConsolidated.
	 */
	ArrayList<String> alldummyIds = new ArrayList<String>();
	/**
	 * When this equals "integration" or "integrationfromTier", the heading shows GBtier; otherwise
	 * it shows globTier.
	 */
	String integ = "";
	/**
	 * Set from the entry method's jIndex. It names the server-graph files and is passed to
	 * makeConsolidated; several methods declare a local index that hides it.
	 */
	int index = 0;
	StringBuilder globBr = new StringBuilder();
	/**
	 * serLevel, j and i choose the server-graph file names in makeOneServerGraphForConsolidated; j
	 * and i are used only for incidents whose id starts with "GB".
	 */
	boolean serLevel;
	int j = 0;
	int i = 0;
	String globTier = "";
	String configLoc = "";
	/**
	 * Set by the plot methods: true when the graph ended up with no links. It is read through
	 * mailStatus.
	 */
	boolean falsemail = false;
	/**
	 * The value "v2" selects graphPlotV2 over graphPlot.
	 */
	String incidentVersion = "";
	/**
	 * Passed to the MakeHTML instance that draws the single-server graph.
	 */
	HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();

	/**
	 * Constructor that also takes j and i for the "GB" server-graph file names. globTier stays
	 * empty, so non-integration headings show no tier.
	 */
	public ConsolidatedGraph(String dbname, String user, String password, File f1, String html, String incid,
			boolean serverlevel, int j, int i, String path, String version) {
		this.dbname = dbname;
		this.user = user;
		this.password = password;
		this.f1 = f1;
		this.html = html;
		this.incid = incid;
		this.serLevel = serverlevel;
		this.j = j;
		this.i = i;
		this.configLoc = path;
		this.incidentVersion=version;
		// There is no metricMapCache parameter here, so this assignment leaves the field with its
		// initial empty map.
		this.metricMapCache = metricMapCache;
	}

	/**
	 * Constructor without a tier, j or i. Those stay empty or 0, and metricMapCache keeps its
	 * empty map.
	 */
	public ConsolidatedGraph(String dbname, String user, String password, File f1, String html, String incid,
			boolean serverlevel, String mailPath, String version) {
		this.dbname = dbname;
		this.user = user;
		this.password = password;
		this.f1 = f1;
		this.html = html;
		this.incid = incid;
		this.serLevel = serverlevel;
		this.configLoc = mailPath;
		this.incidentVersion=version;
	}

	/**
	 * Constructor that takes the tier for the heading and a metric cache to share with MakeHTML; j
	 * and i stay 0.
	 */
	public ConsolidatedGraph(String dbname, String user, String password, File f1, String html, String incid,
			boolean serverlevel, String tier, String configpath, String version,
			HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache) {
		this.dbname = dbname;
		this.user = user;
		this.password = password;
		this.f1 = f1;
		this.html = html;
		this.incid = incid;
		this.serLevel = serverlevel;
		this.globTier = tier;
		this.configLoc = configpath;
		this.incidentVersion=version;
		this.metricMapCache = metricMapCache;
	}

	/**
	 * Loads incidents by running one query per id over a single connection. An id with no row is
	 * skipped, so the result can be shorter than ids but keeps their order. Any exception is
	 * printed, and the incidents read up to that point are returned.
	 */
	public ArrayList<Incident> getIncidentbyID(ArrayList<String> ids) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ResultSet subrs = null;
		ArrayList<Incident> incidents = new ArrayList<Incident>();
		try {
			// Loads the PostgreSQL JDBC driver class before opening the connection.
			Class.forName("org.postgresql.Driver");
			connect = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + dbname, user, password);
			for (int i = 0; i < ids.size(); i++) {
				// The previous result set and statement are closed before each new query; the
				// finally block closes only the last pair and the connection.
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				preparedStatement = connect.prepareStatement("select * from incident where id = ? ");
				preparedStatement.setString(1, ids.get(i));
				rs = preparedStatement.executeQuery();
				// Only the first row for an id is used.
				if (rs.next()) {
					Incident incident = new Incident();
					rs.getString(1);
					incident.setId(rs.getString(1));
					incident.setStatus(rs.getString(2));
					incident.setIncidentType(rs.getString(3));
					incident.setStartTime(rs.getString(4));
					incident.setEndTime(rs.getString(5));
					incident.setRootCause(rs.getString(6));
					incident.setProbableRootCause(rs.getString(7));
					incident.setServer(rs.getString(8));
					incident.setTier(rs.getString(9));
					// Columns are read by position, and columns 10 and 13 are not read. A null in
					// column 15 is read as an empty list.
					incident.setAlertCount(rs.getInt(11));
					incident.setAnomalous(rs.getInt(12));
					incident.setGraph(rs.getString(14));
					incident.setUserSpecifiedRoots(Arrays.asList(rs.getArray(15) == null ? new String[0] : (String[]) rs.getArray(15).getArray()));
					incident.setIp(rs.getString(16));
					incident.setVersion(rs.getString(17));
					incidents.add(incident);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (subrs != null) {
					subrs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return incidents;
	}

	/**
	 * Legacy entry path. Each probable root cause is parsed once as JSON for metricsObjMap, and
	 * then split on "$" and "<>" to get the peak records. The peaks fill peakValueMap and
	 * peakActualMap before formatGraphData merges the graphs.
	 */
	public HashMap<File, String> overAllGraph(HashSet<String> ids, String integ, int jIndex, StringBuilder br)
			throws JSONException, IOException, InterruptedException, NoSuchFieldException, ParseException,
			IllegalAccessException {
		this.integ = integ;
		this.index = jIndex;
		this.globBr = br;
		HashMap<String, JsonObject> idGraphMap = new HashMap<String, JsonObject>();
		ArrayList<String> ids1 = new ArrayList<String>(ids);
		ArrayList<Incident> incidentArr = getIncidentbyID(ids1);
		HashMap<String, Incident> incidentMap = new HashMap<String, Incident>();
		for (Incident inc : incidentArr) {
			try {
				JsonParser jsonParser = new JsonParser();
				String grph = inc.getGraph();
				// Null, empty and "NA" graphs are skipped. A graph that fails to parse is printed,
				// and that incident gets no entry in idGraphMap.
				if (grph != null && !grph.equals("") && !grph.equals("NA")) {
					JsonObject graphObjtemp = jsonParser.parse(grph).getAsJsonObject();
					idGraphMap.put(inc.getId(), graphObjtemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		for (Incident inc : incidentArr) {
			JsonParser jsonParser = new JsonParser();
			// Unlike the graph parsing, this parse is not inside a try, so a probable root that is
			// not a JSON object with "data" ends the whole call.
			if (inc.getProbableRootCause() != null && !inc.getProbableRootCause().equals("NA")
					&& !inc.getProbableRootCause().equals("")) {
				JsonObject probableObj = jsonParser.parse(inc.getProbableRootCause()).getAsJsonObject();
				JsonObject probableData = probableObj.get("data").getAsJsonObject();
				// putAll lets a later incident's MetricInfo replace an earlier one under the same
				// key.
				metricsObjMap.putAll((HashMap<String, MetricInfo>) new Gson().fromJson(probableData,
						new TypeToken<HashMap<String, MetricInfo>>() {
						}.getType()));
			}

		}
		alldummyIds = new ArrayList<String>();
		for (Map.Entry<String, JsonObject> entryset : idGraphMap.entrySet()) {
			JsonObject j = entryset.getValue();
			for (Map.Entry<String, JsonElement> entry1 : j.entrySet()) {
				// Graph keys beginning with "GB" are collected for MakeHTML.makeConsolidated.
				if (entry1.getKey().startsWith("GB")) {
					alldummyIds.add(entry1.getKey());
				}
			}
		}
		// Cleared first so that the server list and count cover only this call's incidents.
		idNServer.clear();
		ArrayList<Incident> paramIncident = incidentArr;
		for (Incident incident : incidentArr) {
			idNServer.add(incident.getServer());
			incidentMap.put(incident.getId(), incident);
			String server = "";
			// Keeps the text after the first ">", or the whole string if there is none; for
			// example "tier1>host7" gives "host7".
			String[] temp = incident.getServer().split(">");
			if (temp.length > 1) {
				server = temp[1];
			} else {
				server = temp[0];
			}
			rServer.add(server);
		}
		String tier = "";
		if (incidentArr.size() > 0) {
			// Uses the first incident's tier text before "|$"; for example "web|$x" gives "web".
			tier = incidentArr.get(0).getTier().split("\\|\\$")[0];
		}
		this.GBtier = tier;
		ArrayList<String> allIncidentGraphs = new ArrayList<String>();
		Set<String> incikeys = incidentMap.keySet();
		// index counts the incidents that have both a graph and a probable root, in the same order
		// their graphs are added to allIncidentGraphs. formatGraphData recounts from -1 over that
		// list, so the "key:index" peak keys stored here match the keys it looks up.
		int index = -1;

		for (String key : incikeys) {
			if (!idGraphMap.containsKey(key)) {
				continue;
			}
			String probableRoot = incidentMap.get(key).getProbableRootCause();
			String incidentGraph = idGraphMap.get(key).toString();
			if (probableRoot != null) {
				index++;
				allIncidentGraphs.add(incidentGraph);
				// The first "$" segment is skipped. Each later segment is split on "<>": the root
				// key is element 0, the vector is element 2, the timestamp is second to last and
				// the value is last.
				String[] probables = probableRoot.split("\\$");
				for (int i = 1; i < probables.length; i++) {
					String[] pRoot = probables[i].split("<>");
					// Keeps the hours and minutes of the part after the first space; for example
					// "... 10:35:12" gives "10:35".
					String pTime = pRoot[pRoot.length - 2].split(" ")[1].split(":")[0] + ":"
							+ pRoot[pRoot.length - 2].split(" ")[1].split(":")[1];
					Float pValue = Float.parseFloat(pRoot[pRoot.length - 1]);
					// In a vector "a>b>c>d", element 3 ("d") is the transaction, and the instance
					// joins elements 2 onward with ">" ("c>d"). With three or fewer elements the
					// transaction is empty.
					String[] tempVector = pRoot[2].split(">");
					String txn = "";
					if (tempVector.length > 3)
						txn = tempVector[3];
					String instance = "";
					for (int z = 2; z < tempVector.length; z++) {
						instance += tempVector[z];
						if (z != tempVector.length - 1) {
							instance += ">";
						}
					}
					String pRot = pRoot[0];
					// For integration roots, the key is the text after the first "##", which
					// matches how formatGraphData strips "GB" graph keys.
					if (pRot.startsWith("GB")) {
						pRot = pRot.split("##")[1];
					}
					if (instance.length() != 0) {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(instance + "<>" + pTime + " [" + pValue + "]");
						// peakValueMap is keyed per incident index, so the same metric in two
						// incidents keeps its own transaction. peakActualMap is keyed by
						// transaction, so a later incident overwrites the text.
						peakValueMap.put(pRot + ":" + index, peak);
						peakActualMap.put(pRot + ":" + txn, instance + "<>" + pTime + " [" + pValue + "]");
					} else {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(pTime + " [" + pValue + "]");
						// Because pRot is a String, appending the char ':' gives the same key text
						// as ":".
						peakValueMap.put(pRot + ':' + index, peak);
						peakActualMap.put(pRot + ":" + txn, pTime + " [" + pValue + "]");
					}

				} // probables for loop

				String server = "";
				String[] temp = incidentMap.get(key).getServer().split(">");
				if (temp.length > 1) {
					server = temp[1];
				} else {
					server = temp[0];
				}
				MapServerInfo mapserv = new MapServerInfo();
				mapserv.setProbable(probableRoot);
				mapserv.setIncidentType("");
				// Records the probable root per server; a later incident on the same server
				// replaces it.
				mapServerGraph.put(server, mapserv);
			}

		}

		HashMap<File, String> param = this.formatGraphData(allIncidentGraphs, paramIncident, idGraphMap);
		return param;
	}

	/**
	 * V2 entry path. The probable root cause is JSON whose "data" object maps metric keys to
	 * MetricInfo, and the peaks come from those MetricInfo fields instead of "$" segments.
	 * formatGraphDataV2 then merges the graphs under readable names.
	 */
	public HashMap<File, String> overAllGraphV2(HashSet<String> ids, String integ, int jIndex, StringBuilder br)
			throws JSONException, IOException, InterruptedException, NoSuchFieldException, ParseException,
			IllegalAccessException {
		this.integ = integ;
		this.index = jIndex;
		this.globBr = br;
		HashMap<String, JsonObject> idGraphMap = new HashMap<String, JsonObject>();
		ArrayList<String> ids1 = new ArrayList<String>(ids);
		ArrayList<Incident> incidentArr = getIncidentbyID(ids1);
		HashMap<String, Incident> incidentMap = new HashMap<String, Incident>();
		for (Incident inc : incidentArr) {
			try {
				JsonParser jsonParser = new JsonParser();
				String grph = inc.getGraph();
				if (grph != null && !grph.equals("") && !grph.equals("NA")) {
					JsonObject graphObjtemp = jsonParser.parse(grph).getAsJsonObject();
					idGraphMap.put(inc.getId(), graphObjtemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Incident inc : incidentArr) {
			JsonParser jsonParser = new JsonParser();
			if (inc.getProbableRootCause() != null && !inc.getProbableRootCause().equals("NA")
					&& !inc.getProbableRootCause().equals("")) {
				JsonObject probableObj = jsonParser.parse(inc.getProbableRootCause()).getAsJsonObject();
				JsonObject probableData = probableObj.get("data").getAsJsonObject();
				metricsObjMap.putAll((HashMap<String, MetricInfo>) new Gson().fromJson(probableData,
						new TypeToken<HashMap<String, MetricInfo>>() {
						}.getType()));
			}
		}
		alldummyIds = new ArrayList<String>();
		for (Map.Entry<String, JsonObject> entryset : idGraphMap.entrySet()) {
			JsonObject j = entryset.getValue();
			for (Map.Entry<String, JsonElement> entry1 : j.entrySet()) {
				String id = entry1.getKey();
				// Map a hashed metric key to its readable name when metric info is available
				if (this.metricsObjMap.containsKey(id)) {
					if (this.metricsObjMap.get(id).getIntegrationodeDesc().equals("NA")) {
						id = this.metricsObjMap.get(id).getGroup() + ":" + this.metricsObjMap.get(id).getGraph();
					} else {
						id = this.metricsObjMap.get(id).getIntegrationodeDesc();
					}
				}
				// The test is made on the readable name, so a metric counts as a "GB" id when its
				// group or integration description starts with "GB".
				if (id.startsWith("GB")) {
					alldummyIds.add(id);
				}
			}
		}
		idNServer.clear();
		ArrayList<Incident> paramIncident = incidentArr;
		for (Incident incident : incidentArr) {
			idNServer.add(incident.getServer());
			// Only incidents with a non-empty, non-"NA" graph enter incidentMap, while every
			// incident's server still counts in idNServer.
			if (incident.getGraph() != null && !incident.getGraph().equals("NA") && !incident.getGraph().equals("")) {
				incidentMap.put(incident.getId(), incident);
			}
		}
		String tier = "";
		if (incidentArr.size() > 0) {
			tier = incidentArr.get(0).getTier().split("\\|\\$")[0];
		}
		this.GBtier = tier;
		ArrayList<String> allIncidentGraphs = new ArrayList<String>();
		Set<String> incikeys = incidentMap.keySet();
		// As in overAllGraph, this counter follows the order in which graphs are added, so the
		// "key:index" peak keys line up with formatGraphDataV2's own count.
		int index = -1;
		for (String key : incikeys) {
			HashMap<String, MetricInfo> incidentSpecificMetricMap = new HashMap<String, MetricInfo>();
			String probableRoot = incidentMap.get(key).getProbableRootCause();
			String incidentGraph = idGraphMap.get(key).toString();
			if (probableRoot != null) {
				index++;
				allIncidentGraphs.add(incidentGraph);
				JsonParser json = new JsonParser();
				// Only null is excluded, so a value that is not a JSON object with "data" throws
				// out of the method.
				JsonObject prob = json.parse(probableRoot).getAsJsonObject();
				JsonObject probableData = prob.get("data").getAsJsonObject();
				incidentSpecificMetricMap = (HashMap<String, MetricInfo>) new Gson().fromJson(probableData,
						new TypeToken<HashMap<String, MetricInfo>>() {
						}.getType());
				for (Map.Entry<String, MetricInfo> entry : incidentSpecificMetricMap.entrySet()) {
					// For a metric with several instances, the group id, graph id, timestamp and
					// value are copied from the MetricInfo of the first listed instance key, so
					// the peak shown is that instance's. If that key is not in the map, the
					// resulting exception is printed and the entry keeps its own values.
					if (entry.getValue().getMultiInstanceKeyList().size() > 0) {
						try {
							ArrayList<String> multiInstanceKeys = entry.getValue().getMultiInstanceKeyList();
							MetricInfo instance = incidentSpecificMetricMap.get(multiInstanceKeys.get(0));
							MetricInfo newValues = incidentSpecificMetricMap.get(entry.getKey());
							newValues.setGroupId(instance.getGroupId());
							newValues.setGraphId(instance.getGraphId());
							newValues.setTimeStamp(instance.getTimeStamp());
							newValues.setValue(instance.getValue());
							entry.setValue(newValues);
							incidentSpecificMetricMap.put(entry.getKey(), newValues);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String vector = entry.getValue().getVector();
					String[] vectorarr = vector.split(">");
					// The value is parsed as a double, and the display text uses
					// HelperMail.decimalPlaces.
					double pValue = Double.parseDouble(entry.getValue().getValue());
					String pTime = entry.getValue().getTimeStamp().split(" ")[1].split(":")[0] + ":"
							+ entry.getValue().getTimeStamp().split(" ")[1].split(":")[1];
					String txn = "";
					String instance = "";
					if (vectorarr.length > 3)
						txn = vectorarr[3];
					for (int z = 2; z < vectorarr.length; z++) {
						instance += vectorarr[z];
						if (z != vectorarr.length - 1) {
							instance += ">";
						}
					}
					if (instance.length() != 0) {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(instance + "<>" + pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
						// Keys use the raw metric key, which is the form formatGraphDataV2 and
						// graphPlotV2 look up and then translate.
						peakValueMap.put(entry.getKey() + ":" + index, peak);
						peakActualMap.put(entry.getKey() + ":" + txn,
								instance + "<>" + pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
					} else {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
						peakValueMap.put(entry.getKey() + ':' + index, peak);
						peakActualMap.put(entry.getKey() + ":" + txn, pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
					}
				}
				String server = "";
				String[] temp = incidentMap.get(key).getServer().split(">");
				if (temp.length > 1) {
					server = temp[1];
				} else {
					server = temp[0];
				}
				MapServerInfo mapserv = new MapServerInfo();
				mapserv.setProbable(probableRoot);
				mapserv.setIncidentType("");
				mapServerGraph.put(server, mapserv);
			}
		}
		HashMap<File, String> param = this.formatGraphDataV2(allIncidentGraphs, paramIncident, idGraphMap);
		return param;
	}

	/**
	 * Same as overAllGraphV2, but the incidents are passed in rather than loaded. Graphs and
	 * probable roots are checked only against null before parsing.
	 */
	public HashMap<File, String> TBasedConsolidated(HashSet<Incident> ids, String integ, StringBuilder br, int jindex)
			throws IllegalAccessException, InterruptedException, ParseException, IOException, JSONException,
			NoSuchFieldException {
		this.integ = integ;
		this.globBr = br;
		this.index = jindex;
		HashMap<String, JsonObject> idGraphMap = new HashMap<String, JsonObject>();
		ArrayList<Incident> incidentArr = new ArrayList<Incident>(ids);
		HashMap<String, Incident> incidentMap = new HashMap<String, Incident>();
		for (Incident inc : incidentArr) {
			try {
				JsonParser jsonParser = new JsonParser();
				String grph = inc.getGraph();
				if (grph != null) {
					JsonObject graphObjtemp = jsonParser.parse(inc.getGraph()).getAsJsonObject();
					idGraphMap.put(inc.getId(), graphObjtemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is the same map object as metricsObjMap, not a copy, so the renaming below also
		// sees the entries added by the next loop.
		HashMap<String, MetricInfo> tempMetricInfoMap = metricsObjMap;
		for (Incident inc : incidentArr) {
			JsonParser jsonParser = new JsonParser();
			// A non-null probable root that is not a JSON object with "data" (for example "NA")
			// throws out of the method.
			if (inc.getProbableRootCause() != null) {
				JsonObject probableObj = jsonParser.parse(inc.getProbableRootCause()).getAsJsonObject();
				JsonObject probableData = probableObj.get("data").getAsJsonObject();
				metricsObjMap.putAll((HashMap<String, MetricInfo>) new Gson().fromJson(probableData,
						new TypeToken<HashMap<String, MetricInfo>>() {
						}.getType()));
			}
		}
		alldummyIds = new ArrayList<String>();
		for (Map.Entry<String, JsonObject> entryset : idGraphMap.entrySet()) {
			JsonObject j = entryset.getValue();
			for (Map.Entry<String, JsonElement> entry1 : j.entrySet()) {
				String id = entry1.getKey();
				if (tempMetricInfoMap.containsKey(id)) {
					if (tempMetricInfoMap.get(id).getIntegrationodeDesc().equals("NA")) {
						id = tempMetricInfoMap.get(id).getGroup() + ":" + tempMetricInfoMap.get(id).getGraph();
					} else {
						id = tempMetricInfoMap.get(id).getIntegrationodeDesc();
					}
				}
				// As in overAllGraphV2, the integration point's iprca key ("GB##tier##..."), which
				// IPRcaDb reads.
				if (id.startsWith("GB")) {
					alldummyIds.add(id);
				}
			}
		}
		idNServer.clear();
		ArrayList<Incident> paramIncident = incidentArr;
		for (Incident incident : incidentArr) {
			idNServer.add(incident.getServer());
			if (incident.getGraph() != null && !incident.getGraph().equals("NA") && !incident.getGraph().equals("")) {
				incidentMap.put(incident.getId(), incident);
			}
		}
		String tier = "";
		if (incidentArr.size() > 0) {
			tier = incidentArr.get(0).getTier().split("\\|\\$")[0];
		}
		this.GBtier = tier;
		ArrayList<String> allIncidentGraphs = new ArrayList<String>();
		Set<String> incikeys = incidentMap.keySet();
		int index = -1;

		for (String key : incikeys) {
			HashMap<String, MetricInfo> incidentSpecificMetricMap = new HashMap<String, MetricInfo>();
			String probableRoot = incidentMap.get(key).getProbableRootCause();
			// idGraphMap is filled only when parsing succeeded, while incidentMap admits any
			// non-empty, non-"NA" graph string.
			String incidentGraph = idGraphMap.get(key).toString();
			if (probableRoot != null) {
				index++;
				allIncidentGraphs.add(incidentGraph);
				JsonParser json = new JsonParser();
				JsonObject prob = json.parse(probableRoot).getAsJsonObject();
				JsonObject probableData = prob.get("data").getAsJsonObject();
				incidentSpecificMetricMap = (HashMap<String, MetricInfo>) new Gson().fromJson(probableData,
						new TypeToken<HashMap<String, MetricInfo>>() {
						}.getType());
				for (Map.Entry<String, MetricInfo> entry : incidentSpecificMetricMap.entrySet()) {
					String metricname = "";
					if (entry.getValue().getIntegrationodeDesc().equals("NA")) {
						metricname = entry.getValue().getGroup() + ":" + entry.getValue().getGraph();
					} else {
						metricname = entry.getValue().getIntegrationodeDesc().split("##")[1];
					}
					String vector = entry.getValue().getVector();
					String[] vectorarr = vector.split(">");
					// Parsed as a Float here, as opposed to the double in overAllGraphV2, before
					// HelperMail.decimalPlaces formats it.
					Float pValue = Float.parseFloat(entry.getValue().getValue());
					String pTime = entry.getValue().getTimeStamp().split(" ")[1].split(":")[0] + ":"
							+ entry.getValue().getTimeStamp().split(" ")[1].split(":")[1];
					String txn = "";
					String instance = "";
					if (vectorarr.length > 3)
						txn = vectorarr[3];
					for (int z = 2; z < vectorarr.length; z++) {
						instance += vectorarr[z];
						if (z != vectorarr.length - 1) {
							instance += ">";
						}
					}

					if (instance.length() != 0) {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(instance + "<>" + pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
						peakValueMap.put(entry.getKey() + ":" + index, peak);
						peakActualMap.put(entry.getKey() + ":" + txn,
								instance + "<>" + pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
					} else {
						PeakMap peak = new PeakMap();
						peak.setTxn(txn);
						peak.setData(pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
						peakValueMap.put(entry.getKey() + ':' + index, peak);
						peakActualMap.put(entry.getKey() + ":" + txn, pTime + " [" + HelperMail.decimalPlaces(pValue) + "]");
					}
				}
				String server = "";
				String[] temp = incidentMap.get(key).getServer().split(">");
				if (temp.length > 1) {
					server = temp[1];
				} else {
					server = temp[0];
				}
				MapServerInfo mapserv = new MapServerInfo();
				mapserv.setProbable(probableRoot);
				mapserv.setIncidentType("");
				mapServerGraph.put(server, mapserv);
			}
		}

		HashMap<File, String> param = this.formatGraphDataV2(allIncidentGraphs, paramIncident, idGraphMap);
		return param;
	}

	/**
	 * Merges the legacy graphs. Each graph is a JSON object mapping a node key to an array of
	 * target keys. A first pass per graph counts each key's in and out edges and sets its colour;
	 * a second pass merges nodes into tempNode under "key:txn" and counts edges in mapEdgeCount.
	 * Parents are then derived and the result goes to calculatePosition.
	 */
	public HashMap<File, String> formatGraphData(ArrayList<String> allIncidentGraph, ArrayList<Incident> paramIncident,
			HashMap<String, JsonObject> paramRoot) throws JSONException, IOException, InterruptedException,
			IllegalAccessException, ParseException, NoSuchFieldException {

		int index = -1;
		HashMap<String, Double[]> countEdges = new HashMap<String, Double[]>();
		Set<String> linkSet = new HashSet<String>();
		try {
			for (String rootgraph : allIncidentGraph) {
				index++;
				JsonParser jsonParser = new JsonParser();
				JsonObject graphObj = new JsonObject();
				if (!rootgraph.equals(null)) {
					graphObj = jsonParser.parse(rootgraph).getAsJsonObject();
				}
				// "GB" keys are reduced to the text after the first "##" so they match the peak
				// keys stored by overAllGraph.
				for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
					String checkKey = entryset.getKey();
					if (checkKey.startsWith("GB")) {
						String[] check = checkKey.split("##");
						if (check.length > 1) {
							checkKey = check[1];
						}
					}
					// inCount is the number of entries whose serialized target array contains
					// checkKey anywhere as text. outCount is the length of this key's own array.
					double inCount = 0;
					double outCount = entryset.getValue().getAsJsonArray().size();
					for (Map.Entry<String, JsonElement> entrysett : graphObj.entrySet()) {
						if (entrysett.getValue().toString().contains(checkKey)) {
							inCount++;
						}
					}
					// Stores {in, in+out}. If two keys reduce to the same name within one graph,
					// their counts are added together.
					Double[] arr = { inCount, inCount + outCount };
					if (countEdges.containsKey(checkKey + ':' + index)) {
						Double[] c = countEdges.get(checkKey + ':' + index);
						arr[0] = arr[0] + c[0];
						arr[1] = arr[1] + c[1];
						countEdges.put(checkKey + ':' + index, arr);
					} else {
						countEdges.put(checkKey + ':' + index, arr);
					}
					// A key with neither incoming nor outgoing edges is marked isolated under
					// "key:txn".
					if (inCount + outCount == 0) {
						isolatedNode.add(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn);
					} else {
						// 2·in/(2·in+out)·256 gives the green and blue level. For example in=1 and
						// out=2 gives 128, a pink; in=0 gives 0, pure red; out=0 gives 256, near
						// white.
						double colorNumber = 2 * inCount / (2 * inCount + outCount) * 256;
						if (isolatedNode.size() > 0) {
							if (isolatedNode.indexOf(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn) > -1) {
								isolatedNode.remove(
										isolatedNode.indexOf(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn));
							}

						}
						// The highest value seen across graphs is kept, so a node stays pure red
						// only if it never has an incoming reference in any graph where it has
						// edges.
						if (!colorCode.containsKey(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn)) {
							colorCode.put(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn, colorNumber);
						} else {
							if (colorCode.get(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn) < colorNumber)
								colorCode.put(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn, colorNumber);
						}
					}
				}
				for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
					String key = entryset.getKey();
					JsonArray values = entryset.getValue().getAsJsonArray();
					ArrayList<String> val = new ArrayList<String>();
					for (JsonElement temp : values) {
						val.add(temp.getAsString());
					}
					if (key.startsWith("GB")) {
						key = key.split("##")[1];
					}
					// Node ids carry the transaction, so the same metric under different
					// transactions stays as separate nodes.
					if (tempNode.containsKey(key + ':' + peakValueMap.get(key + ':' + index).txn)) {
						ConsolidatedNode nodeData = tempNode.get(key + ':' + peakValueMap.get(key + ':' + index).txn);
						for (String v : val) {
							// Targets also get ":txn", taken from their own peak entry at this
							// graph index.
							v = v + ":" + peakValueMap.get(v + ":" + index).txn;
							// linkSet keeps each edge only once in linkTo, while mapEdgeCount is
							// raised once for every graph that contains the edge.
							if (!linkSet.contains(nodeData.getId() + ':' + v)) {
								ArrayList<String> newarr = nodeData.getLinkTo();
								newarr.add(v);
								nodeData.setLinkTo(newarr);
								linkSet.add(nodeData.getId() + ':' + v);
							}
							if (this.mapEdgeCount.containsKey(nodeData.getId() + ':' + v)) {
								int c = this.mapEdgeCount.get(nodeData.getId() + ':' + v);
								this.mapEdgeCount.put(nodeData.getId() + ':' + v, ++c);
							} else {
								this.mapEdgeCount.put(nodeData.getId() + ':' + v, 1);
							}
						}
						// The edge counts are overwritten with this graph's values rather than
						// summed across graphs, while occurrence counts the graphs in which the
						// node appears.
						nodeData.setInEdges(countEdges.get(key + ":" + index)[0]);
						nodeData.setTotalEdges(countEdges.get(key + ':' + index)[1]);
						nodeData.setOccurence(nodeData.getOccurence() + 1);
						tempNode.put(key + ':' + peakValueMap.get(key + ':' + index).txn, nodeData);
					} else {
						ArrayList<String> tempvalues = new ArrayList<String>();
						for (String v : val) {
							v = v + ":" + peakValueMap.get(v + ":" + index).txn;
							tempvalues.add(v);
							linkSet.add(key + ':' + peakValueMap.get(key + ':' + index).txn + ':' + v);
							this.mapEdgeCount.put(key + ':' + peakValueMap.get(key + ':' + index).txn + ':' + v, 1);
						}
						// A new node starts with level -1 and label 0; calculatePosition assigns
						// the real level, position and label.
						ConsolidatedNode newnode = new ConsolidatedNode();
						newnode.setLabel(0);
						newnode.setId(key + ":" + peakValueMap.get(key + ":" + index).txn);
						newnode.setLinkTo(tempvalues);
						newnode.setInEdges(countEdges.get(key + ':' + index)[0]);
						newnode.setTotalEdges(countEdges.get(key + ':' + index)[1]);
						newnode.setReflexive(true);
						newnode.setX(0.0);
						newnode.setY(0.0);
						newnode.setLevel(-1);
						newnode.setWeightage(0.0);
						newnode.setTopo(0);
						newnode.setOccurence(1);
						newnode.setNodeIndex(index);
						tempNode.put(key + ':' + peakValueMap.get(key + ':' + index).txn, newnode);

					}
				}
			}

		} catch (Exception e) {

		}
		for (Map.Entry<String, ConsolidatedNode> entry : tempNode.entrySet()) {
			this.allNodes.add(entry.getValue());
		}
		for (ConsolidatedNode n : allNodes) {
			nodeNameMap.put(n.getId(), n);
		}
		// Builds the reverse links. A target name with no node is stored under a null key.
		for (ConsolidatedNode n : allNodes) {
			for (String l : n.getLinkTo()) {
				if (!parents.containsKey(nodeNameMap.get(l))) {
					ArrayList<ConsolidatedNode> con = new ArrayList<ConsolidatedNode>();
					con.add(n);
					parents.put(nodeNameMap.get(l), con);
				} else {
					ArrayList<ConsolidatedNode> consolid = parents.get(nodeNameMap.get(l));
					consolid.add(n);
					parents.put(nodeNameMap.get(l), consolid);
				}
			}
		}
		HashMap<File, String> param = calculatePosition(allNodes, parents, paramIncident, paramRoot);
		return param;

	}

	/**
	 * Merges V2 graphs. The first pass matches the legacy one on raw keys. In the second pass each
	 * node is named group:graph:txn for an ordinary metric, or the text after "##" of its
	 * integration description. There is no catch here, so any lookup failure propagates to the
	 * entry method.
	 */
	public HashMap<File, String> formatGraphDataV2(ArrayList<String> allIncidentGraph,
			ArrayList<Incident> paramIncident, HashMap<String, JsonObject> paramRoot) throws JSONException, IOException,
			InterruptedException, IllegalAccessException, ParseException, NoSuchFieldException {
		int index = -1;
		HashMap<String, Double[]> countEdges = new HashMap<String, Double[]>();
		Set<String> linkSet = new HashSet<String>();
		for (String rootgraph : allIncidentGraph) {
			index++;
			JsonParser jsonParser = new JsonParser();
			JsonObject graphObj = jsonParser.parse(rootgraph).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
				String checkKey = entryset.getKey();
				if (checkKey.startsWith("GB")) {
					String[] check = checkKey.split("##");
					if (check.length > 1) {
						checkKey = check[1];
					}
				}
				double inCount = 0;
				double outCount = entryset.getValue().getAsJsonArray().size();
				for (Map.Entry<String, JsonElement> entrysett : graphObj.entrySet()) {
					if (entrysett.getValue().toString().contains(checkKey)) {
						inCount++;
					}
				}
				Double[] arr = { inCount, inCount + outCount };
				if (countEdges.containsKey(checkKey + ':' + index)) {
					Double[] c = countEdges.get(checkKey + ':' + index);
					arr[0] = arr[0] + c[0];
					arr[1] = arr[1] + c[1];
					countEdges.put(checkKey + ':' + index, arr);
				} else {
					countEdges.put(checkKey + ':' + index, arr);
				}
				if (inCount + outCount == 0) {
					isolatedNode.add(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn);
				} else {
					double colorNumber = 2 * inCount / (2 * inCount + outCount) * 256;
					if (isolatedNode.size() > 0) {
						if (isolatedNode.indexOf(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn) > -1) {
							isolatedNode.remove(
									isolatedNode.indexOf(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn));
						}
					}
					if (!colorCode.containsKey(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn)) {
						colorCode.put(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn, colorNumber);
					} else {
						if (colorCode.get(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn) < colorNumber)
							colorCode.put(checkKey + ':' + peakValueMap.get(checkKey + ':' + index).txn, colorNumber);
					}
				}
			}
			for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
				String key = entryset.getKey();
				// keyHash keeps the raw key for the metricsObjMap, peakValueMap and countEdges
				// lookups, while key may be stripped or renamed.
				String keyHash = entryset.getKey();
				JsonArray values = entryset.getValue().getAsJsonArray();
				ArrayList<String> val = new ArrayList<String>();
				for (JsonElement temp : values) {
					// The engine stores a link as "target:causal chance" ("target:null" when it has no
					// chance); the node is the target.
					val.add(temp.getAsString().replaceAll(":[^:]*$", ""));
				}
				if (key.startsWith("GB")) {
					key = key.split("##")[1];
				}
				String keyName = "";
				// The readable name looked up here has the same form as keyName1, under which the
				// node is stored below, so a metric seen in an earlier graph is found again.
				if (metricsObjMap.containsKey(keyHash)) {
					if (metricsObjMap.get(keyHash).getIntegrationodeDesc().equals("NA")) {
						keyName = metricsObjMap.get(keyHash).getGroup() + ":" + metricsObjMap.get(keyHash).getGraph()
								+ ':' + peakValueMap.get(keyHash + ':' + index).txn;
					} else {
						keyName = metricsObjMap.get(keyHash).getIntegrationodeDesc().split("##")[1];
					}
				}
				if (tempNode.containsKey(keyName)) {
					ConsolidatedNode nodeData = tempNode.get(keyName);
					for (String v : val) {
						// Targets are translated in the same way, so linkTo and mapEdgeCount hold
						// readable names.
						if (metricsObjMap.containsKey(v)) {
							if (metricsObjMap.get(v).getIntegrationodeDesc().equals("NA")) {
								v = metricsObjMap.get(v).getGroup() + ":" + metricsObjMap.get(v).getGraph() + ":"
										+ peakValueMap.get(v + ":" + index).txn;
							} else {
								v = metricsObjMap.get(v).getIntegrationodeDesc().split("##")[1];
							}
						}
						if (!linkSet.contains(nodeData.getId() + ':' + v)) {
							ArrayList<String> newarr = nodeData.getLinkTo();
							newarr.add(v);
							nodeData.setLinkTo(newarr);
							linkSet.add(nodeData.getId() + ':' + v);
						}
						String nodeId = nodeData.getId();
						if (this.mapEdgeCount.containsKey(nodeId + ':' + v)) {
							int c = this.mapEdgeCount.get(nodeId + ':' + v);
							this.mapEdgeCount.put(nodeId + ':' + v, ++c);
						} else {
							this.mapEdgeCount.put(nodeId + ':' + v, 1);
						}
					}
					nodeData.setInEdges(countEdges.get(key + ":" + index)[0]);
					nodeData.setTotalEdges(countEdges.get(key + ':' + index)[1]);
					nodeData.setOccurence(nodeData.getOccurence() + 1);
					String keyName1 = keyHash;
					if (metricsObjMap.containsKey(keyHash)) {
						if (metricsObjMap.get(keyHash).getIntegrationodeDesc().equals("NA")) {
							keyName1 = metricsObjMap.get(keyHash).getGroup() + ":" + metricsObjMap.get(keyHash).getGraph()
									+ ':' + peakValueMap.get(keyHash + ':' + index).txn;
						} else {
							keyName1 = metricsObjMap.get(keyHash).getIntegrationodeDesc().split("##")[1];
						}
					}
					tempNode.put(keyName1, nodeData);
				} else {
					ArrayList<String> tempvalues = new ArrayList<String>();
					if (metricsObjMap.containsKey(key)) {
						if (metricsObjMap.get(key).getIntegrationodeDesc().equals("NA")) {
							// A new node's name takes vector element 3 as the transaction, which
							// is appended only when the vector has more than three parts. Without
							// it the name lacks the trailing ":" that keyName1 carries.
							key = metricsObjMap.get(key).getGroup() + ":" + metricsObjMap.get(key).getGraph();
							String stVector = metricsObjMap.get(keyHash).getVector();
							if (stVector.contains(">")) {
								String[] vector = stVector.split(">");
								if (vector.length > 3) {
									key = key + ":" + vector[3];
								}
							}
						} else {
							key = metricsObjMap.get(key).getIntegrationodeDesc().split("##")[1];
						}
					}
					for (String v : val) {
						if (metricsObjMap.containsKey(v)) {
							if (metricsObjMap.get(v).getIntegrationodeDesc().equals("NA")) {
								v = metricsObjMap.get(v).getGroup() + ":" + metricsObjMap.get(v).getGraph() + ":"
										+ peakValueMap.get(v + ":" + index).txn;
							} else {
								v = metricsObjMap.get(v).getIntegrationodeDesc().split("##")[1];
							}
						}
						tempvalues.add(v);
						// These edge keys are built from that name, so for a metric with no
						// transaction they read "group:graph:target" with a single colon;
						// calculatePosition tries that form when the double-colon form is missing.
						linkSet.add(key + ':' + v);
						this.mapEdgeCount.put(key + ':' + v, 1);
					}
					ConsolidatedNode newnode = new ConsolidatedNode();
					newnode.setLabel(0);
					newnode.setId(key);
					newnode.setLinkTo(tempvalues);
					newnode.setInEdges(countEdges.get(keyHash + ':' + index)[0]);
					newnode.setTotalEdges(countEdges.get(keyHash + ':' + index)[1]);
					newnode.setReflexive(true);
					newnode.setX(0.0);
					newnode.setY(0.0);
					newnode.setLevel(-1);
					newnode.setWeightage(0.0);
					newnode.setTopo(0);
					newnode.setOccurence(1);
					newnode.setNodeIndex(index);
					String keyName1 = keyHash;
					if (metricsObjMap.containsKey(keyHash)) {
						if (metricsObjMap.get(keyHash).getIntegrationodeDesc().equals("NA")) {
							keyName1 = metricsObjMap.get(keyHash).getGroup() + ":" + metricsObjMap.get(keyHash).getGraph()
									+ ':' + peakValueMap.get(keyHash + ':' + index).txn;
						} else {
							keyName1 = metricsObjMap.get(keyHash).getIntegrationodeDesc().split("##")[1];
						}
					}
					tempNode.put(keyName1, newnode);

				}
			}

		}
		// Each node's id is reset to its tempNode key, so the readable key form, and not the form
		// given at creation, becomes the id used for links and drawing.
		for (Map.Entry<String, ConsolidatedNode> entry : tempNode.entrySet()) {
			entry.getValue().setId(entry.getKey());
			this.allNodes.add(entry.getValue());
		}
		for (ConsolidatedNode n : allNodes) {
			nodeNameMap.put(n.getId(), n);
		}
		for (ConsolidatedNode n : allNodes) {
			for (String l : n.getLinkTo()) {
				if (!parents.containsKey(nodeNameMap.get(l))) {
					ArrayList<ConsolidatedNode> con = new ArrayList<ConsolidatedNode>();
					con.add(n);
					parents.put(nodeNameMap.get(l), con);
				} else {
					ArrayList<ConsolidatedNode> consolid = parents.get(nodeNameMap.get(l));
					consolid.add(n);
					parents.put(nodeNameMap.get(l), consolid);
				}
			}
		}
		HashMap<File, String> param = calculatePosition(allNodes, parents, paramIncident, paramRoot);
		return param;

	}

	/**
	 * Orders the nodes topologically, assigns levels and places each level as a row of circles 120
	 * px apart and 100 px below the previous row. It numbers the labels in drawing order, sizes
	 * the SVG, turns linkTo names into ConsolidLinkObj links with occurrence counts, and plots
	 * with graphPlot or graphPlotV2 depending on incidentVersion.
	 */
	public HashMap<File, String> calculatePosition(ArrayList<ConsolidatedNode> allNodes,
			HashMap<ConsolidatedNode, ArrayList<ConsolidatedNode>> parents, ArrayList<Incident> paramIncident,
			HashMap<String, JsonObject> paramRoot) throws JSONException, IOException, InterruptedException,
			NoSuchFieldException, ParseException, IllegalAccessException {
		int X_Disp = 120;
		int Y_Disp = 100;
		int nodeNumber = 0;
		// The returned list puts link targets before their sources; topo records that position.
		allNodes = TopoSort(allNodes);
		int j = 0;
		for (ConsolidatedNode n : allNodes) {
			n.setTopo(j++);
		}
		// Walks start from nodes not yet reached by an earlier walk. Each walk has a fresh visited
		// set, so a later walk can raise the level of nodes already placed.
		HashSet<String> NonRoots = new HashSet<String>();
		for (ConsolidatedNode n : allNodes) {
			HashSet<String> visited = new HashSet<String>();
			if (!NonRoots.contains(n.getId())) {
				assignLevels(n, visited, 0);
			}
			for (String visit : visited) {
				NonRoots.add(visit);
			}
		}
		HashMap<Integer, ArrayList<ConsolidatedNode>> Levels = new HashMap<Integer, ArrayList<ConsolidatedNode>>();
		// Every node is either walked from or reached by a walk, so all levels are at least 1. low
		// and high end up as the smallest and largest level; with no nodes, Levels stays empty.
		int low = 100;
		int high = -1;
		for (ConsolidatedNode n : allNodes) {
			if (!Levels.containsKey(n.getLevel())) {
				if (low > n.getLevel()) {
					low = n.getLevel();
				}
				if (high < n.getLevel()) {
					high = n.getLevel();
				}
				ArrayList<ConsolidatedNode> nod = new ArrayList<ConsolidatedNode>();
				nod.add(n);
				Levels.put(n.getLevel(), nod);
			} else {
				Levels.get(n.getLevel()).add(n);
			}
		}
		ArrayList<ConsolidatedNode> rootNodes = new ArrayList<ConsolidatedNode>();
		if (Levels.size() > 0) {
			rootNodes = Levels.get(low);
		}
		if (rootNodes.size() > 0) {
			for (ConsolidatedNode rootNode : rootNodes) {
				// Root weightage is minus the number of links, which ConsolidSortOnWeightage then
				// orders.
				rootNode.setWeightage(0 - rootNode.getLinkTo().size());
			}
		}
		Collections.sort(rootNodes, new ConsolidSortOnWeightage());
		double currX = 400;
		double currY = 20;
		int noOfNodes = 1;
		// The first root lands at x=520 (400+120) and each next root 120 px further right. On
		// every 14th node the row drops 50 px and x restarts at 450, so that node lands at 570.
		// width follows the rightmost x plus 20.
		for (ConsolidatedNode n : rootNodes) {
			if (noOfNodes++ % 14 == 0) {
				currY += Y_Disp / 2;
				currX = 450;
			}
			n.setX(currX + X_Disp);
			currX = n.getX();
			if (n.getX() > this.width) {
				this.width = (int) (Math.round(n.getX()) + 20);
			}
			n.setY(currY);
			nodeNumber++;
			n.setLabel(nodeNumber);
		}
		currY += Y_Disp;
		HashMap<String, Double> position = new HashMap<String, Double>();
		// Levels are placed in order from low+1 upward; missing level numbers are skipped.
		for (int i = low + 1; i <= high; i++) {
			if (!Levels.containsKey(i)) {
				continue;
			}
			Double z = 0.0;
			// The previous row's ids are mapped to their index in that row (0, 1, 2, ...), which
			// overwrites any weightage stored for them earlier.
			for (ConsolidatedNode n : rootNodes) {
				String id = n.getId();
				position.put(id, z++);
			}
			ArrayList<ConsolidatedNode> curr = Levels.get(i);
			for (ConsolidatedNode c : curr) {
				double weightage = 0.0;
				int count = 0;
				// A node's weightage is the average position of those parents that have a
				// position. For example parents at 0 and 2 give 1; with no placed parent it is 0.
				for (ConsolidatedNode p : parents.get(c)) {
					if (position.containsKey(p.getId())) {
						weightage += position.get(p.getId());
						count++;
					}
				}
				if (count == 0)
					count = 1;
				c.setWeightage(weightage / count);
			}
			// The row's starting x uses the weightage of whichever node is first before sorting,
			// shifting the row 120 px per unit of weightage.
			currX = 400 + X_Disp * curr.get(0).getWeightage();
			Collections.sort(curr, new ConsolidSortOnWeightage());
			noOfNodes = 1;
			for (ConsolidatedNode n : curr) {
				// Positions are stored as weightage for now; they are replaced by row indexes when
				// this row becomes the previous row.
				position.put(n.getId(), n.getWeightage());
				if (noOfNodes++ % 14 == 0) {
					currY += Y_Disp / 2;
					currX = 450 + X_Disp * curr.get(0).getWeightage();
				}
				n.setX(currX + X_Disp);
				currX = n.getX();
				if (n.getX() > this.width) {
					this.width = (int) (Math.round(n.getX()) + 20);
				}
				n.setY(currY);
				nodeNumber++;
				n.setLabel(nodeNumber);
			}
			rootNodes = curr;
			currY += Y_Disp;
		}
		// Height allows 45 px per legend row or 100 px per level, whichever is more, plus 70. For
		// example 6 nodes over 3 levels gives max(320, 350)+20 = 370.
		this.height = Math.max(45 * allNodes.size() + 50, Y_Disp * Levels.size() + 50);
		this.height += 20;
		this.nodes = allNodes;
		// nodes is the same list object as allNodes, so this sort reorders both.
		Collections.sort(this.nodes, new ConsolidSortOnLabel());
		for (int i = 0; i < nodes.size(); i++) {
			ConsolidatedNode targ = nodes.get(i);
			ArrayList<String> lp = targ.getLinkTo();
			if (lp != null) {
				ArrayList<String> listdata = new ArrayList<String>();
				for (int z = 0; z < lp.size(); z++) {
					listdata.add(lp.get(z).toString());
				}
				// The target is found by a linear search on id. If none matches, the link points
				// to a blank new ConsolidatedNode.
				for (int t = 0; t < listdata.size(); t++) {
					ConsolidatedNode targChange = new ConsolidatedNode();
					for (int k = 0; k < nodes.size(); k++) {
						ConsolidatedNode targ1 = nodes.get(k);
						String nodenameformatch = listdata.get(t);
						if (targ1.getId().equals(nodenameformatch)) {
							targChange = targ1;
							break;
						}
					}
					ConsolidLinkObj link = new ConsolidLinkObj();
					String tr = targ.getId() + ":" + targChange.getId();
					// Handles names whose readable form ends with ":". For source "g:c:" and
					// target "x" the key "g:c::x" is missing, so "g:c:x" is tried, the form stored
					// when that node was created.
					if (tr.contains("::") && !this.mapEdgeCount.containsKey(tr)) {
						tr = tr.replace("::", ":");
					}
					// If neither form is in mapEdgeCount, unboxing null throws a
					// NullPointerException out of calculatePosition.
					int occ = this.mapEdgeCount.get(tr);
					link.setSource(targ);
					link.setTarget(targChange);
					link.setLeft(false);
					link.setRight(true);
					link.setOccurrence(occ);
					// Counts are created at 1, so every link found in mapEdgeCount is kept.
					if (occ != 0)
						this.links.add(link);
				}
			}
		}
		HashMap<File, String> param = new HashMap<File, String>();
		if (this.incidentVersion.equals("v2")) {
			param = this.graphPlotV2(this.f1, paramIncident);
		} else {
			param = this.graphPlot(this.f1, paramIncident);
		}
		return param;
	}

	/**
	 * Depth-first post-order over linkTo names resolved through nodeNameMap. Each node is added
	 * once, after everything it links to. A node already visited, including one still being
	 * explored in a cycle, is skipped, and names with no node are ignored.
	 */
	public ArrayList<ConsolidatedNode> TopoSort(ArrayList<ConsolidatedNode> nodes) throws JSONException {
		ArrayList<ConsolidatedNode> sorted = new ArrayList<ConsolidatedNode>();
		HashSet<String> visited = new HashSet<String>();

		for (ConsolidatedNode n : nodes) {
			traverse(n, sorted, visited);
		}
		return sorted;
	}

	public void traverse(ConsolidatedNode n, ArrayList<ConsolidatedNode> sorted, HashSet<String> visited)
			throws JSONException {
		if (visited.contains(n.getId()))
			return;
		visited.add(n.getId());
		ArrayList<String> nde = n.getLinkTo();
		ArrayList<String> listdata1 = new ArrayList<String>();
		for (int z = 0; z < nde.size(); z++) {
			listdata1.add(nde.get(z));
		}
		for (int i = 0; i < listdata1.size(); i++) {
			if (nodeNameMap.containsKey(listdata1.get(i))) {
				ConsolidatedNode nodetraverse = nodeNameMap.get(listdata1.get(i));
				traverse(nodetraverse, sorted, visited);
			}
		}
		sorted.add(n);
	}

	/**
	 * Depth-first walk that raises a node's level to at least level+1 and passes the node's
	 * resulting level on to its targets. For A→B→C walked from A the levels become 1, 2 and 3. A
	 * level is never lowered: if C already holds 3, a later walk D→C leaves it at 3.
	 */
	public void assignLevels(ConsolidatedNode n, HashSet<String> visited, int level) throws JSONException {
		if (visited.contains(n.getId()))
			return;
		visited.add(n.getId());
		if (n.getLevel() < (level + 1)) {
			n.setLevel(level + 1);
		}
		ArrayList<String> lp = n.getLinkTo();
		ArrayList<String> listdata1 = new ArrayList<String>();
		for (int z = 0; z < lp.size(); z++) {
			listdata1.add(lp.get(z));
		}
		// Keying by name drops duplicate link names before the targets are sorted.
		HashMap<String, ConsolidatedNode> linkHashmap = new HashMap<String, ConsolidatedNode>();
		for (String st : listdata1) {
			ConsolidatedNode nodee = nodeNameMap.get(st);
			if (nodee != null) {
				linkHashmap.put(st, nodee);
			}
		}
		HashMap<ConsolidatedNode, String> reverseLinkhash = new HashMap<ConsolidatedNode, String>();
		ArrayList<ConsolidatedNode> objList = new ArrayList<ConsolidatedNode>();
		for (Map.Entry<String, ConsolidatedNode> entryset : linkHashmap.entrySet()) {
			reverseLinkhash.put(entryset.getValue(), entryset.getKey());
			objList.add(entryset.getValue());
		}
		// Targets are visited in ConsolidatedNode's natural order, which decides which branch
		// reaches a shared node first within one pass. A link name with no matching node is
		// skipped.
		Collections.sort(objList);
		ArrayList<String> sortedarr = new ArrayList<String>();
		for (ConsolidatedNode no : objList) {
			sortedarr.add(reverseLinkhash.get(no));
		}
		for (int i = 0; i < sortedarr.size(); i++) {
			assignLevels(nodeNameMap.get(sortedarr.get(i)), visited, n.getLevel());
		}
	}

	/**
	 * Writes the legacy HTML page. The SVG holds edges as lines whose width grows with occurrence,
	 * an occurrence label on each edge, coloured numbered circles, and a legend listing each
	 * node's name, transaction and peak. It ends with a summary naming the fully red nodes and one
	 * child of each. It then records the page size in Graphattr and triggers the server and
	 * integration pages.
	 */
	public HashMap<File, String> graphPlot(File f1, ArrayList<Incident> paramIncident)
			throws IOException, JSONException, InterruptedException, IllegalAccessException, ParseException,
			NoSuchFieldException {

		if (this.links.size() == 0)
			this.falsemail = true;
		else
			this.falsemail = false;
		// Any exception while writing is printed and ends the page early; in that case this file
		// gets no Graphattr entry, but the server and integration pages below are still attempted.
		try (FileWriter out = new FileWriter(f1)) {
			out.write("<html><body bgcolor=\"white\">");
			if (integ.equals("integration") || integ.equals("integrationfromTier")) {
				out.write("<h3>" + this.GBtier + "</h3>");
				out.write("<h3>Consolidated RCA</h3>");
			} else {
				out.write("<h3>" + this.globTier + "</h3>");
				out.write("<h3>Consolidated RCA</h3>");
			}
			// Each server is listed by the text after its first ">".
			if (idNServer.size() > 0) {
				out.write(
						"<div style=\"border:2px solid grey; border-radius:7px;padding:10px\"><b>Impacted Servers:</b><br>");
				for (String serverName : idNServer) {
					String[] ser = serverName.split(">");
					if (ser.length > 1) {
						out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ser[1] + "<br>");
					} else {
						out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ser[0] + "<br>");
					}
				}
				out.write("</div><br>");
			}
			if (this.height < 350)
				this.height = 350;
			if (this.width < 900)
				this.width = 900;
			out.write("<div>");
			out.write("<svg display=inline-block height=" + this.height
					+ " id=graphContainer overflow=hidden position=fixed vertical-align=top width=" + this.width
					+ ">");
			out.write("<defs>");
			out.write(
					"<marker id=\"end-arrow\" viewBox=\"0 -5 10 10\" refX=\"11\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\"><path d=\"M0,-5L10,0L0,5\"></path></marker>");

			out.write("</defs>");
			out.write("<defs>");
			out.write(
					"<marker id=\"start-arrow\" viewBox=\"0 -5 10 10\" refX=\"2\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\">");

			out.write("<path d=\"M10,-5L0,0L10,5\" fill=\"#000\"></path>");

			out.write("</marker>");
			out.write("</defs>");
			out.write("<g>");
			for (int i = 0; i < links.size(); i++) {

				ConsolidLinkObj eachLink = links.get(i);
				ConsolidatedNode nodeSource = eachLink.getSource();
				ConsolidatedNode nodeTarget = eachLink.getTarget();
				// Each line is shortened along its unit direction: by 11 px at the source (25 when
				// left is set) and 11 px at the target (12 when right is unset). For source
				// (520,20) and target (520,120) the line runs from (520,31) to (520,109). Two
				// nodes at the same point give a zero distance and NaN coordinates.
				double deltaX = nodeTarget.getX() - nodeSource.getX();
				double deltaY = nodeTarget.getY() - nodeSource.getY();
				double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				double normX = deltaX / dist;
				double normY = deltaY / dist;
				double sourcePadding = eachLink.isLeft() ? 25 : 11;
				double targetPadding = eachLink.isRight() ? 11 : 12;
				double sourceX = nodeSource.getX() + sourcePadding * normX;
				double sourceY = nodeSource.getY() + sourcePadding * normY;
				double targetX = nodeTarget.getX() - targetPadding * normX;
				double targetY = nodeTarget.getY() - targetPadding * normY;
				int occur = this.links.get(i).getOccurrence();
				double strokewid = 2;
				// Width is 2 plus 0.3 per occurrence below 13 and capped at 6: one occurrence
				// gives 2.3, twelve give 5.6.
				if (occur < 13) {
					strokewid += occur * 0.3;
				} else {
					strokewid = 6;
				}
				out.write("<path class=\"link\" d=\"M" + sourceX + "," + sourceY + "L" + targetX + "," + targetY
						+ "\" style=\"marker-end: url(&quot;#end-arrow&quot;); fill: none; stroke: #000; stroke-width: "
						+ strokewid + "; cursor: default; opacity: 0.3;\"></path>");

			}

			out.write("</g>");
			// Occurrence count of each edge, drawn along the edge
			out.write("<g>");
			for (int i = 0; i < links.size(); i++) {
				out.write("<g class=\"path\">");
				ConsolidLinkObj link = links.get(i);
				ConsolidatedNode nodeSource = link.getSource();
				ConsolidatedNode nodeTarget = link.getTarget();
				double deltaX = nodeTarget.getX() - nodeSource.getX();
				double deltaY = nodeTarget.getY() - nodeSource.getY();
				double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				double normX = deltaX / dist;
				double normY = deltaY / dist;
				double sourcePadding = link.isLeft() ? 25 : 11;
				double targetPadding = link.isRight() ? 11 : 12;
				double sourceX = nodeSource.getX() + sourcePadding * normX;
				double sourceY = nodeSource.getY() + sourcePadding * normY;
				double targetX = nodeTarget.getX() - targetPadding * normX;
				double targetY = nodeTarget.getY() - targetPadding * normY;
				// An invisible path with id "source#target" carries the label, and the textPath
				// below references it by that id.
				out.write("<path id=\"" + link.getSource().getId() + "#" + link.getTarget().getId() + "\" d=\"M"
						+ sourceX + "," + sourceY + "L" + targetX + "," + targetY
						+ "\" style=\"fill: none; stroke: none;\"></path>");
				out.write("<text>");
				out.write("<textPath href=\"#" + link.getSource().getId() + "#" + link.getTarget().getId()
						+ "\" startOffset=\"50%\" class=\"id\" font-size=\"11px\" style=\"text-anchor: middle;\">"
						+ this.links.get(i).getOccurrence() + "");

				out.write("</textPath></text>");
				out.write("</g>");
			}
			out.write("</g>");
			ArrayList<String> RedNodesCon = new ArrayList<String>();
			out.write("<g>");
			for (int i = 0; i < this.nodes.size(); i++) {
				ConsolidatedNode node = this.nodes.get(i);
				String colorcod = "";
				if (isolatedNode.contains(node.getId())) {
					colorcod = "rgb(200, 200, 200)";
				} else {
					// Node ids have the same "key:txn" form as colorCode keys. A non-isolated node
					// without a colour makes get return null, and the exception ends the page.
					colorcod = "rgb(255," + Math.round(colorCode.get(node.getId())) + ","
							+ Math.round(colorCode.get(node.getId())) + ")";
					// Only values that round to 0, in practice nodes with no incoming references,
					// produce exactly this string and enter the red list.
					if (colorcod.equals("rgb(255,0,0)")) {
						RedNodesCon.add(node.getId());
					}
				}
				out.write("<g transform=translate(" + node.getX() + "," + node.getY()
						+ ") fill-opacity=\"1\" style=\"stroke-opacity: 1;\">");
				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: " + colorcod
						+ ";stroke:black;stroke-width:1px;\"></circle>");
				out.write("<text x=\"0\" y=\"4\" class=\"id\" opacity=\"1\" text-anchor=\"middle\">" + node.getLabel()
						+ "</text>");
				out.write("</g>");
			}
			out.write("</g>");
			for (int i = 0; i < this.nodes.size(); i++) {
				ConsolidatedNode node = this.nodes.get(i);
				String colorCodeLegend = "";
				if (isolatedNode.contains(node.getId())) {
					colorCodeLegend = "rgb(200, 200, 200)";
				} else {
					colorCodeLegend = "rgb(255, " + Math.round(colorCode.get(node.getId())) + ","
							+ Math.round(colorCode.get(node.getId())) + ")";
				}
				// To add vector to node
				String name = node.getId();
				String vectorToShow = "";
				String anomalyParams = "";
				// peakActualMap keys have the same "metricKey:txn" form as node ids here, so a
				// direct lookup finds the peak.
				if (peakActualMap.containsKey(name)) {
					String getvector = peakActualMap.get(name);
					String[] fullparam = getvector.split("<>");
					vectorToShow = fullparam[0];
					if (fullparam.length > 1) {
						anomalyParams = fullparam[1];
					}
				}
				String[] legendName = {};
				if (!name.startsWith("GB")) {
					legendName = name.split(":");
				} else {
					legendName = name.split("##");
				}
				// Legend rows sit 45 px apart, which is the 45 px per node reserved in
				// calculatePosition's height.
				out.write("<g class=\"legend\" transform=\"translate(11," + ((i + 1) * 45) + ")\">");
				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: " + colorCodeLegend
						+ ";stroke:black;stroke-width:1px;\"></circle>");
				out.write("<text x=\"4\" y=\"0\" dy=\"-1\" style=\"font-size: 11px;\">");
				out.write("<tspan x=\"25\" y=\"0\" dy=\"-1em\"></tspan>");
				out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">" + legendName[0] + "</tspan>");
				if (legendName.length >= 2) {
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">" + legendName[1] + "</tspan>");
				}
				// With no instance vector, the second line shows the time and value; otherwise the
				// vector comes first and the time and value follow on a third line.
				if (vectorToShow.equals(""))
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">" + anomalyParams + "</tspan></text>");
				else {
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">" + vectorToShow + "</tspan>");
					out.write("<tspan x=\"25\" y=\"0\" dy=\"2.9em\">" + anomalyParams + "</tspan></text>");
				}
				out.write("<text x=\"0\" y=\"4\" style=\"text-anchor: middle; font-size: 11px;\">" + node.getLabel()
						+ "</text>");
				out.write("</g>");

			}
			out.write("</svg>");
			out.write("</div>");
			out.write("<h4>It shows RCA done on " + this.GBtier + " tier. " + idNServer.size()
					+ " servers identified having anomalous metrics" + "</h4>");
			StringBuilder redString = new StringBuilder();
			redString.append("<ul>");
			if (RedNodesCon.size() > 0) {
				for (int i = 0; i < RedNodesCon.size(); i++) {
					String redSt = RedNodesCon.get(i);
					// A trailing ":" left by an empty transaction is dropped from the summary
					// name.
					if (RedNodesCon.get(i).endsWith(":")) {
						redSt = redSt.substring(0, redSt.length() - 1);
					}
					redString.append("<li>" + redSt + "</li>");
				}
				redString.append("</ul>");
			}
			// Only the last target seen for each source is kept, so each red node contributes at
			// most one child to the summary.
			HashMap<String, String> parentChild = new HashMap<String, String>();
			for (ConsolidLinkObj lin : this.links) {
				parentChild.put(lin.getSource().getId(), lin.getTarget().getId());
			}
			HashSet<String> childSet = new HashSet<String>();
			for (String redn : RedNodesCon) {
				if (parentChild.containsKey(redn))
					childSet.add(parentChild.get(redn));
			}
			StringBuilder childString = new StringBuilder();
			childString.append("<ul>");
			ArrayList<String> nn = new ArrayList<String>(childSet);
			for (int k = 0; k < nn.size(); k++) {
				childString.append("<li>" + nn.get(k) + "</li>");

			}
			childString.append("</ul>");
			if (RedNodesCon.size() > 0) {
				out.write("<h4>Increase in" + redString + " led to increase in " + childString + "</h4>");
			} else {
				out.write("<h4>No anomalous metrics found.</h4>");
			}
			out.write("</body>");
			out.write("</html>");
			out.close();
			// The reported height adds fixed allowances for the headings, 18 px per server, red
			// node and child line, and 300. For example height 370 with 2 servers, 1 red node and
			// 1 child gives 866.
			int heigh = this.height + 36 + 24 + 16 + 18 * idNServer.size() + 48 + 18 * RedNodesCon.size()
					+ 18 * nn.size() + 300;
			int wid = this.width;
			if (wid < 900)
				wid = 900;
			if (heigh < 350)
				heigh = 350;
			// Graphattr is static and is returned whole, so callers also see the entries written
			// by other instances.
			Graphattr.put(f1, wid + "--" + heigh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A single-server graph is drawn for the incident with the largest graph.
		if (idNServer.size() > 0)
			this.makeOneServerGraphForConsolidated(paramIncident);
		// The "GB" ids gathered by the entry method get their own consolidated page in
		// "integrationfromTier" mode.
		MakeHTML mk = new MakeHTML(this.dbname, this.user, this.password, this.html, this.incid, this.configLoc,
				this.incidentVersion);
		// to make whole graph of all covered information
		if (this.alldummyIds.size() > 0)
			mk.makeConsolidated(this.alldummyIds, "integrationfromTier", this.index);

		return Graphattr;
	}

	/**
	 * Writes the V2 page with the same layout as graphPlot. Colour, isolation and peak maps are
	 * keyed by raw metric key plus transaction, while node ids are readable names, so each stored
	 * key is translated before it is compared with a node id. The summary lists the fully red
	 * nodes and every node with no outgoing edges, each cut to its first two ":" parts.
	 */
	public HashMap<File, String> graphPlotV2(File f1, ArrayList<Incident> paramIncident)
			throws IOException, JSONException, InterruptedException, IllegalAccessException, ParseException,
			NoSuchFieldException {
		if (this.links.size() == 0) {
			this.falsemail = true;
		} else {
			this.falsemail = false;
		}
		try (FileWriter out = new FileWriter(f1)) {
			out.write("<html><body bgcolor=\"white\">");
			if (integ.equals("integration") || integ.equals("integrationfromTier")) {
				out.write("<h3>" + this.GBtier + "</h3>");
				out.write("<h3>Consolidated RCA</h3>");
			} else {
				out.write("<h3>" + this.globTier + "</h3>");
				out.write("<h3>Consolidated RCA</h3>");
			}
			if (idNServer.size() > 0) {
				out.write(
						"<div style=\"border:2px solid grey; border-radius:7px;padding:10px\"><b>Impacted Servers:</b><br>");
				for (String serverName : idNServer) {
					String[] ser = serverName.split(">");
					if (ser.length > 1) {
						out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ser[1] + "<br>");
					} else {
						out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + ser[0] + "<br>");
					}
				}
				out.write("</div><br>");
			}
			if (this.height < 350)
				this.height = 350;
			if (this.width < 900)
				this.width = 900;
			out.write("<div>");
			out.write("<svg display=inline-block height=" + this.height
					+ " id=graphContainer overflow=hidden position=fixed vertical-align=top width=" + this.width
					+ ">");
			out.write("<defs>");
			out.write(
					"<marker id=\"end-arrow\" viewBox=\"0 -5 10 10\" refX=\"11\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\"><path d=\"M0,-5L10,0L0,5\"></path></marker>");
			out.write("</defs>");
			out.write("<defs>");
			out.write(
					"<marker id=\"start-arrow\" viewBox=\"0 -5 10 10\" refX=\"2\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\">");
			out.write("<path d=\"M10,-5L0,0L10,5\" fill=\"#000\"></path>");
			out.write("</marker>");
			out.write("</defs>");
			out.write("<g>");
			for (int i = 0; i < links.size(); i++) {
				ConsolidLinkObj eachLink = links.get(i);
				ConsolidatedNode nodeSource = eachLink.getSource();
				ConsolidatedNode nodeTarget = eachLink.getTarget();
				double deltaX = nodeTarget.getX() - nodeSource.getX();
				double deltaY = nodeTarget.getY() - nodeSource.getY();
				double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				double normX = deltaX / dist;
				double normY = deltaY / dist;
				double sourcePadding = eachLink.isLeft() ? 25 : 11;
				double targetPadding = eachLink.isRight() ? 11 : 12;
				double sourceX = nodeSource.getX() + sourcePadding * normX;
				double sourceY = nodeSource.getY() + sourcePadding * normY;
				double targetX = nodeTarget.getX() - targetPadding * normX;
				double targetY = nodeTarget.getY() - targetPadding * normY;
				int occur = this.links.get(i).getOccurrence();
				double strokewid = 2;
				if (occur < 13) {
					strokewid += occur * 0.3;
				} else {
					strokewid = 6;
				}
				out.write("<path class=\"link\" d=\"M" + sourceX + "," + sourceY + "L" + targetX + "," + targetY
						+ "\" style=\"marker-end: url(&quot;#end-arrow&quot;); fill: none; stroke: #000; stroke-width: "
						+ strokewid + "; cursor: default; opacity: 0.3;\"></path>");
			}
			out.write("</g>");
			// Occurrence count of each edge, drawn along the edge
			out.write("<g>");
			for (int i = 0; i < links.size(); i++) {
				out.write("<g class=\"path\">");
				ConsolidLinkObj link = links.get(i);
				ConsolidatedNode nodeSource = link.getSource();
				ConsolidatedNode nodeTarget = link.getTarget();
				double deltaX = nodeTarget.getX() - nodeSource.getX();
				double deltaY = nodeTarget.getY() - nodeSource.getY();
				double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				double normX = deltaX / dist;
				double normY = deltaY / dist;
				double sourcePadding = link.isLeft() ? 25 : 11;
				double targetPadding = link.isRight() ? 11 : 12;
				double sourceX = nodeSource.getX() + sourcePadding * normX;
				double sourceY = nodeSource.getY() + sourcePadding * normY;
				double targetX = nodeTarget.getX() - targetPadding * normX;
				double targetY = nodeTarget.getY() - targetPadding * normY;
				out.write("<path id=\"" + link.getSource().getId() + "#" + link.getTarget().getId() + "\" d=\"M"
						+ sourceX + "," + sourceY + "L" + targetX + "," + targetY
						+ "\" style=\"fill: none; stroke: none;\"></path>");
				out.write("<text>");
				out.write("<textPath href=\"#" + link.getSource().getId() + "#" + link.getTarget().getId()
						+ "\" startOffset=\"50%\" class=\"id\" font-size=\"11px\" style=\"text-anchor: middle;\">"
						+ this.links.get(i).getOccurrence());

				out.write("</textPath></text>");
				out.write("</g>");

			}

			out.write("</g>");
			ArrayList<String> RedNodesCon = new ArrayList<String>();
			ArrayList<String> leafNodes = new ArrayList<String>();
			out.write("<g>");
			for (int i = 0; i < this.nodes.size(); i++) {
				ConsolidatedNode node = this.nodes.get(i);
				String colorcod = "";
				String isolatedModifiedKey="";
				// "hash:txn" becomes group:graph:element 3 of the vector (or "group:graph:" when
				// the vector has three or fewer parts) for a plain metric, or the text after "##"
				// for an integration point. A key without ":" is compared unchanged, and one whose
				// vector has no ">" keeps its raw form.
				for(String s:this.isolatedNode) {
					String keyIsolate = s;
					if (keyIsolate.contains(":")) {
						String keyarr = keyIsolate.split(":")[0];
						// A key missing from metricsObjMap makes this throw, which the outer catch
						// prints before giving up on the page.
						if (this.metricsObjMap.get(keyarr).getIntegrationodeDesc().equals("NA")) {
							String vectorKey = this.metricsObjMap.get(keyarr).getVector();
							if (vectorKey.contains(">")) {
								String[] vectorKeyArr = vectorKey.split(">");
								if (vectorKeyArr.length > 3) {
									keyIsolate = this.metricsObjMap.get(keyarr).getGroup() + ":"
											+ this.metricsObjMap.get(keyarr).getGraph() + ":" + vectorKeyArr[3];
								} else {
									keyIsolate = this.metricsObjMap.get(keyarr).getGroup() + ":"
											+ this.metricsObjMap.get(keyarr).getGraph() + ":";
								}
							}
						} else {
							keyIsolate = this.metricsObjMap.get(keyarr).getIntegrationodeDesc().split("##")[1];
						}
					}
					if(keyIsolate.equals(node.getId())) {
						isolatedModifiedKey=keyIsolate;
						break;
					}
				}
				if (isolatedModifiedKey.equals(node.getId())) {
					colorcod = "rgb(200, 200, 200)";
				} else {
					// The first colorCode entry, in HashMap order, whose translated key equals the
					// node id gives the colour. If none matches, the fill is empty.
					for (Map.Entry<String, Double> entry : this.colorCode.entrySet()) {
						String key = entry.getKey();
						if (key.contains(":")) {
							key = key.split(":")[0];
							if (this.metricsObjMap.get(key).getIntegrationodeDesc().equals("NA")) {
								String vectorKey = this.metricsObjMap.get(key).getVector();
								if (vectorKey.contains(">")) {
									String[] vectorKeyArr = vectorKey.split(">");
									if (vectorKeyArr.length > 3) {
										key = this.metricsObjMap.get(key).getGroup() + ":"
												+ this.metricsObjMap.get(key).getGraph() + ":" + vectorKeyArr[3];
									} else {
										key = this.metricsObjMap.get(key).getGroup() + ":"
												+ this.metricsObjMap.get(key).getGraph() + ":";
									}
								}
							} else {
								key = this.metricsObjMap.get(key).getIntegrationodeDesc().split("##")[1];
							}
						}
						if (key.equals(node.getId())) {
							colorcod = "rgb(255," + Math.round(entry.getValue()) + ","
									+ Math.round(entry.getValue()) + ")";
							break;
						}
					}
					if (colorcod.equals("rgb(255,0,0)")) {
						if (node.getId().startsWith("GB")) {
							// Red integration ids keep only the text after "##".
							RedNodesCon.add(node.getId().split("##")[1]);
						} else {
							RedNodesCon.add(node.getId());
						}
					}
				}
				// totalEdges minus inEdges is the out-degree from the last graph that set these
				// counts, so zero marks a node with no outgoing edges there.
				if (node.totalEdges - node.inEdges == 0) {
					leafNodes.add(node.getId());
				}
				out.write("<g transform=translate(" + node.getX() + "," + node.getY()
						+ ") fill-opacity=\"1\" style=\"stroke-opacity: 1;\">");
				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: " + colorcod
						+ ";stroke:black;stroke-width:1px;\"></circle>");
				out.write("<text x=\"0\" y=\"4\" class=\"id\" opacity=\"1\" text-anchor=\"middle\">" + node.getLabel()
						+ "</text>");
				out.write("</g>");
			}
			out.write("</g>");
			for (int i = 0; i < this.nodes.size(); i++) {
				ConsolidatedNode node = this.nodes.get(i);
				String colorCodeLegend = "";
				String isolatedModifiedKey="";
				for(String s:this.isolatedNode) {
					String keyIsolate = s;
					if (keyIsolate.contains(":")) {
						String keyarr = keyIsolate.split(":")[0];
						if (this.metricsObjMap.get(keyarr).getIntegrationodeDesc().equals("NA")) {
							String vectorKey = this.metricsObjMap.get(keyarr).getVector();
							if (vectorKey.contains(">")) {
								String[] vectorKeyArr = vectorKey.split(">");
								if (vectorKeyArr.length > 3) {
									keyIsolate = this.metricsObjMap.get(keyarr).getGroup() + ":"
											+ this.metricsObjMap.get(keyarr).getGraph() + ":" + vectorKeyArr[3];
								} else {
									keyIsolate = this.metricsObjMap.get(keyarr).getGroup() + ":"
											+ this.metricsObjMap.get(keyarr).getGraph() + ":";
								}
							}
						} else {
							keyIsolate = this.metricsObjMap.get(keyarr).getIntegrationodeDesc().split("##")[1];
						}
					}
					if(keyIsolate.equals(node.getId())) {
						isolatedModifiedKey=keyIsolate;
						break;
					}
				}	
				if (isolatedModifiedKey.equals(node.getId())) {
					colorCodeLegend = "rgb(200, 200, 200)";
				} else {
					for (Map.Entry<String, Double> entry : this.colorCode.entrySet()) {
						String key = entry.getKey();
						if (key.contains(":")) {
							key = key.split(":")[0];
							if (this.metricsObjMap.get(key).getIntegrationodeDesc().equals("NA")) {
								String vectorKey = this.metricsObjMap.get(key).getVector();
								if (vectorKey.contains(">")) {
									String[] vectorKeyArr = vectorKey.split(">");
									if (vectorKeyArr.length > 3) {
										key = this.metricsObjMap.get(key).getGroup() + ":"
												+ this.metricsObjMap.get(key).getGraph() + ":" + vectorKeyArr[3];
									} else {
										key = this.metricsObjMap.get(key).getGroup() + ":"
												+ this.metricsObjMap.get(key).getGraph() + ":";
									}
								}
							} else {
								key = this.metricsObjMap.get(key).getIntegrationodeDesc().split("##")[1];
							}
						}
						if (key.equals(node.getId())) {
							colorCodeLegend = "rgb(255," + Math.round(entry.getValue()) + ","
									+ Math.round(entry.getValue()) + ")";
							break;
						}
					}
				}
				// To add vector to node
				String name = node.getId();
				String vectorToShow = "";
				String anomalyParams = "";
				// Peak keys are translated to group:graph:txn for any key with MetricInfo,
				// whatever its integration description; the first match stops the search.
				for (Map.Entry<String, String> entrysetPeak : this.peakActualMap.entrySet()) {
					String peakKey = entrysetPeak.getKey();
					if (peakKey.contains(":")) {
						String[] peakKeyArr = peakKey.split(":");
						peakKey = peakKeyArr[0];
						if (this.metricsObjMap.containsKey(peakKey)) {
							if (peakKeyArr.length > 1) {
								peakKey = this.metricsObjMap.get(peakKey).getGroup() + ":"
										+ this.metricsObjMap.get(peakKey).getGraph() + ":" + peakKeyArr[1];
							} else {
								peakKey = this.metricsObjMap.get(peakKey).getGroup() + ":"
										+ this.metricsObjMap.get(peakKey).getGraph() + ":";
							}
						}
					}
					if (peakKey.equals(name)) {
						String getvector = entrysetPeak.getValue();
						String[] fullparam = getvector.split("<>");
						vectorToShow = fullparam[0];
						if (fullparam.length > 1) {
							anomalyParams = fullparam[1];
						}
						break;
					}
				}
				String[] legendName = {};
				if (!name.startsWith("GB")) {
					legendName = name.split(":");
				} else {
					legendName = name.split("##");
				}
				out.write("<g class=\"legend\" transform=\"translate(11," + ((i + 1) * 45) + ")\">");
				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: " + colorCodeLegend
						+ ";stroke:black;stroke-width:1px;\"></circle>");
				out.write("<text x=\"4\" y=\"0\" dy=\"-1\" style=\"font-size: 11px;\">");
				out.write("<tspan x=\"25\" y=\"0\" dy=\"-1em\"></tspan>");
				// For a "GB" name the first "##" part is not written.
				if (!legendName[0].startsWith("GB")) {
					out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">" + legendName[0] + "</tspan>");
				}
				if (legendName.length >= 2) {
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">" + legendName[1] + "</tspan>");
				}
				if (vectorToShow.equals(""))
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">" + anomalyParams + "</tspan></text>");
				else {
					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">" + vectorToShow + "</tspan>");
					out.write("<tspan x=\"25\" y=\"0\" dy=\"2.9em\">" + anomalyParams + "</tspan></text>");
				}
				out.write("<text x=\"0\" y=\"4\" style=\"text-anchor: middle; font-size: 11px;\">" + node.getLabel()
						+ "</text>");
				out.write("</g>");

			}
			out.write("</svg>");
			out.write("</div>");
			out.write("<h4>It shows RCA done on " + this.GBtier + " tier. " + idNServer.size()
					+ " servers identified having anomalous metrics" + "</h4>");
			StringBuilder redString = new StringBuilder();
			redString.append("<ul>");
			HashSet<String> redNodeSet = new HashSet<String>();
			// Red names are cut to their first two ":" parts, so "grp:cpu:login" becomes "grp:cpu"
			// and a metric seen under several transactions is listed once.
			for (String rednod : RedNodesCon) {
				if(rednod.contains(":")) {
					String[] redStSplit = rednod.split(":");
					rednod=redStSplit[0]+":"+redStSplit[1];
				}
				redNodeSet.add(rednod);
			}
			if (redNodeSet.size() > 0) {
				for (String redNodeSummary : redNodeSet) {
					String redSt = redNodeSummary;
					redString.append("<li>" + redSt + "</li>");
				}
				redString.append("</ul>");
			}
			StringBuilder childString = new StringBuilder();
			childString.append("<ul>");
			HashSet<String> metricLeafNodes=new HashSet<String>(); 
			for(String leaf:leafNodes) {
				if(leaf.contains(":")) {
					String[] childSplit = leaf.split(":");
					leaf=childSplit[0]+":"+childSplit[1];
				}
				metricLeafNodes.add(leaf);
			}
			for(String metricleaf:metricLeafNodes) {
				String childSt = metricleaf;
				childString.append("<li>" + childSt + "</li>");
			}
			childString.append("</ul>");
			// The choice still depends on RedNodesCon, before duplicates are removed.
			if (RedNodesCon.size() > 0) {
				out.write("<h4>Increase in" + redString + " led to increase in " + childString + "</h4>");
			} else {
				out.write("<h4>No anomalous metrics found.</h4>");
			}
			out.write("</body>");
			out.write("</html>");
			out.close();
			// Counts leafNodes before duplicates are removed, so the allowance can be larger than
			// the list drawn.
			int heigh = this.height + 36 + 24 + 16 + 18 * idNServer.size() + 48 + 18 * RedNodesCon.size()
					+ 18 * leafNodes.size() + 300;
			int wid = this.width;
			if (wid < 900)
				wid = 900;
			if (heigh < 350)
				heigh = 350;
			Graphattr.put(f1, wid + "--" + heigh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (idNServer.size() > 0)
			this.makeOneServerGraphForConsolidated(paramIncident);
		MakeHTML mk = new MakeHTML(this.dbname, this.user, this.password, this.html, this.incid, this.configLoc,
				this.incidentVersion);
		// to make whole graph of all covered information
		if (this.alldummyIds.size() > 0)
			mk.makeConsolidated(this.alldummyIds, "integrationfromTier", this.index);

		return Graphattr;
	}

	/**
	 * Reports whether the last plot had no links; before any plot it is false.
	 */
	public boolean mailStatus() {
		return this.falsemail;
	}

	/**
	 * Picks the incident whose parsed graph has the most keys and has MakeHTML draw its
	 * single-server line chart and graph into files named after html, incid and the instance's
	 * index or j and i. Graphs that fail to parse are skipped, and if none parses nothing is
	 * drawn.
	 */
	public void makeOneServerGraphForConsolidated(ArrayList<Incident> paramIncident1) throws JSONException,
			InterruptedException, NoSuchFieldException, IllegalAccessException, ParseException, IOException {
		String oneGraph = "";
		String probablerootIncident = "";
		String tierip = "";
		ArrayList<Integer> maxList = new ArrayList<Integer>();
		HashMap<Integer, String> priority = new HashMap<Integer, String>();
		HashMap<String, Incident> idNIncident = new HashMap<String, Incident>();
		for (Incident paraInc : paramIncident1) {
			idNIncident.put(paraInc.getId(), paraInc);
		}
		for (Incident paraInc : paramIncident1) {
			String inGraph = paraInc.getGraph();
			try {
				JsonParser jsonParser = new JsonParser();
				JsonObject graphObj = jsonParser.parse(inGraph).getAsJsonObject();
				ArrayList<String> arrkey = new ArrayList<String>();
				for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
					String key = entryset.getKey();
					String Metrics = key;
					arrkey.add(Metrics);

				}
				// The map is keyed by key count, so among incidents tied for the largest graph the
				// last one in the list wins.
				priority.put(arrkey.size(), paraInc.getId());
				maxList.add(arrkey.size());
			} catch (Exception e) {
				continue;
			}

		}
		if (maxList.size() <= 0)
			return;
		Integer max = Collections.max(maxList);
		String incId = priority.get(max);
		oneGraph = idNIncident.get(incId).getGraph();
		probablerootIncident = idNIncident.get(incId).getProbableRootCause();
		tierip = idNIncident.get(incId).getIp();
		Incident passinLine = new Incident();
		for (Incident incident : paramIncident1) {
			if (incId.equals(incident.getId())) {
				passinLine = incident;
			}
		}
		MakeHTML makeserver = new MakeHTML(this.globBr, passinLine, this.serLevel, this.configLoc, this.incidentVersion,this.metricMapCache);
		try {
			// At server level the files are named "<incid>DummyLine.html" and
			// "<incid>serverCons.html". Otherwise the index is appended, or "<j>i<i>" for
			// incidents whose id starts with "GB".
			if (this.serLevel) {
				// An incident version of "v2" uses the V2 data, chart and plot calls, which also
				// take the probable root and the incident's ip.
				if (passinLine.getVersion().equals("v2")) {
					makeserver.graphData(oneGraph, probablerootIncident);
					File f = new File(this.html + this.incid + "DummyLine" + ".html");
					makeserver.makeLineChartV2(f, passinLine, this.configLoc, probablerootIncident,tierip);
					File f1 = new File(this.html + this.incid + "serverCons" + ".html");
					makeserver.graphPlotV2(f1);
				} else {
					makeserver.graphData(oneGraph);
					File f = new File(this.html + this.incid + "DummyLine" + ".html");
					HashMap<String, String> vectormap = makeserver.makeLineChart(f, passinLine, this.configLoc);
					File f1 = new File(this.html + this.incid + "serverCons" + ".html");
					makeserver.graphPlot(f1, vectormap);
				}

			} else {
				if (passinLine.getVersion().equals("v2")) {
					if (!passinLine.getId().startsWith("GB")) {
						makeserver.graphData(oneGraph, probablerootIncident);
						File f = new File(this.html + this.incid + "DummyLine" + this.index + ".html");
						makeserver.makeLineChartV2(f, passinLine, this.configLoc, probablerootIncident,passinLine.getIp());
						File f1 = new File(this.html + this.incid + "serverCons" + this.index + ".html");
						makeserver.graphPlotV2(f1);
					} else {
						makeserver.graphData(oneGraph, probablerootIncident);
						File f = new File(this.html + this.incid + "DummyLine" + this.j + "i" + this.i + ".html");
						makeserver.makeLineChartV2(f, passinLine, this.configLoc, probablerootIncident,passinLine.getIp());
						File f1 = new File(this.html + this.incid + "serverCons" + this.j + "i" + this.i + ".html");
						makeserver.graphPlotV2(f1);
					}
				} else {
					if (!passinLine.getId().startsWith("GB")) {
						makeserver.graphData(oneGraph);
						File f = new File(this.html + this.incid + "DummyLine" + this.index + ".html");
						HashMap<String, String> vect = makeserver.makeLineChart(f, passinLine, this.configLoc);
						File f1 = new File(this.html + this.incid + "serverCons" + this.index + ".html");
						makeserver.graphPlot(f1, vect);
					} else {
						makeserver.graphData(oneGraph);
						File f = new File(this.html + this.incid + "DummyLine" + this.j + "i" + this.i + ".html");
						HashMap<String, String> vect = makeserver.makeLineChart(f, passinLine, this.configLoc);
						File f1 = new File(this.html + this.incid + "serverCons" + this.j + "i" + this.i + ".html");
						makeserver.graphPlot(f1, vect);
					}

				}

			}
		} catch (Exception e) {
		}
	}
}
