/*
 * Holds a group name and its list of FRGraph entries, with plain getters and setters; the
 * no-argument constructor starts with an empty list, and the other keeps the caller's list itself
 * rather than a copy.
 */
package Cav.ML.Utility.fetch.reqJson;

import java.util.ArrayList;

public class FRMetric {
    String group;
    ArrayList<FRGraph> graphs = new ArrayList<FRGraph>();
    public FRMetric(){}
    public FRMetric(String group,ArrayList<FRGraph> graphs){
        this.group = group;
        this.graphs = graphs;
    }
    public String getGroup() {
        return group;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public ArrayList<FRGraph> getGraphs() {
        return graphs;
    }
    public void setGraphs(ArrayList<FRGraph> graphs) {
        this.graphs = graphs;
    }

}
