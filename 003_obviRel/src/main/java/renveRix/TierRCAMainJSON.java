/*
 * Turns a root-cause analysis result, a JSON map from comma-separated transaction keys to
 * RootierAnalysis records, into HTML tier graphs and consolidated metric graphs. getTierJSON first
 * fills lookup fields (colorMap, mapCheckGraphData, tierIpMap, RedNodes, RedLinks, allTxn). It
 * then draws one GraphTier page per entry through a shared TierGraph, and Consolid pages for the
 * top-scoring problematic servers of each entry through ConsolidatedGraph. Each ConsolidatedGraph
 * mail status is recorded and the static changeAddress is set from them. The getters and
 * impactedTxns read state that getTierJSON fills, so they must be called after it; the maps and
 * lists are never cleared, so a second call on one instance adds to the first.
 */
package renveRix;

import Cav.ML.Utility.fetch.resJson.SampleData;

import VelleZo.ConsolidatedGraph;

import Schema.GraphCheckValue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import obviRel.TriggerMail;

public class TierRCAMainJSON {
	/**
	 * Default replacement for '*' in tier patterns; the no-argument constructor leaves it empty.
	 */
	String color = "";
	String dbname, user, password;
	int count = 0;
	StringBuilder Gbr;
	boolean serverLevel;
	String alertTimefromAlert = "";
	/**
	 * Collects one mailStatus per consolidated graph across all calls on this instance; any false
	 * makes changeAddress false.
	 */
	ArrayList<Boolean> mailStatusArr = new ArrayList<>();
	/**
	 * Static, so it is shared by every instance and holds the outcome of the latest getTierJSON
	 * call.
	 */
	public static boolean changeAddress = false;
	String incidentVersion = "";
	HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache = new HashMap<>();

	public TierRCAMainJSON() {
		 
	}

	public TierRCAMainJSON(String color, String dbname, String user, String password, boolean serverLevel,
			String alertTime, String version, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache) {
		this.color = color;
		this.user = user;
		this.dbname = dbname;
		this.password = password;
		this.serverLevel = serverLevel;
		this.alertTimefromAlert = alertTime;
		this.incidentVersion = version;
		this.metricMapCache = metricMapCache;
	}

	HashMap<String, String> tierIpMap = new HashMap<>();
	/**
	 * Keyed 'tier#@#transaction' with '*' already replaced by color; copied into a TreeMap before
	 * graphing so TierGraph sees the keys in sorted order.
	 */
	HashMap<String, RooTieresult> mapCheckGraphData = new HashMap<>();
	TreeMap<String, RooTieresult> mapcheckgraphTree = new TreeMap<>();
	HashMap<String, HashSet<String>> serverConf = new HashMap<>();
	HashMap<String, JsonArray> checkData = new HashMap<>();
	HashMap<String, String> colorMap = new HashMap<>();
	/**
	 * Used as ordered sets: the contains checks keep each tier and transaction once, in first-seen
	 * order.
	 */
	ArrayList<String> RedNodes = new ArrayList<>();
	ArrayList<String> RedLinks = new ArrayList<>();
	HashSet<String> allTxn = new HashSet<>();
	String mailConfigPath = "";
	/**
	 * Merged from every consolidated graph; a later graph returning the same File overwrites the
	 * earlier value.
	 */
	HashMap<File, String> paramAttr = new HashMap<>();

	// convert string to json and get the details
	public JsonObject parseJson(String json) {
		// Only the 'rootAnalysis' member is returned, and it must be present and an object, since
		// Gson's get yields null for a missing member.
		JsonParser jsonParser = new JsonParser();
		// ****************** CONVERTING JSON DATA TO JSON OBJECT *************/
		JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
		return jsonObject.get("rootAnalysis").getAsJsonObject();
	}

	/**
	 * Returns the number of transaction entries. Unlike the JsonObject overload, it always calls
	 * formatData, even when incidentVersion is v2.
	 */
	public int getTierJSON(String data, String htmlPath, String id, StringBuilder br, String path)
			throws ParseException, JSONException, IOException, InterruptedException, 
			IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		this.Gbr = br;
		this.mailConfigPath = path;
		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, RootierAnalysis>>() {}.getType();
		JsonObject resultSet = parseJson(data);
		HashMap<String, RootierAnalysis> rootierAnalysisData = gson.fromJson(resultSet, type);
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, RooTieresult> graphValMap = entry.getValue().allprobable;
			for (Map.Entry<String, RooTieresult> entryset : graphValMap.entrySet()) {
				// The key is the text before '#@#'; the value is the second '-' part of the
				// vector's first '>' segment, e.g. vector 'a-b>c' gives b. The key keeps its
				// concrete text, so later lookups by makeKey[0] or getTR hit only when they equal
				// that text exactly.
				colorMap.put(entryset.getKey().split("#@#")[0],
						entryset.getValue().vector.split(">")[0].split("-")[1]);

				mapCheckGraphData.put(entryset.getKey().replace("*", color), entryset.getValue());

			}
		}

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			// Outer keys need at least three ',' parts: the tier pattern, the transaction, and a
			// value passed as the last RooTieresult argument. A placeholder result with an
			// Overall>Overall vector is added only when allprobable gave nothing for that tier and
			// transaction, so real results are never replaced here.
			String makeKey[] = entry.getKey().split(",");
			String colormapVer = color;
			if (colorMap.containsKey(makeKey[0])) {
				colormapVer = colorMap.get(makeKey[0]);
			}

			RooTieresult rr = new RooTieresult(makeKey[0].replace("*", colormapVer), makeKey[1],
					makeKey[0].replace("*", colormapVer) + ">Overall>Overall>" + makeKey[1], "", 0, makeKey[2]);
			// The lookup key uses color while the placeholder's tier uses the colorMap value, so
			// the two can differ.
			String ty = makeKey[0].replace("*", color) + "#@#" + makeKey[1];
			if (!mapCheckGraphData.containsKey(ty)) {
				mapCheckGraphData.put(ty, rr);

			}
		}

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, String> tierip = entry.getValue().tierIpmap;
			// Later entries overwrite earlier ones for the same key.
			tierIpMap.putAll(tierip);
		}

		mapcheckgraphTree = new TreeMap<>(mapCheckGraphData);
		TierGraph tg = new TierGraph(color, alertTimefromAlert, metricMapCache, id);

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			String processTxn[] = entry.getKey().split(",");
			if (processTxn.length > 1) {
				// The transaction is the second ',' part; allTxn feeds impactedTxns and
				// impactedTxnsval.
				allTxn.add(processTxn[1]);
			}
			HashMap<String, RooTieresult> problematic = entry.getValue().getProblematicOverallServers();
			for (Map.Entry<String, RooTieresult> entryset : problematic.entrySet()) {
				RooTieresult roo = entryset.getValue();
				roo.getTR();
				String colorval = color;
				if (colorMap.containsKey(entryset.getValue().getTR())) {
					colorval = colorMap.get(entryset.getValue().getTR());
				}
				// A problematic tier gets '*' replaced by its colorMap value when getTR matches a
				// key, else by color.
				String tier = entryset.getValue().getTR().replace("*", colorval).trim();
				if (!RedNodes.contains(tier)) {
					RedNodes.add(tier);
				}
				String txn = entryset.getValue().getTXN().trim();
				if (!RedLinks.contains(txn)) {
					RedLinks.add(txn);
				}
			}
		}
		int i = 1;
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {

			// One page per entry, numbered from 1 in HashMap iteration order.
			File f = new File(htmlPath + id + "GraphTier" + i + ".html");
			ArrayList<TierNode> nodes = new ArrayList<>();
			ArrayList<TierLink> links = new ArrayList<>();
			HashMap<String, GraphCheckValue> checkgraphValue = new HashMap<>();
			HashMap<String, RootierAnalysis> enterOneTxn = new HashMap<>();
			enterOneTxn.put(entry.getKey(), entry.getValue());
			// The TierGraph is shared across entries and serverConf is fed back in and reassigned,
			// so affected servers add up; checkData keeps only what is read after the last entry.
			// The four calls are made in this order for each page.
			serverConf = tg.formatData(enterOneTxn, mapcheckgraphTree, checkgraphValue, links, nodes, RedNodes, RedLinks,
					tierIpMap, serverConf, colorMap);
			checkData = tg.getCheckGraphData();
			tg.setCoordinates();
			tg.graphPlot(f);
			i++;
		}

		ArrayList<String> continued = new ArrayList<>();
		int j = 1;
		// count is reset per call and counts every top-scoring server, including those without
		// incident ids.
		count = 0;
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, RooTieresult> prob = entry.getValue().getProblematicOverallServers();
			ArrayList<Double> anomalyArr = new ArrayList<>();

			for (Map.Entry<String, RooTieresult> entry1 : prob.entrySet()) {
				// The score is the first ',' part of alertVal parsed as a double; an entry with no
				// problematic servers leaves the list empty, and Collections.max then throws
				// NoSuchElementException.
				anomalyArr.add(Double.parseDouble(entry1.getValue().getAlertVal().split(",")[0].trim()));
			}
			double maxAnomalyTier = Collections.max(anomalyArr);
			for (Map.Entry<String, RooTieresult> entryset : prob.entrySet()) {
				// Matching compares text against Double.toString of the max, so an alertVal
				// starting '5.0' matches a max of 5 but '5' does not, since 5 prints as 5.0. Every
				// server tied at the max is processed.
				if (entryset.getValue().getAlertVal().split(",")[0].trim().equals(maxAnomalyTier + "")) {

					String entryTier = entryset.getKey().split("#@#")[0];
					HashSet<String> idserv = new HashSet<>();
					// Distinct incident ids of the root servers; a server with none gets no
					// consolidated page.
					for (RooTieresult ser : entryset.getValue().getRootServers()) {
						String incidentid = ser.getIncidentId();
						idserv.add(incidentid);
					}
					if (idserv.size() > 0) {
						// j counts entries, not servers, so tied servers in one entry share the
						// same Consolid file name.
						File f1 = new File(htmlPath + id + "Consolid" + j + ".html");
						// The path is registered in the static TriggerMail.fileLocationInfo before
						// the graph is drawn.
						TriggerMail.fileLocationInfo.add(f1.toString());
						ConsolidatedGraph consolgraph = new ConsolidatedGraph(this.dbname, this.user, this.password, f1, htmlPath, id,
								serverLevel,entryTier,mailConfigPath,incidentVersion, this.metricMapCache);
						HashMap<File,String> param = new HashMap<>();
						// incidentVersion v2 selects overAllGraphV2; any other value, including
						// the empty default, uses overAllGraph.
						if(incidentVersion.equals("v2")){
							param = consolgraph.overAllGraphV2(idserv, "", j, br);
						}
						else{
							param = consolgraph.overAllGraph(idserv, "", j, br);
						}
						boolean falsetxn = consolgraph.mailStatus();
						mailStatusArr.add(falsetxn);
						for(Map.Entry<File,String> entry12 : param.entrySet())
						{
							paramAttr.put(entry12.getKey(), entry12.getValue());
						}
					}
					continued.add(entryTier);
					count++;
				}
			}
			j++;

		}
		// changeAddress is true only when no recorded mail status is false, which includes the
		// case where no consolidated graph was built.
		if (mailStatusArr.contains(false)) {
			changeAddress = false;
		} else {
			changeAddress = true;
		}
		// Counts transaction entries, not pages written.
		return rootierAnalysisData.size();
	}
	
	
	/**
	 * Same pipeline as the String overload, but it takes the map object directly without the
	 * 'rootAnalysis' lookup and chooses formatDataV2 for v2 incidents.
	 */
	public int getTierJSON(JsonObject resultSet, String htmlPath, String id, StringBuilder br, String path)
			throws ParseException, JSONException, IOException, InterruptedException, 
			IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		this.Gbr = br;
		this.mailConfigPath = path;
		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, RootierAnalysis>>() {}.getType();
		HashMap<String, RootierAnalysis> rootierAnalysisData = gson.fromJson(resultSet, type);
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, RooTieresult> graphValMap = entry.getValue().allprobable;
			for (Map.Entry<String, RooTieresult> entryset : graphValMap.entrySet()) {
				// The key is the '#@#' prefix with the extracted value swapped back to '*', e.g.
				// prefix tierB with vector 'a-B>c' gives key tier* and value B, so lookups by the
				// '*' pattern in makeKey[0] and getTR can find it. replace swaps every occurrence
				// of the value in the prefix.
				colorMap.put(entryset.getKey().split("#@#")[0].
						replace(entryset.getValue().vector.split(">")[0].split("-")[1], "*"),
						entryset.getValue().vector.split(">")[0].split("-")[1]);
				

				mapCheckGraphData.put(entryset.getKey().replace("*", color), entryset.getValue());

			}
		}

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			String makeKey[] = entry.getKey().split(",");
			String colormapVer = color;
			if (colorMap.containsKey(makeKey[0])) {
				colormapVer = colorMap.get(makeKey[0]);
			}

			RooTieresult rr = new RooTieresult(makeKey[0].replace("*", colormapVer), makeKey[1],
					makeKey[0].replace("*", colormapVer) + ">Overall>Overall>" + makeKey[1], "", 0, makeKey[2]);
			String ty = makeKey[0].replace("*", color) + "#@#" + makeKey[1];
			if (!mapCheckGraphData.containsKey(ty)) {
				mapCheckGraphData.put(ty, rr);

			}
		}

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, String> tierip = entry.getValue().tierIpmap;
			tierIpMap.putAll(tierip);
		}

		mapcheckgraphTree = new TreeMap<>(mapCheckGraphData);
		TierGraph tg = new TierGraph(color, alertTimefromAlert, metricMapCache, id);

		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			String processTxn[] = entry.getKey().split(",");
			if (processTxn.length > 1) {
				allTxn.add(processTxn[1]);
			}
			HashMap<String, RooTieresult> problematic = entry.getValue().getProblematicOverallServers();
			for (Map.Entry<String, RooTieresult> entryset : problematic.entrySet()) {
				RooTieresult roo = entryset.getValue();
				roo.getTR();
				String colorval = color;
				if (colorMap.containsKey(entryset.getValue().getTR())) {
					colorval = colorMap.get(entryset.getValue().getTR());
				}
				String tier = entryset.getValue().getTR().replace("*", colorval).trim();
				if (!RedNodes.contains(tier)) {
					RedNodes.add(tier);
				}
				String txn = entryset.getValue().getTXN().trim();
				if (!RedLinks.contains(txn)) {
					RedLinks.add(txn);
				}
			}
		}
		int i = 1;
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {

			File f = new File(htmlPath + id + "GraphTier" + i + ".html");
			ArrayList<TierNode> nodes = new ArrayList<>();
			ArrayList<TierLink> links = new ArrayList<>();
			HashMap<String, GraphCheckValue> checkgraphValue = new HashMap<>();
			HashMap<String, RootierAnalysis> enterOneTxn = new HashMap<>();
			enterOneTxn.put(entry.getKey(), entry.getValue());
			// Both variants return the updated serverConf, which is stored back for the next
			// entry.
			if(incidentVersion.equals("v2")){
				serverConf = tg.formatDataV2(enterOneTxn, mapcheckgraphTree, checkgraphValue, links, nodes, RedNodes, RedLinks,
						tierIpMap, serverConf, colorMap);
			}
			else{
				serverConf = tg.formatData(enterOneTxn, mapcheckgraphTree, checkgraphValue, links, nodes, RedNodes, RedLinks,
						tierIpMap, serverConf, colorMap);
			}
			checkData = tg.getCheckGraphData();
			tg.setCoordinates();
			tg.graphPlot(f);
			i++;
		}

		ArrayList<String> continued = new ArrayList<>();
		int j = 1;
		count = 0;
		for (Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()) {
			HashMap<String, RooTieresult> prob = entry.getValue().getProblematicOverallServers();
			ArrayList<Double> anomalyArr = new ArrayList<>();

			for (Map.Entry<String, RooTieresult> entry1 : prob.entrySet()) {
				anomalyArr.add(Double.parseDouble(entry1.getValue().getAlertVal().split(",")[0].trim()));
			}
			double maxAnomalyTier = Collections.max(anomalyArr);
			for (Map.Entry<String, RooTieresult> entryset : prob.entrySet()) {
				if (entryset.getValue().getAlertVal().split(",")[0].trim().equals(maxAnomalyTier + "")) {

					String entryTier = entryset.getKey().split("#@#")[0];
					HashSet<String> idserv = new HashSet<>();
					for (RooTieresult ser : entryset.getValue().getRootServers()) {
						String incidentid = ser.getIncidentId();
						idserv.add(incidentid);
					}
					if (idserv.size() > 0) {
						File f1 = new File(htmlPath + id + "Consolid" + j + ".html");
						TriggerMail.fileLocationInfo.add(f1.toString());
						ConsolidatedGraph consolgraph = new ConsolidatedGraph(this.dbname, this.user, this.password, f1, htmlPath, id,
								serverLevel,entryTier,mailConfigPath,incidentVersion, this.metricMapCache);
						HashMap<File,String> param = new HashMap<>();
						if(incidentVersion.equals("v2")){
							param = consolgraph.overAllGraphV2(idserv, "", j, br);
						}
						else{
							param = consolgraph.overAllGraph(idserv, "", j, br);
						}
						boolean falsetxn = consolgraph.mailStatus();
						mailStatusArr.add(falsetxn);
						for(Map.Entry<File,String> entry12 : param.entrySet())
						{
							paramAttr.put(entry12.getKey(), entry12.getValue());
						}
					}
					continued.add(entryTier);
					count++;
				}
			}
			j++;

		}
		if (mailStatusArr.contains(false)) {
			changeAddress = false;
		} else {
			changeAddress = true;
		}
		return rootierAnalysisData.size();
	}

	/**
	 * Appends a bordered block listing every transaction collected by getTierJSON, in HashSet
	 * order, escaping each one; the given builder is modified and returned.
	 */
	public StringBuilder impactedTxns(StringBuilder br) {
		ArrayList<String> allTxnsasList = new ArrayList<>(allTxn);

		br.append(
				"<div style=\"border:2px solid grey; border-radius:7px;padding:10px\"><b>The transactions impacted are : </b><br>");

		for (String txn : allTxnsasList) {
			br.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + escapeHtml(txn) + "<br>");

		}
		br.append("</div>");
		return br;
	}

	/**
	 * Escapes the five HTML-special characters one at a time, so existing entities are escaped
	 * again: 'a<b' becomes 'a&lt;b' and '&amp;' becomes '&amp;amp;'. Null gives an empty string.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a new list on each call, so callers may change it without touching allTxn.
	 */
	public ArrayList impactedTxnsval() {
		ArrayList<String> allTxnsasListval = new ArrayList<>(allTxn);
		return allTxnsasListval;
	}

	/**
	 * Returns the field itself, reflecting the serverConf left by the last formatData or
	 * formatDataV2 call.
	 */
	public HashMap<String, HashSet<String>> getAffectedServers() {
		return serverConf;
	}

	/**
	 * Holds what TierGraph.getCheckGraphData returned for the last entry; its type is the one
	 * TierAnamolous.lineChart takes.
	 */
	public HashMap<String, JsonArray> getAnomalousData() {
		return checkData;
	}

	/**
	 * Returns the live map merged from every consolidated graph.
	 */
	public HashMap<File, String> GraphAttr() {
		return paramAttr;
	}

	
	
}
