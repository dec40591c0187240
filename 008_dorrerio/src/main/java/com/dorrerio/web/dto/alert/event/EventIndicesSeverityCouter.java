/*
 * Pairs a rule name with a list of per-tag severity counters. Equality and hashing use the rule
 * name alone, so sets and maps keep only one instance per name, whatever its data.
 */
package com.dorrerio.web.dto.alert.event;

import java.util.ArrayList;

public class EventIndicesSeverityCouter {

	private String ruleName = ""; //index Name
	private ArrayList<EventPerTagSeverityCounter> data = null;


	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public ArrayList<EventPerTagSeverityCounter> getData() {
		return data;
	}

	public void setData(ArrayList<EventPerTagSeverityCounter> data) {
		this.data = data;
	}
	
	@Override
	public int hashCode() {
		// With a null ruleName the result is 32 * 1 + 0 = 32. Otherwise it is 32 plus the name's
		// hash, which keeps equal objects' hashes equal.
		final int multiplier = 32;
		int result = 1;
		result = multiplier * result + ((ruleName == null) ? 0 : ruleName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass instead of instanceof means a subclass instance never equals a base
		// instance.
		if (getClass() != obj.getClass())
			return false;
		EventIndicesSeverityCouter other = (EventIndicesSeverityCouter) obj;
		if (ruleName == null) {
			if (other.ruleName != null)
				return false;
		} else if (!ruleName.equals(other.ruleName))
			return false;
		return true;
	}
}
