package db.schema;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row of email_filter as it travels in JSON: written by ExecuteQuery.getEmailFilter and read
 * back by the mail filters with Gson, so the field names are the JSON keys.
 */
public class FilterSchema {

	String pattern;
	int severity;
	String flag;
	ArrayList<String> mailingListTo;
	ArrayList<String> mailingListCC;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ArrayList<String> getMailingListTo() {
		return mailingListTo;
	}

	public void setMailingListTo(String[] mailingListTo) {
		this.mailingListTo = new ArrayList<String>(Arrays.asList(mailingListTo));
	}

	public ArrayList<String> getMailingListCC() {
		return mailingListCC;
	}

	public void setMailingListCC(String[] mailingListCC) {
		this.mailingListCC = new ArrayList<String>(Arrays.asList(mailingListCC));
	}
}
