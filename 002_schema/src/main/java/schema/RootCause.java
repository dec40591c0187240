/*
 * Describes a root cause by incident type, a type count, the primary cause and the incident graph,
 * all as strings.
 */
package schema;

public class RootCause {

	String IncidentType;
	/**
	 * TypeCount is kept as a String, so any numeric use needs parsing by the caller.
	 */
	String TypeCount;
	String PrimaryCause;
	String IncidentGraph;

	/**
	 * Leaves every field null; the four-argument constructor sets all of them at once.
	 */
	public RootCause() {
		;
	}

	public RootCause(String IncidentType, String TypeCount, String PrimaryCause, String IncidentGraph) {
		super();
		this.IncidentType = IncidentType;
		this.TypeCount = TypeCount;
		this.PrimaryCause = PrimaryCause;
		this.IncidentGraph = IncidentGraph;
	}

	public String getIncidentType() {
		return IncidentType;
	}

	public void setIncidentType(String incidentType) {
		this.IncidentType = incidentType;
	}

	public String getTypeCount() {
		return TypeCount;
	}

	public void setTypeCount(String typeCount) {
		this.TypeCount = typeCount;
	}

	public String getPrimaryCause() {
		return PrimaryCause;
	}

	public void setPrimaryCause(String primaryCause) {
		this.PrimaryCause = primaryCause;
	}

	public String getIncidentGraph() {
		return IncidentGraph;
	}

	public void setIncidentGraph(String incidentGraph) {
		this.IncidentGraph = incidentGraph;
	}

}
