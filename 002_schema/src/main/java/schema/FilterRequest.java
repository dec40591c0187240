package schema;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Body of the alert and incident filter calls: a time window on the alert or incident time, an
 * optional version, and per column the values to keep (keys as the distinct-data calls give
 * them). A limit of 0 returns all rows.
 */
public class FilterRequest {
	String startTime;
	String endTime;
	String version;
	HashMap<String, ArrayList<String>> filters = new HashMap<String, ArrayList<String>>();
	int limit;
	int offset;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getVersion() {
		return version;
	}

	public HashMap<String, ArrayList<String>> getFilters() {
		return filters;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}
}
