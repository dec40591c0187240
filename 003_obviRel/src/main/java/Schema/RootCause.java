/*
 * Holds one root-cause record as four strings: incident type, a type count kept as text, the
 * primary cause and the incident graph. It can be built empty and then filled by setters, or
 * filled at once by the four-argument constructor.
 */
package Schema;

public class RootCause {
	String  IncidentType;
	String TypeCount;
	String PrimaryCause;
	String IncidentGraph;
	
	
	public RootCause() {
		
	}


	/**
	 * Sets all four fields in one call, with arguments in the same order as the field
	 * declarations.
	 */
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
		IncidentType = incidentType;
	}


	public String getTypeCount() {
		return TypeCount;
	}


	public void setTypeCount(String typeCount) {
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
