package Cav.ML.Utility.fetch.resJson;

/**
 * One metric value of a fetch answer. The value is a primitive, so a missing one stays 0.0.
 */
public class Metric {
    String Group;
    String Graph;
    String tag;
    double value;
    public String getGroup() {
        return Group;
    }
    public void setGroup(String group) {
        Group = group;
    }
    public String getGraph() {
        return Graph;
    }
    public void setGraph(String graph) {
        Graph = graph;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
}
