/*
 * Decides whether an incident's alerts qualify for an RCA by matching their rule names against
 * regex patterns read from the database. rcafiltered keeps the rule names of started alerts that
 * match a positive pattern, then drops those that also match a negative pattern. The remaining
 * checks test one alert's name against a pattern set, a severity threshold, and whether every
 * alert is still continuing.
 */
package com.dorrerio.autoRca.core.rca;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.psql.ExecuteQuery;
import db.schema.FilterRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

public class RcaFilter {

	// Function to get the Filter Rules Pattern from Database

	public static HashSet<String> getFilterRulesPatt(String type) {
		HashSet<String> res = new HashSet<String>();
		try {
			// If the query throws, the error is printed and the empty set created above is
			// returned.
			res = ExecuteQuery.getFilterPatterns(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean rcafiltered(ArrayList<Alert_Data> alertData, HashSet<FilterRules> posFilter,
			HashSet<FilterRules> negFilter) {
		HashSet<String> positiveSurvived = new HashSet<String>();
		HashSet<String> negativeSurvived = new HashSet<String>();
		
		// With no positive filters every incident passes, even one with no alerts.
		if(posFilter.isEmpty()) return true;

		for (Alert_Data alert : alertData) {
			for (FilterRules filterEntry : posFilter) {
				// The whole name must match, ignoring case.
				// For example, "cpu.*" matches "CPU Load" but not "High CPU".
				if ((Pattern.compile(filterEntry.pattern, Pattern.CASE_INSENSITIVE).matcher(alert.rName).matches()) && alert.getStatus().equalsIgnoreCase(Constants.startedStatus)) {
					// Only alerts with the started status count, and names are lowercased so that
					// names differing only in case collapse into one set entry.
					positiveSurvived.add(alert.rName.toLowerCase());
				}
			}
		}

		for (String survivedAlertruleName : positiveSurvived) {
			for (FilterRules filteRuleEntry : negFilter) {
				if (Pattern.compile(filteRuleEntry.pattern, Pattern.CASE_INSENSITIVE).matcher(survivedAlertruleName).matches()) {
					negativeSurvived.add(survivedAlertruleName);
				}
			}
		}
		// Drop the rule names that also matched a negative filter
		for (String rname : negativeSurvived) {
			if (positiveSurvived.contains(rname)) {
				positiveSurvived.remove(rname);
			}
		}
		// For example, positive "cpu.*" and negative ".*idle" with started alerts "CPU Load" and
		// "CPU Idle" leave {"cpu load"}, so the result is true.
		if (!positiveSurvived.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static boolean checkAlertFilterAlike(Alert_Data lastalertInCache, HashSet<String> filterPat) {
		for (String pat : filterPat) {
			if (Pattern.compile(pat, Pattern.CASE_INSENSITIVE).matcher(lastalertInCache.rName).matches()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false at the first alert whose severity is at or above the threshold; an empty list
	 * gives true.
	 */
	public static boolean sevFltrValidation(int sevFilterPos, ArrayList<Alert_Data> finishedCache) {
		for(Alert_Data ad:finishedCache) {
			if(ad.Severity >= sevFilterPos) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean checkIfAllIncidentAlertsContinues(ArrayList<Alert_Data> incident) {
		for(int i=0; i<incident.size(); i++) {
			// Quotes are stripped and the text is lowercased and trimmed, so "\"Continues\" "
			// counts; an empty incident gives true.
			if(!(incident.get(i).Status.replace("\"", "").toLowerCase().trim().equals("continues"))) {
				return false;
			}
		}
		return true;
	}
}
