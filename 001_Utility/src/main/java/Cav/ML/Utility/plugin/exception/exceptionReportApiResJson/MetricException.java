/*
 * Holds what ExceptionReportApiParser produces: the report's time zone offset, start time and end
 * time as strings, a backend id-to-name map, and the exception records grouped by tier>server
 * vector and then by exception class name.
 */
package Cav.ML.Utility.plugin.exception.exceptionReportApiResJson;

import java.util.ArrayList;
import java.util.HashMap;

public class MetricException {

	/**
	 * Both maps start empty, so the getters return a non-null map before any setter runs. Setters
	 * and getters pass the same map reference, so callers share the stored map and can change it.
	 */
	HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exceptiondata = new HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>>();
	HashMap<String, String> backendidtoname = new HashMap<String, String>();
	String timeZoneOffset;
	String startTime;
	String endTime;
	public HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> getExceptionData() {
		return exceptiondata;
	}
	public void setExceptionData(
			HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exceptiondata) {
		this.exceptiondata = exceptiondata;
	}
	public String getTimeZoneOffset() {
		return timeZoneOffset;
	}
	public void setTimeZoneOffset(String timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}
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
	public HashMap<String, String> getBackendidtoname() {
		return backendidtoname;
	}
	public void setBackendidtoname(HashMap<String, String> backendidtoname) {
		this.backendidtoname = backendidtoname;
	}
	
}
