/*
 * Pairs a topology, a graph and a group, the last two by both name and id, with one Double
 * threshold. All fields are private and set together by the only constructor, so every instance
 * starts with each field assigned.
 */
package schema;

public class ManualThreshold {

    /**
     * Renders string fields in single quotes and the ids and threshold bare, e.g.
     * ManualThreshold{topology='T', graphName='G', graphId=7, grpName='N', grpId=3,
     * threshold=0.5}; a null field prints as null.
     */
    @Override
    public String toString() {
        return "ManualThreshold{" +
                "topology='" + topology + '\'' +
                ", graphName='" + graphName + '\'' +
                ", graphId=" + graphId +
                ", grpName='" + grpName + '\'' +
                ", grpId=" + grpId +
                ", threshold=" + threshold +
                '}';
    }

    private String topology;
    private String graphName;
    private String graphId;
    private String grpName;
    private String grpId;
    /**
     * threshold is a boxed Double, so it may be null, and unboxing a null value throws a
     * NullPointerException.
     */
    private Double threshold;

    public ManualThreshold(String topology, String graphName, String graphId, String grpName, String grpId, Double threshold) {
        this.topology = topology;
        this.graphName = graphName;
        this.graphId = graphId;
        this.grpName = grpName;
        this.grpId = grpId;
        this.threshold = threshold;
    }

    public String getTopology() {
        return topology;
    }

    public void setTopology(String topology) {
        this.topology = topology;
    }

    public String getGraphName() {
        return graphName;
    }

    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }

    public String getGrpName() {
        return grpName;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public String getGraphId() {
        return graphId;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }

    public String getGrpId() {
        return grpId;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }
}
