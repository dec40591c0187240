/*
 * Builds the nodes of an RCA graph. The main constructor derives a hash key and a multi key from
 * the key, metric name and vector. The merged constructor folds several instances into one node
 * under a given multi key, and the copy constructor duplicates a node. Other code links nodes
 * through the causers list and marks traversal with the two explored flags.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A node of an incident's RCA graph: one metric ("Group:Graph", id "groupId_graphId") on one
 * vector, with its anomalous sample and the nodes found to cause it. key is "metName#vector" and
 * hashKey its MD5. Instances of one metric that differ only in their last vector level share a
 * multi key ("metName#vector without the last level") for the reduced-node graph.
 */
public class RcaNode {

  public String metId;
  public String metName;
  public String vector;
  public String key;
  public SampleData data;
  private String hashKey;
  private String hComp;
  private ArrayList<String> attrList = new ArrayList<String>();
  /**
   * The copy constructor copies this list but not the nodes in it.
   */
  private ArrayList<RcaNode> causers = new ArrayList<RcaNode>();
  private boolean explored = false;
  private boolean exploredForProbablePath = false;
  /**
   * The copy constructor passes this map on by reference, so a change made through a copy shows in
   * the original.
   */
  private ConcurrentHashMap<String, Double> causalChanceMap = new ConcurrentHashMap<String, Double>();
  private String multiKey;
  private String multiinstancehashKey;
  /**
   * Hash keys of the member nodes of a merged node; it stays empty for a single instance.
   */
  private HashSet<String> multiinstKeys = new HashSet<String>();

  public RcaNode() {
  }

  public RcaNode(String metId, String metName, String vector, SampleData data, String key) {
    this.metId = metId;
    this.metName = metName;
    this.vector = vector;
    this.data = data;
    this.key = key;
    this.hashKey = md5(key);
    // A null vector gives no levels, so the multi key falls back to key.
    String[] levels = vector == null ? new String[0] : vector.split(">");
    // Metric "Grp:G" on vector "T1>S1>I1" has three levels, giving multi key "Grp:G#T1>S1". Vector
    // "T1>S1" has two levels, so its multi key is the key itself.
    this.multiKey = levels.length > 2 ? metName + "#" + vector.substring(0, vector.lastIndexOf('>')) : key;
    this.multiinstancehashKey = md5(multiKey);
  }

  /** The merged node of several instances (members) of one metric. */
  public RcaNode(String multiKey, String metName, String vector, ArrayList<RcaNode> members, HashSet<String> memberHashKeys, String hComp, String multiHash) {
    // Key and hash key equal the multi key and multi hash, so the merged node stands under the
    // same key its members group on.
    this.key = multiKey;
    this.metName = metName;
    this.vector = vector;
    this.multiKey = multiKey;
    this.hashKey = multiHash;
    this.multiinstancehashKey = multiHash;
    this.multiinstKeys = memberHashKeys;
    this.hComp = hComp;
    // The member with the earliest sample supplies metId and data, and on equal timestamps the
    // earlier member stays. Every member needs non-null data; with no members, metId and data stay
    // null.
    for (RcaNode member : members) {
      if (this.data == null || member.data.getTimeStampMillis() < this.data.getTimeStampMillis()) {
        this.metId = member.metId;
        this.data = member.data;
      }
    }
  }

  /**
   * attrList, causers and multiinstKeys get new collections, while the sample, the causer nodes
   * and causalChanceMap are shared with the source.
   */
  public RcaNode(RcaNode node) {
    this.metId = node.metId;
    this.metName = node.metName;
    this.vector = node.vector;
    this.key = node.key;
    this.data = node.data;
    this.hashKey = node.hashKey;
    this.hComp = node.hComp;
    this.attrList = new ArrayList<String>(node.attrList);
    this.causers = new ArrayList<RcaNode>(node.causers);
    this.explored = node.explored;
    this.exploredForProbablePath = node.exploredForProbablePath;
    this.causalChanceMap = node.causalChanceMap;
    this.multiKey = node.multiKey;
    this.multiinstancehashKey = node.multiinstancehashKey;
    this.multiinstKeys = new HashSet<String>(node.multiinstKeys);
  }

  /**
   * If generateMD5Hash throws, the key becomes the decimal String.hashCode instead, a different
   * format from an MD5 key.
   */
  private static String md5(String s) {
    try {
      return Utils.generateMD5Hash(s);
    } catch (Exception e) {
      return String.valueOf(s.hashCode());
    }
  }

  public String getMetId() {
    return metId;
  }

  public String getMetName() {
    return metName;
  }

  public String getVector() {
    return vector;
  }

  public String getKey() {
    return key;
  }

  public String getHashKey() {
    return hashKey;
  }

  public SampleData getData() {
    return data;
  }

  public String gethComp() {
    return hComp;
  }

  public void sethComp(String hComp) {
    this.hComp = hComp;
  }

  public ArrayList<String> getAttrList() {
    return attrList;
  }

  public void setAttrList(ArrayList<String> attrList) {
    this.attrList = attrList;
  }

  public ArrayList<RcaNode> getCausers() {
    return causers;
  }

  public void setCausers(ArrayList<RcaNode> causers) {
    this.causers = causers;
  }

  public boolean isExplored() {
    return explored;
  }

  public void setExplored(boolean explored) {
    this.explored = explored;
  }

  public boolean isExploredForProbablePath() {
    return exploredForProbablePath;
  }

  public void setExploredForProbablePath(boolean exploredForProbablePath) {
    this.exploredForProbablePath = exploredForProbablePath;
  }

  /**
   * Returns the live map, not a copy.
   */
  public Map<String, Double> getCausalChanceMap() {
    return causalChanceMap;
  }

  public void setCausalChanceMap(ConcurrentHashMap<String, Double> causalChanceMap) {
    this.causalChanceMap = causalChanceMap;
  }

  public String getMultiKey() {
    return multiKey;
  }

  public String getMultiinstancehashKey() {
    return multiinstancehashKey;
  }

  public HashSet<String> getMultiinstKeys() {
    return multiinstKeys;
  }

  @Override
  public String toString() {
    // Only the number of causers is printed, so printing a node does not walk the causer graph.
    return "RcaNode [key=" + key + ", metId=" + metId + ", hashKey=" + hashKey + ", hComp=" + hComp + ", data=" + data + ", causers=" + causers.size() + "]";
  }
}
