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
	 * escaping a single-session lookup, such as an empty rootflows list, aborts the whole batch.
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
	 * successfully. Each entry maps fpi to that flow's logs. An empty mapping list gives a result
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
			// Each rootflows list must hold at least one ID. With ["a","b"] the builder reads
			// "a","b", (with the quotes) and this drops the final comma. With no IDs the builder
			// is empty, so deleteCharAt(-1) throws StringIndexOutOfBoundsException. That happens
			// before the try below, so it ends the whole call rather than only this page ID.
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
				// A fixed sample response is parsed instead of querying the server
				String jsonResponse = "{\n" + "    \"took\": 59,\n" + "    \"timed_out\": false,\n"
						+ "    \"_shards\": {\n" + "        \"total\": 5,\n" + "        \"successful\": 5,\n"
						+ "        \"failed\": 0\n" + "    },\n" + "    \"hits\": {\n" + "        \"total\": 272673,\n"
						+ "        \"max_score\": null,\n" + "        \"hits\": [\n"
						+ "                  {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgS\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.10\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156048606:4714616260156048606f:4714616260156048606::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156048606\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156048606f\",\n"
						+ "                \"fpi\": \"4714616260156048606\",\n"
						+ "                \"resptime\": \"5\",\n"
						+ "                \"message\": \"203.0.113.10 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140369&endTimeLong=1588291200369&level=1&onRule=1&source=203.0.113.10_54431 HTTP/1.1\\\" 200 5 77 http-bio-4433-exec-68 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156048606:4714616260156048606f:4714616260156048606::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgU\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.11\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156072416:4714616260156072416f:4714616260156072416::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156072416\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156072416f\",\n"
						+ "                \"fpi\": \"4714616260156072416\",\n"
						+ "                \"resptime\": \"4\",\n"
						+ "                \"message\": \"203.0.113.11 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140298&endTimeLong=1588291200298&level=1&onRule=1&source=203.0.113.11_3717638 HTTP/1.1\\\" 200 4 77 http-bio-4433-exec-36 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156072416:4714616260156072416f:4714616260156072416::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgW\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.12\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156164578:4714616260156164578f:4714616260156164578::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156164578\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156164578f\",\n"
						+ "                \"fpi\": \"4714616260156164578\",\n"
						+ "                \"resptime\": \"5\",\n"
						+ "                \"message\": \"203.0.113.12 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140888&endTimeLong=1588291200888&level=1&category=3&source=203.0.113.12_29 HTTP/1.1\\\" 200 5 77 http-bio-4433-exec-127 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156164578:4714616260156164578f:4714616260156164578::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgQ\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.13\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260155938012:4714616260155938012f:4714616260155938012::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260155938012\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260155938012f\",\n"
						+ "                \"fpi\": \"4714616260155938012\",\n"
						+ "                \"resptime\": \"5\",\n"
						+ "                \"message\": \"203.0.113.13 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291139752&endTimeLong=1588291199752&level=1&onRule=1&source=203.0.113.13_1181105 HTTP/1.1\\\" 200 5 77 http-bio-4433-exec-85 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260155938012:4714616260155938012f:4714616260155938012::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgR\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.14\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260155966429:4714616260155966429f:4714616260155966429::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260155966429\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260155966429f\",\n"
						+ "                \"fpi\": \"4714616260155966429\",\n"
						+ "                \"resptime\": \"8\",\n"
						+ "                \"message\": \"203.0.113.14 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291139856&endTimeLong=1588291199856&level=1&onRule=1&source=203.0.113.14_965012 HTTP/1.1\\\" 200 8 77 http-bio-4433-exec-134 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260155966429:4714616260155966429f:4714616260155966429::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgT\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.15\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156063199:4714616260156063199f:4714616260156063199::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156063199\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156063199f\",\n"
						+ "                \"fpi\": \"4714616260156063199\",\n"
						+ "                \"resptime\": \"4\",\n"
						+ "                \"message\": \"203.0.113.15 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140430&endTimeLong=1588291200430&level=1&category=3&source=203.0.113.15_2224901 HTTP/1.1\\\" 200 4 77 http-bio-4433-exec-139 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156063199:4714616260156063199f:4714616260156063199::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgV\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.16\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156084705:4714616260156084705f:4714616260156084705::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156084705\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156084705f\",\n"
						+ "                \"fpi\": \"4714616260156084705\",\n"
						+ "                \"resptime\": \"4\",\n"
						+ "                \"message\": \"203.0.113.16 - - [30/Apr/2020:19:00:00 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140299&endTimeLong=1588291200299&level=2&source=203.0.113.16_641787 HTTP/1.1\\\" 200 4 77 http-bio-4433-exec-131 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156084705:4714616260156084705f:4714616260156084705::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:00.000Z\",\n"
						+ "                \"time\": \"19:00:00\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291200000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgZ\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.17\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156214245:4714616260156214245:4714616260156214245::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156214245\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156214245\",\n"
						+ "                \"fpi\": \"4714616260156214245\",\n"
						+ "                \"resptime\": \"6\",\n"
						+ "                \"message\": \"203.0.113.17 - - [30/Apr/2020:19:00:01 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291138973&endTimeLong=1588291198973&level=1&category=3&source=203.0.113.17_2293755 HTTP/1.1\\\" 200 6 77 http-bio-4433-exec-13 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156214245:4714616260156214245:4714616260156214245::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:01.000Z\",\n"
						+ "                \"time\": \"19:00:01\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291201000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgg\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.18\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156318700:4714616260156318700f:4714616260156318700::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156318700\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156318700f\",\n"
						+ "                \"fpi\": \"4714616260156318700\",\n"
						+ "                \"resptime\": \"6\",\n"
						+ "                \"message\": \"203.0.113.18 - - [30/Apr/2020:19:00:01 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291141256&endTimeLong=1588291201256&level=1&category=3&source=203.0.113.18_3717937 HTTP/1.1\\\" 200 6 77 http-bio-4433-exec-65 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156318700:4714616260156318700f:4714616260156318700::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:01.000Z\",\n"
						+ "                \"time\": \"19:00:01\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291201000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgk\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.19\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156427248:4714616260156427248f:4714616260156427248::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156427248\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156427248f\",\n"
						+ "                \"fpi\": \"4714616260156427248\",\n"
						+ "                \"resptime\": \"5\",\n"
						+ "                \"message\": \"203.0.113.19 - - [30/Apr/2020:19:00:01 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291141783&endTimeLong=1588291201783&level=1&source=203.0.113.19_200692 HTTP/1.1\\\" 200 5 77 http-bio-4433-exec-75 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156427248:4714616260156427248f:4714616260156427248::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:01.000Z\",\n"
						+ "                \"time\": \"19:00:01\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291201000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgY\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.20\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156196836:4714616260156196836f:4714616260156196836::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156196836\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156196836f\",\n"
						+ "                \"fpi\": \"4714616260156196836\",\n"
						+ "                \"resptime\": \"8\",\n"
						+ "                \"message\": \"203.0.113.20 - - [30/Apr/2020:19:00:01 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291140948&endTimeLong=1588291200948&level=2&source=203.0.113.20_9 HTTP/1.1\\\" 200 8 77 http-bio-4433-exec-141 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156196836:4714616260156196836f:4714616260156196836::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:01.000Z\",\n"
						+ "                \"time\": \"19:00:01\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291201000\n" + "            ]\n" + "        },\n"
						+ "             {\n            \"_index\": \"ncmon-2020-05-01\",\n"
						+ "            \"_type\": \"accesslog\",\n"
						+ "            \"_id\": \"AXHNiH180u13JHDdkqgd\",\n" + "            \"_score\": null,\n"
						+ "            \"_source\": {\n" + "                \"date\": \"30/Apr/2020\",\n"
						+ "                \"server\": \"203.0.113.21\",\n"
						+ "                \"instance\": \"Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1\",\n"
						+ "                \"httpmethod\": \"GET\",\n"
						+ "                \"fp\": \"11111:4714616260156271081:4714616260156271081f:4714616260156271081::0\",\n"
						+ "                \"type\": \"accesslog\",\n" + "                \"pageid\": \"0\",\n"
						+ "                \"testrun\": \"11111\",\n"
						+ "                \"path\": \"/home/appuser/NC_MON/apps/apache-tomcat-7.0.59/logs/localhost_access_log.2020-04-30.txt\",\n"
						+ "                \"tier\": \"CMONPods\",\n"
						+ "                \"ndsessionid\": \"4714616260156271081\",\n"
						+ "                \"sizeinbytes\": \"77\",\n" + "                \"@version\": \"1\",\n"
						+ "                \"host\": [\n" + "                    \"controller.monitor.example\",\n"
						+ "                    \"NCMON\"\n" + "                ],\n"
						+ "                \"entryfpi\": \"4714616260156271081f\",\n"
						+ "                \"fpi\": \"4714616260156271081\",\n"
						+ "                \"resptime\": \"6\",\n"
						+ "                \"message\": \"203.0.113.21 - - [30/Apr/2020:19:00:01 -0500] \\\"GET /DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode?trNumber=11111&startTimeLong=1588291141054&endTimeLong=1588291201054&level=1&onRule=1&source=203.0.113.21_1735575 HTTP/1.1\\\" 200 6 77 http-bio-4433-exec-27 [TOPO:11111:CMONPods:NCMON:Tomcat_NC_MON1_1_1_1_1_1_1_1_1_1] [FP:11111:4714616260156271081:4714616260156271081f:4714616260156271081::0]\",\n"
						+ "                \"uripath\": \"/DashboardServer/web/AlertDataService/getNewAlertCountAtLeafNode\",\n"
						+ "                \"tags\": [],\n"
						+ "                \"httpstatuscode\": \"200\",\n"
						+ "                \"@timestamp\": \"2020-05-01T00:00:01.000Z\",\n"
						+ "                \"time\": \"19:00:01\",\n"
						+ "                \"dc\": \"pky\"\n" + "            },\n" + "            \"sort\": [\n"
						+ "                1588291201000\n" + "            ]\n" + "        }\n            ]\n"
						+ "      \n" + "    }\n" + "}";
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
