/*
 * Records an incident type, a count for it, a primary cause and an incident graph, with plain
 * getters and setters.
 */
package db.schema;

public class RootCause {

    String IncidentType;
    String PrimaryCause;
    String IncidentGraph;
    int TypeCount;

    /**
     * The no-arg form leaves the strings null and TypeCount at 0.
     */
    public RootCause() {

    }

    /**
     * The argument order is type, count, primary cause, graph, which differs from the field
     * declaration order. The last two are both String, so swapping them compiles without error.
     */
    public RootCause(String incidentType, int typeCount, String primaryCause ,String incidentGraph) {
        IncidentType = incidentType;
        TypeCount = typeCount;
        PrimaryCause = primaryCause;
        IncidentGraph = incidentGraph;
    }

    public String getIncidentType() {
        return IncidentType;
    }

    public void setIncidentType(String incidentType) {
        IncidentType = incidentType;
    }

    public int getTypeCount() {
        return TypeCount;
    }

    public void setTypeCount(int typeCount) {
        TypeCount = typeCount;
    }

    public String getPrimaryCause() {
        return PrimaryCause;
    }

    public void setPrimaryCause(String primaryCause) {
        PrimaryCause = primaryCause;
    }

    public String getIncidentGraph() {
        return IncidentGraph;
    }

    public void setIncidentGraph(String incidentGraph) {
        IncidentGraph = incidentGraph;
    }
}
