/*
 * Groups SampleExceptionData records from the group exception response type under two string keys.
 * The outer map leads to an inner map, and each inner key leads to a list.
 */
package schema;

import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsExceptionSummary 
{
	/**
	 * Only the outer map is created here, so callers must create each inner map and list before
	 * adding records.
	 */
	HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>> exception_details=new HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>>();

	public void setException_details(HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>> exception_details) {
		this.exception_details = exception_details;
	}

	public HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>> getException_details() {
		return exception_details;
	}

}
