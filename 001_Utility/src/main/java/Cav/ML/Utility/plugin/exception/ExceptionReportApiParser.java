/*
 * Turns an exception-report JSON string into an exceptionReportApiResJson MetricException. It
 * copies the report's time zone offset and time window, then makes two passes over the data array.
 * The first pass collects the distinct backendId values and resolves each one to a name through
 * the backendidandName object. The second pass builds one SampleExceptionData per record, attaches
 * the resolved backend name, and files it in a two-level map keyed by tier and server, then by
 * exception class name. The name map has to be complete before the second pass starts, because
 * every record looks its name up there.
 */
package Cav.ML.Utility.plugin.exception;

import Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.MetricException;
import Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ExceptionReportApiParser {

	/**
	 * Every key read here is required. A missing key makes get return null, so the chained
	 * getAsString throws NullPointerException, and a JSON null value also makes getAsString throw.
	 * Either way one bad record aborts the whole parse and nothing partial is returned. An empty
	 * data array yields empty exception and backend maps.
	 */
	public static MetricException callparser(String json) {
		// The outer key is the vector string, the inner key is the exception class name, and each
		// list holds its records in array order.
		HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exceptiondata = new HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>>();
		MetricException metricException = new MetricException();
		// This map serves only as the inner map of the first vector. Later unseen vectors get a
		// fresh map, and known vectors have theirs fetched back from exceptiondata.
		HashMap<String, ArrayList<SampleExceptionData>> exceptionwisedata = new HashMap<String, ArrayList<SampleExceptionData>>();
		JsonParser jsonParser=new JsonParser();
		JsonObject jsonObject=jsonParser.parse(json).getAsJsonObject();
		metricException.setTimeZoneOffset(jsonObject.get("timeZoneOffset").getAsString());
		metricException.setStartTime(jsonObject.get("startTime").getAsString());
		metricException.setEndTime(jsonObject.get("endTime").getAsString());
		JsonArray dataArr=jsonObject.get("data").getAsJsonArray();
		HashMap<String, String> baackendidtonamemap = new HashMap<String, String>();
		// A set, so a backendId shared by many records is looked up only once.
		HashSet<String> backendid = new HashSet<String>();
		for(int i=0;i<dataArr.size();i++) {
			JsonObject dataObj=dataArr.get(i).getAsJsonObject();
			String backendId = dataObj.get("backendId").getAsString();
			backendid.add(backendId);
		}
		JsonObject backendobj = jsonObject.get("backendidandName").getAsJsonObject();
		Iterator value = backendid.iterator();
		while(value.hasNext()) {
			String backend = (String) value.next();
			// Each collected id must be a key of backendidandName; otherwise get returns null and
			// this line throws NullPointerException.
			String backendname = backendobj.get(backend).getAsString();
			baackendidtonamemap.put(backend, backendname);
		}
		for(int i=0;i<dataArr.size();i++) {
			ArrayList<SampleExceptionData> arrsampledata = new ArrayList<SampleExceptionData>();
			JsonObject dataObj=dataArr.get(i).getAsJsonObject();
			String appId = dataObj.get("appId").getAsString(); 
			String tierId = dataObj.get("tierId").getAsString();
			String serverId = dataObj.get("serverId").getAsString();
			String causeId = dataObj.get("causeId").getAsString();
			String stackTraceID = dataObj.get("stackTraceID").getAsString();
			String timeStamp = dataObj.get("timeStamp").getAsString();
			String flowPathInstance = dataObj.get("flowPathInstance").getAsString();
			String exceptionClassId = dataObj.get("exceptionClassId").getAsString();
			String messageId = dataObj.get("messageId").getAsString();
			String appName = dataObj.get("appName").getAsString();
			String tierName = dataObj.get("tierName").getAsString();
			String serverName = dataObj.get("serverName").getAsString();
			String lineNumber = dataObj.get("lineNumber").getAsString();
			String message = dataObj.get("message").getAsString();
			String exceptionClassName = dataObj.get("exceptionClassName").getAsString();
			String throwingClassId = dataObj.get("throwingClassId").getAsString();
			String throwingClassName = dataObj.get("throwingClassName").getAsString();
			String throwingMethodName = dataObj.get("throwingMethodName").getAsString();
			String stackTrace = dataObj.get("stackTrace").getAsString();
			String cause = dataObj.get("cause").getAsString();
			String throwingMethodId = dataObj.get("throwingMethodId").getAsString();
			String backendId = dataObj.get("backendId").getAsString();
			String startTimeInMS = dataObj.get("startTimeInMS").getAsString();
			// Example: tierName "T1" and serverName "S1" give the key "T1>S1".
			String  Vector = tierName + ">" + serverName;
			String Exception = exceptionClassName;
			String backenname = baackendidtonamemap.get(backendId);
			
			SampleExceptionData sampledata = new SampleExceptionData(appId, tierId, serverId, causeId,
					stackTraceID, timeStamp, flowPathInstance, exceptionClassId, messageId, appName, tierName,
					serverName, lineNumber, message, exceptionClassName, throwingClassId, throwingClassName,
					throwingMethodName, stackTrace, cause, throwingMethodId , backendId, startTimeInMS, backenname);
			// Trace for records A (T1, S1, NullPointerException), B (T1, S1, NullPointerException)
			// and C (T1, S2, IOException). A takes this empty-map branch. B finds both its vector
			// and its exception and is appended to A's list. C takes the last branch with a new
			// inner map. The result is {"T1>S1": {NullPointerException: [A, B]}, "T1>S2":
			// {IOException: [C]}}.
			if (exceptiondata.size() == 0) {
				arrsampledata.add(sampledata);
				exceptionwisedata.put(Exception, arrsampledata);
				exceptiondata.put(Vector, exceptionwisedata);
			} else if (exceptiondata.containsKey(Vector)) {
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
				arrsampledata.add(sampledata);
				// A fresh inner map is needed here. Reusing the previous one would make this
				// vector share, and overwrite, another vector's exception lists.
				exceptionwisedata = new HashMap<String, ArrayList<SampleExceptionData>>();
				exceptionwisedata.put(Exception, arrsampledata);
				exceptiondata.put(Vector, exceptionwisedata);
			}

		}
		metricException.setBackendidtoname(baackendidtonamemap);
		metricException.setExceptionData(exceptiondata);
		return metricException;
	}

}
