package schema;

import java.util.HashSet;

/**
 * Incident count and tiers of one incident type in a date window.
 */
public class FilterDate {

	private int incidentCount;
	private HashSet<String> tier = new HashSet<String>();

	public int getIncidentCount() {
		return incidentCount;
	}

	public void setIncidentCount(int incidentCount) {
		this.incidentCount = incidentCount;
	}

	public HashSet<String> getTier() {
		return tier;
	}

	public void setTier(HashSet<String> tier) {
		this.tier = tier;
	}
}
