/*
 * Holds two strings, probable and incident type, both null until set by their setters after the
 * empty constructor.
 */
package VelleZo;

public class MapServerInfo {

	String probable;
	String incidentType;
	
	public MapServerInfo(){
		
	}

	public String getProbable() {
		return probable;
	}

	public void setProbable(String probable) {
		this.probable = probable;
	}

	public String getIncidentType() {
		return incidentType;
	}

	public void setIncidentType(String incidentType) {
		this.incidentType = incidentType;
	}
	
	

}
