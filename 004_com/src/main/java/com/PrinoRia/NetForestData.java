package com.PrinoRia;

import com.PrinoRia.API.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetForestData {

	String index;
	/**
	 * The start and end times are written into the range filter as quoted text. A null value would
	 * go in as the text null.
	 */
	Long startTime;
	Long endTime;
	String NFbaseURL;

	public NetForestData(String index, Long startTime, Long endTime) {
		super();
		this.index = index;
		this.startTime = startTime;
		this.endTime = endTime;
		// The index becomes the last path segment, and "/_search" is appended per request. Nothing
		// is inserted between NFURL and NFDBPort, so NFURL has to end with whatever separates it
		// from the port. The URL is fixed at construction, so changing the index needs a new
		// instance.
		this.NFbaseURL = NDSplunkConstants.NFURL + NDSplunkConstants.NFDBPort + "/" + index;
	}

	/**
	 * This runs one lookup per session, in sequence, keyed by the same session IDs as the input.
	 * The result is a HashMap, so the iteration order of sessions is not preserved. An exception
	 * escaping a single-session lookup aborts the whole batch.
	 */
	public HashMap<String, SessionLogMapping> getLogsForMultipleSessions(
			HashMap<String, ArrayList<PageIDRootFlowMapping>> sessionRFS) {
		HashMap<String, SessionLogMapping> sessionLogsMap = new HashMap<String, SessionLogMapping>();
		for (Map.Entry<String, ArrayList<PageIDRootFlowMapping>> sessionRFEntry : sessionRFS.entrySet()) {
			sessionLogsMap.put(sessionRFEntry.getKey(),
					getLogsForSingleNVSessionID(sessionRFEntry.getKey(), sessionRFEntry.getValue()));
		}
		return sessionLogsMap;
	}

	/**
	 * This builds one SessionLogMapping for a session, with one entry per page ID that was parsed
	 * successfully or has no root flows (an empty one). Each entry maps fpi to that flow's logs. An empty mapping list gives a result
	 * carrying only the session ID.
	 */
	public SessionLogMapping getLogsForSingleNVSessionID(String sessionID, ArrayList<PageIDRootFlowMapping> mapping) {
		SessionLogMapping sessionLogMap = new SessionLogMapping();
		sessionLogMap.sessionId = sessionID;

		// The time window is the same for every page ID. Only the set of root flow IDs changes
		// from one page ID to the next.
		for (PageIDRootFlowMapping eachPageID : mapping) {
			StringBuilder sb = new StringBuilder();
			// Flow IDs go in verbatim between double quotes with no escaping. An ID containing a
			// quote or a backslash would make the request body invalid JSON.
			for (String flowID : eachPageID.rootflows) {
				sb.append("\"");
				sb.append(flowID);
				sb.append("\",");
			}
			// A page with no root flows gets an empty entry and no search. With ["a","b"] the
			// builder reads "a","b", (with the quotes) and this drops the final comma.
			if (eachPageID.rootflows.isEmpty()) {
				sessionLogMap.pageIDLogMapping.put(eachPageID.pageID, new LinkedHashMap<String, ArrayList<LogData>>());
				continue;
			}
			sb.deleteCharAt(sb.length() - 1);

			// The search path is built from the base URL on each pass. The base URL is the same
			// for every page ID.
			String searchQueryURL = NFbaseURL + "/" + "_search";
			// The body asks for hits whose fpi equals any of the root flow IDs, with @timestamp
			// between startTime and endTime, both ends inclusive. It asks for at most 10000 hits,
			// sorted by @timestamp ascending. The ascending sort lets parse build each per-fpi
			// list in time order just by appending. Any matches beyond the first 10000 are not
			// returned.
			String searchQuerywithRFSTimeSorted = "" + "{\"query\":{\"bool\":{" + "\"must\":{\"terms\":{\"fpi\":["
					+ sb.toString() + "]}}," + "\"filter\":{\"range\":{\"@timestamp\":{\"gte\": \"" + startTime
					+ "\" ," + "\"lte\": \"" + endTime + "\" }}}}},\"size\": 10000," + "\"sort\": [{ \"@timestamp\":"
					+ " \"asc\" }]}";
			// The try covers only this page ID. If parsing fails, that page ID gets no entry in
			// pageIDLogMapping, and the loop goes on with the next one.
			try {
				API api = new API();
				String jsonResponse = api.httpPostRequestWithJson(searchQueryURL, searchQuerywithRFSTimeSorted);
				LinkedHashMap<String, ArrayList<LogData>> allLogs = parse(jsonResponse);
				// The result is keyed by pageID. If the mapping lists the same pageID twice, the
				// later page's logs replace the earlier ones.
				sessionLogMap.pageIDLogMapping.put(eachPageID.pageID, allLogs);
			} catch (Exception e) {
				// The search URL is appended to the message so the printed line shows which index
				// the failure belongs to. The exception is swallowed, and the method still returns
				// the partly filled mapping.
				System.out.println(e.getMessage() + searchQueryURL);
				e.printStackTrace();
			}
		}

		return sessionLogMap;
	}

	/**
	 * This groups the hits by their fpi value. LinkedHashMap keeps the keys in the order each fpi
	 * first appears. With the ascending sort in the request, that is the order of each flow's
	 * earliest log. Null or empty input throws a checked Exception. Malformed JSON makes the
	 * parser throw. A top-level value that is not an object, or a missing "hits" object, makes a
	 * following line throw. The caller catches all of these per page ID.
	 */
	public LinkedHashMap<String, ArrayList<LogData>> parse(String jsonString) throws Exception {
		if (jsonString == null || jsonString.equals(""))
			throw new Exception("NetForestData.collectData returned null or empty JSON for the SplunkURL ->");
		LinkedHashMap<String, ArrayList<LogData>> logsForRFS = new LinkedHashMap<String, ArrayList<LogData>>();
		JsonElement jelement = new JsonParser().parse(jsonString);
		JsonObject jobject = jelement.getAsJsonObject();
		// Both casts require "hits" and "hits.hits" to be a JSON object and a JSON array. Any
		// other shape throws ClassCastException. A missing outer "hits" throws
		// NullPointerException at the next line.
		JsonObject hits = (JsonObject) jobject.get("hits");
		JsonArray logArray = (JsonArray) hits.get("hits");
		for (JsonElement je : logArray) {

			JsonObject jo = je.getAsJsonObject();
			// Each hit must carry an object under "_source". Without one, the get calls below
			// throw NullPointerException, which discards the whole parse for this page ID and not
			// just this hit.
			JsonObject jinnerobj = (JsonObject) jo.get("_source");
			// String.valueOf on a JsonElement yields its JSON text, quotes included. The replace
			// turns "123" into the map key 123. A hit with no fpi field, or with fpi set to JSON
			// null, yields the text null. All such hits share the single key "null".
			String fpiKey = String.valueOf(jinnerobj.get("fpi")).replace("\"", "");

			// containsKey and then get on the same key are safe here because the map is local and
			// never holds null lists.
			if (logsForRFS.containsKey(fpiKey)) {
				// The LogData fields are passed in JSON form, so string values still carry their
				// quotes. Only the object returned by cleanLogData is stored. Unlike the map key,
				// the fpi given here is not stripped of quotes.
				logsForRFS.get(fpiKey).add(
						new LogData(String.valueOf(jo.get("_type")), String.valueOf(jinnerobj.get("server")),
								String.valueOf(jinnerobj.get("tier")), String.valueOf(jinnerobj.get("message")),
								String.valueOf(jinnerobj.get("fpi")), String.valueOf(jinnerobj.get("@timestamp")))
										.cleanLogData());
			} else {
				// The first hit for an fpi creates its list. Later hits with the same fpi append
				// to it in response order, keeping the timestamp ordering.
				ArrayList<LogData> logData = new ArrayList<LogData>();
				logData.add(new LogData(String.valueOf(jo.get("_type")), String.valueOf(jinnerobj.get("server")),
						String.valueOf(jinnerobj.get("tier")), String.valueOf(jinnerobj.get("message")),
						String.valueOf(jinnerobj.get("fpi")), String.valueOf(jinnerobj.get("@timestamp")))
								.cleanLogData());
				logsForRFS.put(fpiKey, logData);
			}
		}

		return logsForRFS;
	}
}
