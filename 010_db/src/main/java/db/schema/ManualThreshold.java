/*
 * Records a threshold value tied to a topology, a graph and a group, with the graph and the group
 * each given by a name and an Integer id. A single constructor fills all six fields, and toString
 * gives a one-line summary of them.
 */
package db.schema;

public class ManualThreshold {

    /**
     * This is declared above the fields but reads them the same way. String fields are quoted and
     * numbers are not; for example, graphName='cpu', graphId=7, threshold=0.5. Null values print
     * as null.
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
    /**
     * The ids and the threshold are boxed, so they may be null; unboxing a null into int or double
     * throws NullPointerException.
     */
    private Integer graphId;
    private String grpName;
    private Integer grpId;
    private Double threshold;

    /**
     * This is the only constructor, so every instance is built with all six values, though null is
     * accepted for any of them.
     */
    public ManualThreshold(String topology, String graphName, Integer graphId, String grpName, Integer grpId, Double threshold) {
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

    public Integer getGraphId() {
        return graphId;
    }

    public void setGraphId(Integer graphId) {
        this.graphId = graphId;
    }

    public String getGrpName() {
        return grpName;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public Integer getGrpId() {
        return grpId;
    }

    public void setGrpId(Integer grpId) {
        this.grpId = grpId;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }
}
