/*
 * Holds an incident id and start time together with a run duration and a count of analyzed
 * metrics, with no logic of its own.
 */
package db.schema;

public class AnalysisSummary {

	/**
	 * These fields are package-private, so other db.schema classes can read and write them without
	 * the accessors.
	 */
	String incidentid;
	String starttime;
	long autoRcaDuration;
	int analyzedMetricCount;
	

	/**
	 * Leaves both strings null and both numbers zero.
	 */
	public AnalysisSummary() {

	}

	public AnalysisSummary(String incidentid,String starttime, long autoRcaDuration, int analyzedMetricCount) {
		super();
		this.incidentid=incidentid;
		this.starttime=starttime;
		this.autoRcaDuration = autoRcaDuration;
		this.analyzedMetricCount = analyzedMetricCount;
	
	}

	
	public String getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(String incidentid) {
		this.incidentid = incidentid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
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

	
}
