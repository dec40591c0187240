/*
 * Holds thirteen string values named after alert and incident categories. It does no parsing, so
 * callers supply whatever text the counts take. Four of the fields each have two accessor pairs
 * with different names that read and write the same field.
 */
package db.schema;

public class CountAlert{

	/**
	 * Holds the constructor's Id argument; both getId and getAlert read it.
	 */
	String Alert;
	String Incident;
	String RootCause;
	String TierIncident;
	String ServerIncident;
	String AppIncident;
	String Verified;
	String Unverified;
	String activeIncident;
	String anomalousActiveIncidents;
	String nonanomalousActiveIncidents;
	String anomalousIncidents;
	String nonanomalousIncidents;

	/**
	 * Leaves every value null.
	 */
	public CountAlert() {

	}

	/**
	 * Takes thirteen positional strings. Id fills the Alert field, and each argument ending in
	 * IncidentId fills the field of the same name without that suffix.
	 */
	public CountAlert(String Id, String Incident, String RootCause, String TierIncidentId, String ServerIncidentId, String AppIncidentId,  String Verified, String Unverified, String activeIncident, String anomalousActiveIncidents, String nonanomalousActiveIncidents, String anomalousIncidents, String nonanomalousIncidents) {
		super();
		this.Alert = Id;

		this.Incident = Incident;
		this.RootCause = RootCause;

		this.TierIncident = TierIncidentId;
		this.ServerIncident = ServerIncidentId;
		this.AppIncident = AppIncidentId;

		this.Verified = Verified;
		this.Unverified = Unverified;

		this.activeIncident = activeIncident;
		this.anomalousActiveIncidents=anomalousActiveIncidents;
		this.nonanomalousActiveIncidents=nonanomalousActiveIncidents;
		this.anomalousIncidents=anomalousIncidents;
		this.nonanomalousIncidents=nonanomalousIncidents;

	}

	/**
	 * getId and setId alias getAlert and setAlert below, so a write through either pair is seen by
	 * the other.
	 */
	public String getId() {
		return Alert;
	}

	public void setId(String id) {
		this.Alert = id;
	}	

	/**
	 * The accessors ending in IncidentId alias the plain-named tier, server and app pairs further
	 * down, which use the same three fields.
	 */
	public String getTierIncidentId() {
		return TierIncident;
	}

	public void setTierIncidentId(String tierIncidentId) {
		this.TierIncident = tierIncidentId;
	}

	public String getServerIncidentId() {
		return ServerIncident;
	}

	public void setServerIncidentId(String serverIncidentId) {
		this.ServerIncident = serverIncidentId;
	}

	public String getAppIncidentId() {
		return AppIncident;
	}

	public void setAppIncidentId(String appIncidentId) {
		this.AppIncident = appIncidentId;
	}


	public String getVerified() {
		return Verified;
	}

	public void setVerified(String Verified) {
		this.Verified = Verified;
	}

	public String getUnverified() {
		return Unverified;
	}

	public void setUnverified(String Unverified) {
		this.Unverified = Unverified;
	}


	public String getIncident() {
		return Incident;
	}

	public void setIncident(String Incident) {
		this.Incident = Incident;
	}

	public String getRootCause() {
		return RootCause;
	}

	public void setRootCause(String RootCause) {
		this.RootCause = RootCause;
	}


	public String getActiveIncident() {
		return activeIncident;
	}

	public void setActiveIncident(String aciveIncident) {
		this.activeIncident = aciveIncident;
	}


	/**
	 * Uses the same field as getId above.
	 */
	public String getAlert() {
		return Alert;
	}

	public void setAlert(String Alert) {
		this.Alert = Alert;
	}
	
	public String getTierIncident() {
		return TierIncident;
	}

	public void setTierIncident(String TierIncident) {
		this.TierIncident = TierIncident;
	}

	public String getServerIncident() {
		return ServerIncident;
	}

	public void setServerIncident(String ServerIncident) {
		this.ServerIncident = ServerIncident;
	}

	public String getAppIncident() {
		return AppIncident;
	}

	public void setAppIncident(String AppIncident) {
		this.AppIncident = AppIncident;
	}

	/**
	 * The anomalous and non-anomalous values, active and overall, are stored independently, and
	 * nothing checks them against the totals.
	 */
	public String getAnomalousActiveIncidents() {
		return anomalousActiveIncidents;
	}

	public void setAnomalousActiveIncidents(String anomalousActiveIncidents) {
		this.anomalousActiveIncidents = anomalousActiveIncidents;
	}

	public String getNonanomalousActiveIncidents() {
		return nonanomalousActiveIncidents;
	}

	public void setNonanomalousActiveIncidents(String nonanomalousActiveIncidents) {
		this.nonanomalousActiveIncidents = nonanomalousActiveIncidents;
	}

	public String getAnomalousIncidents() {
		return anomalousIncidents;
	}

	public void setAnomalousIncidents(String anomalousIncidents) {
		this.anomalousIncidents = anomalousIncidents;
	}

	public String getNonanomalousIncidents() {
		return nonanomalousIncidents;
	}

	public void setNonanomalousIncidents(String nonanomalousIncidents) {
		this.nonanomalousIncidents = nonanomalousIncidents;
	}	
}
