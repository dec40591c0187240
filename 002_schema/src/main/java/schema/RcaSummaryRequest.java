package schema;

/**
 * The window of an RCA summary, "yyyy-MM-dd HH:mm:ss"; a bound left out leaves that side open.
 */
public class RcaSummaryRequest {
	String startTime;
	String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
