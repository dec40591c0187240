/*
 * Wraps a list of exception samples; the list starts empty, not null, and the setter replaces it
 * by reference, so the getter hands back that same list.
 */
package Schema;

import Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData;

import java.util.ArrayList;

public class SecondExceptionAPISummary {

	

	ArrayList<SampleExceptionData > exception_details =  new ArrayList<SampleExceptionData>();
	
	public void setException_details(ArrayList<SampleExceptionData> exception_details) {
		this.exception_details = exception_details;
	}
	
	public ArrayList<SampleExceptionData> getException_details() {
		return exception_details;
	}
}
