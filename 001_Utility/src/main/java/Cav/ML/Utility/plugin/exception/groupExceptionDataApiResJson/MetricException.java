/*
 * Carries exception samples grouped in a two-level map keyed by strings, together with start time,
 * end time and total count, all held as strings behind plain getters and setters.
 */
package Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson;

import java.util.ArrayList;
import java.util.HashMap;

public class MetricException
{
	HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>> exceptiondata = new HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>>();

	String startTime;
	String endTime;
	String totalcount;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Returns the live map, not a copy, so callers that add entries change this object.
	 */
	public HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> getExceptiondata() {
		return exceptiondata;
	}

	public void setExceptiondata(
			HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exceptiondata) {
		this.exceptiondata = exceptiondata;
	}

}
