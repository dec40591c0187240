package com.dorrerio.autoRca.utility;

import java.util.HashMap;

/**
 * The nodes of an incident's RCA graph as stored in incident.probablerootcause: the analysed window
 * ("startTime", "endTime", as the mail's server charts read it) and the nodes keyed by hash key
 * under "data".
 */
public class DbRca {

  private String startTime;
  private String endTime;
  private HashMap<String, DbRcaNode> data;

  public DbRca(String startTime, String endTime, HashMap<String, DbRcaNode> data) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.data = data;
  }

  public HashMap<String, DbRcaNode> getData() {
    return data;
  }

  @Override
  public String toString() {
    return "DbRca [startTime=" + startTime + ", endTime=" + endTime + ", data=" + data + "]";
  }
}
