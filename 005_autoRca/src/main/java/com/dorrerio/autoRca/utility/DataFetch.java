package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.fetch.resJson.SampleData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This interface provides fetchData method that each fetchData class must implement
 */
public interface DataFetch {

	/**
	 * Failures are thrown as AiopsException rather than signalled through the returned data.
	 */
	public void fetchData() throws AiopsException;
	
	public HashMap<String, HashMap<String, ArrayList<SampleData>>> getSampleData();
}
