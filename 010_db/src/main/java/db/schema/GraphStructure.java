/*
 * Holds one pairing of a group and a graph, each given by an id and a name, all kept as strings
 * with plain getters and setters.
 */
package db.schema;

public class GraphStructure {

    /**
     * These fields are package-private, so other classes in db.schema can read or write them
     * directly without the accessors.
     */
    String GroupId;
    String GraphId;
    String GroupName;
    String GraphName;

    public GraphStructure() {

    }


    /**
     * The argument order is group id, graph id, group name, graph name; all four are String, so a
     * swapped pair still compiles.
     */
    public GraphStructure(String GroupId, String GraphId, String GroupName, String GraphName) {
        this.GroupId = GroupId;
        this.GraphId = GraphId;
        this.GroupName = GroupName;
        this.GraphName = GraphName;

    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGraphId() {
        return GraphId;
    }

    public void setGraphId(String graphId) {
        GraphId = graphId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGraphName() {
        return GraphName;
    }

    public void setGraphName(String graphName) {
        GraphName = graphName;
    }


}
