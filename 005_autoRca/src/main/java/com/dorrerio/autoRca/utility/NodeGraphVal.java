package com.dorrerio.autoRca.utility;

import java.util.List;

/**
 * The graph values of one series, kept under "Group:Graph#vector" (and "...@affectedNode" for the
 * copy made for a parent node) while an incident is analysed.
 */
public class NodeGraphVal {

  private List<Double> graphValues;

  public NodeGraphVal(List<Double> graphValues) {
    this.graphValues = graphValues;
  }

  public List<Double> getGraphValues() {
    return graphValues;
  }
}
