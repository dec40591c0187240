/*
 * Carries log totals for a page: total and anomalous log counts plus a status code held as a
 * short, all defaulting to 0.
 */
package schema;

public class LogPageInfo {

	int totalLogs;
	int anomalousLogs;
	short status;

	public int getTotalLogs() {
		return totalLogs;
	}

	public void setTotalLogs(int totalLogs) {
		this.totalLogs = totalLogs;
	}

	public int getAnomalousLogs() {
		return anomalousLogs;
	}

	public void setAnomalousLogs(int anomalousLogs) {
		this.anomalousLogs = anomalousLogs;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
