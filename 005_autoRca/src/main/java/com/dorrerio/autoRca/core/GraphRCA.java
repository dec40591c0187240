/*
 * Converts a map of RcaNode objects, each listing its causers, into an adjacency list from causer
 * hash key to "childHash:causalChance" entries, and finds that list's roots. It also builds a
 * DbRca record of per-node details bounded by the current thread's MetricCache times, and re-keys
 * nodes by hash. Nodes whose key starts with "root" are a synthetic top: they get no entry or
 * edges of their own, and their causers are recorded directly. The adjacency list from getGraphAdj
 * is the input getRoot expects.
 */
package com.dorrerio.autoRca.core;

import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.utility.Cache;
import com.dorrerio.autoRca.utility.CommonUtility;
import com.dorrerio.autoRca.utility.DbRca;
import com.dorrerio.autoRca.utility.DbRcaNode;
import com.dorrerio.autoRca.utility.RcaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GraphRCA
{
  private static final Logger logger = LogManager.getLogger(GraphRCA.class);
  HashMap<String, ArrayList<String>> adjList; // map contailer of the graph
  ArrayList<String> roots; // root nodes of the graph
  HashMap<String, String> hashToKeyMap ;
  String incidentType = "";
  
  public GraphRCA()
  {
    adjList = new HashMap<String, ArrayList<String>>();
    roots = new ArrayList<>();
    hashToKeyMap = new HashMap<>();
    incidentType = "";
  }
  
  
  /**
   * This function will provide the mapping of the nodes and causal chances  
   * 
   * @param rcaNodeMapper
   * @return HashMap<String, ArrayList<String>> adjList {adjList}
   */
  public HashMap<String, ArrayList<String>> getGraphAdj(ConcurrentHashMap<String, RcaNode> rcaNodeMapper)
  {
    HashMap<String, ArrayList<String>> adjList = new HashMap<String, ArrayList<String>>();
    String rootNode = "root";
    
    for(String key : rcaNodeMapper.keySet())
    {
      RcaNode rcaChildNode = rcaNodeMapper.get(key);
      
      // Every non-root node gets a key, even with an empty list, so leaf nodes still appear in the
      // adjacency list.
      if(!rcaChildNode.getKey().startsWith(rootNode) && !adjList.containsKey(rcaChildNode.getHashKey()))
      {
        adjList.put(rcaChildNode.getHashKey(), new ArrayList<String>());  
      }
      
      for(RcaNode rcaParentNode : rcaChildNode.getCausers())
      {
        HashSet<String> affected = new HashSet<String>();
        String causalChanceKey = null;

        //  add the gid and causal chance val to the affected list
        if(!rcaChildNode.getKey().startsWith(rootNode))
        {
          // The chance is looked up in the parent's map under "parentKey@childKey": parent "A" and
          // child "B" with hash "h2" and map {"A@B":0.7} add "h2:0.7" to the parent's list, and a
          // missing key adds "h2:null".
          causalChanceKey = rcaParentNode.getKey() + "@" + rcaChildNode.getKey();
          if (rcaParentNode.getCausalChanceMap().get(causalChanceKey) == null) {
            logger.debug("Chance key is null for childnode: {} | key: {} | parentNode: {} | key: {}", rcaChildNode.getKey(), rcaChildNode.getHashKey(), rcaParentNode.getKey(), rcaParentNode.getHashKey());
          }
          affected.add(rcaChildNode.getHashKey() + ":" + rcaParentNode.getCausalChanceMap().get(causalChanceKey));
        }

        // Merging through the HashSet drops duplicates when a parent is reached from several
        // children, and the rebuilt list has no fixed order; for a root child the set is empty, so
        // this only ensures the parent has a key.
        if(adjList.containsKey(rcaParentNode.getHashKey()))
        {
          affected.addAll(adjList.get(rcaParentNode.getHashKey()));
        }
        adjList.put(rcaParentNode.getHashKey(), new ArrayList<>(affected));
      }
    }
    return adjList;
  }
  
  /**
   * This method will convert the RCA chain into DB nodes keyed by hash. Each node carries its vector.
   * 
   * @param rcaNodeMapper
   * @return
   */
  public DbRca getGraphNodes(ConcurrentHashMap<String, RcaNode> rcaNodeMapper)
  {
    HashMap<String, DbRcaNode> data = new HashMap<String, DbRcaNode>();
    for(String key : rcaNodeMapper.keySet())
    {
      RcaNode rcaNode = rcaNodeMapper.get(key);
      
      if(!rcaNode.getKey().startsWith("root")) 
      {
       // Multi-instance entries, keyed with the "multi#" prefix, are stored under their
       // multi-instance hash; a later node with the same hash replaces an earlier one.
       if (key.startsWith("multi#")) {
           data.put(rcaNode.getMultiinstancehashKey(), getDBRcaNode(rcaNode));
       } else
        data.put(rcaNode.getHashKey(), getDBRcaNode(rcaNode));
      }
      
      else // node.getKey().startsWith("root") is true
      {
        //  put only hash of root's children nodes (child nodes)
        ArrayList<RcaNode> causers = rcaNode.getCausers();   
        for(RcaNode node : causers)
        {
          data.put(node.getHashKey(), getDBRcaNode(node));
        } 
      } 
    }
    // The time bounds come from the cache entry stored under this thread's name, so this must run
    // on the thread that filled MetricCache.dataCache; without an entry cacheObj is null and the
    // call throws.
    Cache cacheObj = MetricCache.dataCache.get(Thread.currentThread().getName());
    DbRca dbRca = new DbRca(TimeMorpher.millisToDate(cacheObj.getBoundStartTime(),Constants.INPUTFORMAT), TimeMorpher.millisToDate(cacheObj.getBoundEndTime(),Constants.INPUTFORMAT), data);
  
    return dbRca;
  }
  
  /**
   * @param rcaNode
   * @return DbRcaNode dbRcaNode
   */
  private DbRcaNode getDBRcaNode(RcaNode rcaNode)
  {
    DbRcaNode dbRcaNode = new DbRcaNode();
    try {
      dbRcaNode.setVector(rcaNode.getVector());
      logger.debug("RcaNode hComp: {} | RcaNode Vector: {} | DbRcaNode vector: {}", rcaNode.gethComp(), rcaNode.getVector(), dbRcaNode.getVector());
      
      // Metric names split on ":" when present, else on "_", and the first two parts become group
      // and graph: "Cpu:Usage" and "Cpu_Usage_Avg" both give Cpu and Usage. Fewer than two parts
      // ends in the outer catch, which returns a partly filled node.
      String[] metNameArr =null;
      if (rcaNode.getMetName().contains(":"))
         metNameArr = rcaNode.getMetName().split(":");
      else
       metNameArr = rcaNode.getMetName().split("_");
      dbRcaNode.setGroup(metNameArr[0]);
      dbRcaNode.setGraph(metNameArr[1]);
    
      // Any failure in this block, such as a metId without "_" or missing data, sets all five of
      // these fields to "NA", including those already set.
      try {
        String[] metIdArr = rcaNode.getMetId().split("_");
        dbRcaNode.setGroupId(metIdArr[0]);
        dbRcaNode.setGraphId(metIdArr[1]);
        dbRcaNode.sethComp(rcaNode.gethComp());
        dbRcaNode.setTimeStamp(rcaNode.getData().getTimeStampStr());
        logger.debug("Graph Val: {}", rcaNode.getData().getGraphVal());
        dbRcaNode.setValue(String.valueOf(rcaNode.getData().getGraphVal()));
      } catch (Exception e) {
        dbRcaNode.setGraphId("NA");
        dbRcaNode.setGroupId("NA");
        dbRcaNode.sethComp("NA");
        dbRcaNode.setTimeStamp("NA");
        dbRcaNode.setValue("NA");
      }
      if (rcaNode.getKey().startsWith("GB"))
        dbRcaNode.setIntegratioNodeDesc(rcaNode.getKey());
      else
        dbRcaNode.setIntegratioNodeDesc("NA");
      dbRcaNode.setMultiInstanceKeyList(rcaNode.getMultiinstKeys());
    }
    catch(Exception e) {
      logger.error("Found Exception in DBRCANODE: {}", e.getMessage());
    }
    return dbRcaNode;
  }
  
  /**
   * Returns the nodes that no other node lists as affected and that have at least one affected node.
   * 
   * @param adjList
   * @return
   */
  public static ArrayList<String> getRoot(HashMap<String, ArrayList<String>> adjList)
  {
    ArrayList<String> rootList = new ArrayList<>();
    for(Map.Entry<String, ArrayList<String>> entry  : adjList.entrySet())
    {
      logger.trace("KEY/candidateRoot: {}", entry.getKey());
      String candidateRoot = entry.getKey();
      boolean root = checkIfRoot(candidateRoot, adjList);
      
      logger.trace("ROOT? {}", root);
      if(root)
      {
        rootList.add(candidateRoot);
      }
    }
    return rootList;
  }
  
  /**
   * @param candidateRoot
   * @param adjList
   * @return
   */
  private static boolean checkIfRoot(String candidateRoot, HashMap<String, ArrayList<String>> adjList)
  {
    // Each adjacency entry is passed through CommonUtility.splitGrpGraphVector before comparison,
    // and the candidate is rejected if any converted list, its own included, contains it.
    for(Map.Entry<String, ArrayList<String>> entry : adjList.entrySet())
    {
      ArrayList<String> tempList = entry.getValue();
      ArrayList<String> tempListWithoutCausalChance = new ArrayList<>();
      
      for (String list : tempList) {
        tempListWithoutCausalChance.add(CommonUtility.splitGrpGraphVector(list, 0, 0));
      }
      logger.debug("TempList: {}", tempList);
      logger.debug("tempListWithoutCausalChance: {}", tempListWithoutCausalChance);
      
      if(tempListWithoutCausalChance.contains(candidateRoot)) // if the tempList contains this key(grpId_graphId) => then we know it is not a candidate root
        return false;
    }
    logger.trace("Candidate Root length: {}" , adjList.get(candidateRoot).size());
    // A key that no list names still qualifies only when it has at least one entry, so isolated
    // nodes are never roots.
    return adjList.get(candidateRoot).size() >= 1;
  }
  
  
  /**
   * This method will return a copy of the nodes keyed by their hash key (multi instance hash key for multi instance nodes).
   * 
   * @param rcaNodeMapper
   * @return
   */
  public HashMap<String, RcaNode> getRcaNodeMapperHashasKey(ConcurrentHashMap<String, RcaNode> rcaNodeMapper) {
    HashMap<String, RcaNode> rcaNodeMap = new HashMap<String, RcaNode>();
    for (Map.Entry<String, RcaNode> entry: rcaNodeMapper.entrySet()) {
      // Any key containing "multi" anywhere selects the multi-instance hash, a looser test than
      // the "multi#" prefix used by getGraphNodes; each value goes through the RcaNode
      // constructor, so the map holds new RcaNode objects.
      if(!entry.getKey().contains("multi")){
        rcaNodeMap.put(entry.getValue().getHashKey(), new RcaNode(entry.getValue()));
      }else{
        rcaNodeMap.put(entry.getValue().getMultiinstancehashKey(), new RcaNode(entry.getValue()));
      }
    }
    return rcaNodeMap;
  }
}
