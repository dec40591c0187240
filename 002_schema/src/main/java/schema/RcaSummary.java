/*
 * Holds counters for an RCA summary: completed and active incidents, active alerts, prior RCA jobs
 * in queue, in process and processed, the analyzed metric count, tier and server incident counts,
 * and a duration. It is a plain holder in which every field has a getter and setter. Nothing is
 * summed or checked here, so callers keep the counts consistent.
 */
package schema;

public class RcaSummary {
	/**
	 * All counters default to 0, so an unset field cannot be told apart from a true zero.
	 */
	int overallCompletedIncidents;
	int overallActiveIncidents;
	int overallActiveAlerts;
	int overallPriorRcaInQueue;
	int overallPriorRcaInProcess;
	int overallPriorRcaProcessed;
	/**
	 * autoRcaDuration is the only long field; it is stored and returned unchanged.
	 */
	long autoRcaDuration;
	int analyzedMetricCount;
	/**
	 * tierIncidents and serverIncidents are kept separately from the overall counts and are not
	 * derived from them.
	 */
	int tierIncidents;
	int serverIncidents;

	public int getOverallCompletedIncidents() {
		return overallCompletedIncidents;
	}

	public void setOverallCompletedIncidents(int overallCompletedIncidents) {
		this.overallCompletedIncidents = overallCompletedIncidents;
	}

	public int getOverallActiveIncidents() {
		return overallActiveIncidents;
	}

	public void setOverallActiveIncidents(int overallActiveIncidents) {
		this.overallActiveIncidents = overallActiveIncidents;
	}

	public int getOverallActiveAlerts() {
		return overallActiveAlerts;
	}

	public void setOverallActiveAlerts(int overallActiveAlerts) {
		this.overallActiveAlerts = overallActiveAlerts;
	}

	public int getOverallPriorRcaInQueue() {
		return overallPriorRcaInQueue;
	}

	public void setOverallPriorRcaInQueue(int overallPriorRcaInQueue) {
		this.overallPriorRcaInQueue = overallPriorRcaInQueue;
	}

	public int getOverallPriorRcaInProcess() {
		return overallPriorRcaInProcess;
	}

	public void setOverallPriorRcaInProcess(int overallPriorRcaInProcess) {
		this.overallPriorRcaInProcess = overallPriorRcaInProcess;
	}

	public int getOverallPriorRcaProcessed() {
		return overallPriorRcaProcessed;
	}

	public void setOverallPriorRcaProcessed(int overallPriorRcaProcessed) {
		this.overallPriorRcaProcessed = overallPriorRcaProcessed;
	}

	public long getAutoRcaDuration() {
		return autoRcaDuration;
	}

	public void setAutoRcaDuration(long autoRcaDuration) {
		this.autoRcaDuration = autoRcaDuration;
	}

	public int getAnalyzedMetricCount() {
		return analyzedMetricCount;
	}

	public void setAnalyzedMetricCount(int analyzedMetricCount) {
		this.analyzedMetricCount = analyzedMetricCount;
	}

	public int getTierIncidents() {
		return tierIncidents;
	}

	public void setTierIncidents(int tierIncidents) {
		this.tierIncidents = tierIncidents;
	}

	public int getServerIncidents() {
		return serverIncidents;
	}

	public void setServerIncidents(int serverIncidents) {
		this.serverIncidents = serverIncidents;
	}
}
