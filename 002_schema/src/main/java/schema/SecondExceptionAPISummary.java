/*
 * Wraps a list of SampleExceptionData records from the exception report response type. The list
 * starts empty, and the setter swaps in the caller's list by reference.
 */
package schema;

import Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData;

import java.util.ArrayList;

public class SecondExceptionAPISummary 
{
	ArrayList<SampleExceptionData> exception_details=new ArrayList<SampleExceptionData>();

	public void setException_details(ArrayList<SampleExceptionData> exception_details) {
		this.exception_details = exception_details;
	}

	public ArrayList<SampleExceptionData> getException_details() {
		return exception_details;
	}

}
