package elneVan;

import Cav.ML.Utility.Compress;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;
import Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import VelleZo.ConsolidatedGraph;

import Schema.CheckGraphSamples;
import Schema.HighchartData;
import Schema.Marker;
import Schema.MetricInfo;
import Schema.Outlier;
import Schema.RcaLegendObj;
import Schema.SecondExceptionAPISummary;
import Schema.Testrun;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.Incident;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import obviRel.DataCollect;
import obviRel.HTMLtoPNGPhantom;
import obviRel.HelperMail;
import obviRel.ImageHTMLAppend;
import obviRel.TriggerMail;

import sorter.SortOnLabel;
import sorter.SortOnWeightage;

public class MakeHTML {
	 /**
	  * Canvas width in pixels. CalculateNodePosition raises it to the rightmost node x plus 20,
	  * and the plot methods lift it to at least 900. Nothing here lowers it, so repeated layouts
	  * on one instance keep the largest width seen.
	  */
	 int width; 
	 /**
	  * Canvas height, set by CalculateNodePosition from the node and level counts; the plot
	  * methods lift it to at least 350 before drawing.
	  */
	 int height = 0;
	 /**
	  * Laid-out nodes, sorted with SortOnLabel once CalculateNodePosition has run; the plot
	  * methods draw the circles and list the legend rows in this order.
	  */
	 ArrayList<NodeObj> nodes = new ArrayList<NodeObj>();
	 /**
	  * One LinkObj per entry of each node's target list. CalculateNodePosition appends to it
	  * without clearing it, and when it is empty the plot methods set changeAddressServer.
	  */
	 ArrayList<LinkObj> links = new ArrayList<LinkObj>();
	 /**
	  * Per-node value 2·in/(2·in+out)·256 for every node that has at least one edge. It fills both
	  * the green and the blue channel of the node colour, so a value of 0 gives pure red.
	  */
	 Map<String,Double> colorCode = new HashMap<String,Double>();
	 /**
	  * Ids with neither incoming nor outgoing edges. These ids get no colorCode entry and are
	  * drawn grey instead.
	  */
	 List<String> isolateNode = new ArrayList<String>();
	 /**
	  * Id-to-node lookup that turns target-id strings into NodeObj instances during parent
	  * mapping, level assignment and traversal. It is static and only ever added to here, so every
	  * instance shares it and ids from an earlier graph stay resolvable.
	  */
	 static Map<String, NodeObj> NodeNameMap = new HashMap<String, NodeObj>();
	 /**
	  * Legend names that start with "GB", collected while the legend is drawn. On a server-level
	  * run, a non-empty list switches the plot methods to the integration-point conclusion and the
	  * consolidated report.
	  */
	 ArrayList<String> IntegrationRedisNode = new ArrayList<String>();
	 /**
	  * Database settings that makeConsolidated hands unchanged to IPRcaDb, together with user and
	  * password.
	  */
	 String dbName = "";
	 String user = "";
	 String password = "";
	 /**
	  * Output folder and report id passed to IPRcaDb and to the consolidated-image helpers.
	  */
	 String htmlPath = "";
	 String id = "";
	 /**
	  * Size of the integration-node list from the latest makeConsolidated call on any instance;
	  * getDummySize reads it back.
	  */
	 public static int dummyNodeSize = 0;
	 /**
	  * Ids drawn pure red in the latest plot. makeConclusionNoDummy builds its cause list from
	  * them, so it must run after a plot method.
	  */
	 ArrayList<String> RedNodes = new ArrayList<String>();
	 /**
	  * Graph keys in the order the JSON object yields them. Each graphData call refills it, and
	  * makeConclusionNoDummy reads it to find effect metrics.
	  */
	 List<String> arrkey = new ArrayList<String>();
	 String dashboardIP = "";
	 Incident inc = new Incident();
	 ArrayList<Alert> alertdata = new ArrayList<Alert>();
	 /**
	  * Report body shared with the caller. The plot methods and makeConsolidated store each
	  * ImageHTMLAppend result and conclusion here and return it, and makeMasterTable replaces it
	  * with its own builder.
	  */
	 StringBuilder globalBr ;
	 /**
	  * When true, the plot methods add server images and a conclusion to globalBr. The summary
	  * sentence is then written into the graph file only for incident ids starting with "GB".
	  */
	 boolean serverlevel;
	 String mailconfigpath = "";
	 /**
	  * Set to true by either plot method when the graph has no links; nothing in this class resets
	  * it.
	  */
	 public static boolean changeAddressServer = false;
	/**
	 * Metric details keyed by graph node id. The two-argument graphData parses them from the
	 * "data" object of the probable-root-cause JSON, and makeLineChartV2 may overwrite entries
	 * with the values of their first multi-instance key.
	 */
	HashMap<String, MetricInfo> metricInfoHashMap = new HashMap<String, MetricInfo>();
	 /**
	  * Compared with "v2" by makeConclusionNoDummy to choose between metric-name lookups and raw
	  * node ids.
	  */
	 String incidentVersion = "";
	/**
	 * In-memory sample cache keyed by incident id, then by "group:graph" followed by the tier IP,
	 * then by vector, giving a list of samples. makeLineChartV2 reads it before it falls back to
	 * the cache file or the API.
	 */
	HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();
	/**
	 * Detail rows of the exception fetched last by makeExceptionTable. The list is static, so
	 * calls on different instances read and replace the same list.
	 */
	public static ArrayList<SampleExceptionData> individual_exception_details = new ArrayList<SampleExceptionData>();
	
	 public MakeHTML(){
		
	 }
	 
	 /**
	  * Plot-only setup. The database settings and dashboardIP stay empty strings and alertdata
	  * stays an empty list.
	  */
	 public MakeHTML(StringBuilder br,Incident incidentTemp,boolean serLevel,String path,String version, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache)
	 {
		 globalBr = br;
		 inc = incidentTemp;
		 serverlevel = serLevel;
		 mailconfigpath = path;
		 incidentVersion = version;
		 this.metricMapCache = metricMapCache;
	 }
	 
	 /**
	  * Full setup for server-level reports. It supplies the database settings, dashboard address
	  * and alert list that the plot, conclusion and table methods read, along with the shared
	  * builder and the sample cache.
	  */
	 public MakeHTML(String dbName,String user,String password,String htmlPath,String id,Incident inc,StringBuilder br,String dashIp, ArrayList<Alert> alertdatapass,boolean serverLevel,String mailConfigPath, String version, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache)
	 {
		 this.dbName = dbName;
		 this.user   = user;
		 this.password = password;
		 this.htmlPath = htmlPath;
		 this.id = id;
		 this.dashboardIP = dashIp;
		 this.inc = inc;
		 this.globalBr = br;
		 this.alertdata = alertdatapass;
		 this.serverlevel = serverLevel;
		 this.mailconfigpath = mailConfigPath;
		 this.incidentVersion = version;
		 this.metricMapCache = metricMapCache;
		
	 }
	 
	 /**
	  * Database-only setup. globalBr stays null and metricMapCache stays empty.
	  */
	 public MakeHTML(String dbName,String user,String password,String htmlPath,String id)
	 {
		 this.dbName = dbName;
		 this.user   = user;
		 this.password = password;
		 this.htmlPath = htmlPath;
		 this.id = id;
	 }
	 
	 /**
	  * Database setup that also sets the mail configuration path and the incident version that
	  * makeConsolidated and makeConclusionNoDummy read.
	  */
	 public MakeHTML(String dbName,String user,String password,String htmlPath,String id,String path,String version)
	 {
		 this.dbName = dbName;
		 this.user   = user;
		 this.password = password;
		 this.htmlPath = htmlPath;
		 this.id = id;
		 this.mailconfigpath = path;
		 this.incidentVersion = version;
	 }
	 
	 
	/**
	 * Reads a graph whose values are arrays of plain target ids and returns arrkey. It fills
	 * arrkey, isolateNode, colorCode and NodeNameMap, builds one NodeObj per key, maps each target
	 * to the nodes that point at it, and hands both to CalculateNodePosition for layout. Every
	 * value must be a JSON array, since getAsJsonArray throws otherwise.
	 */
	public List<String> graphData(String incidentGraph)throws JSONException{
		 JsonParser jsonParser = new JsonParser();
		 JsonObject graphObj =  jsonParser.parse(incidentGraph).getAsJsonObject();
		 arrkey = new ArrayList<String>();
		 for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
			 String Metrics = entryset.getKey();
			 arrkey.add(Metrics);
		 }
		 
		 Map<String,int[]> countEdges = new HashMap<String,int[]>();
	  	 for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
	    		 String checkKey = entryset.getKey();
	    		 // outCount is the length of the node's own list, so a repeated target counts each
	    		 // time. inCount grows at most once per list.
	    		 int inCount = 0 ,outCount = entryset.getValue().getAsJsonArray().size();
	    		 for (Map.Entry<String, JsonElement> entrysett : graphObj.entrySet()) {
	    			 // An incoming edge is counted whenever this key is an entry of a node's
	    			 // target list, including the node's own list. The match is on exact list
	    			 // entries, not on text.
	    			 if(entrysett.getValue().getAsJsonArray().contains(new JsonPrimitive(checkKey))){
	    				 inCount++;
	    			 }
	    		 }
	    		 // Stored as {in, total}. The plot methods later recover the out-degree as total
	    		 // minus in.
	    		 int[] arr = {inCount,inCount+outCount};
	    		 countEdges.put(checkKey,arr);
	    		
	    		 // A key with an empty list that no list names has no edges, so it gets no
	    		 // colorCode entry.
	    		 if(inCount+outCount == 0){
	    			 this.isolateNode.add(checkKey);
	    		 }else
	    		 {
	    			 // Incoming edges weigh double against outgoing ones. Example: in 1 and out 2
	    			 // give 2/(2+2)·256 = 128; in 0 and out 3 give 0, which is pure red; in 2 and
	    			 // out 0 give 256.
	    			 this.colorCode.put(checkKey,(2* (double) inCount)/(2* (double)inCount+(double)outCount)*256);
	    		 }
	    	 }
	    
	    	 
			List<NodeObj> allNodes = new ArrayList<NodeObj>();
		    for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
		    	 	String key = entryset.getKey();
		    		// The target list is parsed again into an org.json array, because NodeObj
		    		// keeps its links in that type.
		    		JSONArray values = new JSONArray(entryset.getValue().toString()); 
		    		NodeObj node = new NodeObj();	
		    		// Starting values. Level -1 lies below the level 1 that assignLevels gives the
		    		// first node of each walk, so the layout sets the level of every node.
		    		node.setLabel(0);
		    		node.setId(key);
		    		node.setlinkTo(values);
		    		int[] arr1 = countEdges.get(key);
		    		node.setinEdges(arr1[0]);
		    		node.settotalEdges(arr1[1]);
		    		node.setreflexive(true);
		    		node.setx(0);
		    		node.sety(0);
		    		node.setTopo(0);
		    		node.setLevel(-1);
		    		node.setWeightage(0);
		    		allNodes.add(node);
		    	}
		    	// Registration must come before the parent map and the layout, which both resolve
		    	// target strings through this map.
		    	for(int i =0;i< allNodes.size();i++){
		    		NodeObj n = allNodes.get(i);
		    		NodeNameMap.put(n.getId(), n);
		    	}
		    	
		    	// Maps each target node to the nodes that list it, in allNodes order;
		    	// CalculateNodePosition averages over these to place lower rows. A target id that
		    	// is not a key resolves to null, or to a node kept from an earlier graph, and is
		    	// filed under that key.
		    	Map<NodeObj,ArrayList<NodeObj>> parents = new HashMap<NodeObj,ArrayList<NodeObj>>(); 
		    	for(int i=0;i<allNodes.size();i++)
				{
		    		
					NodeObj n = allNodes.get(i);
					for(int j=0;j<n.getlinkTo().length();j++)
					{
						if(parents.containsKey(NodeNameMap.get(n.getlinkTo().get(j))))
						{
							
							NodeObj key = NodeNameMap.get(n.getlinkTo().get(j));
							parents.get(key).add(n);
						}
						else
						{
							ArrayList<NodeObj> nod = new ArrayList<NodeObj>();
							nod.add(allNodes.get(i));
							
							NodeObj key = NodeNameMap.get(n.getlinkTo().get(j));
							
							parents.put(key, nod);
						}
					}
				}
		    	
		    	// Lays out a copy of the node list. The layout keeps its own depth-first order in
		    	// nodes.
		    	CalculateNodePosition(new ArrayList<NodeObj>(allNodes),parents);
		    	
		    	return arrkey;
	 }
	 
	 /**
	  * Same layout as the one-argument graphData, for link entries that carry a suffix after the
	  * target id, and it returns arrkey. It also parses the "data" object of probableRootCause
	  * into metricInfoHashMap, which graphPlotV2 and the conclusions read by node id.
	  */
	 public List<String> graphData(String incidentGraph,String probableRootCause)throws JSONException{
		 JsonParser jsonParser = new JsonParser();
		 JsonObject graphObj =  jsonParser.parse(incidentGraph).getAsJsonObject();
		 
		 JsonObject probableObj =  jsonParser.parse(probableRootCause).getAsJsonObject();
		 // Each key of "data" is a node id and each value must map onto MetricInfo fields. When
		 // "data" is absent, get returns null and the chained call throws.
		 JsonObject probableData = probableObj.get("data").getAsJsonObject();
		 HashMap<String, MetricInfo> tempMetricInfoMap = new Gson().fromJson(probableData, new TypeToken<HashMap<String, MetricInfo>>(){}.getType());
		 this.metricInfoHashMap = tempMetricInfoMap;
		 arrkey = new ArrayList<String>();
		 for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
			 String Metrics = entryset.getKey();
			 arrkey.add(Metrics);
		 }
		 
		 Map<String,int[]> countEdges = new HashMap<String,int[]>();
	  	 for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
	    		 String checkKey = entryset.getKey();
	    		 int inCount = 0 ,outCount = entryset.getValue().getAsJsonArray().size();
	    		 for (Map.Entry<String, JsonElement> entrysett : graphObj.entrySet()) {
	    			 if(entrysett.getValue().getAsJsonArray().contains(new JsonPrimitive(checkKey))){
	    				 inCount++;
	    			 }
	    		 }
	    		 int[] arr = {inCount,inCount+outCount};
	    		 countEdges.put(checkKey,arr);
	    		
	    		 if(inCount+outCount == 0){
	    			 this.isolateNode.add(checkKey);
	    		 }else
	    		 {
	    			 this.colorCode.put(checkKey,(2* (double) inCount)/(2* (double)inCount+(double)outCount)*256);
	    		 }
	    	 }
	    	 // Prints each key's {in, total} counts to standard output.
	    	 System.out.println(countEdges);
			List<NodeObj> allNodes = new ArrayList<NodeObj>();
		    for (Map.Entry<String, JsonElement> entryset : graphObj.entrySet()) {
		    	 	String key = entryset.getKey();
		    		// The engine stores a link as "target:causal chance" ("target:null" when it has
		    		// no chance); the node is the target.
		    		JSONArray values = new JSONArray(entryset.getValue().toString().replaceAll(":[^:\"]*\"", "\"")); 
		    		NodeObj node = new NodeObj();	
		    		node.setLabel(0);
		    		node.setId(key);
		    		node.setlinkTo(values);
		    		int[] arr1 = countEdges.get(key);
		    		node.setinEdges(arr1[0]);
		    		node.settotalEdges(arr1[1]);
		    		node.setreflexive(true);
		    		node.setx(0);
		    		node.sety(0);
		    		node.setTopo(0);
		    		node.setLevel(-1);
		    		node.setWeightage(0);
		    		allNodes.add(node);
		    	}
		    	for(int i =0;i< allNodes.size();i++){
		    		NodeObj n = allNodes.get(i);
		    		NodeNameMap.put(n.getId(), n);
		    	}
		    	
		    	Map<NodeObj,ArrayList<NodeObj>> parents = new HashMap<NodeObj,ArrayList<NodeObj>>(); 
		    	for(int i=0;i<allNodes.size();i++)
				{
		    		
					NodeObj n = allNodes.get(i);
					for(int j=0;j<n.getlinkTo().length();j++)
					{
						if(parents.containsKey(NodeNameMap.get(n.getlinkTo().get(j))))
						{
							
							NodeObj key = NodeNameMap.get(n.getlinkTo().get(j));
							parents.get(key).add(n);
						}
						else
						{
							ArrayList<NodeObj> nod = new ArrayList<NodeObj>();
							nod.add(allNodes.get(i));
							
							NodeObj key = NodeNameMap.get(n.getlinkTo().get(j));
							
							parents.put(key, nod);
						}
					}
				}
		    	
		    	CalculateNodePosition(new ArrayList<NodeObj>(allNodes),parents);
		    	
		    	return arrkey;
	 }
	 
	 
	 
	 /**
	  * Orders the nodes depth-first and gives each a level one deeper than the node that reached
	  * it. The lowest level becomes the top row, and each deeper level becomes a row below,
	  * ordered by the mean position of the node's parents. Nodes are numbered in placement order
	  * and a link is made for every target entry. The method sets width, height, nodes and links,
	  * which the plot methods read.
	  */
	 public void CalculateNodePosition(ArrayList<NodeObj> allNodes,Map<NodeObj,ArrayList<NodeObj>> parents) throws JSONException{
// 	    	*** Calculating Layout for the Nodes ***
		 
		 
		 	int X_Disp = 80;
		 	// Rows lie 60 px apart and neighbours 80 px apart; a wrapped row drops by half a row,
		 	// and nodePadding adds 20 px to the width.
		 	int Y_Disp = 60;
		 	int nodePadding = 20;
		 	int nodeNumber = 0;
		 	// TopoSort yields a depth-first post-order that puts every node after the nodes
		 	// reachable from it. For A→B the order is B, A, so the topo index numbers sinks first.
		 	allNodes = TopoSort(allNodes);
		 	int j = 0;
		 	for (NodeObj n : allNodes)
		 		n.setTopo(j++);
		 	
		 	
		 	// Walks start only from nodes that no earlier walk reached, and each walk has a fresh
		 	// visited set, so a later walk can revisit and deepen nodes an earlier walk reached.
		 	// Example A→B: B comes first in the order, starts a walk and gets level 1; A then
		 	// starts its own walk, gets level 1 and pushes B to 2.
		 	HashSet<String>NonRoots = new HashSet<String>();
		 	for (NodeObj n : allNodes)
		 	{
		 		HashSet<String> visited = new HashSet<String>();
		 		
		 		if(!NonRoots.contains(n.getId()))
		 		{
		 			assignLevels(n,visited,0);
		 		}
		 		
		 		
		 		for(String visit:visited){
    		    	NonRoots.add(visit);
    		    }
		 	}
		 	
		 	
		 	// Groups the nodes by level and tracks the lowest and highest levels seen. The start
		 	// node of the last walk keeps level 1, so low ends at 1 for any non-empty graph.
		 	HashMap<Integer,ArrayList<NodeObj>> Levels = new HashMap<Integer,ArrayList<NodeObj>>();
		 	int low = 100;
		 	int high = -1;
		 	for (NodeObj n : allNodes)
		 	{
		 		
		 		if(!Levels.containsKey(n.getLevel()))
		 		{
		 			if(low>n.getLevel())
		 				low = n.getLevel();
		 			if(high<n.getLevel())
		 				high = n.getLevel();
		 			ArrayList<NodeObj> nod = new ArrayList<NodeObj>();
		 			nod.add(n);
		 			Levels.put(n.getLevel(), nod);
		 		}
		 		else
		 			Levels.get(n.getLevel()).add(n);
		 	}
		 	// Top row: each node's weightage is minus its number of link entries, so
		 	// SortOnWeightage orders the row by out-link count.
		 	ArrayList<NodeObj> rootNodes = Levels.get(low);
		 	for(NodeObj rootNode : rootNodes){ 
					rootNode.setWeightage(0 - rootNode.getlinkTo().length());
		 	}
		 	Collections.sort(rootNodes, new SortOnWeightage()); 
		 	
		 	
		 	// Row placement: x starts at 400 and each node sits 80 px right of the one before.
		 	// Three roots land at 480, 560 and 640 at y 20, with labels 1, 2 and 3. When the
		 	// running count reaches 14, 28 and so on, the row wraps 30 px lower and restarts from
		 	// x 450, which puts that node at 530.
		 	double currX = 400;
		 	double currY = 20;
		 	int noOfNodes = 1;
		 	for(NodeObj n : rootNodes){
		 		if(noOfNodes++%14 == 0){
		 			currY += Y_Disp/2;currX = 450;}
		 		n.setx(currX+X_Disp);
		 		currX = n.getx();
		 		// Only the width update depends on this test; sety runs for every node.
		 		if (n.getx() > width)
						width = (int)Math.round(n.getx()) + nodePadding;
		 			n.sety(currY);
		 		
					nodeNumber++;
					n.setLabel(nodeNumber);
		 		
		 		
		 	}
		 	// The next level starts one full row, 60 px, below the last row placed.
		 	currY = currY + Y_Disp;

		 	// position maps a node id to a horizontal rank. Before each level, the previous row is
		 	// ranked again as 0, 1, 2 and so on in its placed order, and the entries of older rows
		 	// stay in the map.
		 	HashMap<String,Double> position = new HashMap<String,Double>();
		 	for(int i =low+1;i<=high;i++)
		 	{
		 		if(Levels.containsKey(i))
		 		{
					Double z = (double) 0;
					for(NodeObj n : rootNodes)
					{
						String id = n.getId();
						position.put(id, z++);
					}
					ArrayList<NodeObj> curr = Levels.get(i);
					for(NodeObj c : curr)
					{
						// A node's weightage is the mean rank of its parents found in position, so
						// a child of nodes at ranks 0 and 2 gets 1.0. When no parent is ranked,
						// count is forced to 1 and the weightage is 0. Every node above the lowest
						// level was reached through a link, so parents holds an entry for each of
						// them.
						double weightage = 0;
						int count = 0;
						for(NodeObj p : parents.get(c))
						{
							if(position.containsKey(p.getId())){
							weightage += position.get(p.getId());
							count++;}
						}
						if(count == 0)
							count = 1;
						c.setWeightage(weightage/count);
					}
					
					// The row's start shifts right by 80 px per unit of the first node's
					// weightage, taken before sorting. A weightage of 1.5 gives a start of 520 and
					// a first node at 600.
					currX = 400 + X_Disp* curr.get(0).getWeightage();
					Collections.sort(curr, new SortOnWeightage());
					
					noOfNodes = 1;
					for(NodeObj n : curr)
					{
						// The node's own weightage becomes its position entry. It is replaced by
						// an integer rank when this row is ranked for the next level.
						position.put(n.getId(), n.getWeightage());
			    		if(noOfNodes++%14 == 0){
			    			// On a wrap the row drops 30 px and restarts from 450 plus 80 per unit
			    			// of the weightage of the first node after sorting.
			    			currY += (int)Math.round(Y_Disp/2); currX = 450 + X_Disp* curr.get(0).getWeightage();}
			    			n.setx(currX+X_Disp);currX = n.getx();
			    			if (n.getx() > width)
							width = (int)Math.round(n.getx()) + nodePadding;
			    			n.sety(currY);
							nodeNumber++;n.setLabel(nodeNumber);
			    		
			    		
			    	}
					// This row becomes the parent row whose order ranks the next level.
					rootNodes = curr;
					currY = currY + Y_Disp;
		 		}
		 	}
		 	
		 	
		 	// The height fits either 45 px per node, which is the legend spacing the plot methods
		 	// use, or 60 px per level, plus margins. Five nodes on three levels give max(275, 230)
		 	// + 30 = 305.
		 	height = Math.max(45*allNodes.size()+50,Y_Disp * Levels.size() + 50);
			height += 30;		
				
			nodes = allNodes;
//  	    	*** Calculated Final Layout of the graph ***

				
			Collections.sort(nodes, new SortOnLabel());
		 	
	    	// Builds one link per target string. The target is found by a linear id search, and an
	    	// id not among the nodes links to a new, empty NodeObj. Left false and right true give
	    	// both ends an 11 px inset when drawn.
	    	for (int i = 0; i<nodes.size();i++){
	    		NodeObj targ =nodes.get(i);
				JSONArray lp=targ.getlinkTo();
				if(lp!=null){
					
					ArrayList<String> listdata=new ArrayList<String>();				  
				 	for(int z=0;z<lp.length();z++){				
				 		listdata.add(lp.get(z).toString());
				 	}
				 	for( int t=0; t<listdata.size(); t++){
				 		NodeObj targChange=new NodeObj();
				 		for(int k=0;k<nodes.size();k++){
				 			NodeObj targ1 =nodes.get(k);
				 			
				 			if(targ1.getId().equals(listdata.get(t))){
				 				targChange=targ1;
				 				break;
				 			}
				 		}
						LinkObj link = new LinkObj();
						link.setSource(targ);
						link.setTarget(targChange);
						link.setLeft(false);
						link.setRight(true);
						links.add(link);
				 	}
				}
					
			}
	    	
	 }
	 
	 /**
	  * Depth-first walk that raises each reached node's level to one more than the level passed in
	  * and never lowers it. The visited set stops cycles and repeats within one walk, so a node's
	  * level in a walk comes from the first path that reaches it. Each child is passed the
	  * parent's current level, which may already be higher than the one this call gave it.
	  */
	 public static void assignLevels(NodeObj n,HashSet<String>visited,int level) throws JSONException
	 {
		 if(visited.contains(n.getId()))
			 return;
		 visited.add(n.getId());
		 if(n.getLevel() < level+1)
			 n.setLevel(level+1);
		 JSONArray lp= n.getlinkTo();
		 
		 ArrayList<String> listdata1=new ArrayList<String>();                                            
		 for(int z=0;z<lp.length();z++){                                
			 listdata1.add(lp.get(z).toString());
		 }

			// Targets are resolved and deduplicated through a map, sorted by NodeObj's compareTo,
			// then mapped back to ids to fix the visiting order.
			HashMap<String,NodeObj> linkHashmap = new HashMap<String,NodeObj>();
			for(String st:listdata1){
			    NodeObj nodee=NodeNameMap.get(st);
			    linkHashmap.put(st, nodee);
			    }
			    
			HashMap<NodeObj,String> reverseLinkhash=new HashMap<NodeObj,String>();

			ArrayList<NodeObj> objList=new ArrayList<NodeObj>();
			  for (Map.Entry<String, NodeObj> entryset : linkHashmap.entrySet()) {
			        reverseLinkhash.put(entryset.getValue(),entryset.getKey());
			        objList.add(entryset.getValue());

			        
			  }
			    Collections.sort(objList);
			    ArrayList<String> sortedarr = new ArrayList<String>();
			    for(NodeObj no :objList){
			            sortedarr.add(reverseLinkhash.get(no));
			            
			    }
		 
		 for(int i=0;i<sortedarr.size();i++)
		 { 
			 
			 assignLevels(NodeNameMap.get(sortedarr.get(i)),visited,n.getLevel());
		 }
	 }
	 
	 /**
	  * Post-order depth-first step: a node is appended to sorted only after every unvisited node
	  * reachable through its links has been appended.
	  */
	 public static void traverse(NodeObj n, ArrayList<NodeObj> sorted,HashSet<String> visited) throws JSONException
	 {
		 
		 if(visited.contains(n.getId()))
			 return;
		 visited.add(n.getId());
		 JSONArray nde=n.getlinkTo();
			
		 ArrayList<String> listdata1=new ArrayList<String>();
		 for(int z=0;z<nde.length();z++){ 
			 listdata1.add(nde.get(z).toString());
		 }
		 for(int i=0;i<listdata1.size();i++)
		 {
			 NodeObj nodetraverse=NodeNameMap.get(listdata1.get(i));
			 traverse(nodetraverse, sorted,visited);
				
		 }
		 sorted.add(n);
	 }
	 
	 /**
	  * Runs traverse from each node in list order with one shared visited set, so each node
	  * appears once. In an acyclic graph each node is listed after its targets; in a cycle the
	  * walk stops at the first node it reaches again.
	  */
	 public static ArrayList<NodeObj> TopoSort(ArrayList<NodeObj> nodes) throws JSONException
	 {
		 ArrayList<NodeObj> sorted = new ArrayList<NodeObj>();
		 HashSet<String> visited = new HashSet<String>();
		 for(NodeObj n : nodes)
		 {
			 traverse(n,sorted,visited);
		 }
		 return sorted;
	 }
	 
	 
	 
	 
	 /**
	  * Writes the laid-out graph to f as an HTML page: an SVG of links, numbered nodes and a
	  * legend, followed by a cause-and-effect sentence. It records the page size in
	  * ConsolidatedGraph.Graphattr and, on server-level runs, adds images and a conclusion to
	  * globalBr, which it returns. vector maps node ids to legend text in the "vector--time
	  * [value]" or "time [value]" forms that makeLineChart returns.
	  */
	 public StringBuilder graphPlot (File f,HashMap<String,String> vector ) throws IOException, JSONException, InterruptedException, IllegalAccessException, ParseException, NoSuchFieldException{
 	    	// *** Code to Plot the Graph ***
				if(height < 350){
					height = 350;
				}
				if(width < 900){
					width = 900;
				}
				if(links.size() == 0){
					changeAddressServer = true;
				}		
				ArrayList<String> redNd = new ArrayList<String>();
				ArrayList<String> leafNod = new ArrayList<String>();
		    	try (FileWriter out = new FileWriter(f)) {
		    		out.write("<html><body bgcolor=\"white\">");
		    		String serverName = inc.getServer();
					// Shows the second ">"-separated part of the server string, so "T>S" gives
					// "S". A string without ">" is shown whole.
					if(inc.getServer().contains(">")){
	  	    			String[] getSer = inc.getServer().split(">");
	  	    			if(getSer.length>=2){
	  	    				serverName = getSer[1];
	  	    			}
	  	    		  }
		    		out.write("<h4>RCA on server: "+serverName+"</h4>");
		    		out.write("<div>");
		    		out.write("<svg display=inline-block height="+height+" id=graphContainer overflow=hidden position=fixed vertical-align=top width="+width+">");
		            out.write("<defs>");
		            out.write("<marker id=\"end-arrow\" viewBox=\"0 -5 10 10\" refX=\"11\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\"><path d=\"M0,-5L10,0L0,5\"></path></marker>");
		            out.write("</defs>");
		        
		            out.write("<defs>");
		            out.write("<marker id=\"start-arrow\" viewBox=\"0 -5 10 10\" refX=\"2\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\">");
		            out.write("<path d=\"M10,-5L0,0L10,5\" fill=\"#000\"></path>");
		            out.write("</marker>");
		            out.write("</defs>");
		        
		            out.write("<g>");
		            // Each link is trimmed along its direction so that it starts and ends 11 px
		            // from the node centres. From (480,20) to (480,80) the distance is 60 and the
		            // unit vector is (0,1), so the path runs from (480,31) to (480,69).
		            for(int i=0;i<links.size();i++){
		            	LinkObj eachLink = this.links.get(i);
						NodeObj nodeSource = eachLink.getSource();
						NodeObj nodeTarget = eachLink.getTarget();
						double deltaX = nodeTarget.getx() - nodeSource.getx(),
					            deltaY = nodeTarget.gety() - nodeSource.gety(),
					            dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY),
					            normX = deltaX / dist,
					            normY = deltaY / dist;
					    double sourcePadding = eachLink.getLeft() ? 25 : 11,
					            targetPadding = eachLink.getRight() ? 11 : 12;
					    double sourceX = nodeSource.getx() + sourcePadding * normX,
					            sourceY = nodeSource.gety() + sourcePadding * normY,
					            targetX = nodeTarget.getx() - targetPadding * normX,
					            targetY = nodeTarget.gety() - targetPadding * normY;
					       
					        out.write("<path class=\"link\" d=\"M"+sourceX+","+sourceY+"L"+targetX+","+targetY+"\" style=\"marker-end: url(&quot;#end-arrow&quot;); fill: none; stroke: #000; stroke-width: 3px; cursor: default; opacity: 0.3;\"></path>");
				       
		            }
	    		
		            out.write("</g>");
	    		
					
					
					// Reset here so that RedNodes holds only the red nodes of this plot.
					RedNodes = new ArrayList<String>();
					out.write("<g>");
					for(int i=0;i<nodes.size();i++)
	    			{
	    				
	    				NodeObj node = nodes.get(i); 
	    				// A leaf has incoming edges and none going out. For "GB" ids the leaf list
	    				// keeps the part before "##", while the red list below keeps the part
	    				// after it.
	    				int outEdge = node.getTotalEdges()-node.getInEdges();
	            		if(outEdge == 0 && node.getInEdges() != 0){
							String leafName = node.getId();
							if(leafName.startsWith("GB")){
	  	    					leafNod.add(leafName.split("##")[0]);
	  	    				}else{
	  	    					leafNod.add(leafName);
	  	    				}
						}
	            		String colorcod = "";
	            		if(isolateNode.contains(node.getId())){
	            			colorcod = "rgb(200, 200, 200)";
	            		}else{
	            			// A node is pure red when its value rounds to 0. That happens when its
	            			// in-count is 0, or tiny next to its out-count: in 1 and out 1100 give
	            			// about 0.47, which rounds to 0.
	            			colorcod = "rgb(255,"+Math.round(colorCode.get(node.getId()))+","+Math.round(colorCode.get(node.getId()))+")";
	            			// RedNodes keeps full ids for makeConclusionNoDummy, while redNd below
	            			// keeps display names for the summary sentence.
	            			if(colorcod.equals("rgb(255,0,0)")){
	            				RedNodes.add(node.getId());
	            			}
	            			
	            		}
	            		if(colorcod.equals("rgb(255,0,0)")){
	            			String ndName = node.getId();
	            			if(ndName.startsWith("GB")){ 
	  	    					redNd.add(ndName.split("##")[1]);
	  	    				}else{
	  	    					redNd.add(ndName);
	  	    				}
	            		}
	    				out.write("<g transform=translate("+node.getx()+","+node.gety()+") fill-opacity=\"1\" style=\"stroke-opacity: 1;\">");
	    				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: "+colorcod+";stroke:black;stroke-width:1px;\"></circle>");
	    				out.write("<text x=\"0\" y=\"4\" class=\"id\" opacity=\"1\" text-anchor=\"middle\">"+node.getLabel()+"</text>");
	    				
	    				out.write("</g>");
	    			
	    			}
	    			out.write("</g>");
	    			
	    			
	    			for(int i=0;i<nodes.size();i++)
	    			{
	    				NodeObj node = nodes.get(i); 
	    				
	    				String colorCodeLegend = "";
	    				if(isolateNode.contains(node.getId())){
	            			colorCodeLegend = "rgb(200, 200, 200)";
	            		}else{
	            			// The legend colour has a space after "255," and is used only for
	            			// drawing. Red detection relies on the node colour above.
	            			colorCodeLegend = "rgb(255, "+Math.round(colorCode.get(node.getId()))+","+ Math.round(colorCode.get(node.getId()))+")";
	            		}
	    				
	    				
	    				String name=node.getId();
	    				String vectorToShow = "";
	    				String anomalyParams = "";
	    				// An entry such as "X--10:05 [3.2]" shows X on its own line with the time
	    				// and value below it. An entry without "--" becomes the anomaly text
	    				// alone, and an empty entry shows neither.
	    				if(vector.containsKey(name)){
	    					String getvector = vector.get(name); 
	    							if(!getvector.equals("")){
	    								if(getvector.contains("--")){
	    									String vectorArr[] = getvector.split("--");vectorToShow = vectorArr[0]; anomalyParams = vectorArr[1];}else{anomalyParams = getvector;}}
	    				}
	    				
	    				// Ids without the "GB" prefix must contain a colon, since both parts are
	    				// printed. "GB" ids are split on "##" and only the second part is shown,
	    				// while the full id is kept in IntegrationRedisNode.
	    				String[] legendName;
	    				if(!name.startsWith("GB")){
							legendName = name.split(":");
						}
	    				else{
	    					IntegrationRedisNode.add(name);
	    					legendName = name.split("##");}
	    				// Legend rows sit 45 px apart starting at y 45, which matches the per-node
	    				// term of the layout height.
	    				out.write("<g class=\"legend\" transform=\"translate(11,"+(i+1)*45+")\">");
	    				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: "+colorCodeLegend+";stroke:black;stroke-width:1px;\"></circle>");
	    				
	    				out.write("<text x=\"4\" y=\"0\" dy=\"-1\" style=\"font-size: 11px;\">");
	    				out.write("<tspan x=\"25\" y=\"0\" dy=\"-1em\"></tspan>");
	    				if(!name.startsWith("GB")){
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">"+legendName[0]+"</tspan>");
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">"+legendName[1]+"</tspan>");
	    				}else{
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">"+legendName[1]+"</tspan>");
	    				}
	    				// The anomaly line sits lower when it must clear a vector line or a second
	    				// name line. "GB" entries have only one name line, so their anomaly line
	    				// sits at 1em.
	    				if(vectorToShow.equals("")){
	    					if(name.startsWith("GB")){
	    						out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">"+anomalyParams+"</tspan></text>");
	    					}else{
	    						out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">"+anomalyParams+"</tspan></text>");
	    					}
	    					
	    				}else{
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">"+vectorToShow+"</tspan>");
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"2.9em\">"+anomalyParams+"</tspan></text>");}
	    				
	    				
	    				out.write("<text x=\"0\" y=\"4\" style=\"text-anchor: middle; font-size: 11px;\">"+node.getLabel()+"</text>");
	    				out.write("</g>");
	    			}
	    		
		    		
					
					 	    			
	    		
	    		out.write("</svg>");
	    		out.write("</div>");
				
				StringBuilder redStr = new StringBuilder();
				if(redNd.size()>0){
					redStr.append("<ul>");
					for(String redn : redNd){
						redStr.append("<li>"+redn+"</li>");
					}
					redStr.append("</ul>");
					
				}
				StringBuilder leafStr = new StringBuilder();
				if(leafNod.size()>0){
					leafStr.append("<ul>");
					for(String leafn : leafNod){
						leafStr.append("<li>"+leafn+"</li>");
					}
					leafStr.append("</ul>");
				}
				// The sentence goes into the graph file unless this is a server-level run for a
				// non-"GB" incident; in that case the conclusion methods add the summary to
				// globalBr instead.
				if(!(serverlevel) || inc.getId().startsWith("GB")){
					if(redStr.length() >0){
						out.write("<h4>Increase in " + redStr + " led to increase in " + leafStr + "</h4>"); }
				}
	    	    
	    		out.close();
	    		// Page size for the image step: the height, plus fixed room for the heading and
	    		// sentence, plus 18 px per red name and per leaf name, at least 350, with the
	    		// width at least 900. Example: height 350 with two red names and one leaf gives
	    		// 350+66+54+200 = 670.
	    		int heigh = (height+18+16+32+(18*redNd.size())+(18*leafNod.size())+200);
	    		int wid = width < 900 ? 900 : width;
	    		heigh = heigh < 350 ? 350 : heigh;
				ConsolidatedGraph.Graphattr.put(f, wid+"--"+heigh);
	    	
	    	} catch (FileNotFoundException e) {
		
					e.printStackTrace();
					return globalBr;
			} 
	    		
		    	// Server-level runs with "GB" legend entries get images, the integration
		    	// conclusion and the consolidated integration report. Server-level runs without
		    	// such entries, for a non-"GB" incident, get images and the plain conclusion; all
		    	// other runs add nothing.
		    	if(IntegrationRedisNode.size()>0 && serverlevel){
		    		globalBr = ImageHTMLAppend.makeServerImage(globalBr,height,width);
		    		globalBr = ImageHTMLAppend.makeAnomalousImage(globalBr);
	    			globalBr = this.makeConclusionDummy(inc,globalBr,dashboardIP,alertdata,IntegrationRedisNode,redNd,leafNod);
		    		this.makeConsolidated(IntegrationRedisNode,"integration", 0);
	    		}else if(IntegrationRedisNode.size() == 0 && !(inc.getId().startsWith("GB")) && serverlevel){
	    			globalBr = ImageHTMLAppend.makeServerImage(globalBr,height,width);
		    		globalBr = ImageHTMLAppend.makeAnomalousImage(globalBr);
	    			globalBr = this.makeConclusionNoDummy(inc, globalBr, dashboardIP, alertdata);
	    		}
	    		return globalBr;
				
	 }
	 
	 /**
	  * Same drawing, sizing and follow-up steps as graphPlot, but the legend text and summary
	  * names come from metricInfoHashMap. Every node id must therefore be a key there, which means
	  * the two-argument graphData must have filled it.
	  */
	 public StringBuilder graphPlotV2 (File f ) throws IOException, JSONException, InterruptedException, IllegalAccessException, ParseException, NoSuchFieldException{
 	    	// *** Code to Plot the Graph ***
				if(height < 350){
					height = 350;
				}
				if(width < 900){
					width = 900;
				}
				if(links.size() == 0){
					changeAddressServer = true;
				}		
				ArrayList<String> redNd = new ArrayList<String>();
				ArrayList<String> leafNod = new ArrayList<String>();
		    	try (FileWriter out = new FileWriter(f)) {
		    		out.write("<html><body bgcolor=\"white\">");
		    		String serverName = inc.getServer();
					if(inc.getServer().contains(">")){
	  	    			String[] getSer = inc.getServer().split(">");
	  	    			if(getSer.length>=2){
	  	    				serverName = getSer[1];
	  	    			}
	  	    		  }
		    		out.write("<h4>RCA on server: "+serverName+"</h4>");
		    		out.write("<div>");
		    		out.write("<svg display=inline-block height="+height+" id=graphContainer overflow=hidden position=fixed vertical-align=top width="+width+">");
		            out.write("<defs>");
		            out.write("<marker id=\"end-arrow\" viewBox=\"0 -5 10 10\" refX=\"11\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\"><path d=\"M0,-5L10,0L0,5\"></path></marker>");
		            out.write("</defs>");
		        
		            out.write("<defs>");
		            out.write("<marker id=\"start-arrow\" viewBox=\"0 -5 10 10\" refX=\"2\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\">");
		            out.write("<path d=\"M10,-5L0,0L10,5\" fill=\"#000\"></path>");
		            out.write("</marker>");
		            out.write("</defs>");
		        
		            out.write("<g>");
		            for(int i=0;i<links.size();i++){
		            	LinkObj eachLink = this.links.get(i);
						NodeObj nodeSource = eachLink.getSource();
						NodeObj nodeTarget = eachLink.getTarget();
						double deltaX = nodeTarget.getx() - nodeSource.getx(),
					            deltaY = nodeTarget.gety() - nodeSource.gety(),
					            dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY),
					            normX = deltaX / dist,
					            normY = deltaY / dist;
					    double sourcePadding = eachLink.getLeft() ? 25 : 11,
					            targetPadding = eachLink.getRight() ? 11 : 12;
					    double sourceX = nodeSource.getx() + sourcePadding * normX,
					            sourceY = nodeSource.gety() + sourcePadding * normY,
					            targetX = nodeTarget.getx() - targetPadding * normX,
					            targetY = nodeTarget.gety() - targetPadding * normY;
					       
					        out.write("<path class=\"link\" d=\"M"+sourceX+","+sourceY+"L"+targetX+","+targetY+"\" style=\"marker-end: url(&quot;#end-arrow&quot;); fill: none; stroke: #000; stroke-width: 3px; cursor: default; opacity: 0.3;\"></path>");
				       
		            }
	    		
		            out.write("</g>");
	    		
					
					
					RedNodes = new ArrayList<String>();
					out.write("<g>");
					for(int i=0;i<nodes.size();i++)
	    			{
	    				
	    				NodeObj node = nodes.get(i); 
	    				int outEdge = node.getTotalEdges()-node.getInEdges();
	            		if(outEdge == 0 && node.getInEdges() != 0){
							String leafName = node.getId();
							if(leafName.startsWith("GB")){
	  	    					leafNod.add(leafName.split("##")[0]);
	  	    				}else{
	  	    					leafNod.add(leafName);
	  	    				}
						}
	            		String colorcod = "";
	            		if(isolateNode.contains(node.getId())){
	            			colorcod = "rgb(200, 200, 200)";
	            		}else{
	            			colorcod = "rgb(255,"+Math.round(colorCode.get(node.getId()))+","+Math.round(colorCode.get(node.getId()))+")";
	            			if(colorcod.equals("rgb(255,0,0)")){
	            				RedNodes.add(node.getId());
	            			}
	            			
	            		}
	            		if(colorcod.equals("rgb(255,0,0)")){
	            			String ndName = node.getId();
	            			if(ndName.startsWith("GB")){ 
	  	    					redNd.add(ndName.split("##")[1]);
	  	    				}else{
	  	    					redNd.add(ndName);
	  	    				}
	            		}
	    				out.write("<g transform=translate("+node.getx()+","+node.gety()+") fill-opacity=\"1\" style=\"stroke-opacity: 1;\">");
	    				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: "+colorcod+";stroke:black;stroke-width:1px;\"></circle>");
	    				out.write("<text x=\"0\" y=\"4\" class=\"id\" opacity=\"1\" text-anchor=\"middle\">"+node.getLabel()+"</text>");
	    				
	    				out.write("</g>");
	    			
	    			}
	    			out.write("</g>");
	    			
	    			
	    			for(int i=0;i<nodes.size();i++)
	    			{
	    				NodeObj node = nodes.get(i); 
	    				
	    				String colorCodeLegend = "";
	    				if(isolateNode.contains(node.getId())){
	            			colorCodeLegend = "rgb(200, 200, 200)";
	            		}else{
	            			colorCodeLegend = "rgb(255, "+Math.round(colorCode.get(node.getId()))+","+ Math.round(colorCode.get(node.getId()))+")";
	            		}
	    				
	    				
	    				String name=node.getId();
	    				String vectorToShow = "";
	    				String anomalyParams = "";
	    				// Plain metrics, whose integration description is "NA", show
	    				// "group:graph", then the vector parts after the second ">", then the
	    				// alert time and value. Other nodes show their integration description.
	    				// Example: vector "a>b>c" shows "c", and "a>b>c>d" shows "c d".
	    				if(metricInfoHashMap.get(name).getIntegrationodeDesc().equals("NA")){
	    					String[] metricVectorArr = metricInfoHashMap.get(name).getVector().split(">");
		    				if(metricVectorArr.length == 3){
		    					vectorToShow = metricVectorArr[2];
		    				}else if(metricVectorArr.length == 4){
		    					vectorToShow = metricVectorArr[2] + " " + metricVectorArr[3];
		    				}
		    				// Takes HH:mm from the time part of the timestamp and formats the
		    				// value through HelperMail.decimalPlaces, giving text of the form
		    				// "10:05 [value]".
		    				String[] metricAlerttime = metricInfoHashMap.get(name).getTimeStamp().split(" ");
		    				anomalyParams = metricAlerttime[1].substring(0, 5)+" ["+HelperMail.decimalPlaces(Double.parseDouble(metricInfoHashMap.get(name).getValue()))+"]";
		    				// The display name replaces the id from here on, so the "GB" tests
		    				// below look at the integration description rather than the node id.
		    				name = metricInfoHashMap.get(name).getGroup()+":"+metricInfoHashMap.get(name).getGraph();
	    				}else{
	    					name = metricInfoHashMap.get(name).getIntegrationodeDesc();
	    				}
	    				
	    				
	    				String[] legendName;
	    				if(!name.startsWith("GB")){
							legendName = name.split(":");
						}
	    				else{
	    					IntegrationRedisNode.add(name);
	    					legendName = name.split("##");}
	    				out.write("<g class=\"legend\" transform=\"translate(11,"+(i+1)*45+")\">");
	    				out.write("<circle class=\"node reflexive\" r=\"10\" opacity=\"0.8\" style=\"fill: "+colorCodeLegend+";stroke:black;stroke-width:1px;\"></circle>");
	    				
	    				out.write("<text x=\"4\" y=\"0\" dy=\"-1\" style=\"font-size: 11px;\">");
	    				out.write("<tspan x=\"25\" y=\"0\" dy=\"-1em\"></tspan>");
	    				if(!name.startsWith("GB")){
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">"+legendName[0]+"</tspan>");
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">"+legendName[1]+"</tspan>");
	    				}else{
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"0em\">"+legendName[1]+"</tspan>");
	    				}
	    				if(vectorToShow.equals("")){
	    					if(name.startsWith("GB")){
	    						out.write("<tspan x=\"25\" y=\"0\" dy=\"1em\">"+anomalyParams+"</tspan></text>");
	    					}else{
	    						out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">"+anomalyParams+"</tspan></text>");
	    					}
	    					
	    				}else{
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"1.9em\">"+vectorToShow+"</tspan>");
	    					out.write("<tspan x=\"25\" y=\"0\" dy=\"2.9em\">"+anomalyParams+"</tspan></text>");}
	    				
	    				
	    				out.write("<text x=\"0\" y=\"4\" style=\"text-anchor: middle; font-size: 11px;\">"+node.getLabel()+"</text>");
	    				out.write("</g>");
	    			}
	    		
		    		
					
					 	    			
	    		
	    		out.write("</svg>");
	    		out.write("</div>");
				
				StringBuilder redStr = new StringBuilder();
				if(redNd.size()>0){
					redStr.append("<ul>");
					// Red names are looked up by id in metricInfoHashMap and ids missing there are
					// dropped. The set removes repeats, so several nodes on one graph appear once,
					// in hash order.
					HashSet<String> redNodSummarySet = new HashSet<String>();
					for(String redn : redNd){
						if(metricInfoHashMap.containsKey(redn)){
							if(metricInfoHashMap.get(redn).getIntegrationodeDesc().equals("NA")){
								redNodSummarySet.add(metricInfoHashMap.get(redn).getGroup()+":"+metricInfoHashMap.get(redn).getGraph());
							}else{
								redNodSummarySet.add(metricInfoHashMap.get(redn).getIntegrationodeDesc());
							}
						}
					}
					for(String redn : redNodSummarySet){
						if(redn.startsWith("GB")){
	    					redn = redn.split("##")[1];
	    				}
						redStr.append("<li>"+redn+"</li>");
					}
					redStr.append("</ul>");
					
				}
				StringBuilder leafStr = new StringBuilder();
				if(leafNod.size()>0){
					leafStr.append("<ul>");
					
					// A leaf maps to "group:graph" when it is a key of metricInfoHashMap;
					// otherwise it keeps its raw id.
					HashSet<String> leafNodSummarySet = new HashSet<String>();
					for(String leafn : leafNod){
						leafNodSummarySet.add(metricInfoHashMap.containsKey(leafn) ? metricInfoHashMap.get(leafn).getGroup()+":"+metricInfoHashMap.get(leafn).getGraph() : leafn);
					}
					for(String leafn : leafNodSummarySet){
						leafStr.append("<li>"+leafn+"</li>");
					}
					leafStr.append("</ul>");
				}
				if(!(serverlevel) || inc.getId().startsWith("GB")){
					if(redStr.length() >0){
						out.write("<h4>Increase in " + redStr + " led to increase in " + leafStr + "</h4>"); }
				}
	    	    
	    		out.close();
	    		int heigh = (height+18+16+32+(18*redNd.size())+(18*leafNod.size())+200);
	    		int wid = width < 900 ? 900 : width;
	    		heigh = heigh < 350 ? 350 : heigh;
				ConsolidatedGraph.Graphattr.put(f, wid+"--"+heigh);
	    	
	    	} catch (FileNotFoundException e) {
		
					e.printStackTrace();
					return globalBr;
			} 
	    		
		    	if(IntegrationRedisNode.size()>0 && serverlevel){
		    		globalBr = ImageHTMLAppend.makeServerImage(globalBr,height,width);
		    		globalBr = ImageHTMLAppend.makeAnomalousImage(globalBr);
	    			globalBr = this.makeConclusionDummy(inc,globalBr,dashboardIP,alertdata,IntegrationRedisNode,redNd,leafNod);
		    		this.makeConsolidated(IntegrationRedisNode,"integration", 0);
	    		}else if(IntegrationRedisNode.size() == 0 && !(inc.getId().startsWith("GB")) && serverlevel){
	    			globalBr = ImageHTMLAppend.makeServerImage(globalBr,height,width);
		    		globalBr = ImageHTMLAppend.makeAnomalousImage(globalBr);
	    			globalBr = this.makeConclusionNoDummy(inc, globalBr, dashboardIP, alertdata);
	    		}
	    		return globalBr;
				
	 }
	 
	 /**
	  * Fetches integration-point data through IPRcaDb for either "integrationfromTier" or
	  * "integration" and sets dummyNodeSize to the node count. For "integration" it also adds the
	  * consolidated and single-server images to globalBr. Any other integ value returns an empty
	  * map.
	  */
	 public HashMap<File,String> makeConsolidated(ArrayList<String> IntegrationRedisNode,String integ,int j) throws IOException, JSONException, InterruptedException, NoSuchFieldException, ParseException, IllegalAccessException{
		 HashMap<File,String> param = new HashMap<File,String>();
	    	if(integ.equals("integrationfromTier"))
				{
					
					IPRcaDb iprca = new IPRcaDb(htmlPath,id,mailconfigpath,incidentVersion);
					param = iprca.getIPRCAData(IntegrationRedisNode,dbName,user,password,integ,j,globalBr,serverlevel);
					dummyNodeSize = IntegrationRedisNode.size();
					
				}
				else if(integ.equals("integration")){
					
					IPRcaDb iprca = new IPRcaDb(htmlPath,id,mailconfigpath,incidentVersion);
					param = iprca.getIPRCAData(IntegrationRedisNode,dbName,user,password,integ,j,globalBr,serverlevel);
					dummyNodeSize = IntegrationRedisNode.size();
					
					globalBr = ImageHTMLAppend.makeIntegraionPointConsolidatedImage(globalBr,param, htmlPath, id);
					
					 globalBr = ImageHTMLAppend.makeSingleServerOfConsolidated(globalBr,param,htmlPath,id);
					 globalBr = ImageHTMLAppend.makeSingleServerOfConsolidatedAnomalous(globalBr,htmlPath,id);			
				}
				return param;
	    }
	    
	    /**
	     * Returns the static count, so it reflects the latest makeConsolidated call on any
	     * instance, or 0 if there was none.
	     */
	    public int getDummySize(){
	    	return dummyNodeSize;
	    }
	    
	    /**
	     * Sorts the given list in place by NodeObj's natural order and returns the same list.
	     */
	    ArrayList<NodeObj> newsort(ArrayList<NodeObj> levels){
	    	Collections.sort(levels);
			return levels;
	    }	    
		

	    /**
	     * Parses the incident's probable-root-cause string and fetches samples for each listed
	     * metric from the graph API for the tier's test run. It then writes Lc as a Highcharts
	     * spline page with one series per metric. It returns a map from node name to legend text,
	     * in the form that graphPlot's vector parameter expects.
	     */
	    public HashMap<String,String> makeLineChart(File Lc,Incident incidentData,String mailConfigPath) throws IOException, ParseException, InterruptedException
	    {
	    	FileWriter outLine = new FileWriter(Lc);
	    	try {
	    	String lineData = incidentData.getProbableRootCause();
	    	ArrayList<String> xValues = new ArrayList<String>();
	    	
	    	HashMap<String, String>vectorMap = new HashMap<String, String>();
	    	// Format: "start-end", then "$"-separated entries of
	    	// "group:graph<>groupId_graphId<>vector<>time<>value". Times must use MM/dd/yyyy
	    	// HH:mm:ss, which contains no hyphen, so the split on "-" yields the start and the
	    	// end.
	    	String[] temp = lineData.split("\\$");
	    	String[] timeParam = temp[0].split("-");
			String startDate = timeParam[0];
			String endDate = timeParam[1];
			String groupName ="";
			String graphName = "";
			String groupId="";
			String graphId = "";
			String anomalyTime = "";
			String anomalyValue= "";
			String vector = "";
			ArrayList<HighchartData> actualData = new ArrayList<HighchartData>();
		   for(int i=1;i<temp.length;i++)
			{
				String legend= "";
				String[] Params = temp[i].split("<>");
				String[] firstParam = Params[0].split(":");
				groupName = firstParam[0];
				if(firstParam.length>1){
					graphName = firstParam[1];
				}
				String[] secondParam = Params[1].split("_");
				groupId = secondParam[0];
				if(secondParam.length>1){
					graphId = secondParam[1];
				}
				anomalyTime = Params[3];
				anomalyValue = Params[4];
				vector = Params[2];
				String vectorDetails[] = vector.split(">");
				String[] arrangeTime = anomalyTime.split(" ");
				String[] manageDate = arrangeTime[0].split("/");
				// The anomaly time is rebuilt with a two-digit year, as MM/dd/yy HH:mm:ss, for the
				// exact comparison with the sample PacketTime text below.
				String timetomatch = manageDate[0]+"/"+manageDate[1]+"/"+manageDate[2].substring(2)+" "+arrangeTime[1];
				String time;
				time=anomalyTime.split(" ")[1].substring(0, 5);
				double anomalyVal= Double.parseDouble(anomalyValue);
				anomalyValue = HelperMail.decimalPlaces(anomalyVal);
				
				
				// A vector with two parts gives only "HH:mm [value]". With three parts the third
				// part and "--" come first, and with four parts the third and fourth. "GB" entries
				// then get a leading "--", so graphPlot shows the time line with an empty vector.
				if(vectorDetails.length == 2){
					legend = graphName+" ["+anomalyValue+" @ "+time+"]";
					vectorMap.put(Params[0], time+" ["+anomalyValue+"]");
				}
				else if(vectorDetails.length == 3){
					legend = graphName+" "+vectorDetails[2]+" ["+anomalyValue+" @ "+time+"]";
					vectorMap.put(Params[0], vectorDetails[2]+"--"+time+" ["+anomalyValue+"]");
				}
				else if(vectorDetails.length == 4){
					legend = graphName+" "+vectorDetails[2]+" "+vectorDetails[3]+" ["+anomalyValue+" @ "+time+"]";
					vectorMap.put(Params[0], vectorDetails[2]+" "+vectorDetails[3]+"--"+time+" ["+anomalyValue+"]");
				}
				
				if(Params[0].startsWith("GB")){
					vectorMap.put(Params[0], "--"+time+" ["+anomalyValue+"]");
				}
				
	    		
				Date fromdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(startDate);
				Date todate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(endDate);
				
				DataCollect dc = new DataCollect();
				JsonArray ja = new JsonArray();
				// The tier string holds two parts joined by "|$". The second part is matched as
				// the suffix of test-configuration keys, and the last matching key supplies the
				// host and the test run; with no match both stay empty.
				String tierArr[] =incidentData.getTier().split("\\|\\$");
	    		JsonArray jsonSampples = new JsonArray();
				String tier = tierArr[1];
	    		String mainFullIP="";
	    		String port = "";
	    		String testrun = "";
	    		HashMap<String, Testrun> tr = TriggerMail.testConf;
	    		for (Map.Entry<String, Testrun> entry : tr.entrySet())
	    		{
	    			if(entry.getKey().endsWith(tier))
	    			{
	    				mainFullIP = entry.getKey();
	    				testrun = entry.getValue().getTestrun();
	    			}
	    		}
	    		
	    		String lineGraph="";
	    		int count =0;
	    		do
	    		{
					try {
		    			lineGraph = DataCollect.runApi(fromdate,todate,vector,groupId+"_"+graphId,mainFullIP,port,testrun);
		    			
					} catch (Exception e) {
						e.printStackTrace();
					}
					
		    		// Retries up to three calls, sleeping 10 s after each "ERROR: Maximum" reply,
		    		// also when the reply spans several lines.
		    		if(!(Pattern.matches("(?s).*ERROR: Maximum.*", lineGraph)))
		    			break;
		    		Thread.sleep(10000);
	    		}while(++count<3);
	    		
	    		try {
		    		JsonParser jsonParser = new JsonParser();
					JsonObject lineGraphDataAsJSON = jsonParser.parse(lineGraph).getAsJsonObject();
	    			// Only the last element of "data" supplies samples, because each pass
	    			// overwrites the earlier ones.
	    			ja = lineGraphDataAsJSON.get("data").getAsJsonArray();
	    			for(int k =0;k<ja.size();k++)
		    			jsonSampples = ja.get(k).getAsJsonObject().get("Samples").getAsJsonArray();
		    		 ArrayList<Outlier> yValues = new ArrayList<Outlier>();
		    		 for(int j =0;j<jsonSampples.size();j++)
		    		 {
		    			 String pTforX = jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString();
		    			 String pT = jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString().replace("\"", "");
		    			 Double gV = jsonSampples.get(j).getAsJsonObject().get("graphValue").getAsDouble();
			    			
		    			// The sample whose time equals the anomaly time gets a white marker with a
		    			// black outline; every other sample gets a default Marker.
		    			if(pT.equals(timetomatch))
		    			{
		    				Marker mark = new Marker();
			    			mark.setFillColor("#ffffff");
			    			mark.setLineColor("#000000");
			    			mark.setLineWidth(1.5);
			    			Outlier outLr = new Outlier();
			    			outLr.setMarker(mark);
			    			// Values are plotted as log2(value+2), so 0 becomes 1 and 6 becomes 3.
			    			// This compresses large values and keeps 0 defined.
			    			Double YLog2 = Math.log(gV+2)/Math.log(2);
			    			outLr.setY(YLog2);
			    			yValues.add(outLr);
		    			}
		    			else
		    			{
		    				Marker mk = new Marker();
		    				Outlier out = new Outlier();
		    				Double YLog2 = Math.log(gV+2)/Math.log(2);
		    				out.setY(YLog2);
		    				out.setMarker(mk);
		    				yValues.add(out);
		    			}
		    			// The PacketTime text keeps its JSON quotes, so printing xValues yields a
		    			// JavaScript array of strings. xValues is shared by all metrics, so the
		    			// categories hold the times of every series in turn.
		    			xValues.add(pTforX);
		    		 	}
		    		 	HighchartData	highcData = new HighchartData();
			    		highcData.setName(legend);
		    		 	highcData.setData(yValues);
		    		 	actualData.add(highcData);
	    			}
	    			catch(Exception e){
	    				e.printStackTrace();
	    			}
			}
		    	    
		  	    // The label formatter keeps characters 9 to 13 of "MM/dd/yy HH:mm:ss", which is
		  	    // the HH:mm part.
		  	    outLine.write("<html><head><style>\n</style>\n<script src=\""+mailConfigPath+"jquery.js\"></script>\n"
		  			+ "<script src=\""+mailConfigPath+"highcharts.js\"></script>\n<script>\n$(document).ready(function() {\n"
		  			+ "Highcharts.chart('container', {\nchart: { plotAreaWidth: 300,\n plotAreaHeight: 200, type: 'spline'},\n"
		  			+ "credits: {enabled:false},\ntitle: {text: ''},\nyAxis: {title: {text: ''},labels:{enabled:false}},\n"
		  			+ "legend: { enabled:true,\nlayout: 'horizontal',\nalign: 'left',\nitemStyle: { fontSize: '16px' },},\n"
		  			+ "xAxis: {categories: "
						+ xValues + ", labels: {\nformatter: function () {\nreturn this.value.toString().substring(9, 14);\n},\n"
								+ " style: {\"color\": \"black\", \"fontSize\": \"13px\"}\n},\n},\nplotOptions: {\n"
								+ "spline: {\nanimation: false\n}\n},\n"
								+ "series: "+new Gson().toJson(actualData)+",\n})\n});\n</script>\n"
								+ "</head>\n<body bgcolor=\"white\">\n"
		  			+ "<h3>Anomalous Metrics observed on "+ inc.getServer() + "</h3>\n<div id=\"container\"></div>"
		  					+ "</body>\n</html>");
		  		// The finally block closes the writer again, which FileWriter allows.
		  		outLine.close();
			
		  return vectorMap;
	    	} finally {
	    		outLine.close();
	    	}
		  	
	    }
	    
	    /**
	     * Builds one chart series per entry of metricInfoHashMap, taking samples from
	     * metricMapCache, the incident's cache file or the graph API. When Lc is not null it
	     * writes the series to Lc as a Highcharts page. An error in one metric is printed and
	     * skips only that metric.
	     */
	    public void makeLineChartV2(File Lc, Incident incidentData, String mailConfigPath, String probableDataLine,String tierIp) throws IOException, ParseException, InterruptedException, ClassNotFoundException
	    {
	    	HashMap<String, ArrayList<String>> rcaLegendMap = new HashMap<String, ArrayList<String>>();
	    	 JsonParser jsonParse = new JsonParser();
			 JsonObject graphObj =  jsonParse.parse(probableDataLine).getAsJsonObject();
			 String startTime = graphObj.get("startTime").getAsString();
			 String endTime = graphObj.get("endTime").getAsString();
			
			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<String> rcaLegendList = new ArrayList<String>();
			
			String groupName ="";
			String graphName = "";
			String groupId="";
			String graphId = "";
			String anomalyTime = "";
			String anomalyValue= "";
			String vector = "";
			ArrayList<HighchartData> actualData = new ArrayList<HighchartData>();
			
			for (Map.Entry<String, MetricInfo> metricEntry : this.metricInfoHashMap.entrySet())
			{
				try{	

					// A multi-instance entry takes its group and graph ids, timestamp, value and
					// vector from the entry named by its first key, and the result is written back
					// into metricInfoHashMap. If that lookup fails, the error is printed and the
					// entry keeps its own values.
					if(metricEntry.getValue().getMultiInstanceKeyList().size() >0 ){
						try{
				    		ArrayList<String> multiInstanceKeys = metricEntry.getValue().getMultiInstanceKeyList();
				    		MetricInfo instance = this.metricInfoHashMap.get(multiInstanceKeys.get(0));
				    		MetricInfo newValues = this.metricInfoHashMap.get(metricEntry.getKey());
				    		newValues.setGroupId(instance.getGroupId());
				    		newValues.setGraphId(instance.getGraphId());
				    		newValues.setTimeStamp(instance.getTimeStamp());
				    		newValues.setValue(instance.getValue());
				    		newValues.setVector(instance.getVector());
				    		
				    		metricEntry.setValue(newValues);
				    		metricInfoHashMap.put(metricEntry.getKey(), newValues);
				    	}catch(Exception e){
				    		e.printStackTrace();
				    	}
			    	}
					
				String legend= "";
				String rcaLegend= "";
				vector = metricEntry.getValue().getVector();
				groupId = metricEntry.getValue().getGroupId();
				graphId = metricEntry.getValue().getGraphId();
				
				groupName = metricEntry.getValue().getGroup();
				graphName = metricEntry.getValue().getGraph();
				anomalyTime = metricEntry.getValue().getTimeStamp();
				anomalyValue = metricEntry.getValue().getValue();
				
				
				String vectorDetails[] = vector.split(">");
				
				String time;
				time=anomalyTime.split(" ")[1].substring(0, 5);
				double anomalyVal= Double.parseDouble(anomalyValue);
				anomalyValue = HelperMail.decimalPlaces(anomalyVal);
				
				
				
					// The legend is the graph name plus the vector parts from the third on, joined
					// by ">". Graph "CPU" with vector "t>s>i1>x" gives "CPU i1>x [value @ HH:mm]",
					// and rcaLegend puts the group and ">" in front.
					legend = graphName+" ";
					rcaLegend = groupName+">"+graphName+">";
					for(int i = 2; i< vectorDetails.length; i++){
						if(i == vectorDetails.length-1){
							legend = legend + vectorDetails[i];
							rcaLegend = rcaLegend + vectorDetails[i];
						}else{
							legend = legend + vectorDetails[i] +">";
							rcaLegend = rcaLegend + vectorDetails[i] +">";
						}
						
					}
					legend = legend +" ["+anomalyValue+" @ "+time+"]"; 
					rcaLegend = rcaLegend +" ["+anomalyValue+" @ "+time+"]"; 
			
				
				// Both ends of the window must parse as MM/dd/yyyy HH:mm:ss; a ParseException is
				// caught by the per-metric handler.
				Date fromdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(startTime);
				Date todate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(endTime);
				
				DataCollect dc = new DataCollect();
	    		JsonArray jsonSampples = new JsonArray();
				String tier = tierIp;
	    		String mainFullIP="";
	    		String port = "";
	    		String testrun = "";
	    		HashMap<String, Testrun> tr = TriggerMail.testConf;
	    		for (Map.Entry<String, Testrun> entry : tr.entrySet())
	    		{
	    			// Unlike makeLineChart, the tier must equal a configuration key exactly.
	    			// mainFullIP then equals tierIp; otherwise it and the test run stay empty.
	    			if(entry.getKey().equals(tier))
	    			{
	    				mainFullIP = entry.getKey();
	    				testrun = entry.getValue().getTestrun();
	    			}
	    		}
	    		
	    		String lineGraph="";
	    		int count =0;
	    		
	    		ArrayList<SampleData> sampledataArr = new ArrayList<SampleData>();
	    		ArrayList<CheckGraphSamples> checkGrphArr = new ArrayList<CheckGraphSamples>();
	    		// Sources in order: the in-memory cache when it holds this incident, graph and
	    		// vector; otherwise the cache file, named cacheLoc plus incident id plus ".txt";
	    		// otherwise the API. When the memory cache holds the incident but not this metric,
	    		// the file route is taken without checking that the file exists. readFromCacheFile
	    		// calls the API when a key is missing.
	    		File cacheFile = new File(TriggerMail.cacheLoc+incidentData.getId()+".txt");
	    		if(metricMapCache.size()>0){
	    			if(metricMapCache.containsKey(incidentData.getId())){
	    				HashMap<String, ArrayList<SampleData>> allVectors = new HashMap<String, ArrayList<SampleData>>();
	    				HashMap<String, HashMap<String, ArrayList<SampleData>>> metricMapcacheById = metricMapCache.get(incidentData.getId());
	    				if(metricMapcacheById.containsKey(groupName+":"+graphName+mainFullIP)){
		    				allVectors = metricMapcacheById.get(groupName+":"+graphName+mainFullIP);
		    				if(allVectors.containsKey(vector)){
		    					sampledataArr = allVectors.get(vector);
		    					
		    					for(SampleData samp : sampledataArr){
										CheckGraphSamples chck = new CheckGraphSamples();
										chck.setGraphVal(samp.getGraphVal());
										chck.setPacketTime(samp.getTimeStampStr());
										// Quoted to match the API path, whose PacketTime text
										// keeps its JSON quotes, so xValues prints as strings.
										String addTimeStampStr = "\""+samp.getTimeStampStr()+"\"";
										chck.setPacketTimeforX(addTimeStampStr); 
										checkGrphArr.add(chck);
									}
		    				}else
		    				{
		    					checkGrphArr = readFromCacheFile(cacheFile,
										groupName, graphName, vector,
										checkGrphArr, lineGraph, dc, fromdate, todate,
										groupId, graphId, mainFullIP, port, testrun,
										jsonSampples);
		    				}
	    				}else{
	    					checkGrphArr = readFromCacheFile(cacheFile,
											groupName, graphName, vector,
											checkGrphArr, lineGraph, dc, fromdate,
											todate, groupId, graphId, mainFullIP,
											port, testrun, jsonSampples);
	    				}
	    			}else if(cacheFile.exists())
	    			{
	    				checkGrphArr = readFromCacheFile(cacheFile,
								groupName, graphName, vector, checkGrphArr,
								lineGraph, dc, fromdate, todate, groupId, graphId,
								mainFullIP, port, testrun, jsonSampples);
	    			}else{
	    				checkGrphArr = hitCheckGraphApi(lineGraph, dc, fromdate, todate, vector, groupId, graphId, mainFullIP, port, testrun, jsonSampples, checkGrphArr);
	    			}
	    		}else if(cacheFile.exists())
				{
					checkGrphArr = readFromCacheFile(cacheFile,
							groupName, graphName, vector, checkGrphArr,
							lineGraph, dc, fromdate, todate, groupId, graphId,
							mainFullIP, port, testrun, jsonSampples);
				}else{
					checkGrphArr = hitCheckGraphApi(lineGraph, dc, fromdate, todate, vector, groupId, graphId, mainFullIP, port, testrun, jsonSampples, checkGrphArr);
				}
	    		
				
	    		
		    			try {
		    				
		    				
		    		 ArrayList<Outlier> yValues = new ArrayList<Outlier>();
		    		 for(int j =0;j<checkGrphArr.size();j++)
		    		 {
		    			 String pTForX = checkGrphArr.get(j).getPacketTimeforX();
		    			 String pT = checkGrphArr.get(j).getPacketTime();
		    			 Double gV = checkGrphArr.get(j).getGraphVal();
		    			
		    			 // align the anomaly time's year format (2 or 4 digits) with the sample's
		    			 String packetTimeYear = pT.split(" ")[0].split("/")[2];
		    			 if(packetTimeYear.length() == 4){
		    				 String[] anomalyArr = anomalyTime.split(" ");
		    				 String[] anomalyDateArr = anomalyArr[0].split("/");
		    				 if(anomalyDateArr[2].length() < 4){anomalyDateArr[2] = "20"+anomalyDateArr[2];}
		    				 anomalyTime = anomalyDateArr[0]+"/"+anomalyDateArr[1]+"/"+anomalyDateArr[2]+" "+anomalyArr[1]; 
		    			 }
		    			 if(packetTimeYear.length() == 2){
		    				 String[] anomalyArr = anomalyTime.split(" ");
		    				 String[] anomalyDateArr = anomalyArr[0].split("/");
		    				 if(anomalyDateArr[2].length() > 2){anomalyDateArr[2] = anomalyDateArr[2].substring(2);}
		    				 anomalyTime = anomalyDateArr[0]+"/"+anomalyDateArr[1]+"/"+anomalyDateArr[2]+" "+anomalyArr[1]; 
		    			 }
		    			 
			    			
		    			if(pT.equals(anomalyTime))
		    			{
		    				Marker mark = new Marker();
			    			mark.setFillColor("#ffffff");
			    			mark.setLineColor("#000000");
			    			mark.setLineWidth(1.5);
			    			Outlier outLr = new Outlier();
			    			outLr.setMarker(mark);
			    			Double YLog2 = Math.log(gV+2)/Math.log(2);
			    			outLr.setY(YLog2);
			    			yValues.add(outLr);
		    			}
		    			else
		    			{
		    				Marker mk = new Marker();
		    				Outlier out = new Outlier();
		    				Double YLog2 = Math.log(gV+2)/Math.log(2);
		    				out.setY(YLog2);
		    				out.setMarker(mk);
		    				yValues.add(out);
		    			}
		    			xValues.add(pTForX);
		    		 	}
		    		 	HighchartData	highcData = new HighchartData();
			    		highcData.setName(legend);
			    		rcaLegendList.add(rcaLegend);
		    		 	highcData.setData(yValues);
		    		 	// A metric with no samples adds no series, but its rcaLegend is still
		    		 	// recorded.
		    		 	if(yValues.size() !=0 ){actualData.add(highcData);}
		    		 	
		    			}
		    			catch(Exception e){
		    				e.printStackTrace();
		    			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		    	
			rcaLegendMap.put(incidentData.getId(), rcaLegendList);

		    	// With a null Lc only the side effect remains: the multi-instance values copied
		    	// into metricInfoHashMap.
		    	if(Lc!=null)
		    	{
					FileWriter outLine = new FileWriter(Lc);
			    	
			    	  
			  	    // Labels show HH:mm for both sample-time styles: characters 9 to 13 of the
			  	    // 17-character MM/dd/yy HH:mm:ss form, or characters 11 to 15 of the
			  	    // four-digit-year form.
			  	    outLine.write("<html><head><style>\n</style>\n<script src=\""+mailConfigPath+"jquery.js\"></script>\n"
			  			+ "<script src=\""+mailConfigPath+"highcharts.js\"></script>\n<script>\n$(document).ready(function() {\n"
			  			+ "Highcharts.chart('container', {\nchart: { plotAreaWidth: 300,\n plotAreaHeight: 200, type: 'spline'},\n"
			  			+ "credits: {enabled:false},\ntitle: {text: ''},\nyAxis: {title: {text: ''},labels:{enabled:false}},\n"
			  			+ "legend: { enabled:true,\nlayout: 'horizontal',\nalign: 'left',\nitemStyle: { fontSize: '16px' },},\n"
			  			+ "xAxis: {categories: "
			  			+ xValues + ", labels: {\nformatter: function () {\nif(this.value.toString().length == 17) {\nreturn this.value.toString().substring(9, 14);\n} else {\nreturn this.value.toString().substring(11, 16);\n}\n},\n"
	  					+ " style: {\"color\": \"black\", \"fontSize\": \"13px\"}\n},\n},\nplotOptions: {\n"
	  					+ "spline: {\nanimation: false\n}\n},\n"
	  					+ "series: "+new Gson().toJson(actualData)+",\n})\n});\n</script>\n"
	  					+ "</head>\n<body bgcolor=\"white\">\n"
			  			+ "<h3>Anomalous Metrics observed on "+ inc.getServer() + "</h3>\n<div id=\"container\"></div>"
			  					+ "</body>\n</html>");
			  		outLine.close(); 
		    	}
			  	
 	    
	    }
	    
	    /**
	     * Turns each entry of the "data" object in probableDataLine into an RcaLegendObj that
	     * carries the formatted value and the timestamp in milliseconds. The JSON must also have
	     * "startTime" and "endTime" members, which are read first. The list follows HashMap order,
	     * and metricInfoHashMap is not changed.
	     */
	    public ArrayList<RcaLegendObj>  rcaMakeLineChartV2(String probableDataLine) throws IOException, ParseException, InterruptedException, ClassNotFoundException {
	    	JsonParser jsonParse = new JsonParser();
			JsonObject graphObj =  jsonParse.parse(probableDataLine).getAsJsonObject();
			String startTime = graphObj.get("startTime").getAsString();
			String endTime = graphObj.get("endTime").getAsString();
			
	    	JsonParser jsonParser = new JsonParser();
			JsonObject probableObj =  jsonParser.parse(probableDataLine).getAsJsonObject();
			JsonObject probableData = probableObj.get("data").getAsJsonObject();
			HashMap<String, MetricInfo> tempMetricInfoMap = new Gson().fromJson(probableData, new TypeToken<HashMap<String, MetricInfo>>(){}.getType());
			System.out.println(tempMetricInfoMap);
			
			String groupName ="";
			String graphName = "";
			
			String anomalyTime = "";
			String anomalyValue= "";
			String vector = "";
			
	    	
	    	ArrayList<RcaLegendObj> arr = new ArrayList<RcaLegendObj>();
			for (Map.Entry<String, MetricInfo> metricEntry : tempMetricInfoMap.entrySet())
			{
				RcaLegendObj rca = new RcaLegendObj();
				rca.setGroup(metricEntry.getValue().getGroup());
				rca.setGraph(metricEntry.getValue().getGraph());
				rca.setGroupId(metricEntry.getValue().getGroupId());
				rca.setGraphId(metricEntry.getValue().getGraphId());
			
				rca.setVector(metricEntry.getValue().getVector());
				rca.setValue(metricEntry.getValue().getValue());
				rca.setIntegrationodeDesc(metricEntry.getValue().getIntegrationodeDesc());
				// Overwrites the raw value set just above with the formatted one; the value must
				// parse as a double.
				rca.setValue(HelperMail.rcaDecimalPlaces(Double.parseDouble(metricEntry.getValue().getValue())));
				rca.setTimeStamp(metricEntry.getValue().getTimeStamp());
				rca.setTimeStampInMillis(TimeMorpher.dateToMillis(metricEntry.getValue().getTimeStamp(), null));
				arr.add(rca);
			 }
			System.out.println(arr);
			return arr;
					  			
			 
		}
	    
	    /**
	     * Calls the graph API up to three times and sleeps 10 s after each reply containing
	     * "ERROR: Maximum" or "ERROR: No matching graphs", so a lasting error costs three calls
	     * and 30 s. The samples of the last "data" element are appended to checkGrphArr, which is
	     * returned. A reply that does not parse leaves the passed jsonSampples in place, and
	     * callers pass it empty, so nothing is added.
	     */
	    public ArrayList<CheckGraphSamples> hitCheckGraphApi(String lineGraph, DataCollect dc,Date fromdate, Date todate, 
				String vector, String groupId, String graphId, String mainFullIP, String port, String testrun,
				JsonArray jsonSampples, ArrayList<CheckGraphSamples> checkGrphArr) throws InterruptedException{
			
			int count = 0;
				do {
					try{
		    			lineGraph = DataCollect.runApi(fromdate,todate,vector,groupId+"_"+graphId,mainFullIP,port,testrun);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
		    		if(!(Pattern.matches("(?s).*ERROR: Maximum.*", lineGraph) || Pattern.matches("(?s).*ERROR: No matching graphs.*", lineGraph)))
		    			break;
		    			Thread.sleep(10000);
	    		}while(++count<3);
	    		try {
		    		JsonParser jsonParser = new JsonParser();
					JsonObject lineGraphDataAsJSON = jsonParser.parse(lineGraph).getAsJsonObject();
					JsonArray jsonSampplesData = lineGraphDataAsJSON.get("data").getAsJsonArray();
	    			for(int i =0;i<jsonSampplesData.size();i++)
		    			jsonSampples = jsonSampplesData.get(i).getAsJsonObject().get("Samples").getAsJsonArray();
		    		
	    		}catch (Exception e) {
					e.printStackTrace();
				}	
	    		for(int j =0;j<jsonSampples.size();j++)
	    		{
	    			CheckGraphSamples checkObj = new CheckGraphSamples();
	    			// PacketTime is kept twice: unquoted for matching against the anomaly time,
	    			// and with its JSON quotes for the chart categories.
	    			checkObj.setPacketTime(jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString().replace("\"", ""));
	    			checkObj.setGraphVal(jsonSampples.get(j).getAsJsonObject().get("graphValue").getAsDouble());
	    			checkObj.setPacketTimeforX(jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString());
	    			checkGrphArr.add(checkObj);
	    		}
				return checkGrphArr;
			
		}
	    
	    
	    /**
	     * Reads the whole cache file and restores it with Compress.deserializeObjectFromString.
	     * The string form of the result is parsed as JSON with the same shape as one incident's
	     * part of metricMapCache. A hit on "group:graph" plus IP and on the vector converts the
	     * samples, and a miss on either key calls the API. Any failure is printed and the list is
	     * returned as built so far; the file is read again on every call.
	     */
	    public ArrayList<CheckGraphSamples> readFromCacheFile(File cacheFile,
				String groupName, String graphName, String vector,
				ArrayList<CheckGraphSamples> checkGrphArr, String lineGraph,
				DataCollect dc, Date fromdate, Date todate, String groupId,
				String graphId, String mainFullIP, String port, String testrun,
				JsonArray jsonSampples) {
    		String compressedData = Utils.ReadFromfile(cacheFile.getAbsolutePath(),"\n");
    		HashMap<String, ArrayList<SampleData>> allVectors = new HashMap<String, ArrayList<SampleData>>();
    		ArrayList<SampleData> sampledataArr = new ArrayList<SampleData>();
    		
    		try {
				String deserializedData = String.valueOf(Compress.deserializeObjectFromString(compressedData));
				JsonParser jsonParser1 = new JsonParser();
				JsonObject jsonObject = jsonParser1.parse(deserializedData).getAsJsonObject();
				Type type = new TypeToken<HashMap<String, HashMap<String, ArrayList<SampleData>>>>() {}.getType();
				Gson gson = new Gson();
				
				HashMap<String, HashMap<String, ArrayList<SampleData>>> checkGraph = gson.fromJson(jsonObject,type);
				if(checkGraph.containsKey(groupName+":"+graphName+mainFullIP))
				{
					allVectors = checkGraph.get(groupName+":"+graphName+mainFullIP);
					if(allVectors.containsKey(vector))
					{
						sampledataArr = allVectors.get(vector);
						for(SampleData samp : sampledataArr){
							CheckGraphSamples chck = new CheckGraphSamples();
							chck.setGraphVal(samp.getGraphVal());
							chck.setPacketTime(samp.getTimeStampStr());
							String addTimeStampStr = "\""+samp.getTimeStampStr()+"\"";
							chck.setPacketTimeforX(addTimeStampStr); 
							checkGrphArr.add(chck);
						}
					}else{
						checkGrphArr = hitCheckGraphApi(lineGraph, dc, fromdate, todate, vector, groupId, graphId, mainFullIP, port, testrun, jsonSampples, checkGrphArr);
					}
					
				}else{
					checkGrphArr = hitCheckGraphApi(lineGraph, dc, fromdate, todate, vector, groupId, graphId, mainFullIP, port, testrun, jsonSampples, checkGrphArr);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return checkGrphArr;
    	}
	    
	    
	    /**
	     * Builds a standalone HTML page with the incident summary row, an alert table and the
	     * root-cause text. It stores the page as globalBr and returns it, so later image and
	     * conclusion steps append to this page.
	     */
	    public StringBuilder makeMasterTable(Incident data,ArrayList<Alert> AlertData) throws IOException{
	    	StringBuilder br = new StringBuilder();
			br.append("<html>"); 
			br.append("<head>");
			br.append("<style>");
			br.append("#table1 tr:nth-child(even){background-color: #f2f2f2;}");
			br.append("#table1 th {background-color: #123456;color: white;}");
			br.append("td .subrow {border-bottom: 1px black solid;}");
			br.append("th .subrow2 {border-bottom: 1px white solid;}");
			br.append("tr:hover {background-color:#f5f5f5;}");
			br.append("a.button {color: green}");
			br.append("</style>");
			br.append("</head>");
			br.append("<body bgcolor=white><br>");
			br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
			br.append("<tr style=\"font-size:14px;\">");
			br.append("<th colspan=\"6\"><div style=\"display:inline-flex\">Incident : &nbsp; <a href=\"" + dashboardIP + "/mldashboard/#/dashboard?id=" + data.getId() + "\" style=\"background: #f7f7f7; border: 1px solid #f7f7f7; font-family: calibary;font-weight: bold; font-size: 13px;line-height: 12px; text-align: center; text-decoration: none; display: block; width: fit-content;color:black\">" + data.getId() +"</a>"+"</div></th>" );
			br.append("</tr>");
			                     	
			br.append("<tr style=\"font-size:14px;\">");
			br.append("<th >Level</th><th >Server</th><th >Tier</th><th >Alert Count</th><th >Start Time</th><th >End Time</th>");
			br.append("</tr>");
			br.append("<td style=\"padding:10px\">"+data.getStatus()+"</td>");
			// The tier shown is the part before "|$" when that separator is present.
			String tier = data.getTier().contains("|$") ? data.getTier().split("\\|\\$")[0] : data.getTier();
			br.append("<td style=\"padding:10px\">"+data.getServer()+"</td>");
			br.append("<td style=\"padding:10px\">"+ tier +"</td>");
			br.append("<td style=\"padding:10px\"> "+data.getAlertCount()+"</td>");
			br.append("<td style=\"padding:10px\">"+data.getStartTime()+"</td>");
			br.append("<td style=\"padding:10px\">"+data.getEndTime()+"</td>");
			br.append("</tr>");
			br.append("</table>");
			br.append("<br>");
			/******************** alert data ************************/
			br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
			br.append("<tr style=\"font-size:14px;\">");
			br.append("<th colspan=\"5\">Incident Alerts </th>");
			br.append("</tr>");
			br.append("<tr style=\"font-size:14px;\"><th>Alert Time</th><th>Severity</th><th>Metric Value</th><th>Threshold</th><th>Alert Message</th></tr>");
			for(Alert alt : AlertData)
			{
				// Alerts flagged -2 are left out of the table.
				if(alt.getRcaFlag() != -2)
				{
					String threshold = alt.getThreshold();
					String val = alt.getAlertValue();
					int count = 0;
					// count is the number of "Condition" occurrences in the threshold, and the
					// same count is used to strip markers from the value. Literal backslash-n
					// sequences become line breaks.
					if (threshold == null)
					{
						threshold = "-";
					}
					else
					{
						count = getMatchCount(threshold,"Condition");
						threshold = threshold.replace("\\n", "<br>");
					}
					val = val.replace("\\n", "<br>");
					
					
					// Condition_1: is removed and each later Condition_k: becomes a line break, so
					// "Condition_1:a>5 Condition_2:b<3" becomes "a>5 <br>b<3".
					for(int k=1;k<=count;k++)
					{
						if(k==1)
						{
							threshold = threshold.replace("Condition_"+k+":", "");
							val = val.replace("Condition_"+k+":", "");
							
						}
						else
						{
							threshold = threshold.replace("Condition_"+k+":", "<br>");
							val = val.replace("Condition_"+k+":", "<br>");
						}
					}
					// Codes 0 to 3 become Normal, Minor, Major and Critical; any other code is
					// shown as given.
					String severity = alt.getSeverity();
					if(severity.equals("0"))
					{
						severity = "Normal";
					}
					else if(severity.equals("1"))
					{
						severity = "Minor";
					}
					else if(severity.equals("2"))
					{
						severity = "Major";
					}
					else if(severity.equals("3"))
					{
						severity = "Critical"; 
					}
					br.append("<tr><td style=\"width:117px; padding:10px\">" + alt.getAlertTime() + "</td><td style=\"padding:10px; width:72px\">" + severity + "</td><td style=\"padding:10px\">" + val + "</td><td style=\"padding:10px; width: 40vw\">" + threshold + "</td><td style=\" word-break: break-word; width: 40vw; padding: 10px;\">" + alt.getAlert_Message() + "</td></tr>");
				}
					
				 
			}
			br.append("</table>");
			br.append("<br>");
			/*************** RCA Data *********************/
			br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
			br.append("<tr style=\"font-size:14px;\">");
			br.append("<th>Root Cause Metrics</th>");
			br.append("</tr>");
			br.append("<tr style=\"text-align: left;\">");
			String rootcause = data.getRootCause();
			
			// After splitting on "#$#", the pieces at odd positions are set in bold after a thin
			// bar. "a#$#b#$#c" gives a, then a bar and bold b, then c.
			String arr[] = rootcause.split("#\\$#");
			String designedRootCause = "";
			for(int i=0;i < arr.length;i++){
				if(i%2 != 0){
					designedRootCause += "<div style=\"background: #123456; font-size: 0.02em; line-height: 1px; mso-line-height-rule:exactly; margin: 1px 0px 1px 0px;\">&nbsp;</div><strong style='font-weight:600;'>&nbsp;&nbsp;&nbsp;&nbsp;"+arr[i]+"</strong>";	
				}
				else{
					designedRootCause += arr[i];
				}
			}
			
			br.append("<td>" + designedRootCause + "</td>");
			br.append("</tr>");
			br.append("</table>");
			br.append("<br>");
			globalBr = br;
			String send = br.toString();
			return br;
	    }
	    
	    /**
	     * Lists hotspot threads for the incident's servers, up to table_limit rows. Every matching
	     * thread, not just the listed ones, goes into a pie chart page that is converted to PNG
	     * and added to globalBr. Only the table is returned; an empty map returns an empty
	     * builder, and errors are printed.
	     */
	    public StringBuilder makeHotspotTable(Incident data,HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> HotspotData,int table_limit,String scriptPath,String phantomPath,String imgPath,String htmlPathPhantom,String id,String htmlFilePath,String mailConfigPath) throws IOException, InterruptedException, ParseException, ClassNotFoundException{
	    	StringBuilder br = new StringBuilder();
	    	try{
			    if(!HotspotData.isEmpty()){
			    	
				    	HashMap dataForPieChart = new HashMap<>();
				    	int count_individual_hotspot_temp=0;

				    		br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
				    		br.append("<tr style=\"font-size:14px;\">");
				    		br.append("<th colspan=\"11\">Hotspot Summary </th>");
				    		br.append("</tr>");
				    		br.append("<tr style=\"font-size:14px;\"><th>Thread ID</th><th>Thread Name</th><th>Tier</th><th>Server</th><th>Indstance</th><th>Hotspot Entry Time</th><th>Hotspot Duration(sec)</th><th>Total Hotspot Duration(sec)</th><th>Thread state</th><th>Thread Priority</th><th>Stack Depth</th></tr>");
				    		List aList = new ArrayList();
				    		// Each comma-separated server becomes a "tier>server" key. An entry is
				    		// taken when its key is one of these, or when the first server is
				    		// "Overall".
				    		for (int x = 0; x < data.getServer().split(",").length; x++) {
				    			aList.add(data.getTier() +">"+ data.getServer().split(",")[x]);
				    		}
		    			   	for (Map.Entry<String, HashMap<String, ArrayList<SampleHotspotdata>>> alt : HotspotData.entrySet()) {
				    			
		    			   		if(aList.contains(alt.getKey().toString()) || aList.get(0).toString().split(">")[1].equals("Overall"))
				    			for(Map.Entry<String, ArrayList<SampleHotspotdata>> val : alt.getValue().entrySet()){
				    				
				    				// Every matching thread goes into the chart data keyed by
				    				// thread name, so a name seen under two servers keeps the
				    				// later list.
				    				dataForPieChart.put(val.getKey(), val.getValue());
				    				
				    				if(count_individual_hotspot_temp<table_limit){
				    					// Each row shows the first sample recorded for the thread.
				    					br.append("<tr><td style=\"width:117px; padding:10px\">" + val.getValue().get(0).getThreadid() + "</td><td style=\"padding:10px;\">" + val.getKey() + "</td><td style=\"padding:10px\">" + val.getValue().get(0).getTierName() + "</td><td style=\"padding:10px;\">" +val.getValue().get(0).getServerName() + "</td><td style=\" word-break:\">" + val.getValue().get(0).getAppName() + "</td><td style=\"padding:10px\">" + val.getValue().get(0).getHotspotstarttimestamp() + "</td><td style=\"padding:10px\">" +  val.getValue().get(0).getHotspotduration()+ "</td><td style=\"padding:10px\">" + val.getValue().get(0).getHotspotduration() + "</td><td style=\"padding:10px\">" + val.getValue().get(0).getThreadstate() + "</td><td style=\"padding:10px\">"+ val.getValue().get(0).getThreadpriority()+"</td><td style=\"padding:10px\">"+ val.getValue().get(0).getThreadstackdepth() + "</td></tr>");
				    			     	count_individual_hotspot_temp++;				    			     	
				    			}
				    		  }
								  
							}
	    			br.append("</table>");
															
					br.append("<br>");
					File hotspotChart = new File(htmlFilePath+id+"hotspotChart.html");
					ExceptionHotspotChart pieCh = new ExceptionHotspotChart();
					pieCh.makePieChart(hotspotChart,new ArrayList(),dataForPieChart,mailConfigPath,false);
					HTMLtoPNGPhantom html = new HTMLtoPNGPhantom();
					html.convertByPhantomHotspotChart(scriptPath, phantomPath, imgPath, htmlPathPhantom, id,htmlFilePath);
					globalBr = ImageHTMLAppend.makeHotSpotChartImage(globalBr);
			    }
	    	}catch (Exception e) {
	    		e.printStackTrace();
			}
			return br;
		}

	    /**
	     * Builds an aggregate exception table of up to table_limit entries, each confirmed by
	     * ExecuteQuery.checkindividualResponsefromDB returning 1. It then adds one detail table
	     * per entry from ExecuteQuery.fetchDetailedDetails, and finally a pie chart page that is
	     * converted to PNG and added to globalBr. The tables are returned; an empty map returns an
	     * empty builder.
	     */
	    public StringBuilder makeExceptionTable(Incident data,HashMap<String, HashMap<String, ArrayList<Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData>>> ExceptionData,int table_limit, String scriptPath,String phantomPath,String imgPath,String htmlPathPhantom,String id,String htmlFilePath,String mailConfigPath) throws IOException, ParseException, InterruptedException, ClassNotFoundException{
	    	
	    	StringBuilder br = new StringBuilder();
		    try{ 
		    	 
		    	if(!ExceptionData.isEmpty()){
				        
				        /*--------------------- display exception----------------*/
				       int count_aggregate_exception = table_limit ;
				       int count_individual_exception = table_limit ;
				       List aList = new ArrayList();
				       for (int x = 0; x < data.getServer().split(",").length; x++) {
				        	aList.add(data.getTier() +">"+ data.getServer().split(",")[x]);
					   }
				       List individual_aList = new ArrayList();
				       List dataForPieChart = new ArrayList<>();
						br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
						br.append("<tr style=\"font-size:14px;\">");
						br.append("<th colspan=\"5\">Aggregate Exception(s)</th>");
						br.append("</tr>");
						br.append("<tr style=\"font-size:14px;\"><th>Exception class</th><th>Throwing Class</th><th>Throwing Method</th><th>Server Name</th><th>Exception Count</th></tr>");
						
			    		   	for (Map.Entry<String, HashMap<String, ArrayList<Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData>>> alt : ExceptionData.entrySet()) {
					    		// Entries for the incident's servers are taken, or every entry
					    		// when the first server is "Overall". Both branches stop once
					    		// table_limit rows are listed.
					    		if(aList.contains(alt.getKey().toString()))
							    for(Map.Entry<String, ArrayList<Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData>> val : alt.getValue().entrySet()){
					    			if(individual_aList.size()>= count_aggregate_exception)
					    				break;
					    			int data_present_status = ExecuteQuery.checkindividualResponsefromDB(data.getId() ,data.getTier(),val.getValue().get(0).getServerName().toString(),val.getValue().get(0).getExceptionClassName(),"",true);
							    	
							    	if(data_present_status == 1){
										dataForPieChart.add(val.getValue().get(0));
										// The key "server>exception class>throwing class>throwing
										// method" is split on ">" later to fetch the detail table
										// and title it.
										individual_aList.add(val.getValue().get(0).getServerName().toString()+">"+val.getValue().get(0).getExceptionClassName()+">"+val.getValue().get(0).getThrowingClassName()+">"+val.getValue().get(0).getThrowingMethodName());
										br.append("<tr><td style=\"width:117px; padding:10px\">" + val.getValue().get(0).getExceptionClassName() + "</td><td style=\"padding:10px; width:72px\">" + val.getValue().get(0).getThrowingClassName() + "</td><td style=\"padding:10px\">" + val.getValue().get(0).getThrowingMethodName() + "</td><td style=\"padding:10px; width: 40vw\">" + val.getValue().get(0).getServerName() + "</td><td style=\" word-break: break-word; width: 40vw; padding: 10px;\">" + val.getValue().get(0).getExceptionCount() + "</td></tr>");									
										if(individual_aList.size()>= count_aggregate_exception)
											break;
									}
							    	
								}
			    			else if(aList.get(0).toString().split(">")[1].equals("Overall")){
			    				for(Map.Entry<String, ArrayList<Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData>> val : alt.getValue().entrySet()){
			    					if(individual_aList.size()>= count_aggregate_exception)
			    						break;
				    				int data_present_status = ExecuteQuery.checkindividualResponsefromDB(data.getId() ,data.getTier(),val.getValue().get(0).getServerName().toString(),val.getValue().get(0).getExceptionClassName(),"",true);
								   
								    if(data_present_status == 1){
										dataForPieChart.add(val.getValue().get(0));
										individual_aList.add(val.getValue().get(0).getServerName().toString()+">"+val.getValue().get(0).getExceptionClassName()+">"+val.getValue().get(0).getThrowingClassName()+">"+val.getValue().get(0).getThrowingMethodName());
										br.append("<tr><td style=\"width:117px; padding:10px\">" + val.getValue().get(0).getExceptionClassName() + "</td><td style=\"padding:10px; width:72px\">" + val.getValue().get(0).getThrowingClassName() + "</td><td style=\"padding:10px\">" + val.getValue().get(0).getThrowingMethodName() + "</td><td style=\"padding:10px; width: 40vw\">" + val.getValue().get(0).getServerName() + "</td><td style=\" word-break: break-word; width: 40vw; padding: 10px;\">" + val.getValue().get(0).getExceptionCount() + "</td></tr>");									
										if(individual_aList.size()>= count_aggregate_exception)
											break;
								    	}
								}
			    		}
			    	}	

						br.append("</table>"); 
						
						
						
						/*---------------------------------------------- individual exception tables--------------------------------------------------------*/
						br.append("<br>");
						for(int counter1 = 0; counter1<individual_aList.size() ; counter1++){

      						// A non-empty reply replaces the static detail list and an empty one
      						// clears it, so no detail table is written for that entry.
      						String data3 = ExecuteQuery.fetchDetailedDetails(data.getId(),data.getTier(),individual_aList.get(counter1).toString().split(">")[0],individual_aList.get(counter1).toString().split(">")[1],"",true);
						   	if(!data3.equals("")){
								Gson gson = new Gson();
								Type exceptionsummarytype = new TypeToken<SecondExceptionAPISummary>() {}.getType();
								SecondExceptionAPISummary exceptionsummarydetails = gson.fromJson(data3, exceptionsummarytype);
								individual_exception_details = exceptionsummarydetails.getException_details(); 
							}else if(data3.equals("")){
								individual_exception_details.clear();
							}
						    

						    if(!individual_exception_details.isEmpty()){
				    		
								  	br.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%;\" id=\"table1\">");
									br.append("<tr style=\"font-size:14px;\">");
									br.append("<th colspan=\"9\">Exception(s):"+individual_aList.get(counter1).toString().split(">")[1]+", Throwing Class:"+individual_aList.get(counter1).toString().split(">")[2]+", Throwing Method:"+individual_aList.get(counter1).toString().split(">")[3]+"</th>");
									br.append("</tr>");
									br.append("<tr style=\"font-size:14px;\"><th>Tier</th><th>Server</th><th>Instance</th><th>Integration Point</th><th>Time</th><th>Exception Class</th><th>Message</th><th>Throwing Class</th><th>Throwing Method</th></tr>");
						    	
								int counter = 0; //counter to iterate over the exception list
								int count_individual_exception_temp = 0; // counter to limit the exception details table
								// Rows per detail table are capped at table_limit as well.
								while((counter < individual_exception_details.size()) && (count_individual_exception_temp < count_individual_exception )){    																						    						  
						    		br.append("<tr><td style=\" padding:10px\">" +individual_exception_details.get(counter).getTierName()+"</td><td style=\"padding:10px; \">" + individual_exception_details.get(counter).getServerName()+ "</td><td style=\"padding:10px\">"+ individual_exception_details.get(counter).getAppName() +"</td><td style=\"padding:10px;\">"+ individual_exception_details.get(counter).getBackendId()+"</td><td style=\"padding:10px\">"+individual_exception_details.get(counter).getTimeStamp()+"</td><td style=\"padding:10px\">"+individual_exception_details.get(counter).getExceptionClassName()+"</td><td style=\"padding:10px\">"+ individual_exception_details.get(counter).getMessage() +"</td><td style=\"padding:10px\">"+ individual_exception_details.get(counter).getThrowingClassName()+"</td><td style=\"padding:10px\">" + individual_exception_details.get(counter).getThrowingMethodName() + "</td>");
						    		count_individual_exception_temp++;
						    		counter++;
											
								 }
									
								br.append("</table>");
								br.append("<br>");
							
							/*---------------------------------------------- individual exception tables end--------------------------------------------------------*/
							}
						}
				
				File excpChart = new File(htmlFilePath+id+"excpChart.html");
				ExceptionHotspotChart pieCh = new ExceptionHotspotChart();
				pieCh.makePieChart(excpChart,dataForPieChart,new HashMap(),mailConfigPath,true);
				HTMLtoPNGPhantom html = new HTMLtoPNGPhantom();
				html.convertByPhantomExcpChart(scriptPath, phantomPath, imgPath, htmlPathPhantom, id,htmlFilePath);
				globalBr = ImageHTMLAppend.makeExcpChartImage(globalBr);
			}
		
		    }catch (Exception e) {
		    	e.printStackTrace();
	    	}
		    return br;
		}

	    
	    /**
	     * Counts literal matches, restarting each search one character after the start of the last
	     * match, so overlapping matches count: "aaa" holds "aa" twice.
	     */
	    public int getMatchCount(String str,String toMatch)
		{
			int count=0;

			Pattern p = Pattern.compile(toMatch, Pattern.LITERAL);
			Matcher m = p.matcher(str);
			for (int startIndex=0; m.find(startIndex); startIndex=m.start()+1)
			    count++;

		    return count;
		}

		/**
		 * Appends "Increase in … led to increase in …", with red and leaf ids translated through
		 * metricInfoHashMap into "group:graph" or the part of the integration description after
		 * "##". Ids missing from the map are dropped and repeats removed. Nothing is appended when
		 * no red id is known.
		 */
		public StringBuilder makeConclusionDummy(Incident incident,StringBuilder br,String dashboardIP,ArrayList<Alert> alertData,ArrayList<String> dummyNodes,ArrayList<String> redN,ArrayList<String> leafs){
			String dummytier="";
			HashSet<String> redNodeSet = new HashSet<String>();
			for(String rednod : redN){
				if(metricInfoHashMap.containsKey(rednod)){
					if(metricInfoHashMap.get(rednod).getIntegrationodeDesc().equals("NA")){
						redNodeSet.add(metricInfoHashMap.get(rednod).getGroup()+":"+metricInfoHashMap.get(rednod).getGraph());
					}else{
						redNodeSet.add(metricInfoHashMap.get(rednod).getIntegrationodeDesc().split("##")[1]);
					}
				}
			}
			for(String redStr : redNodeSet){
				dummytier += "<li>"+redStr+"</li>";
			}
			String subString = "";
			HashSet<String> leafSet = new HashSet<String>();
			for(String leaf : leafs){
				if(metricInfoHashMap.containsKey(leaf)){
					if(metricInfoHashMap.get(leaf).getIntegrationodeDesc().equals("NA")){
						leafSet.add(metricInfoHashMap.get(leaf).getGroup()+":"+metricInfoHashMap.get(leaf).getGraph());
					}else{
						leafSet.add(metricInfoHashMap.get(leaf).getIntegrationodeDesc().split("##")[1]);
					}
				}
			}
			for(String oneleaf : leafSet){
				subString += "<li>"+oneleaf+"</li>";
			}
			
			if(!dummytier.equals("")){
				br.append("Increase in <ul>" + dummytier + "</ul>led to increase in <ul>" + subString + "</ul>");}
			
			return br;
			
		}
		
		/**
		 * Appends a summary that names RedNodes as causes and, as effects, the graph keys that
		 * match an alert. "v2" reports translate ids through metricInfoHashMap, which must hold
		 * every red id and every key; other versions use the ids as they stand. Nothing is
		 * appended when RedNodes is empty.
		 */
		public StringBuilder makeConclusionNoDummy(Incident incident,StringBuilder br,String dashboardIP,ArrayList<Alert> alertData){
			String redString = "";
			if(incidentVersion.equals("v2")){
				for(int i=0;i < RedNodes.size();i++){
					if(i == 0){
						redString = metricInfoHashMap.get(RedNodes.get(i)).getGroup()+":"+metricInfoHashMap.get(RedNodes.get(i)).getGraph();
					}else{
						redString += ", " + (metricInfoHashMap.get(RedNodes.get(i)).getGroup()+":"+metricInfoHashMap.get(RedNodes.get(i)).getGraph());	
					}
				}
			}else{
				for(int i=0;i < RedNodes.size();i++){
					if(i == 0){
						redString = RedNodes.get(i);
					}else{
						redString += ", " + RedNodes.get(i);
					}
				}
			}
			
			String subString = "";
			// Alert keys use the part before the first "_" of the group and graph ids, so ids
			// "10_3" and "7_1" give key "10:7" and text "10 7". A later alert with the same key
			// replaces an earlier one.
			HashMap<String, String> alertforSub = new HashMap<String, String>();
			for(Alert alt : alertData){
				String[] groupNam = alt.getGroupId().split("_");
				String[] graphNam = alt.getGraphId().split("_");
				alertforSub.put(groupNam[0]+":"+graphNam[0], groupNam[0] + " " + graphNam[0]);
			}
			
			String tempsub = "";
			
			if(incidentVersion.equals("v2")){
				for(int i=0;i < arrkey.size();i++){
			    	if(alertforSub.containsKey(metricInfoHashMap.get(arrkey.get(i)).getGroup()+":"+metricInfoHashMap.get(arrkey.get(i)).getGraph())){
							if(tempsub.equals("")){
								tempsub = alertforSub.get(metricInfoHashMap.get(arrkey.get(i)).getGroup()+":"+metricInfoHashMap.get(arrkey.get(i)).getGraph());
							}else{
								tempsub += ", " + alertforSub.get(metricInfoHashMap.get(arrkey.get(i)).getGroup()+":"+metricInfoHashMap.get(arrkey.get(i)).getGraph()) + "";
							} 
			    	}		
				}
			}else{
				for(int i=0;i < arrkey.size();i++){
			    	
			    	if(alertforSub.containsKey(arrkey.get(i))){
							if(tempsub.equals("")){
								tempsub = alertforSub.get(arrkey.get(i));
							}else{
								tempsub += ", " + alertforSub.get(arrkey.get(i)) + "";
							} 
			    	}		
				}
			}
			
			subString = tempsub;
			
			if(!redString.equals("")){
				br.append("<br>Summary:<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Increase in "+ redString +" led to increase in "+ subString);}
			return br;
		}
		
		/**
		 * Appends a numbered list in which each map key is followed by its set's members,
		 * comma-separated, with the brackets of the set's text removed; the order follows HashMap
		 * iteration.
		 */
		public StringBuilder makeList(StringBuilder br,HashMap<String, HashSet<String>> serverList){
			int i=1;
			br.append("<p>");
			br.append("<b>Servers effected :</b><br>");
			for (Map.Entry<String, HashSet<String>> entry:serverList.entrySet()){
				br.append(i + ". ");
				br.append( entry.getKey() + " -> ");
				br.append( entry.getValue().toString().replace("[", "").replace("]","") + "<br>");
				i++;
			}
			
			br.append("</p>");
			return br;
		}

		/**
		 * Returns the field itself rather than a copy, so the caller and this instance share later
		 * changes.
		 */
		public HashMap<String, MetricInfo> getMetricMap(){
			return this.metricInfoHashMap;
		}

}
