/*
 * Holds one parsed log line: its level, server, tier, timestamp and instance, the original text
 * beside its processed form, and derived values used elsewhere. Every field has a plain getter and
 * setter, and nothing is computed or checked here.
 */
package schema;

public class LogStructure {

	String level;
	String server;
	String tier;
	/**
	 * originalLog and processedLog are separate fields, so setting one leaves the other unchanged.
	 */
	String originalLog;
	String processedLog;
	/**
	 * FPI and TOPO keep their capitalised names, so the accessors are getFPI/setFPI and
	 * getTOPO/setTOPO.
	 */
	String FPI;
	String TOPO;
	String fourWordKey;
	String timestamp;
	String instance;
	/**
	 * largestTokenLength and logeventHashcode default to 0 and anomalous to false until set; the
	 * boolean getter is isAnomalous.
	 */
	int largestTokenLength;
	int logeventHashcode;
	boolean anomalous;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getOriginalLog() {
		return originalLog;
	}

	public void setOriginalLog(String originalLog) {
		this.originalLog = originalLog;
	}

	public String getProcessedLog() {
		return processedLog;
	}

	public void setProcessedLog(String processedLog) {
		this.processedLog = processedLog;
	}

	public String getFPI() {
		return FPI;
	}

	public void setFPI(String fPI) {
		FPI = fPI;
	}

	public String getTOPO() {
		return TOPO;
	}

	public void setTOPO(String tOPO) {
		TOPO = tOPO;
	}

	public String getFourWordKey() {
		return fourWordKey;
	}

	public void setFourWordKey(String fourWordKey) {
		this.fourWordKey = fourWordKey;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getLargestTokenLength() {
		return largestTokenLength;
	}

	public void setLargestTokenLength(int largestTokenLength) {
		this.largestTokenLength = largestTokenLength;
	}

	public int getLogeventHashcode() {
		return logeventHashcode;
	}

	public void setLogeventHashcode(int logeventHashcode) {
		this.logeventHashcode = logeventHashcode;
	}

	public boolean isAnomalous() {
		return anomalous;
	}

	public void setAnomalous(boolean anomalous) {
		this.anomalous = anomalous;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}
}
