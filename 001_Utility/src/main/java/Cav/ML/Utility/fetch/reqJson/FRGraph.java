package Cav.ML.Utility.fetch.reqJson;

/**
 * One graph of a fetch request: the graph name and the aggregation type, e.g. "avg".
 */
public class FRGraph {
    String metric;
    String type;
    public String getMetric() {
        return metric;
    }
    public void setMetric(String metric) {
        this.metric = metric;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
}
