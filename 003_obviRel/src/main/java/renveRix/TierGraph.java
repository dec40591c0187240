/*
 * Builds a graph of tiers and transactions for one incident from root-cause analysis results, adds
 * metric samples to it, and writes it as an HTML page holding an SVG drawing. formatData or
 * formatDataV2 turns each analysis entry into TierNode and TierLink lists. Each entry is keyed by
 * its tier, its transaction and a third field, joined with commas. A "*" in a tier name is
 * replaced by that tier's colour from colorMap, or by the default colour, to form the node id.
 * setCoordinates then places the nodes by depth, and getCheckGraphData fetches samples and puts
 * Max and Avg into the link labels. graphPlot writes the edges, labels and nodes to a file.
 */
package renveRix;

import Cav.ML.Utility.Compress;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import VelleZo.ConsolidatedGraph;

import Schema.CheckGraphSamples;
import Schema.CheckGraphSamplesLineChart;
import Schema.GraphCheckValue;
import Schema.SinglePathConfig;
import Schema.Testrun;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import obviRel.DataCollect;
import obviRel.HelperMail;
import obviRel.TriggerMail;

import sorter.SortOnDepth;
import sorter.SortOnLink;

public class TierGraph {
	
/**
 * Default text put in place of "*" in a tier name when colorMap has no entry for that tier; the
 * resulting string is the node id.
 */
String color;
/**
 * Must have the form "yyyy-MM-dd HH:mm:ss": getCheckGraphData parses it for every looked-up link
 * outside its try block, so any other form makes that method throw ParseException.
 */
String alertTimefromAlertTable="";
/**
 * Samples keyed by incident id, then by metric name joined with a host key, then by vector; the
 * constructor stores the caller's map itself, so entries the caller adds later are seen here.
 */
HashMap<String,HashMap<String,HashMap<String,ArrayList<SampleData>>>> metricMapCache = new HashMap<String,HashMap<String,HashMap<String,ArrayList<SampleData>>>>();


/**
 * Names the cache file under TriggerMail.cacheLoc, selects this incident's part of metricMapCache,
 * and is stored in the default lookup results formatDataV2 adds.
 */
String incidentId="";

/**
 * Only keeps the values passed in; the graph lists stay empty until a format method runs.
 */
public TierGraph(String color,String alertTime,HashMap<String,HashMap<String,HashMap<String,ArrayList<SampleData>>>> metricMapCache,String incidentId){
	this.color=color;
	this.alertTimefromAlertTable=alertTime;
	this.metricMapCache=metricMapCache;
	this.incidentId=incidentId;
}

	  /**
	   * Raw tier name to IP, replaced by the map given to a format method; getCheckGraphData
	   * matches the last dotted part of a node's IP against the test configuration.
	   */
	  HashMap<String,String> tierIpMap = new HashMap<String,String>();
	  /**
	   * Canvas size: setCoordinates only ever raises it, and graphPlot enforces at least 900 by
	   * 350.
	   */
	  int width=800,height=0;
	  /**
	   * The format methods replace both lists with the caller's lists and append to them, so later
	   * steps and the caller work on the same objects.
	   */
	  ArrayList<TierNode> nodes = new ArrayList<TierNode>();
	  ArrayList<TierLink> links = new ArrayList<TierLink>();
	  HashMap<String,RooTieresult>mapCheckGraphData = new HashMap<String,RooTieresult>();
	  /**
	   * Keys of the form "colouredTier#@#txn" map to the analysis result whose vector and
	   * reference time drive the sample lookup for a link with that target and label.
	   */
	  TreeMap<String,RooTieresult>mapcheckgraphTree = new TreeMap<String,RooTieresult>();
	  /**
	   * Max and Avg per link key, filled by getCheckGraphData and appended to link labels by
	   * updateLinkLabel.
	   */
	  HashMap<String,GraphCheckValue>checkgraphValue = new HashMap<String,GraphCheckValue>();
	  /**
	   * Sample arrays that getCheckGraphData returns, keyed vector#$#refTime#$#third field of the
	   * matching analysis entry's key.
	   */
	  HashMap<String,JsonArray>ExportCheckGraphData = new HashMap<String,JsonArray>();
	  HashMap<String,RootierAnalysis> rootierAnalysisData = new HashMap<String,RootierAnalysis>();
	  /**
	   * Raw tier name to the text that replaces its "*".
	   */
	  HashMap<String,String> colorMap = new HashMap<String,String>();
	  /**
	   * Coloured tiers and transactions found both in the red lists passed in and among the
	   * problematic tiers; they are drawn red, and graphPlot names the tiers as problematic.
	   */
	  ArrayList<String> RedNodesUpdated = new ArrayList<String>();
	  ArrayList<String> RedLinksUpdated = new ArrayList<String>();
	  ArrayList<TierNode> nodesUpdated = new ArrayList<TierNode>();
	  ArrayList<TierLink> linksUpdated = new ArrayList<TierLink>();
	  /**
	   * Coloured tier id to anomaly index: 1 for each analysis root tier, otherwise the index of a
	   * probable tier whose index is above -1. LinkMapAnomalous holds the same by transaction name
	   * and decides which flow steps become links.
	   */
	  HashMap<String,Integer> NodeMapAnomalous = new HashMap<String,Integer>();
	  HashMap<String,Integer> LinkMapAnomalous = new HashMap<String,Integer>();
	/**
	 * Root server name to an incident id from the results that named it.
	 */
	HashMap<String,String> mapRootServerID = new HashMap<String,String>();
	HashMap<String,HashSet<String>> mapserverShow = new HashMap<String,HashSet<String>>();
	/**
	 * Source node id to target ids, one per link, so a pair linked twice appears twice; only
	 * formatDataV2 fills it, and traverse reads it.
	 */
	HashMap<String,List<String>> adjNodes = new HashMap<String,List<String>>();
	/**
	 * Ids on the current recursion path of traverse, so a cycle stops instead of recursing without
	 * end; each id is removed again on the way back.
	 */
	private HashSet<String> traversePath = new HashSet<String>();
	/**
	 * Links a shared "Entry" node to each entry's root tier, labelled with that entry's
	 * transaction, and turns each anomalous flow step into a parent-to-child link labelled
	 * "txn[n]". Appends all nodes to the given list, fills mapServers with root servers per tier
	 * and returns it. Every node keeps depth 0 here.
	 */
	HashMap<String,HashSet<String>> formatData( HashMap<String,RootierAnalysis> rootierAnalysisData,TreeMap<String,RooTieresult>mapcheckgraphTree, HashMap<String,GraphCheckValue> checkgraphValue,ArrayList<TierLink> links,ArrayList<TierNode> nodes, ArrayList<String>RedNodes,ArrayList<String> RedLinks,HashMap<String,String> tierIpMap,HashMap<String,HashSet<String>> mapServers,HashMap<String,String> colorMap ) {
		  // Per-call state is cleared first so a second call does not mix in the previous graph,
		  // but the node and link lists passed in are appended to, not cleared.
		  nodesUpdated.clear();
		  linksUpdated.clear();
		  NodeMapAnomalous.clear();
		  LinkMapAnomalous.clear();
		  this.mapcheckgraphTree = mapcheckgraphTree;  
		  this.tierIpMap =tierIpMap;
		  this.checkgraphValue= checkgraphValue;
		  this.ExportCheckGraphData = ExportCheckGraphData;
		  this.links = links;
		  this.nodes = nodes;
		  this.rootierAnalysisData = rootierAnalysisData;
		  this.colorMap = colorMap;
		  // New red lists on each call; the local names shadow the fields but refer to the same
		  // lists, so additions below land in the fields.
		  ArrayList<String> RedNodesUpdated = new ArrayList<String>();
		  this.RedNodesUpdated = RedNodesUpdated;
		  ArrayList<String> RedLinksUpdated = new ArrayList<String>();
		  this.RedLinksUpdated = RedLinksUpdated;
		  
		  // One node per coloured tier, shared by all entries, so a tier used by several entries
		  // becomes a single node; insertion order is kept for the output list.
		  LinkedHashMap<String,TierNode> nodeMap = new LinkedHashMap<String,TierNode>();
		  
		  mapRootServerID.clear();
		  adjNodes.clear();
		  // First pass marks every root and probable tier and transaction as anomalous before any
		  // link exists, because the flow filter below reads LinkMapAnomalous.
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
			 	  
			  String col = color;
			  // Key field 0 is the raw tier name; its colour, or the default, replaces "*" to give
			  // the node id.
			  if(colorMap.containsKey(entry.getKey().split(",")[0])){
				  col = colorMap.get(entry.getKey().split(",")[0]);
				  
			  }
		  NodeMapAnomalous.put(entry.getKey().split(",")[0].replace("*",col),1);
		  LinkMapAnomalous.put(entry.getKey().split(",")[1],1);
			  // Probable keys have the form "tier#@#txn"; an index of -1 is skipped, and a later
			  // put for the same tier or transaction overwrites the earlier index.
			  for(Map.Entry<String, RooTieresult> entryset : entry.getValue().getAllprobable().entrySet()){
				  if(entryset.getValue().getAnomalyIndex()>-1){
					  
					  String cl=  color;
					
					  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
						  cl = colorMap.get(entryset.getKey().split("#@#")[0]);
						  
					  }
					  NodeMapAnomalous.put(entryset.getKey().split("#@#")[0].replace("*",cl),entryset.getValue().getAnomalyIndex());
					  LinkMapAnomalous.put(entryset.getKey().split("#@#")[1],entryset.getValue().getAnomalyIndex());
				  }
			  }
			
		  }
		  
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
		  String[] ParentTier = entry.getKey().split(",");
		  String ParentTierTxn = ParentTier[0] + "#@#" + ParentTier[1];
		  RootierAnalysis graphData = entry.getValue(); 
		  
		 // Problematic tiers carry root servers; their names go into mapServers, and each tier and
		 // transaction is checked against the red lists.
		 HashMap<String,RooTieresult> overAllServers =   entry.getValue().getProblematicOverallServers();
		 int overAllServersSize = overAllServers.size();
		  for(Map.Entry<String, RooTieresult> entryset : overAllServers.entrySet()){
			  String cl=  color;
			  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
				  cl = colorMap.get(entryset.getKey().split("#@#")[0]);
			  }
			  String tier = entryset.getKey().split("#@#")[0].replace("*", cl);
			  String txn = entryset.getKey().split("#@#")[1];
			  // A root server's vector splits on ">" and its second field is the server name, so
			  // "a>s1>m>t" gives "s1". Names are grouped under getTR(), trimmed; mapRootServerID
			  // takes the incident id when the group is new, or when the server joins an existing
			  // group and has no id yet.
			  HashSet <RooTieresult> allServers = entryset.getValue().rootServers;
			  Iterator value = allServers.iterator();
			  while (value.hasNext()) {
				  RooTieresult server = (RooTieresult) value.next();
				  String actualMatch = server.getTR().trim();
				 
				  if(mapServers.containsKey(actualMatch)){
					  if(!mapServers.get(actualMatch).contains(server.vector.split(">")[1])){
						  mapServers.get(actualMatch).add(server.vector.split(">")[1]);
						  if (!mapRootServerID.containsKey(server.vector.split(">")[1])) {
							  mapRootServerID.put(server.vector.split(">")[1], server.incidentId); 
						  }
					  }
					  
				  }else{
					  HashSet<String> tempList = new HashSet<String>();
					  tempList.add(server.vector.split(">")[1]);
					  mapServers.put(actualMatch, tempList);
					  mapRootServerID.put(server.vector.split(">")[1], server.incidentId); 
				  }
			  }
			 
			  // The contains check keeps each red tier and transaction listed once.
			  if(RedNodes.contains(tier)&&!RedNodesUpdated.contains(tier)){
				  RedNodesUpdated.add(tier);
				 
			  }
			  
			  if(RedLinks.contains(txn) && !RedLinksUpdated.contains(txn)) {
				  RedLinksUpdated.add(txn);
			  }
		  }
		  // Flow strings have the form "tier#@#txn->tier#@#txn", with the parent step before "->".
		  HashSet <String> tempData = graphData.getTxnflow(); 
		  String[] selected = entry.getKey().split(",");
		  
		  // The "Entry" node is made once per call, at depth 0 with an empty IP, and is the source
		  // of every root link.
		  TierNode firstNode = new TierNode();
		  if(!nodeMap.containsKey("Entry")){
			 
			  firstNode.setId("Entry");
			  firstNode.setReflexive(true);
			  firstNode.setIp("");
			  firstNode.setY(0);
			  firstNode.setX(0);
			  firstNode.setDepth(0);
			  HashSet<String> rooServ = new HashSet<String>();
			  firstNode.setRootservers(rooServ);
			  nodeMap.put(firstNode.getId(), firstNode);
		  }
		  TierNode root = new TierNode();
		  String cl1 = color;
		 
		  
		  if(colorMap.containsKey(selected[0])){	
			  cl1 = colorMap.get(selected[0]);
		  }
		  // Node id of the root tier; trim drops spaces around the coloured name, and the IP is
		  // looked up by the raw name, null when absent.
		  String rid = selected[0].replace("*", cl1).trim();
		  if(!nodeMap.containsKey(rid)){
			  
		  
			  root.setId(rid);
			  root.setReflexive(true);
			  root.setIp(tierIpMap.get(selected[0])); 
			  root.setX(0);
			  root.setY(0);
			  root.setDepth(0);
			  HashSet<String> tempL = new HashSet<String>();
			  root.setRootservers(tempL);
			  nodeMap.put(root.getId(), root);
		  }
		  // Entry-to-root link labelled with the bare transaction; a second entry with the same
		  // root and transaction adds another link, which the numbering below counts.
		  TierLink link= new TierLink();
		  link.setEdgeLabel(selected[1]);
		  link.setSource(nodeMap.get("Entry"));
		  link.setTarget(nodeMap.get(rid));
		  link.setLeft(false);
		  link.setRight(true);
		  links.add(link);
		  
		  
		  
		   String[] trtxn = entry.getKey().split(",");
		   String trtxnUpdate = trtxn[0]+"#@#"+trtxn[1];
		  
		  
		  // Parent step to its child steps. A child is kept only when its transaction is in
		  // LinkMapAnomalous, yet the parent key is stored even when no child passes, leaving an
		  // empty set; strings without "->" are skipped.
		  HashMap<String,HashSet<String>> txnFlowMap = new HashMap<String,HashSet<String>>();
		  for(String temp: tempData){
			  
			  String[] seperate = temp.split("->");
			  if(seperate.length>1){
				  if(txnFlowMap.containsKey(seperate[0]))
				  {
					  HashSet<String> value = txnFlowMap.get(seperate[0]);
					  if(LinkMapAnomalous.containsKey(seperate[1].split("#@#")[1])){
						  value.add(seperate[1]); 
					  }
					 
					  txnFlowMap.put(seperate[0],value);
				  }else{
					  HashSet<String> val = new HashSet<String>();
					  if(LinkMapAnomalous.containsKey(seperate[1].split("#@#")[1])){
						  val.add(seperate[1]);
					  }
					
					  txnFlowMap.put(seperate[0],val);
					  
				  }
			  }
			  
		  }
		  
		  // Breadth-first walk from the parent transaction to number each child transaction
		  ArrayList<String> txnsList = new ArrayList<String>();
		  // Child step to its number among the children of the step that reached it. If the child
		  // already has a number, counting restarts from it, so children X (already 3) then Y get
		  // 3 and 4. HashSet order decides the numbers.
		  LinkedHashMap<String,Integer> txnIdxMap = new LinkedHashMap<String,Integer>();
		  txnsList.add(ParentTierTxn);
		  
		  while(txnsList.size() >0) {
		  HashSet<String> newValTxns = txnFlowMap.get(txnsList.get(0));
		  int idx = 1;
		  if(newValTxns != null) {
			  for(String txn : newValTxns) {
				  if(txnIdxMap.containsKey(txn))
					  idx = txnIdxMap.get(txn);
					 
				  txnIdxMap.put(txn, idx);
				  txnsList.add(txn);
				  idx++;
			  }
		  }	
		  txnsList.remove(0);
		  }
		  
		  int txnNumber = 0;
		  // Second pass over the flow creates any missing parent and child node, then links them;
		  // when both ends are the same tier they are one object from nodeMap, and the step gets
		  // no link.
		  for(Map.Entry<String, HashSet<String>> entryset : txnFlowMap.entrySet()){
			  txnNumber++;
			  HashSet<String> txnList =  entryset.getValue();
			  for(String txn :txnList){
				 String[] parent = entryset.getKey().split("#@#");
				  String[] child =  txn.split("#@#");
				  String clParent = color;
			
				  if(colorMap.containsKey(parent[0])){
					  clParent = colorMap.get(parent[0]);
				  }
				 
				  String P = parent[0].replace("*", clParent).trim();
				  TierNode nodeParent = new TierNode();
				  if(!nodeMap.containsKey(P) ){
					  
					 
					  nodeParent.setId(parent[0].replace("*",clParent).trim());
					  nodeParent.setReflexive(true);
					  nodeParent.setIp(tierIpMap.get(parent[0]));
					  nodeParent.setX(0);
					  nodeParent.setY(0);
					  nodeParent.setDepth(0);
					  HashSet<String> rootServ =  new HashSet<String>();
					  nodeParent.setRootservers(rootServ);
					  nodeMap.put(P, nodeParent);
				  }
				  
				  String clChild = color;
				  if(colorMap.containsKey(child[0])){
				  
					  clChild= colorMap.get(child[0]);
					  
				  }
				  String ch = child[0].replace("*", clChild).trim();
				  TierNode nodeChild = new TierNode();
				  if (!nodeMap.containsKey(ch)){
					  HashSet<String> roo = new HashSet<String>();
					  nodeChild.setRootservers(roo);
					  nodeChild.setY(0);
					  nodeChild.setIp(tierIpMap.get(child[0]));
					  nodeChild.setX(0);
					  nodeChild.setDepth(0);
					  nodeChild.setId(child[0].replace("*",clChild).trim());
					  nodeChild.setReflexive(true);
					 
					  nodeMap.put(ch, nodeChild);
				 
				  }
				 
				  // Re-read from nodeMap so an existing node is used instead of the blank one made
				  // above.
				  nodeParent = nodeMap.get(P);
				  nodeChild = nodeMap.get(ch);
				  
				  if(!nodeParent.equals(nodeChild)){
					
					  TierLink lin1= new TierLink();
					  lin1.setSource(nodeParent);
					  lin1.setTarget(nodeChild);
					  // Rebuilds the raw "tier#@#txn" key by turning the texts "blue" and "green"
					  // back into "*" and looks up the child's number. A missing key gives 0, so a
					  // label reads for example "pay[2]" or "pay[0]"; any other colour text also
					  // gives 0.
					  String pp =nodeChild.getId().replace("blue", "*").replace("green","*")+"#@#"+child[1];
					  int s = txnIdxMap.get(pp)==null?0:txnIdxMap.get(pp);
					  
					  lin1.setEdgeLabel( child[1] +"["+s+"]");
					  lin1.setLeft(false);
					  lin1.setRight(true);
					  links.add(lin1);
				  }
			  }
		  }
		  
		  }
		  
		  
			  // After SortOnLink, a link with the same source and target as the link before it
			  // takes that number plus one. Otherwise it gets 1 and is recorded as
			  // "source|target", unless its reverse pair was recorded, which gives 2. For A→B,
			  // A→B, then later B→A: 1, 2, 2.
			  Collections.sort(links,new SortOnLink());
			  HashMap<String,Integer> mapLinkNum = new HashMap<String,Integer>();
			  for(int i=0;i<links.size();i++){
				  if(i!=0 && links.get(i).getSource().getId().equals(links.get(i-1).getSource().getId()) && links.get(i).getTarget().getId().equals(links.get(i-1).getTarget().getId())){
					  links.get(i).setLinkNum(links.get(i-1).getLinkNum()+1);
				  }else{
					  if(mapLinkNum.containsKey((links.get(i).getTarget().getId()+"|"+links.get(i).getSource().getId()))){
						  Integer num = mapLinkNum.get((links.get(i).getTarget().getId()+"|"+links.get(i).getSource().getId()));
						  links.get(i).setLinkNum(num+1);
					  }else{
						  links.get(i).setLinkNum(1);
						  mapLinkNum.put((links.get(i).getSource().getId()+"|"+links.get(i).getTarget().getId()), 1);
					  }
				  }
			  }
			  
			  // Every node, "Entry" included, goes to the output list in creation order; a node
			  // whose id is a mapServers key gets that map's own set, otherwise its empty set
			  // stays.
			  for(Map.Entry<String, TierNode> entry : nodeMap.entrySet()){
				  TierNode node = entry.getValue();
				  if(mapServers.containsKey(entry.getKey())){
					  node.setRootservers(mapServers.get(entry.getKey()));
				  }
				  nodes.add(node);
			  }
		  
		  // Puts the same root and probable entries into both anomaly maps again, keyed as in the
		  // first pass.
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
			  
			  
			  
			  String cl=  color;
			  if(colorMap.containsKey(entry.getKey().split(",")[0])){
				  cl = colorMap.get(entry.getKey().split(",")[0]);
			  }
		  NodeMapAnomalous.put(entry.getKey().split(",")[0].replace("*",cl),1);
		  LinkMapAnomalous.put(entry.getKey().split(",")[1],1);
			  for(Map.Entry<String, RooTieresult> entryset : entry.getValue().getAllprobable().entrySet()){
				  if(entryset.getValue().getAnomalyIndex()>-1){
					  
					  String cl1=  color;
					  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
						  cl1 = colorMap.get(entryset.getKey().split("#@#")[0]);
					  }
					  NodeMapAnomalous.put(entryset.getKey().split("#@#")[0].replace("*",cl1),entryset.getValue().getAnomalyIndex());
					  LinkMapAnomalous.put(entryset.getKey().split("#@#")[1],entryset.getValue().getAnomalyIndex());
				  }
			  }
			
		  }
		  // The returned map is the one passed in, now with more servers.
		  mapserverShow = mapServers;
		  
		  return mapServers;
	 }
	
	/**
	 * Same steps as formatData, with these changes: uses the parsed graph when there is one, and
	 * labels links with the bare transaction. Links "Entry" only to tiers that did not first
	 * appear as a child and adds default lookup results for those tiers. Records adjacency and
	 * sets depths by walking from "Entry".
	 */
	HashMap<String,HashSet<String>> formatDataV2( HashMap<String,RootierAnalysis> rootierAnalysisData,TreeMap<String,RooTieresult> mapcheckgraphTree, HashMap<String,GraphCheckValue> checkgraphValue,ArrayList<TierLink> links,ArrayList<TierNode> nodes, ArrayList<String>RedNodes,ArrayList<String> RedLinks,HashMap<String,String> tierIpMap,HashMap<String,HashSet<String>> mapServers,HashMap<String,String> colorMap ) {
		  nodesUpdated.clear();
		  linksUpdated.clear();
		  NodeMapAnomalous.clear();
		  LinkMapAnomalous.clear();
		  adjNodes.clear();
		  this.mapcheckgraphTree = mapcheckgraphTree;  
		  this.tierIpMap =tierIpMap;
		  this.checkgraphValue= checkgraphValue;
		  this.ExportCheckGraphData = ExportCheckGraphData;
		  this.links = links;
		  this.nodes = nodes;
		  this.rootierAnalysisData = rootierAnalysisData;
		  this.colorMap = colorMap;
		  ArrayList<String> RedNodesUpdated = new ArrayList<String>();
		  this.RedNodesUpdated = RedNodesUpdated;
		  ArrayList<String> RedLinksUpdated = new ArrayList<String>();
		  this.RedLinksUpdated = RedLinksUpdated;		  
		  LinkedHashMap<String,TierNode> nodeMap = new LinkedHashMap<String,TierNode>();		  
		  mapRootServerID.clear();
		  adjNodes.clear();
		  
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
			 	  
			  String col = color;
			  if(colorMap.containsKey(entry.getKey().split(",")[0])){
				  col = colorMap.get(entry.getKey().split(",")[0]);
				  
			  }
			  NodeMapAnomalous.put(entry.getKey().split(",")[0].replace("*",col),1);
			  LinkMapAnomalous.put(entry.getKey().split(",")[1],1);
			  for(Map.Entry<String, RooTieresult> entryset : entry.getValue().getAllprobable().entrySet()){
				  if(entryset.getValue().getAnomalyIndex()>-1){
					  
					  String cl=  color;
					
					  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
						  cl = colorMap.get(entryset.getKey().split("#@#")[0]);
						  
					  }
					  NodeMapAnomalous.put(entryset.getKey().split("#@#")[0].replace("*",cl),entryset.getValue().getAnomalyIndex());
					  LinkMapAnomalous.put(entryset.getKey().split("#@#")[1],entryset.getValue().getAnomalyIndex());
				  }
			  }
			
		  }
		  
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
		  String[] ParentTier = entry.getKey().split(",");
		  String ParentTierTxn = ParentTier[0] + "#@#" + ParentTier[1];
		  // The third key field is the reference time given to the default lookup results made
		  // below.
		  String globalReffTime = ParentTier[2];
		  RootierAnalysis graphData = entry.getValue(); 
		  
		 HashMap<String,RooTieresult> overAllServers =   entry.getValue().getProblematicOverallServers();
		 int overAllServersSize = overAllServers.size();
		  for(Map.Entry<String, RooTieresult> entryset : overAllServers.entrySet()){
			  String cl=  color;
			  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
				  cl = colorMap.get(entryset.getKey().split("#@#")[0]);
			  }
			  String tier = entryset.getKey().split("#@#")[0].replace("*", cl);
			  String txn = entryset.getKey().split("#@#")[1];
			  HashSet <RooTieresult> allServers = entryset.getValue().rootServers;
			  Iterator value = allServers.iterator();
			  while (value.hasNext()) {
				  RooTieresult server = (RooTieresult) value.next();
				  String actualMatch = server.getTR().trim();
				 
				  if(mapServers.containsKey(actualMatch)){
					  if(!mapServers.get(actualMatch).contains(server.vector.split(">")[1])){
						  mapServers.get(actualMatch).add(server.vector.split(">")[1]);
						  if (!mapRootServerID.containsKey(server.vector.split(">")[1])) {
							  mapRootServerID.put(server.vector.split(">")[1], server.incidentId); 
						  }
					  }
					  
				  }else{
					  HashSet<String> tempList = new HashSet<String>();
					  tempList.add(server.vector.split(">")[1]);
					  mapServers.put(actualMatch, tempList);
					  mapRootServerID.put(server.vector.split(">")[1], server.incidentId); 
				  }
			  }
			 
			  if(RedNodes.contains(tier)&&!RedNodesUpdated.contains(tier)){
				  RedNodesUpdated.add(tier);
				 
			  }
			  
			  if(RedLinks.contains(txn) && !RedLinksUpdated.contains(txn)) {
				  RedLinksUpdated.add(txn);
			  }
		  }
		  // Uses the parsed graph when it has entries, else the transaction flow; if either call
		  // throws, the trace is printed and the set stays empty, so this entry adds no flow
		  // links.
		  HashSet <String> tempData = new HashSet<String>();
		   try {
			    if(graphData.getParsedGraph().size() > 0) {
			 	tempData = graphData.getParsedGraph();
			    } else {
				   tempData = graphData.getTxnflow();
			    }
		   }
		   catch (Exception e) {
			e.printStackTrace();
		   }
		  entry.getKey().split(",");
		  
		  String[] trtxn = entry.getKey().split(",");
		  String trtxnUpdate = trtxn[0]+"#@#"+trtxn[1];		  
		  HashMap<String,HashSet<String>> txnFlowMap = new HashMap<String,HashSet<String>>();
		  for(String temp: tempData){		  
			  String[] seperate = temp.split("->");
			  if(seperate.length>1){
				  if(txnFlowMap.containsKey(seperate[0]))
				  {
					  HashSet<String> value = txnFlowMap.get(seperate[0]);
					  if(LinkMapAnomalous.containsKey(seperate[1].split("#@#")[1])){
						  value.add(seperate[1]); 
					  }
					 
					  txnFlowMap.put(seperate[0],value);
				  }else{
					  HashSet<String> val = new HashSet<String>();
					  if(LinkMapAnomalous.containsKey(seperate[1].split("#@#")[1])){
						  val.add(seperate[1]);
					  }
					
					  txnFlowMap.put(seperate[0],val);
					  
				  }
			  }
			  
		  }
		  
		  // Raw names of tiers whose node was first created as a child during this entry. It is
		  // reset per entry while nodeMap spans all entries, so a tier made by an earlier entry is
		  // not counted here.
		  HashSet <String > isChild = new HashSet<String>();  
		  
		  for(Map.Entry<String, HashSet<String>> entryset : txnFlowMap.entrySet()){
			 
			  HashSet<String> txnList =  entryset.getValue();
			  for(String txn :txnList){
				  
				 
				 String[] parent = entryset.getKey().split("#@#");
				  String[] child =  txn.split("#@#");
				  String clParent = color;			 
				  if(colorMap.containsKey(parent[0])){
					  clParent = colorMap.get(parent[0]);
				  }				 
				  String P = parent[0].replace("*", clParent).trim();
				  TierNode nodeParent = new TierNode();
				  if(!nodeMap.containsKey(P) ){				  
					  nodeParent.setId(parent[0].replace("*",clParent).trim());
					  nodeParent.setReflexive(true);
					  nodeParent.setIp(tierIpMap.get(parent[0]));
					  nodeParent.setX(0);
					  nodeParent.setY(0);
					  nodeParent.setDepth(0);
					  HashSet<String> rootServ =  new HashSet<String>();
					  nodeParent.setRootservers(rootServ);
					  nodeMap.put(P, nodeParent);
				  }				  
				  String clChild = color;
				  if(colorMap.containsKey(child[0])){
				  
					  clChild= colorMap.get(child[0]);
					  
				  }
				  String ch = child[0].replace("*", clChild).trim();
				  TierNode nodeChild = new TierNode();
				  if (!nodeMap.containsKey(ch)){
					  HashSet<String> roo = new HashSet<String>();
					  nodeChild.setRootservers(roo);
					  nodeChild.setY(0);
					  nodeChild.setIp(tierIpMap.get(child[0]));
					  nodeChild.setX(0);
					  nodeChild.setDepth(0);
					  nodeChild.setId(child[0].replace("*",clChild).trim());
					  nodeChild.setReflexive(true);
					 
					  nodeMap.put(ch, nodeChild);
					  isChild.add(child[0]);
				  }
				 
				  nodeParent = nodeMap.get(P);
				  nodeChild = nodeMap.get(ch);
				  
				  if(!nodeParent.equals(nodeChild)){
					
					  TierLink lin1 = new TierLink();
					  lin1.setSource(nodeParent);
					  lin1.setTarget(nodeChild);
					  lin1.setEdgeLabel( child[1]);
					  lin1.setLeft(false);
					  lin1.setRight(true);
					  links.add(lin1);
				  }
			  }
			 
		  }
		  
		  TierNode firstNode = new TierNode();
		  if(!nodeMap.containsKey("Entry")){			 
			  firstNode.setId("Entry");
			  firstNode.setReflexive(true);
			  firstNode.setIp("");
			  firstNode.setY(0);
			  firstNode.setX(0);
			  firstNode.setDepth(0);
			  HashSet<String> rooServ = new HashSet<String>();
			  firstNode.setRootservers(rooServ);
			  nodeMap.put(firstNode.getId(), firstNode);
		  }
		  
		  // Link "Entry" to every tier that is not the child of another tier
		  if(tempData.size() > 1 || isChild.size() > 0){
			  
			  // Stops a second Entry link to the same tier within this entry.
			  HashSet<String> entryLink = new HashSet<String>();
			  
			  // The parent side of each flow string is a candidate root; a string without "->"
			  // still yields a parent here.
			  for(String temp: tempData){
				  String[] seperate = temp.split("->");
				
				  String[] node = seperate[0].split("#@#");
				  if(!isChild.contains(node[0])) {
				  String clChild = color;
				  if(colorMap.containsKey(node[0])){				  
					  clChild= colorMap.get(node[0]);					  
				  }
				  String ch = node[0].replace("*", clChild).trim();
				  if(!entryLink.contains("Entry"+ch)){
					  
					  if(nodeMap.containsKey(ch) ){
						  
						  TierNode nodeParent = nodeMap.get("Entry");
						  TierNode nodeChild = nodeMap.get(ch);
						  TierLink lin1 = new TierLink();
						  lin1.setSource(nodeParent);
						  lin1.setTarget(nodeChild);
						  lin1.setEdgeLabel( node[1]);
						  lin1.setLeft(false);
						  lin1.setRight(true);
						  links.add(lin1);
						  entryLink.add("Entry"+ch);
						  String chKey = seperate[0].replace("*", clChild).trim();
						  // Adds a lookup result when the key "colouredTier#@#txn" has none, built
						  // with the text "tier>Overall>Overall>txn", "0,refTime", index 0 and
						  // this incident, so getCheckGraphData can fetch samples for this Entry
						  // link.
						  if(!mapcheckgraphTree.containsKey(chKey)) {
							  RooTieresult prob = new RooTieresult(ch, node[1], ch+">Overall>Overall>"+node[1] ,"0,"+globalReffTime,0,incidentId,globalReffTime);
							  mapcheckgraphTree.put(chKey, prob);
						  }
					  }
					  
					  else if(!nodeMap.containsKey(ch) && overAllServers.containsKey(seperate[0])){
						  String[] rootNode = seperate[0].split("#@#");							 
						  String clRootNode= color;
						  if(colorMap.containsKey(rootNode[0])){
						  
							  clRootNode= colorMap.get(rootNode[0]);
							  
						  }							  
						  String P = rootNode[0].replace("*", clRootNode).trim();
						  TierNode nodeChild = new TierNode();
						  
						  nodeChild.setId(rootNode[0].replace("*",clRootNode).trim());
						  nodeChild.setReflexive(true);
						  nodeChild.setIp(tierIpMap.get(rootNode[0]));
						  nodeChild.setX(0);
						  nodeChild.setY(0);
						  nodeChild.setDepth(0);
						  HashSet<String> rootServ =  new HashSet<String>();
						  nodeChild.setRootservers(rootServ);
						  nodeMap.put(P, nodeChild);
						  TierNode nodeParent = nodeMap.get("Entry"); 
						  
						  TierLink lin1= new TierLink();
							  lin1.setSource(nodeParent);
							  lin1.setTarget(nodeChild);
							  lin1.setEdgeLabel( node[1]);
							  lin1.setLeft(false);
							  lin1.setRight(true);
							  links.add(lin1);
							  entryLink.add("Entry"+ch);
							  String chKey = seperate[0].replace("*", clChild).trim();
							  if(!mapcheckgraphTree.containsKey(chKey)) {
								  RooTieresult prob = new RooTieresult(ch, node[1], ch+">Overall>Overall>"+node[1] ,"0,"+globalReffTime,0,incidentId,globalReffTime);
								  mapcheckgraphTree.put(chKey, prob);
							  }
					  }					 	  
					}	
				  }
				  }
		  }else if(tempData.size() == 1 && isChild.size() ==0){
			  String[] seperate = tempData.stream().findFirst().get().split("->");
			  String[] child =  seperate[0].split("#@#");
			  String clChild = color;
			  if(colorMap.containsKey(child[0])){		  
				  clChild= colorMap.get(child[0]);	
			  }
			  String ch = child[0].replace("*", clChild).trim();
			  TierNode nodeChild = new TierNode();
			  if (!nodeMap.containsKey(ch)){
				  HashSet<String> roo = new HashSet<String>();
				  nodeChild.setRootservers(roo);
				  nodeChild.setY(0);
				  nodeChild.setIp(tierIpMap.get(child[0]));
				  nodeChild.setX(0);
				  nodeChild.setDepth(0);
				  nodeChild.setId(child[0].replace("*",clChild).trim());
				  nodeChild.setReflexive(true);					 
				  nodeMap.put(ch, nodeChild);
				  isChild.add(child[0]);
			  }
			  nodeChild = nodeMap.get(ch);
			  TierNode nodeParent = nodeMap.get("Entry");
			  TierLink lin1 = new TierLink();
			  lin1.setSource(nodeParent);
			  lin1.setTarget(nodeChild);
			  lin1.setEdgeLabel( child[1]);
			  lin1.setLeft(false);
			  lin1.setRight(true);
			  links.add(lin1);
			  
		  }
		}
		  
		  
			  // Numbers parallel links as formatData does, and also records each link's target
			  // under its source in adjNodes for traverse.
			  Collections.sort(links,new SortOnLink());
			  HashMap<String,Integer> mapLinkNum = new HashMap<String,Integer>();
			  for(int i=0;i<links.size();i++){
				  if(i!=0 && links.get(i).getSource().getId().equals(links.get(i-1).getSource().getId()) && links.get(i).getTarget().getId().equals(links.get(i-1).getTarget().getId())){
					  links.get(i).setLinkNum(links.get(i-1).getLinkNum()+1);
				  }else{
					  if(mapLinkNum.containsKey((links.get(i).getTarget().getId()+"|"+links.get(i).getSource().getId()))){
						  Integer num = mapLinkNum.get((links.get(i).getTarget().getId()+"|"+links.get(i).getSource().getId()));
						  links.get(i).setLinkNum(num+1);
					  }else{
						  links.get(i).setLinkNum(1);
						  mapLinkNum.put((links.get(i).getSource().getId()+"|"+links.get(i).getTarget().getId()), 1);
					  }
				  }
				  if(adjNodes.containsKey(links.get(i).getSource().getId())) {
					  adjNodes.get(links.get(i).getSource().getId()).add(links.get(i).getTarget().getId());
				  }
				  else {
					  List<String> list = new ArrayList<>();
					  list.add(links.get(i).getTarget().getId());
					  adjNodes.put(links.get(i).getSource().getId(), list);
				  }
			  }
			  
			  // traverse starts at "Entry" with depth 0, so Entry gets depth 1 and each reached
			  // node one more than the deepest parent found; nodes never reached keep 0. It
			  // returns the node list field, the same list as the parameter, and the loop below
			  // appends to it.
			  nodes = traverse(nodeMap.get("Entry"),0,nodeMap);
			  for(Map.Entry<String, TierNode> entry : nodeMap.entrySet()){
				  TierNode node = entry.getValue();
				  if(mapServers.containsKey(entry.getKey())){
					  node.setRootservers(mapServers.get(entry.getKey()));
				  }
				  nodes.add(node);
			  }
		  
		  for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){  
			  
			  String cl=  color;
			  if(colorMap.containsKey(entry.getKey().split(",")[0])){
				  cl = colorMap.get(entry.getKey().split(",")[0]);
			  }
		  NodeMapAnomalous.put(entry.getKey().split(",")[0].replace("*",cl),1);
		  LinkMapAnomalous.put(entry.getKey().split(",")[1],1);
			  for(Map.Entry<String, RooTieresult> entryset : entry.getValue().getAllprobable().entrySet()){
				  if(entryset.getValue().getAnomalyIndex()>-1){
					  
					  String cl1=  color;
					  if(colorMap.containsKey(entryset.getKey().split("#@#")[0])){
						  cl1 = colorMap.get(entryset.getKey().split("#@#")[0]);
					  }
					  NodeMapAnomalous.put(entryset.getKey().split("#@#")[0].replace("*",cl1),entryset.getValue().getAnomalyIndex());
					  LinkMapAnomalous.put(entryset.getKey().split("#@#")[1],entryset.getValue().getAnomalyIndex());
				  }
			  }
			
		  }
		  mapserverShow = mapServers;
		  
		  return mapServers;
	 }
	
	/**
	 * Zigzag layout: after sorting by depth, places nodes three per row, alternating left-to-right
	 * and right-to-left, spaced 11 pixels per character of the longest label. With a longest label
	 * of 20, the first row gets x 70, 290, 510, and the third node of a row drops 100 in y.
	 */
	public void setCoordinates_old() throws ParseException{
		
		Collections.sort(nodes,new SortOnDepth());
		
		int tempheight=0,tempwidth=0;
		int n = nodes.size();
		
		boolean left = true;
		
		int maxlen=0;
		for(TierLink ln : links){
			if(ln.getEdgeLabel().length() > maxlen)
				maxlen = ln.getEdgeLabel().length();
		}
		
		int currX = -150;
		int currY = 200;
		int offsetX = maxlen*11;
		int offsetY = maxlen*11;
		
		for (int i = 0; i < n; i+=3) {
			int k=1;
		     if(left)
		     {
		    	 
		    	 for(int j=i;j<n && j < i+3 ;j++)
		    	 {
		    		 currX += offsetX;
		    		 if(k%3==0)
		    			 currY += 100;
		    		 k++;
		    		 nodes.get(j).setX(currX);
		    		 nodes.get(j).setY(currY);
		    		 if(currX > tempwidth)
		    			 tempwidth =currX;
		    		 if(currY>tempheight)
		    			 tempheight = currY;
		    	 }
		    	 left = false;
		    	 currY += offsetY;
		    	 currX += offsetX;
		     }
		     else
		     {
		    	 for(int j=i;j<n && j < i+3 ;j++)
		    	 {
		    		 currX -= offsetX;
		    		 if(k%3==0)
		    			 currY += 100;
		    		 k++;
		    		 nodes.get(j).setX(currX);
		    		 nodes.get(j).setY(currY);
		    		 if(currX > tempwidth)
		    			 tempwidth =currX;
		    		 if(currY>tempheight)
		    			 tempheight = currY;
		    	 }
		    	 
		    	 left = true;
		    	 currY += offsetY;
		    	 currX -= offsetX;
		     }
		}
		// Canvas is the furthest node plus a margin of 150 across and 50 down.
		width = tempwidth +150;
		height= tempheight + 50;
	}
 
	/**
	 * One column per depth, spaced 250 pixels apart or 8 pixels per character of the longest label
	 * when that is wider; nodes of a column are 100 apart from y 50 down.
	 */
	public void setCoordinates() throws ParseException{
		
		// Sorted by depth first, so each level list keeps the comparator's order within a depth.
		Collections.sort(nodes,new SortOnDepth());
		HashMap<Integer,ArrayList<TierNode>> levelMap = new HashMap<Integer,ArrayList<TierNode>>();
		
		for(TierNode n : nodes) {
			if(levelMap.containsKey(n.getDepth())) {
				levelMap.get(n.getDepth()).add(n);
			}
			else {
				ArrayList<TierNode> temp = new ArrayList<>();
				temp.add(n);
				levelMap.put(n.getDepth(), temp);
			}
		}
		
		int maxlen=0;
		for(TierLink ln : links){
			if(ln.getEdgeLabel().length() > maxlen)
				maxlen = ln.getEdgeLabel().length();
		}
		
		int currX = 50;
		
		int offsetX = 250;
		int offsetY = 100;
		
		// A longest label of 40 characters gives a spacing of 320 instead of 250.
		if((maxlen*8) > offsetX) {
			offsetX = maxlen*8;
		}
		// One column per depth level, nodes of a level stacked vertically
		for (Map.Entry<Integer, ArrayList<TierNode>> entry : levelMap.entrySet()) {
			// The first node of a level sits at 100 - 50 = 50, the next at 150, then 250.
			int currY = offsetY;
		     ArrayList<TierNode> level = entry.getValue();
		     for(int i=0;i<level.size(); i++) {
		     if(i>0)
		    	 currY+=offsetY;
		     else
		    	 currY-=50;
		     level.get(i).setX(currX);
		     level.get(i).setY(currY);
		     }
		     // height and width only grow: a column ending at y 250 makes height 325, and after
		     // the first column currX is 300, making width 350.
		     currX += offsetX;
		     if(height < currY) {
		    	 height = currY+75;
		     }
		     if(width<currX) {
		    	 width= currX+50;
		     }
		}
	}
	// Sets node depths along outgoing links, skipping direct back-links
	public ArrayList<TierNode> traverse(TierNode n, int depth,LinkedHashMap<String,TierNode> nodeMap) {
		// A node is entered only when the new depth is larger than its own and it is not on the
		// current path; a child with a link back to this node is skipped, while a child with no
		// outgoing links always passes that check.
		if(n.getDepth() < depth+1 && !traversePath.contains(n.getId())) {
			n.setDepth(depth+1);
			traversePath.add(n.getId());
			if(adjNodes.containsKey(n.getId())) {
				for(String adj : adjNodes.get(n.getId())) {
					if(!adjNodes.containsKey(adj)) {
						traverse(nodeMap.get(adj),n.getDepth(),nodeMap);
					}
					else if(!adjNodes.get(adj).contains(n.getId())) {
						traverse(nodeMap.get(adj),n.getDepth(),nodeMap);
					}
				}
			}
			traversePath.remove(n.getId());
		}
		// Returns the shared node list field, not the nodes visited.
		return nodes;
	}
	
	/**
	 * For each link whose target id plus label before "[" is a key in mapcheckgraphTree, fetches
	 * samples over a window around the alert time. Stores them in ExportCheckGraphData when a
	 * matching analysis entry exists and records Max and Avg of the sample at the reference time;
	 * other links are skipped.
	 */
	public HashMap<String,JsonArray> getCheckGraphData() throws ParseException, InterruptedException, NullPointerException, IOException, ClassNotFoundException{
		HashMap<String,ArrayList<TierLink>> linkMap= new HashMap<String,ArrayList<TierLink>>();
		int i=0;
		for(TierLink link:links){
				
				String ip=link.getTarget().getIp();
				// Splitting at "[" drops the "[n]" number that formatData adds to labels.
				String key = link.getTarget().getId()+"#@#"+link.getEdgeLabel().split("\\[")[0];
				if(mapcheckgraphTree.containsKey(key)){
					String mapkey= link.getSource().getId()+'_'+link.getTarget().getId();
					if(linkMap.containsKey(mapkey)){
						linkMap.get(mapkey).add(link);
					}else{
						
						ArrayList<TierLink> arr= new ArrayList<TierLink>();
						arr.add(link);
						linkMap.put(mapkey,arr);
					}
					RooTieresult param =mapcheckgraphTree.get(key);
					// Reference time is the second comma field of the alert value when that is
					// non-empty and the anomaly index is not -1; otherwise the result's own
					// reference time.
					String reftime="";
					if(!param.alertVal.equals("")&&param.anomalyIndex!=-1){
						reftime = param.alertVal.split(",")[1];
					}else{
						reftime=param.refftime;
					}
					String vector =param.vector;
					// metricDataInterval is taken in minutes: start is 10 intervals before the
					// alert and end 12 intervals after start, so an interval of 1 spans 10 minutes
					// before the alert to 2 after. HelperMail's strings must parse as "MM/dd/yyyy
					// HH:mm:ss".
					Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alertTimefromAlertTable);
					double timeMillis = time.getTime();
					timeMillis-=(double)(TriggerMail.metricDataInterval*10*60*1000);
					String startTime =HelperMail.convertLongtoDateString(timeMillis);
					timeMillis+=(double)(TriggerMail.metricDataInterval*12*60*1000);
					String endTime =HelperMail.convertLongtoDateString(timeMillis);
					Date st = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(startTime);			
					Date en = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(endTime);
					DataCollect dc = new DataCollect();
					String data="";
					// A test configuration key matches when it equals the IP's fourth dotted part
					// or ends with "." plus that part; an IP of three parts or fewer matches every
					// key. The last match in map order wins, and with none both values stay empty.
					String [] mainIP = ip.split("\\.");
				    String mainFullIP = "";
				    String port = "";
				    String testrun="";
				    HashMap<String,Testrun> tr = TriggerMail.testConf;
				    System.out.println("testConf->"+new Gson().toJson(TriggerMail.testConf));
				    for(Map.Entry<String, Testrun> entry : tr.entrySet()){
				    	if(mainIP.length<=3 || entry.getKey().equals(mainIP[3]) || entry.getKey().endsWith("."+mainIP[3])){
				    		mainFullIP = entry.getKey();
				    		testrun=entry.getValue().getTestrun();
				    	}
				    }
				    // checkGrphArr is filled in place by whichever source supplies the samples;
				    // the Max and Avg step below reads it.
				    ArrayList<SampleData> sampledataArr  = new ArrayList<SampleData>();
				    ArrayList<CheckGraphSamples> checkGrphArr = new ArrayList<CheckGraphSamples>();
				    
				    JsonArray jsonSamples = new JsonArray();
				    
					/*
					 * Look for the samples in the in-memory cache, then in the
					 * cache file, before hitting the system for the data.
					 */
					File cacheFile = new File(TriggerMail.cacheLoc+incidentId+".txt");					
					// The memory cache is tried only when non-empty; a miss for the incident, the
					// metric-and-host key or the vector falls to the cache file, which itself
					// falls to the API when missing. With an empty memory cache the file is used
					// if present, else the API.
					if(metricMapCache.size()>0){
						if(metricMapCache.containsKey(incidentId)){
							HashMap<String,ArrayList<SampleData>> allVectors = new  HashMap<String,ArrayList<SampleData>>();
							HashMap<String,HashMap<String,ArrayList<SampleData>>> metricMapcacheById = metricMapCache.get(incidentId);
							if(metricMapcacheById.containsKey(TriggerMail.metricName+mainFullIP)) {
								allVectors = metricMapcacheById.get(TriggerMail.metricName+mainFullIP);
								if(allVectors.containsKey(vector)){
									
									sampledataArr = allVectors.get(vector);
									for(SampleData samp: sampledataArr){
										CheckGraphSamples chck = new CheckGraphSamples(); 
										chck.setGraphVal(samp.getGraphVal());
										chck.setPacketTime(samp.getTimeStampStr());
										// The X-axis time carries literal quotes, while the packet
										// time does not.
										String addTimeStampStr= "\""+samp.getTimeStampStr()+"\"";
										chck.setPacketTimeforX(addTimeStampStr);
										chck.setMax(samp.getMax());
										checkGrphArr.add(chck);
									}
									
									// Only this copy, holding value and time, is turned into the
									// JSON array returned.
									ArrayList<CheckGraphSamplesLineChart> checkGraphSamp = new ArrayList<CheckGraphSamplesLineChart>();
									for(SampleData samp: sampledataArr){
										CheckGraphSamplesLineChart checkGraphLine = new CheckGraphSamplesLineChart();
										checkGraphLine.setGraphValue(samp.getGraphVal());
										checkGraphLine.setPacketTime(samp.getTimeStampStr());
										checkGraphSamp.add(checkGraphLine);
									}
									Gson gson = new Gson();
									JsonElement element = gson.toJsonTree(checkGraphSamp, new TypeToken<ArrayList<CheckGraphSamplesLineChart>>() {}.getType());
									jsonSamples = element.getAsJsonArray();
									
								}else{
									jsonSamples = readCacheFromFile(cacheFile,vector,data,checkGrphArr,jsonSamples,dc,st,en,mainFullIP,port,testrun);
								}
								
							}else{
								jsonSamples = readCacheFromFile(cacheFile,vector,data,checkGrphArr,jsonSamples,dc,st,en,mainFullIP,port,testrun);
							}													
						}else{
							jsonSamples = readCacheFromFile(cacheFile,vector,data,checkGrphArr,jsonSamples,dc,st,en,mainFullIP,port,testrun);
							
						}		
					}
					else if(cacheFile.exists()){
						jsonSamples = readCacheFromFile(cacheFile,vector,data,checkGrphArr,jsonSamples,dc,st,en,mainFullIP,port,testrun);											
					}					
					else{

						jsonSamples = hitCheckGraphApi(data, dc, st, en, vector, mainFullIP, port, testrun, jsonSamples, checkGrphArr);						
					}
					// Any failure while matching or computing for this link is printed and the
					// loop goes on to the next link.
					try{
						/*
						 * Fill in a missing alert value from the sample at the
						 * reference time, then take Avg and Max of the sample
						 * matching the reference time.
						 */
						for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
							// The vector's first field is the colored tier and its fourth field is
							// the transaction. The color from TriggerMail.getTierColor is turned
							// back into "*" so the result compares with "tier#@#txn" from the
							// analysis key. A tier with no colour of TierColor.conf keeps its name.
							String[] tempchecker = vector.split(">");
							String check="";
							String tierColor = TriggerMail.getTierColor(tempchecker[0]);
							String tierName = tierColor.isEmpty() ? tempchecker[0] : tempchecker[0].replace(tierColor,"*");
							// With exactly two fields the second is taken as the transaction; with
							// one field check stays empty and matches no entry.
							if(tempchecker.length>2){
								check = tierName+"#@#"+tempchecker[3];
							}else if(tempchecker.length==2){
								check = tierName+"#@#"+tempchecker[1];
							}				 
				    		String[] entryKey = entry.getKey().split(",");
				    		String entrymatch = entryKey[0]+"#@#"+entryKey[1];
				    			if(check.equals(entrymatch)){
				    				// An empty alert value takes the first sample whose time
				    				// equals the reference time, written by Double.toString, such
				    				// as "12.5".
				    				if(param.getAlertVal().equals("")){
				    					for(int c=0;c<checkGrphArr.size();c++){
				    						String comparedTime = checkGrphArr.get(c).getPacketTime().replace("\"","");
				    						if(param.refftime.equals(comparedTime)){
				    							String graphVal = Double.toString(checkGrphArr.get(c).getGraphVal());
				    							param.alertVal = graphVal.replace("\"","");
				    							break;
				    						}
				    					}
				    				}
				    				// Each matching entry adds a key, so a vector matched by two
				    				// entries with different third fields is exported twice.
				    				ExportCheckGraphData.put(vector+"#$#"+param.refftime+"#$#"+entryKey[2],jsonSamples);
				    			}
				    		
	                   }
					
					// Times are compared as strings; when lengths differ, the shorter is taken as
					// "MM/dd/yy HH:mm:ss" and gets "20" before its year, so yy becomes 20yy.
					// reftime keeps the widened form for later samples.
					for(int j = 0;j <checkGrphArr.size();j++){
						String pT = checkGrphArr.get(j).getPacketTime().toString().replace("\"","");
						if(pT.length()>reftime.length()){
							String[] refarr = reftime.split(" ");
							String[] refdate = refarr[0].split("/");
							reftime = refdate[0]+"/"+refdate[1]+"/20"+refdate[2]+" "+refarr[1];
						}else if(reftime.length()>pT.length()){
							String[] refarr = pT.split(" ");
							String[] refdate = refarr[0].split("/");
							pT = refdate[0]+"/"+refdate[1]+"/20"+refdate[2]+" "+refarr[1];
						}
						
						// Every sample at the reference time writes Max and rounded Avg under the
						// link key, the last one winning; if rounding throws, the value is stored
						// with only what was set.
						if(reftime.equals(pT)){
							GraphCheckValue check =new GraphCheckValue();
							try {
								
								check.setMax(checkGrphArr.get(j).getMax());
								double graphValue=checkGrphArr.get(j).getGraphVal();
								check.setAvg(Double.parseDouble(HelperMail.decimalPlaces(graphValue)));
							}catch(Exception e) {
								e.printStackTrace();
							}
							checkgraphValue.put(key, check);
						}
					}
				}catch(Exception e){
					e.printStackTrace();					
				}				
			}
		}
		// Runs once after all links; labels without "[" then carry the suffix, so a second run
		// over the same links would build different keys for them.
		updateLinkLabel(checkgraphValue);
		return ExportCheckGraphData;
	}
	
	
	/**
	 * Reads the incident's cache file, a compressed serialized string of JSON from metric-and-host
	 * key to vector to samples, and returns this vector's samples as line-chart JSON, appending
	 * them to checkGrphArr. A missing file, host key or vector goes to hitCheckGraphApi; any error
	 * is printed and the array passed in is returned.
	 */
	public JsonArray readCacheFromFile(File cacheFile,String vector,String data,ArrayList<CheckGraphSamples> checkGrphArr,JsonArray jsonSamples,DataCollect dc,Date st,Date en,String mainFullIP,String port,String testrun) {
		try {
			ArrayList<SampleData> sampledataArr  = new ArrayList<SampleData>();
			if(!cacheFile.exists()){
				return hitCheckGraphApi(data, dc, st, en, vector, mainFullIP, port, testrun, jsonSamples, checkGrphArr);
			}
			// Lines are joined with "\n" before Compress turns the text back into the stored
			// object, whose string form is parsed as JSON.
			String compressedData = Utils.ReadFromfile(cacheFile.getAbsolutePath(), "\n");
			String checkgraphdata = String.valueOf(Compress.deserializeObjectFromString(compressedData));
			JsonParser jsonParser1 = new JsonParser();
			JsonObject jsonObject = jsonParser1.parse(checkgraphdata)
					.getAsJsonObject();  
			Type type = new TypeToken<HashMap<String,HashMap<String,ArrayList<SampleData>>>>(){}.getType();
			Gson gson = new Gson();
			HashMap<String,ArrayList<SampleData>> allVectors = new  HashMap<String,ArrayList<SampleData>>();
			HashMap<String,HashMap<String,ArrayList<SampleData>>> checkGraph = gson.fromJson(jsonObject,type);
			if(checkGraph.containsKey(TriggerMail.metricName+mainFullIP)){
				allVectors = checkGraph.get(TriggerMail.metricName+mainFullIP);
				if(allVectors.containsKey(vector)) {
					sampledataArr = allVectors.get(vector);		 					
					for(SampleData samp: sampledataArr){
						CheckGraphSamples chck = new CheckGraphSamples(); 
						chck.setGraphVal(samp.getGraphVal());
						chck.setPacketTime(samp.getTimeStampStr());
						String addTimeStampStr= "\""+samp.getTimeStampStr()+"\"";
						chck.setPacketTimeforX(addTimeStampStr);
						chck.setMax(samp.getMax());
						checkGrphArr.add(chck);
					}
					ArrayList<CheckGraphSamplesLineChart> checkGraphSamp = new ArrayList<CheckGraphSamplesLineChart>();
					for(SampleData samp: sampledataArr){
						CheckGraphSamplesLineChart checkGraphLine = new CheckGraphSamplesLineChart();
						checkGraphLine.setGraphValue(samp.getGraphVal());
						checkGraphLine.setPacketTime(samp.getTimeStampStr());
						checkGraphSamp.add(checkGraphLine);
					}
					
					Gson gson2 = new Gson();
					JsonElement element = gson2.toJsonTree(checkGraphSamp, new TypeToken<ArrayList<CheckGraphSamplesLineChart>>() {}.getType());
					jsonSamples = element.getAsJsonArray();
				}										
				else{
					jsonSamples = hitCheckGraphApi(data, dc, st, en, vector, mainFullIP, port, testrun, jsonSamples, checkGrphArr);
				}					
			}							
			else{
				jsonSamples = hitCheckGraphApi(data, dc, st, en, vector, mainFullIP, port, testrun, jsonSamples, checkGrphArr);
			}										
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return jsonSamples;
		
	}
	
	/**
	 * Calls DataCollect.runApi for one vector over the window and returns the "Samples" array of
	 * the last element of the reply's "data" array; each sample's PacketTime, graphValue and Max
	 * are also appended to checkGrphArr.
	 */
	public JsonArray hitCheckGraphApi(String data,DataCollect dc,Date st,Date en,String vector,String mainFullIP,String port, String testrun,JsonArray jsonSamples,ArrayList<CheckGraphSamples> checkGrphArr) throws InterruptedException {
		int countforcheck=0;
		// Makes up to three calls. Only a response containing "ERROR: Maximum", on any line, is
		// retried, after 10 seconds. A failed call keeps the previous data, which at first is the
		// value passed in.
		do{
			try{
				data = DataCollect.runApi(st, en, vector, TriggerMail.metricId, mainFullIP, port,testrun);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(Pattern.matches("(?s).*ERROR: Maximum.*",data))			
				Thread.sleep(10000);		
			else
				break;
		}while (++countforcheck < 3);					
		JsonParser jsonParser = new JsonParser();				
		System.out.println(data);
		try{
			// An empty reply leaves the passed array, which is still converted; a missing field or
			// bad JSON ends the conversion silently, keeping samples added so far.
			if(!data.equals("")){
				JsonObject lineGraphDataAsJSON = jsonParser.parse(data).getAsJsonObject();   
				JsonArray jsonSamplesData =lineGraphDataAsJSON.get("data").getAsJsonArray();					
				for(int i=0;i<jsonSamplesData.size();i++){										
					jsonSamples = jsonSamplesData.get(i).getAsJsonObject().get("Samples").getAsJsonArray();
				}	
			}				
			for(int j = 0; j < jsonSamples.size(); j++)
			{
				CheckGraphSamples checkObj= new CheckGraphSamples();
				// PacketTime is stored once with quotes stripped and once as written in the JSON,
				// quotes kept, for the X axis.
				checkObj.setPacketTime(jsonSamples.get(j).getAsJsonObject().get("PacketTime").toString().replace("\"",""));
				checkObj.setGraphVal(jsonSamples.get(j).getAsJsonObject().get("graphValue").getAsDouble());
				checkObj.setPacketTimeforX(jsonSamples.get(j).getAsJsonObject().get("PacketTime").toString());
				checkObj.setMax(jsonSamples.get(j).getAsJsonObject().get("Max").getAsDouble());
				checkGrphArr.add(checkObj);
			}
		}catch(Exception e){
			
		}		
		return jsonSamples;
	}
	
	/**
	 * Appends " Max: m Avg: a" to each link label that has a value, then removes links whose Max
	 * and Avg are both -1, together with their target nodes when no remaining link starts or ends
	 * there.
	 */
	void updateLinkLabel(HashMap<String,GraphCheckValue> checkgraphValue){
		ArrayList<TierLink> toRemoveLinks= new ArrayList<TierLink>();
		for(TierLink link:links){
			String key =link.getTarget().getId()+"#@#"+link.getEdgeLabel().split("\\[")[0];
			if(checkgraphValue.containsKey(key)){
				GraphCheckValue value = checkgraphValue.get(key);
				if(value.getAvg().doubleValue()==-1 && value.getMax().doubleValue()==-1){
					toRemoveLinks.add(link);
				}
				// Links about to be removed get the suffix too.
				link.setEdgeLabel(link.getEdgeLabel()+" Max: "+value.getMax()+" Avg: "+value.getAvg());
			}
		}
		
		// links and nodes are the caller's lists since the format method, so the caller sees these
		// removals.
		this.links.removeAll(toRemoveLinks);
		ArrayList<TierNode> remNodes = new ArrayList<TierNode>();
		for(TierLink remLink:toRemoveLinks)
		{
			boolean used = false;
			for(TierLink link:links)
			{
				// A target still used by any other link, at either end, is kept.
				if((remLink.getTarget().getId().equals(link.getTarget().getId())) || (remLink.getTarget().getId().equals(link.getSource().getId())))
						used = true;
			}
			if(!used)
				remNodes.add(remLink.getTarget());
		}
		this.nodes.removeAll(remNodes);	
	}
	
	/**
	 * Writes one SVG path for a link pair, red and fully opaque when its transaction is red, else
	 * black at 0.3 opacity; the path id is what graphPlot's label textPath refers to.
	 */
	public void calculateTick(SinglePathConfig link,  boolean lefthand,boolean invisible,BufferedWriter out)
			throws IOException {
		String strokecolor = "#000";
		String edge  = "";
		String edgecolor="";
		double edgeopacity = .3;
		String key = link.edgeLabel;
		// The transaction is the label part before "[", or else before the first space, which
		// drops the " Max: ... Avg: ..." suffix.
		String match = key;
		if(key.contains("[")){
			 match = key.split("\\[")[0];
		}else{
			 match = key.split(" ")[0];
		}
		
		if(RedLinksUpdated.contains(match)){
			strokecolor = "red";
			edgeopacity = 1;
		}
	 
			// lefthand draws from source to target; otherwise the ends swap.
			TierNode start = lefthand ? link.getSource() : link.getTarget();
			TierNode end = lefthand ? link.getTarget(): link.getSource();

			// For two distinct points both radii are 0, which SVG draws as a straight line; only
			// when both ends share one point is a 40 by 20 arc drawn, with a fixed 0.5 direction
			// and a -45 degree rotation.
			int deltaX = end.getX() - start.getX();
			int deltaY = end.getY() - start.getY();
			double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			int dR = deltaX == 0 && deltaY == 0 ? 40 : 0;
			int dr = deltaX == 0 && deltaY == 0 ? 20 : 0;
			double normX = deltaX == 0 && deltaY == 0 ? .5 : deltaX / dist;
			double normY = deltaX == 0 && deltaY == 0 ? .5 : deltaY / dist;
			// Both ends move in along the direction so the line stops near the radius-10 circles;
			// from (50,50) to (300,50) with left off and right on, the path runs from (61,50) to
			// (289,50).
			int sourcePadding = link.isLeft() ?  25 : 11;
			int targetPadding =link.isRight() ? 11: 12;
			double sourceX = start.getX() + sourcePadding * normX;
			double sourceY = start.getY() + sourcePadding * normY;
			double targetX = end.getX() - targetPadding * normX;
			double targetY = end.getY() - targetPadding * normY;
			int xRotation = deltaX == 0 && deltaY == 0 ? -45 : 0;
			int largeArc = deltaX == 0 && deltaY == 0 ? 1 : 0;
			// Sweep is 1 between different nodes and 0 for a loop when drawing left-handed, and
			// the reverse otherwise.
			int sweep = lefthand? (start.getId().equals(end.getId()) ? 0 : 1) : (start.getId().equals(end.getId()) ? 1 : 0);
			if(!invisible){
			String id = "b"+link.source.getId()+'_'+link.edgeLabel+'_'+link.target.getId();
			/*
			 * id is Node_edgeLabel_Node
			 */
			if(lefthand || !start.getId().equals(end.getId()))
			 out.write("<path id=\""+id+"\" d=\"M"+sourceX+","+sourceY+"A"+dR+","+dr+" "+xRotation+","+largeArc+","+sweep+" "+targetX+","+targetY+"\" style=\"marker-end: url(&quot;#end-arrow&quot;);fill: none; stroke:"+strokecolor+"; stroke-width: 3px; cursor: default; opacity: "+edgeopacity+";\"></path>\n");
			else
				out.write("<path id=\""+id+"\" d=\"M"+targetX+","+targetY+"A"+dR+","+dr+" "+xRotation+","+largeArc+","+sweep+" "+sourceX+","+sourceY+"\" style=\"marker-end: url(&quot;#end-arrow&quot;);fill: none; stroke:"+strokecolor+"; stroke-width: 3px; cursor: default; opacity: "+edgeopacity+";\"></path>\n");
			}
	
		
	}

	/**
	 * Writes the page: a heading with the transaction of the last analysis entry in map order, an
	 * SVG with arrow markers, one path and one label block per source-target pair, one circle per
	 * node, and a closing line naming the red tiers. Any exception stops writing without a
	 * message.
	 */
	public void graphPlot(File f) {

		try {
			FileWriter writer = new FileWriter(f);
			BufferedWriter out = new BufferedWriter(writer);
			String transac="";
			for(Map.Entry<String, RootierAnalysis> entry : rootierAnalysisData.entrySet()){
				 transac = entry.getKey().split(",")[1];
			}
			// Red tiers joined with ", ", such as "t1, t2"; empty when there are none.
			String problematic="";
			for(int i=0; i<RedNodesUpdated.size();i++){
				String rednodmod = RedNodesUpdated.get(i);
				if(i==0){
					problematic=rednodmod;
				}else if(i==RedNodesUpdated.size()-1){
					problematic=problematic+", "+rednodmod;
					
				}else{
					problematic=problematic+", "+rednodmod;
				}
			}
			
			// Canvas is at least 900 by 350; ConsolidatedGraph gets the size as "width--height",
			// with 100 added to the height.
			if(height<350) {
				height=350;
			}
			if(width < 900) {
				width = 900;
			}
			int heigh = height+100;
			ConsolidatedGraph.Graphattr.put(f,width+"--"+heigh);
				out.write("<html><body bgcolor=\"white\">");
				
				out.write("<h4>Transaction Flow for "+transac+" transaction</h4>");
				out.write("<svg display=inline-block height="+height+" id=graphContainer overflow=hidden position=fixed vertical-align=top width="+width+">");
				out.write("<defs>");
				out.write("<marker id=\"end-arrow\" viewBox=\"0 -5 10 10\" refX=\"11\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\"><path d=\"M0,-5L10,0L0,5\"></path></marker>");
				out.write("</defs>");
				out.write("<defs>");
				out.write("<marker id=\"start-arrow\" viewBox=\"0 -5 10 10\" refX=\"2\" markerWidth=\"3\" markerHeight=\"3\" orient=\"auto\">");
				out.write("<path d=\"M10,-5L0,0L10,5\" fill=\"#000\"></path>");
				out.write("</marker>");
				out.write("</defs>\n");

				// edge
				out.write("<g>\n");
				// Links with the same source and target share one path: their labels go into one
				// set, while direction flags and the path label come from the first link of the
				// pair.
				HashMap<String,SinglePathConfig> singleLink = new HashMap<String,SinglePathConfig>();
				for (int i = 0; i < links.size(); i++) {
					String key =  links.get(i).getSource().getId()+"$#$"+links.get(i).getTarget().getId();
					if(singleLink.containsKey(key)){
						SinglePathConfig pathObj = singleLink.get(key);
						HashSet<String> listtxns = pathObj.getTxns();
						listtxns.add(links.get(i).getEdgeLabel());
						pathObj.setTxns(listtxns);
						singleLink.put(key, pathObj);
						
					}else{
						SinglePathConfig list = new SinglePathConfig();
						list.setSource(links.get(i).getSource());
						list.setTarget(links.get(i).getTarget());
						HashSet<String> listTxns = new HashSet<String>();
						listTxns.add(links.get(i).getEdgeLabel());
						list.setTxns(listTxns);
						list.setLeft(links.get(i).getLeft());
						list.setRight(links.get(i).getRight());
						list.setEdgeLabel(links.get(i).getEdgeLabel());
						singleLink.put(key, list);
					}
					
				}
				
				// Every pair is drawn left-handed and visible.
				for (Map.Entry<String, SinglePathConfig> entry : singleLink.entrySet()) {
					boolean lefthand = true;
					boolean invisible = false;
						calculateTick(entry.getValue(), lefthand, invisible, out);						 
				}
				out.write("</g>\n");
				
				out.write("<g>\n");
				for (Map.Entry<String, SinglePathConfig> entry : singleLink.entrySet()  ) {
					out.write("<g class=\"path\">\n");					
					double xVal =0; 
					double yVal = 0;
					if(entry.getValue().getSource().getX() == entry.getValue().getTarget().getX()
							&& entry.getValue().getSource().getY() != entry.getValue().getTarget().getY()) {
						int yDiff = Math.abs(entry.getValue().getSource().getY()+entry.getValue().getTarget().getY());
						int xDiff = Math.abs(entry.getValue().getSource().getX()+entry.getValue().getTarget().getX());				
						xVal = xDiff/2;
						yVal=(yDiff/2)+60;
					}else if(entry.getValue().getSource().getY() == entry.getValue().getTarget().getY()
						&& entry.getValue().getSource().getX() != entry.getValue().getTarget().getX())
					    {
						int xDiff = Math.abs(entry.getValue().getSource().getX()-entry.getValue().getTarget().getX());;
						if(entry.getValue().getSource().getX()>entry.getValue().getTarget().getX()){
							xVal= entry.getValue().getTarget().getX()+0.4*xDiff;
							yVal = entry.getValue().getSource().getY();
						}else{
							xVal= entry.getValue().getSource().getX()+0.4*xDiff;
							yVal = entry.getValue().getSource().getY();
						}												
					}else if(entry.getValue().getSource().getX() != entry.getValue().getTarget().getX()
							&& entry.getValue().getSource().getY() != entry.getValue().getTarget().getY()){
					    int xDiff = Math.abs(entry.getValue().getSource().getX()+entry.getValue().getTarget().getX());
					    int yDiff =  Math.abs(entry.getValue().getSource().getY()+entry.getValue().getTarget().getY());
					    xVal= xDiff/2;
					    yVal=(yDiff*2)/3;
				   }else if(entry.getValue().getSource().getX() == entry.getValue().getTarget().getX()
						   && entry.getValue().getSource().getY() == entry.getValue().getTarget().getY()){
					   xVal = entry.getValue().getSource().getX();
					   yVal = entry.getValue().getSource().getY() - 50;
				   }
				   double tx=0,tx1=0;
				   double ty=0,ty1=0;
				   double dx=0;
				   double dy=0;
				   
				   if(entry.getValue().getSource().getX() != entry.getValue().getTarget().getX() 
						   && entry.getValue().getSource().getY() != entry.getValue().getTarget().getY()){
						 double slope = (double)(entry.getValue().getTarget().getY()-entry.getValue().getSource().getY())/(entry.getValue().getTarget().getX()-entry.getValue().getSource().getX());					    										  				   				   										   
						 double theta =Math.atan(slope);						 
						    theta *=180/3.14;
						    if(theta>90){
						    	theta = 180-theta;
						    }
						   
						   tx=-100*Math.abs(Math.cos(theta));						  
						   ty=-100*Math.sin(theta);						   
						   dx=xVal+tx+90;
						   dy=yVal+ty+90;
						   tx1=0;
						   ty1=0;
						   if(slope == 1){
							   tx1 = 100*Math.abs(Math.cos(theta));						  
							   ty1 = 140*Math.sin(theta);							   
						   }else{
							   tx1 = 100*Math.abs(Math.cos(theta));						  
							   ty1 = -60*Math.sin(theta);							   
						   }
					    
				   }else if(entry.getValue().getSource().getX() == entry.getValue().getTarget().getX() 
						   && entry.getValue().getSource().getY() != entry.getValue().getTarget().getY()){
					   Double infin = (double)(entry.getValue().getTarget().getY()-entry.getValue().getSource().getY())/(entry.getValue().getTarget().getX()-entry.getValue().getSource().getX());					    										  				   									   										   
					   double theta =Math.atan(infin);
					    theta *=180/3.14;
					    if(theta>90){
					    	theta = 180-theta;
					    }
					   tx=-100*Math.abs(Math.cos(theta));
					   ty=-100*Math.sin(theta);
					    dx=xVal+tx+90;
					    dy=yVal+ty+90;
					    double d=-10*Math.sin(theta);
					    
				   }
				   
				  
					// Same id as the path from calculateTick, so the labels follow that path,
					// centred at half its length.
					String id = "b"+entry.getValue().source.getId()+'_'+entry.getValue().edgeLabel+'_'+entry.getValue().target.getId();
					/*
					 * Transactions identified by AutoRCA are drawn in a different color
					 */
					out.write("<text style = \" text-shadow: 1px 1px #fafafa, -1px 1px #fafafa, 1px -1px #fafafa, -1px -1px #fafafa, 1px 3px 5px #fafafa;\n\"\"><textPath xlink:href=\"#"+id+"\" startOffset=\"50%\" class=\"id\" font-size=\"13px\" style=\"text-anchor: middle;\">");
					boolean checkposition = true;
					// Each label's dy in em is n after adding 1.5, with n starting at minus the
					// label count minus one; three labels get -2.5, -1 and 0.5.
					double n = entry.getValue().getTxns().size()-2*entry.getValue().getTxns().size()-1;
					
					
					for (String linkname : entry.getValue().getTxns()) {
						String color ="black";
						String[] splitted;
						// The transaction name is the part before "[", or else before the first
						// space; a red transaction's label is drawn red.
						if(linkname.contains("[")){
							 splitted = linkname.split("\\[",2);
						}else{
							 splitted = linkname.split(" ",2);
						}
						
						
						if(RedLinksUpdated.contains(splitted[0])){
							color = "red";
						}
					  
					    n = n + 1.5;
					    double m = n + 2;
					    out.write("<tspan  dy=\""+n+"em\" x=\"50\" style=\"text-anchor: middle;fill:"+color+"\">"+linkname+"</tspan>");

					}
					out.write("</textPath></text></g>\n");
				}
				out.write("</g>\n");
				
				out.write("<g>\n");
				// Nodes are radius-10 circles, filled red when the id is a red tier, with the name
				// below.
				for (TierNode nod : nodes) {
					String colorcod = "white";
					for (String red : RedNodesUpdated) {
						if (nod.getId().equals(red)){
                            colorcod = "rgb(255,0,0)";
						}

					}
					
					String[] nd = nod.getId().split("-");
					
					/*
					 * Tier names with three or four parts are shown on two lines
					 */
					String tspan2 ="";
					String tspan1 ="";
					// Splitting on "-": "a-b-c-d" shows "a-b" over "c-d", "a-b-c" shows "a-b" over
					// "c", and any other id shows whole on one line.
					if(nd.length == 4){
						 tspan1 = nd[0]+"-"+nd[1];
						 tspan2 = nd[2]+"-"+nd[3];
						
					}else if(nd.length == 3){
					 	tspan1 = nd[0]+"-"+nd[1];
						tspan2 = nd[2];						
					}else{
						tspan1 = nod.getId();
					    tspan2 ="";
					}
					
					// Coordinates come from setCoordinates; a node never laid out stays at (0,0).
					out.write("<g transform="+"translate(" + nod.getX() + ","+ nod.getY() + ")"+" fill-opacity=\"1\" style=\"stroke-opacity: 1;\">\n");
					out.write("<circle r=\"10\" opacity=\"0.8\" style=\"fill: "+colorcod+";stroke:black;stroke-width:1px;\"></circle>\n");
					out.write("<text style=\"font-size: 14px; text-shadow: 1px 1px #fafafa, -1px 1px #fafafa, 1px -1px #fafafa, -1px -1px #fafafa, 1px 3px 5px #fafafa;\n\"\"x=\"0\" y=\"25\" class=\"id\" opacity=\"1\" text-anchor=\"middle\">"+tspan1+"<tspan x=\"0\" y=\"25\" dy=\"1.1em\">"+tspan2+"</tspan></text>");
					out.write("</g>\n");
					
				}
				out.write("</g>");
				out.write("</svg><br>");
				out.write("<h4>AutoRCA identifies "+problematic+" as problematic Tier for "+transac+" Transaction</h4>");
			
			out.write("</body>");
			out.write("</html>");
			out.close();
		} catch (Exception e) {

		}

	}

}
