/*
 * Works out the To and CC recipients for an incident's alerts from filter rules stored in the
 * database. Positive rules that match add their To and CC lists. Negative rules that match supply
 * addresses to remove from both. setFilteredMailersEndToEnd must run before getTo or getCc; until
 * then those getters return the empty starting sets and print a warning. After it runs, either set
 * can be null when no matching positive rule supplied addresses for it.
 */
package obviRel.filterMail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.FilterSchema;
import db.schema.Incident;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

public class Filter {
	private HashSet<String> To = new HashSet<>();
	private HashSet<String> CC = new HashSet<>();
	Incident incidentmail;
	ArrayList<Alert> alertmail;
	boolean flag = false;
	/**
	 * Returns the live set, not a copy.
	 */
	public HashSet<String> getTo() {
		if(!flag)
			System.out.println(" Warning! setFilteredMailersEndToEnd() has not been called...");
		return To;
	}
	public HashSet<String> getCc() {
		if(!flag)
			System.out.println(" Warning! setFilteredMailersEndToEnd() has not been called...");
		return CC;
	}
	public Filter(ArrayList<Alert> alertmail,Incident incident) {
		this.alertmail=alertmail;
		this.incidentmail=incident;
	}
	private void setTo(HashSet<String> to) {
		To = to;
	}
	private void setCc(HashSet<String> cc) {
		CC = cc;
	}
	public void setFilteredMailersEndToEnd() {
		ArrayList<FilterSchema> filterDataPositive = getFilterDataFromDB(true); 
		ArrayList<FilterSchema> filterDataNegative = getFilterDataFromDB(false);
		// This empty map is replaced on the next line.
		HashMap<String,HashSet<String>> mailingList = new HashMap<>();
		mailingList = getMailList(filterDataPositive);
		// Only the To lists of matching negative rules are used for removal; their CC lists are
		// ignored.
		HashSet<String> removeList = getRemoveMailList(filterDataNegative);
		for(String remMail : removeList)
		{
			if(mailingList.get("to")!=null)
				mailingList.get("to").remove(remMail);
			if(mailingList.get("cc")!=null)
				mailingList.get("cc").remove(remMail);
		}
			// get returns null when no matching rule gave a To or CC address, and that null
			// replaces the starting empty set.
			setTo(mailingList.get("to"));
			setCc(mailingList.get("cc"));
		flag=true;
	}
	private HashSet<String> getRemoveMailList(ArrayList<FilterSchema> filterData) {
		HashSet<String> result = new HashSet<>();
		for (FilterSchema fData : filterData) {
			// Severity and pattern are checked separately, so they can be met by two different
			// alerts. The same test is used for positive rules.
			if(is_PatternSevMatch(alertmail,fData) && is_PatternMessageMatch(alertmail,fData)){
				result.addAll(fData.getMailingListTo());
			}
		}
		return result;
	}
	private HashMap<String,HashSet<String>> getMailList(ArrayList<FilterSchema> filterData) {
		HashMap<String,HashSet<String>> result = new HashMap<>();
		for (FilterSchema fData : filterData) {
			if(is_PatternSevMatch(alertmail,fData) && is_PatternMessageMatch(alertmail,fData)){
				
				// The To set is created on the first matching rule, even if its To list is empty.
				result.computeIfAbsent("to", k -> new HashSet<>());
				result.get("to").addAll(fData.getMailingListTo());
				if(fData.getMailingListCC()!=null && fData.getMailingListCC().size()>0){
					for(String mailCC : fData.getMailingListCC())
					{
						// Checked against To as built so far; an address that a later row adds
						// to To is dropped from CC once all rows are read.
						if(!result.get("to").contains(mailCC)){
							result.computeIfAbsent("cc", k -> new HashSet<>());
							result.get("cc").add(mailCC);
						}
					}
				}
			}
		}
		if(result.get("cc")!=null && result.get("to")!=null)
			result.get("cc").removeAll(result.get("to"));
		return result;
	}
	private boolean is_PatternMessageMatch(ArrayList<Alert> alertmail, FilterSchema fData) {
		String patt = fData.getPattern();
		for(Alert alert : alertmail){
			// Pattern.matches needs the whole message to match. For example, "Disk" fails on "Disk
			// full" while ".*Disk.*" matches it. An empty alert list gives false.
			if(Pattern.matches(patt, alert.getAlert_Message()))
				return true;
		}
		return false;
	}
	private boolean is_PatternSevMatch(ArrayList<Alert> alertmail, FilterSchema fData) {
		int sev = fData.getSeverity();
		for(Alert alert : alertmail){
			// The alert severity is a string parsed on each check, and a non-numeric value throws.
			// With a rule severity of 2, alert "3" matches and "1" does not.
			if(Integer.parseInt(alert.getSeverity())>=sev)
				return true;
		}
		return false;
	}
	
	/**
	 * This parameter shadows the field flag. true loads positive rules and false loads negative
	 * ones, and the JSON array is read as a list.
	 */
	private ArrayList<FilterSchema> getFilterDataFromDB(boolean flag) {
		Gson gson = new Gson();
		String json = ExecuteQuery.getEmailFilter(flag);
		Type type = new TypeToken<ArrayList<FilterSchema>>() {}.getType();
		return gson.fromJson(json, type);
	}
}
