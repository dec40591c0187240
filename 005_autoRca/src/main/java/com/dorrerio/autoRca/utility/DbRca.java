package com.dorrerio.autoRca.utility;

import java.util.HashMap;

/**
 * The nodes of an incident's RCA graph as stored in incident.probablerootcause: the analysed window
 * and the nodes keyed by hash key under "data".
 */
public class DbRca {

  private String boundStartTime;
  private String boundEndTime;
  private HashMap<String, DbRcaNode> data;

  public DbRca(String boundStartTime, String boundEndTime, HashMap<String, DbRcaNode> data) {
    this.boundStartTime = boundStartTime;
    this.boundEndTime = boundEndTime;
    this.data = data;
  }

  public HashMap<String, DbRcaNode> getData() {
    return data;
  }

  @Override
  public String toString() {
    return "DbRca [boundStartTime=" + boundStartTime + ", boundEndTime=" + boundEndTime + ", data=" + data + "]";
  }
}
