/*
 * Holds exception samples grouped by two string keys, an outer map of inner maps whose values are
 * lists. It starts as an empty outer map, and the setter replaces it with the caller's map by
 * reference.
 */
package Schema;

import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsExceptionSummary {

	HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exception_details = new HashMap<>();

	public void setException_details(
			HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exception_details) {
		this.exception_details = exception_details;
	}

	public HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> getException_details() {
		return exception_details;
	}





}
