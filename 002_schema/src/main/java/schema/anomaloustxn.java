/*
 * Describes one transaction record: an abnormality value with its fpid, tier count, response time,
 * callout, DB callout, backend duration, HTTPS call and error counts, plus btname and timestamp.
 * Every value, numeric ones included, is stored as a String, so callers parse or format them.
 */
package schema;

public class anomaloustxn {

	/**
	 * The counts and durations are kept as text exactly as supplied; no parsing or validation
	 * happens here.
	 */
	String btname, timestamp, fpid, n_Tiers, responseTime, n_callouts, n_dbcallouts, backendduration, n_httpscalls, n_errorcount, abnormality;

	public String getAbnormality() {
		return abnormality;
	}

	public void setAbnormality(String abnormality) {
		this.abnormality = abnormality;
	}

	/**
	 * Sets every field except btname and timestamp, which stay null until their setters run.
	 * Because this is the only declared constructor, Java generates no no-argument one, so every
	 * instance must be built through it.
	 */
	public anomaloustxn(String fpid, String n_Tiers, String responseTime, String n_callouts, String n_dbcallouts,
			String backendduration, String n_httpscalls, String n_errorcount, String abnormality) {
		super();
		this.fpid = fpid;
		this.n_Tiers = n_Tiers;
		this.responseTime = responseTime;
		this.n_callouts = n_callouts;
		this.n_dbcallouts = n_dbcallouts;
		this.backendduration = backendduration;
		this.n_httpscalls = n_httpscalls;
		this.n_errorcount = n_errorcount;
		this.abnormality = abnormality;
	}

	public String getBtname() {
		return btname;
	}

	public void setBtname(String btname) {
		this.btname = btname;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFpid() {
		return fpid;
	}

	public void setFpid(String fpid) {
		this.fpid = fpid;
	}

	public String getN_Tiers() {
		return n_Tiers;
	}

	public void setN_Tiers(String n_Tiers) {
		this.n_Tiers = n_Tiers;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public String getN_callouts() {
		return n_callouts;
	}

	public void setN_callouts(String n_callouts) {
		this.n_callouts = n_callouts;
	}

	public String getN_dbcallouts() {
		return n_dbcallouts;
	}

	public void setN_dbcallouts(String n_dbcallouts) {
		this.n_dbcallouts = n_dbcallouts;
	}

	public String getBackendduration() {
		return backendduration;
	}

	public void setBackendduration(String backendduration) {
		this.backendduration = backendduration;
	}

	public String getN_httpscalls() {
		return n_httpscalls;
	}

	public void setN_httpscalls(String n_httpscalls) {
		this.n_httpscalls = n_httpscalls;
	}

	public String getN_errorcount() {
		return n_errorcount;
	}

	public void setN_errorcount(String n_errorcount) {
		this.n_errorcount = n_errorcount;
	}

}
