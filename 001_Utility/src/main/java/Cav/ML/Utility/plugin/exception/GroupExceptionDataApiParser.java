/*
 * Turns a grouped-exception JSON string into a groupExceptionDataApiResJson MetricException, which
 * is a different type from the one in the exceptionReportApiResJson package. It copies the start
 * time, end time and total count, then walks the data array once. For each record it builds a
 * SampleExceptionData from 27 string fields and files it in a two-level map keyed first by tier
 * and server, then by exception class name. Unlike ExceptionReportApiParser, it does no backend
 * id-to-name lookup and reads no time zone offset.
 */
package Cav.ML.Utility.plugin.exception;

import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.MetricException;
import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupExceptionDataApiParser {

	/**
	 * All keys are required and matched case-sensitively, with the mixed casing used below, such
	 * as "ExceptionClassName" next to "exceptionclassid". A missing key or a JSON null value
	 * throws from getAsString and aborts the parse. An empty data array gives an empty exception
	 * map.
	 */
	public static MetricException callParser(String json) {

		HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exceptiondata = new HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>>();
         MetricException metricException = new MetricException();
         HashMap<String, ArrayList<SampleExceptionData>> exceptionwisedata = new HashMap<String, ArrayList<SampleExceptionData>>();
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
		metricException.setStartTime(jsonObject.get("startTime").getAsString());
		metricException.setEndTime(jsonObject.get("endTime").getAsString());
		// totalCount is kept as the raw string and is not checked against the number of records in
		// data.
		metricException.setTotalcount(jsonObject.get("totalCount").getAsString());
		JsonArray dataArr = jsonObject.get("data").getAsJsonArray();
		HashMap<String, String> BackendidToName = new HashMap<String, String>();

		for (int i = 0; i < dataArr.size(); i++) {
			// This list is used only when the record starts a new exception group. Otherwise it is
			// replaced by the list already stored for that group.
			ArrayList<SampleExceptionData> arrsampledata = new ArrayList<SampleExceptionData>();
			JsonObject dataObj = dataArr.get(i).getAsJsonObject();
			String exceptionName = dataObj.get("ExceptionClassName").getAsString();
			String exceptionclassid = dataObj.get("exceptionclassid").getAsString();
			String exceptionmessageid = dataObj.get("exceptionmessageid").getAsString();
			String TierName = dataObj.get("TierName").getAsString();
			String ServerName = dataObj.get("ServerName").getAsString();
			String AppName = dataObj.get("AppName").getAsString();
			String TransactionName = dataObj.get("TransactionName").getAsString();
			String PageName = dataObj.get("PageName").getAsString();
			String SessionName = dataObj.get("SessionName").getAsString();
			// Example: TierName "T1" and ServerName "S1" give the key "T1>S1".
			String Vector = TierName + ">" + ServerName;
			String Message = dataObj.get("Message").getAsString();
			String exceptioncauseid = dataObj.get("exceptioncauseid").getAsString();
			String Cause = dataObj.get("Cause").getAsString();
			// The counts stay strings and nothing here parses or sums them. Records that share
			// tier, server and exception are listed side by side, not merged.
			String StackTraceCount = dataObj.get("StackTraceCount").getAsString();
			String ExceptionCount = dataObj.get("ExceptionCount").getAsString();
			String Tierid = dataObj.get("Tierid").getAsString();
			String Serverid = dataObj.get("Serverid").getAsString();
			String Appid = dataObj.get("Appid").getAsString();
			String TransactionIndex = dataObj.get("TransactionIndex").getAsString();
			String PageIndex = dataObj.get("PageIndex").getAsString();
			String SessionIndex = dataObj.get("SessionIndex").getAsString();
			String URLName = dataObj.get("URLName").getAsString();
			String URLIndex = dataObj.get("URLIndex").getAsString();
			String FlowPathSignature = dataObj.get("FlowPathSignature").getAsString();
			String exceptionthrowingclassid = dataObj.get("exceptionthrowingclassid").getAsString();
			String ThrowingClassName = dataObj.get("ThrowingClassName").getAsString();
			String exceptionthrowingmethodid = dataObj.get("exceptionthrowingmethodid").getAsString();
			String ThrowingMethodName = dataObj.get("ThrowingMethodName").getAsString();

			String Exception = exceptionName;
			// All three branches build the same SampleExceptionData and differ only in where it is
			// filed. The first record seeds the map created before the loop. A known vector gets
			// the record appended to its existing group or placed in a new group. An unseen vector
			// gets a fresh inner map.
			if (exceptiondata.size() == 0) {
				SampleExceptionData sampledata = new SampleExceptionData(exceptionclassid, exceptionName, exceptionmessageid, Message, exceptioncauseid, Cause, StackTraceCount, ExceptionCount, 
						TierName, Tierid, ServerName, Serverid, AppName, Appid, TransactionName, TransactionIndex, PageName, PageIndex, SessionName, SessionIndex, URLName, URLIndex,
						FlowPathSignature, exceptionthrowingclassid, ThrowingClassName, exceptionthrowingmethodid, ThrowingMethodName);
				arrsampledata.add(sampledata);
				exceptionwisedata.put(Exception, arrsampledata);
				exceptiondata.put(Vector, exceptionwisedata);
			} else if (exceptiondata.containsKey(Vector)) {
				SampleExceptionData sampledata = new SampleExceptionData(exceptionclassid, exceptionName, exceptionmessageid, Message, exceptioncauseid, Cause, StackTraceCount, ExceptionCount, 
						TierName, Tierid, ServerName, Serverid, AppName, Appid, TransactionName, TransactionIndex, PageName, PageIndex, SessionName, SessionIndex, URLName, URLIndex,
						FlowPathSignature, exceptionthrowingclassid, ThrowingClassName, exceptionthrowingmethodid, ThrowingMethodName);
				// The maps hold references, so any change to this inner map and its lists shows up
				// in exceptiondata directly.
				exceptionwisedata = exceptiondata.get(Vector);
				if (exceptionwisedata.containsKey(Exception)) {
					arrsampledata = exceptionwisedata.get(Exception);
					arrsampledata.add(sampledata);
					exceptionwisedata.put(Exception, arrsampledata);
					exceptiondata.put(Vector, exceptionwisedata);
				} else {
					arrsampledata.add(sampledata);
					exceptionwisedata.put(Exception, arrsampledata);
					exceptiondata.put(Vector, exceptionwisedata);
				}
			} else {
				SampleExceptionData sampledata = new SampleExceptionData(exceptionclassid, exceptionName, exceptionmessageid, Message, exceptioncauseid, Cause, StackTraceCount, ExceptionCount, 
						TierName, Tierid, ServerName, Serverid, AppName, Appid, TransactionName, TransactionIndex, PageName, PageIndex, SessionName, SessionIndex, URLName, URLIndex,
						FlowPathSignature, exceptionthrowingclassid, ThrowingClassName, exceptionthrowingmethodid, ThrowingMethodName);
				arrsampledata.add(sampledata);
				// A new inner map for each vector keeps vectors from sharing exception lists.
				// Reusing exceptionwisedata here would also file this record under the previous
				// vector.
				exceptionwisedata = new HashMap<String, ArrayList<SampleExceptionData>>();
				exceptionwisedata.put(Exception, arrsampledata);
				exceptiondata.put(Vector, exceptionwisedata);
			}

		}
		metricException.setExceptiondata(exceptiondata);
		return metricException;
	}
}
