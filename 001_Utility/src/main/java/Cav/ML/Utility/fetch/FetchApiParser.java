/*
 * Builds the JSON body for a metric fetch, sends it, and turns the response JSON into
 * MultiMetricData. Callers fill three shared static collections with addMetric, addFilter and
 * addVector, then call sendFetchRequest, which reads all three through createJson and empties them
 * afterwards. Because the state is static, every caller in the process shares one pending request.
 * getData parses a response strictly, while parseData tolerates missing keys and also builds an
 * index of samples keyed by metric and by source path.
 */
package Cav.ML.Utility.fetch;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.reqJson.FRFilter;
import Cav.ML.Utility.fetch.reqJson.FRGraph;
import Cav.ML.Utility.fetch.reqJson.FRMetric;
import Cav.ML.Utility.fetch.reqJson.FRVector;
import Cav.ML.Utility.fetch.resJson.Metric;
import Cav.ML.Utility.fetch.resJson.MetricSample;
import Cav.ML.Utility.fetch.resJson.MultiMetricData;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FetchApiParser {

	/**
	 * Produces
	 * {"query":{"metrics","from","timeRange":{"startTime","endTime"},"where":{"logical","filters"}},"sample":...},
	 * with one metrics entry per map key holding that group's graphs. If anything throws before
	 * "query" is attached to the root, the catch prints the error and the method returns "{}".
	 */
	public static String createJson(boolean sample,LinkedHashMap<String,ArrayList<FRGraph>> metricsMap, String startTime, String endtime,String filtersLogical ,ArrayList<FRFilter> filters, ArrayList<FRVector> from) {
		Gson gson = new Gson();
		JsonObject rootObj =  new JsonObject();
		try {
			JsonObject queryObj =  new JsonObject();
			
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.serializeNulls();
			
			ArrayList<FRMetric> metrics = new ArrayList<FRMetric>();
		
			// The parameter is a LinkedHashMap, so groups appear in the order they were first
			// added.
			for(String grp : metricsMap.keySet()) {
				FRMetric frMetric = new FRMetric();
				frMetric.setGroup(grp);
				frMetric.setGraphs(metricsMap.get(grp));
				metrics.add(frMetric);
			}
			
			queryObj.add("metrics",gson.toJsonTree(metrics));
			queryObj.add("from", gson.toJsonTree(from));
			JsonObject timeObj = new JsonObject();
			timeObj.addProperty("startTime", startTime);
			timeObj.addProperty("endTime", endtime);
			queryObj.add("timeRange", timeObj);
			JsonObject whereObj = new JsonObject();
			whereObj.addProperty("logical", filtersLogical);
			whereObj.add("filters", gson.toJsonTree(filters)); 
			queryObj.add("where", whereObj);
			rootObj.add("query", queryObj);
			rootObj.addProperty("sample", sample);

		}catch(Exception e) {
			System.out.println("------> Exception in Fetch Request Json");
			e.printStackTrace();
		}
		return gson.toJson(rootObj);
	}

	
	
	/**
	 * This is the strict parser. "data", "endTime", "startTime" and "totalRecords" must be
	 * present, along with each sample's "timestamp", "tsString", "from", "from.Tier" and
	 * "metrics", and each metric's "group", "graph" and "value". Gson's get returns null for an
	 * absent key, so the chained getAs call throws and the whole parse fails. Only errorMsg, the
	 * path parts below Tier and tag are optional.
	 */
	public static MultiMetricData getData(String json) {
		
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
		MultiMetricData multiMetricData = new MultiMetricData();
	
		JsonArray dataArr = jsonObject.get("data").getAsJsonArray();
		multiMetricData.setEndTime(jsonObject.get("endTime").getAsString());
		multiMetricData.setStartTime(jsonObject.get("startTime").getAsString());
		try {
			multiMetricData.setErrorMsg(jsonObject.get("errorMsg").getAsString());
		}catch(Exception e) {}
		
		multiMetricData.setTotalRecords(jsonObject.get("totalRecords").getAsInt());
		
		ArrayList<MetricSample> metricSamples = new ArrayList<MetricSample>(); 
		for(int i=0;i<dataArr.size();i++) {
			MetricSample  metricSample = new MetricSample();
			JsonObject dataObj = dataArr.get(i).getAsJsonObject();
			metricSample.setTimestamp(dataObj.get("timestamp").getAsLong());
			metricSample.setTsString(dataObj.get("tsString").getAsString());
			JsonObject fromObj = dataObj.get("from").getAsJsonObject();
			FRVector frVector = new FRVector(); 
	           
			String Vector = fromObj.get("Tier").getAsString();
			
			frVector.setTier(Vector);
			
			// An absent key makes getAsString throw on null. The empty catch then leaves that part
			// of the FRVector unset.
			try {
				frVector.setServer(fromObj.get("Server").getAsString());
				Vector = Vector+">"+frVector.getServer();
			}catch(Exception e) {}
			try {
				frVector.setInstance(fromObj.get("Instance").getAsString());
				Vector = Vector+">"+frVector.getInstance();
			}catch(Exception e) {}
			try {
				frVector.setBusiness_transaction(fromObj.get("Business_Transaction").getAsString());
				Vector = Vector+">"+frVector.getBusiness_transaction();
			}catch(Exception e) {}
			
			try {
				frVector.setMethod(fromObj.get("Method").getAsString());
				Vector = Vector+">"+frVector.getMethod();
			}catch(Exception e) {}
			
			metricSample.setFrom(frVector);
			ArrayList<Metric> metrics = new ArrayList<Metric>();
			JsonArray metricsArr = dataObj.get("metrics").getAsJsonArray();
			
			for(int j=0;j<metricsArr.size();j++) {
				
				Metric metric = new Metric();
				JsonObject metricObj = metricsArr.get(j).getAsJsonObject();
				metric.setGroup(metricObj.get("group").getAsString());
				metric.setGraph(metricObj.get("graph").getAsString());
				try {
					metric.setTag(metricObj.get("tag").getAsString());
				}
				catch(Exception e) {}
				metric.setValue(metricObj.get("value").getAsDouble());
				metrics.add(metric);
			}
			metricSample.setMetrics(metrics);
			metricSamples.add(metricSample);
			
		}
		multiMetricData.setData(metricSamples);
		return multiMetricData;
	}

/**
 * This is the tolerant parser: each field sits in its own try, so a missing or mistyped key leaves
 * that field at its default instead of aborting. It also fills checkGraphData, which maps
 * "group:graph" to a source path such as "T1>S1", and that path to its samples in response order.
 */
public static MultiMetricData parseData(String json) {
		HashMap<String, HashMap<String, ArrayList<SampleData>>> checkGraphData = new HashMap<String, HashMap<String, ArrayList<SampleData>>>();

			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
			MultiMetricData multiMetricData = new MultiMetricData();

			// Starts as an empty array, so a response without "data" produces no samples rather
			// than an exception.
			JsonArray dataArr = new JsonArray();

			try {
				dataArr = jsonObject.get("data").getAsJsonArray();
			}catch(Exception e) {}
			
			
			try {
				multiMetricData.setEndTime(jsonObject.get("endTime").getAsString());
			}
			catch(Exception e) {}
			
			try {
				multiMetricData.setStartTime(jsonObject.get("startTime").getAsString());
			}
			catch(Exception e) {}
			try {
				multiMetricData.setErrorMsg(jsonObject.get("errorMsg").getAsString());
			}
			catch(Exception e) {}
			try {
				multiMetricData.setTotalRecords(jsonObject.get("totalRecords").getAsInt());
			}
			catch(Exception e) {}
			
			ArrayList<MetricSample> metricSamples = new ArrayList<MetricSample>(); 
			for(int i=0;i<dataArr.size();i++) {
				MetricSample  metricSample = new MetricSample();
				JsonObject dataObj = dataArr.get(i).getAsJsonObject();
				try {
					metricSample.setTimestamp(dataObj.get("timestamp").getAsLong());
				}
				catch(Exception e) {}
				try {
					metricSample.setTsString(dataObj.get("tsString").getAsString());
				}
				catch(Exception e) {
				}
				// With "from" missing, the empty object makes every path lookup below throw and
				// get skipped, so the tier stays "".
				JsonObject fromObj = new JsonObject();
				try {
					fromObj = dataObj.get("from").getAsJsonObject();
				}
				catch(Exception e) {
				}
				FRVector frVector = new FRVector(); 
				// The path joins only the parts present, in Tier, Server, Instance, business
				// transaction, Method order. For example, Tier "T1", Server "S1" and Method "m"
				// with no Instance give "T1>S1>m".
				String Vector = "";
					try {
						Vector = fromObj.get("Tier").getAsString();
					}
					catch(Exception e) {
					}
					frVector.setTier(Vector);
					
				try {
					frVector.setServer(fromObj.get("Server").getAsString());
					Vector = Vector+">"+frVector.getServer();
				}catch(Exception e) {}
				try {
					frVector.setInstance(fromObj.get("Instance").getAsString());
					Vector = Vector+">"+frVector.getInstance();
				}catch(Exception e) {}
				try {
					// Unlike getData, the business transaction is read from the key "Business
					// Transactions".
					frVector.setBusiness_transaction(fromObj.get("Business Transactions").getAsString());
					Vector = Vector+">"+frVector.getBusiness_transaction();
				}catch(Exception e) {}
				
				try {
					frVector.setMethod(fromObj.get("Method").getAsString());
					Vector = Vector+">"+frVector.getMethod();
				}catch(Exception e) {}
				
				metricSample.setFrom(frVector);
				ArrayList<Metric> metrics = new ArrayList<Metric>();
				JsonArray metricsArr = new JsonArray();
				try {
					metricsArr = dataObj.get("metrics").getAsJsonArray();
					
				} catch (Exception e) {}
				
				for(int j=0;j<metricsArr.size();j++) {
					
					Metric metric = new Metric();
					// This cast is outside any try, so a non-object entry in "metrics" still
					// throws out of the method.
					JsonObject metricObj = metricsArr.get(j).getAsJsonObject();
					try {
						metric.setGroup(metricObj.get("group").getAsString());
					}
					catch(Exception e) {
					}
					try {
						metric.setGraph(metricObj.get("graph").getAsString());
					}
					catch(Exception e) {}
					try {
						metric.setTag(metricObj.get("tag").getAsString());
					}
					catch(Exception e) {}
					try {
						metric.setValue(metricObj.get("value").getAsDouble());
					}
					catch(Exception e) {}
					
					metrics.add(metric);
					
					// The index key is group and graph joined by a colon. For example, group
					// "SysStats Linux Extended" and graph "Interrupts/Sec" give "SysStats Linux
					// Extended:Interrupts/Sec".
					String Metric = metric.getGroup()+":"+metric.getGraph();
					
					// Each point carries this metric's value plus the enclosing sample's timestamp
					// and tsString, so every metric in one sample shares the same time.
					SampleData sampleData = new SampleData(metric.getValue(),metricSample.getTimestamp(),metricSample.getTsString());
					HashMap<String,ArrayList<SampleData>> Vectors = new HashMap<String,ArrayList<SampleData>>();
					ArrayList<SampleData> sampleDataList = new ArrayList<SampleData>();
					
					// Reuses the existing list when the metric and path were already seen, and
					// otherwise starts a new one. For example, two samples that both report "G:g"
					// from "T1>S1" end up as two entries in one list, in data order. The puts
					// below then store the list and inner map back.
					if(checkGraphData.containsKey(Metric)) {
						Vectors = checkGraphData.get(Metric);
						if(Vectors.containsKey(Vector)) {
							sampleDataList = Vectors.get(Vector);
						}else {
							sampleDataList = new ArrayList<SampleData>();
						}
					}else {
						Vectors = new HashMap<String,ArrayList<SampleData>>();
						sampleDataList = new ArrayList<SampleData>();
					}
					sampleDataList.add(sampleData);
					Vectors.put(Vector,sampleDataList);
					checkGraphData.put(Metric,Vectors);
					
				}
				metricSample.setMetrics(metrics);
				metricSamples.add(metricSample);
				
			}
			multiMetricData.setData(metricSamples);
			multiMetricData.setCheckGraphData(checkGraphData);
			return multiMetricData;
	}

	//Storing all the objects for fetch request
	public static LinkedHashMap<String,ArrayList<FRGraph>> FRMetricMap = new LinkedHashMap<String,ArrayList<FRGraph>>();
	/**
	 * Appends one graph with its aggregation type to the group's list, creating the list on the
	 * group's first use. Nothing checks for duplicates, so adding the same graph twice sends it
	 * twice.
	 */
	public static void addMetric(String group, String graph, String type) {
		FRGraph FRGraph1 = new FRGraph();
		FRGraph1.setMetric(graph);
		FRGraph1.setType(type);
		if(FRMetricMap.containsKey(group)) {
			ArrayList<FRGraph> FRGraphsList = FRMetricMap.get(group);
			FRGraphsList.add(FRGraph1);
			// The list was changed in place, so this put only stores the same list reference
			// again.
			FRMetricMap.put(group, FRGraphsList);
		}
		else {
			ArrayList<FRGraph> FRGraphs = new ArrayList<FRGraph>();
			FRGraphs.add(FRGraph1);
			FRMetricMap.put(group, FRGraphs);
		}
	}

	/**
	 * Pending filters, sent as query.where.filters. They accumulate across addFilter calls until
	 * clearObjs empties them.
	 */
	public static ArrayList<FRFilter> FRFilters = new ArrayList<FRFilter>();
	
	/**
	 * Appends one field/operator/value filter with no validation or de-duplication. Empty strings
	 * are kept as given.
	 */
	public static void addFilter(String field, String operator, String value) {
		FRFilter FRFilter1 = new FRFilter();
		FRFilter1.setField(field);
		FRFilter1.setOperator(operator);
		FRFilter1.setValue(value);
		FRFilters.add(FRFilter1);
	}

	/**
	 * Pending source paths, sent as query.from, with one entry per addVector call.
	 */
	public static ArrayList<FRVector> FRVectors = new ArrayList<FRVector>();
	/**
	 * The tier is trimmed. Each lower part is set only when it is non-blank after trimming, but it
	 * is stored untrimmed. For example, ("T ", " ", "i1", "", "") gives tier "T" and instance "i1"
	 * with the other parts unset. Passing null for any argument throws on trim.
	 */
	public static void addVector(String tier, String server, String instance, String business_transaction, String method) {
		FRVector FRVector1 = new FRVector();
		FRVector1.setTier(tier.trim());
		if(!server.trim().isEmpty())FRVector1.setServer(server);
		if(!instance.trim().isEmpty())FRVector1.setInstance(instance);
		if(!business_transaction.trim().isEmpty())FRVector1.setBusiness_transaction(business_transaction);
		if(!method.trim().isEmpty())FRVector1.setMethod(method);
		FRVectors.add(FRVector1);
	}

	/**
	 * Resets the shared request state; sendFetchRequest calls it after each send, failed or not.
	 */
	public static void clearObjs() {
		FRVectors.clear();
		FRFilters.clear();
		FRMetricMap.clear();
	}


	/**
	 * Converts both times from dateFormat to epoch millis and then into the request pattern,
	 * builds the body from the shared metric, filter and vector state, and POSTs it. The response
	 * text is returned, and any conversion or send error propagates to the caller.
	 */
	public static String sendFetchRequest(String baseUrl, String startTime, String endTime, String dateFormat, String filtersLogOp, boolean sample, Integer connectiontimeoutinMillis, Proxy proxy) throws Exception {
		// In standard Java date patterns the quoted 'Z' is literal text, not an offset computed
		// from a time zone.
		String reqDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";// "2019-08-16T01:00:00.000Z";
		try {
			String reqStartTime = TimeMorpher.millisToDate(TimeMorpher.dateToMillis(startTime,dateFormat), reqDateFormat);
			String reqEndTime = TimeMorpher.millisToDate(TimeMorpher.dateToMillis(endTime,dateFormat), reqDateFormat);
			String json = createJson(sample, FRMetricMap, reqStartTime, reqEndTime, filtersLogOp, FRFilters, FRVectors);
			return Connection.sendhttpPostrequest(baseUrl, json,proxy,connectiontimeoutinMillis);
		} finally {
			// Also when the date conversion or the POST throws, so the next request starts empty.
			clearObjs();
		}
	}






	/**
	 * Shows the required call order: it queues twenty graphs across two groups, one blank filter
	 * and two tier-only paths, prints the pending state, then sends a single fetch that consumes
	 * and clears it.
	 */
	private static void testmain(String[] args) throws Exception {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		addMetric("Java7 Garbage Collection","Number of Young GC/Min","avg");
		
		addMetric("SysStats Linux Extended","Interrupts/Sec","avg");
		addMetric("SysStats Linux Extended","Context Switches/Sec","avg");
		addMetric("SysStats Linux Extended","Processes Waiting For Run Time","avg");
		addMetric("SysStats Linux Extended","Processes Waiting For UnInterruptible Sleep","avg");
		
		addMetric("SysStats Linux Extended","Used Virtual Memory (MB)","avg");
		addMetric("SysStats Linux Extended","Available Memory (MB)","avg");
		addMetric("SysStats Linux Extended","Free Memory (MB)","avg");
		addMetric("SysStats Linux Extended","Used Buffer Memory (MB)","avg");
		addMetric("SysStats Linux Extended","Used Cache Memory (MB)","avg");
		addMetric("SysStats Linux Extended","Memory Swapped In From Disk/Sec (MB)","avg");
		
		addMetric("SysStats Linux Extended","Disk Blocks Read/Sec","avg");
		addMetric("SysStats Linux Extended","Disk Blocks Written/Sec","avg");

		addMetric("SysStats Linux Extended","User CPU Busy (Pct)","avg");
		addMetric("SysStats Linux Extended","System CPU Busy (Pct)","avg");
		addMetric("SysStats Linux Extended","Idle CPU (Pct)","avg");
		addMetric("SysStats Linux Extended","IOWait CPU (Pct)","avg");
		addMetric("SysStats Linux Extended","CPU Utilization (Pct)","avg");
		addMetric("SysStats Linux Extended","CPU Queue (%)","avg");
		addMetric("SysStats Linux Extended","Time stolen from a virtual machine","avg");

		// All three parts are empty, yet this still adds one entry to the filters array.
		addFilter("", "", "");
		
		addVector("sample-tier-prod","","","","");
		addVector("sample-batch-vm","","","","");

		System.out.println("Vecs:"+gson.toJson(FRVectors)+"|\nFilters"+gson.toJson(FRFilters)+"|\nMap:"+gson.toJson(FRMetricMap));
		String baseUrl = "http://dashboard.example/DashboardServer/web/dev/fetch?testRun=222999";
		// Requests a ten-minute window from 08:00 to 08:10 with sampling on, a 5000 ms timeout and
		// no proxy.
		sendFetchRequest(baseUrl, "08/26/2019 08:00:00" , "08/26/2019 08:10:00", "MM/dd/yyyy HH:mm:ss", "OR", true,5000,null);



	}










	/**
	 * Builds the filter and vector lists by hand as locals, passes them with the shared
	 * FRMetricMap to createJson, posts the body with the three-argument Connection call, and
	 * prints the reply after parsing it with getData.
	 */
	private static void tmpmain(String[] args) throws Exception {
		
		FRGraph FRGraph1 = new FRGraph();
		FRGraph1.setMetric("Number of Young GC/Min");
		FRGraph1.setType("avg");
		ArrayList<FRGraph> FRGraphs = new ArrayList<FRGraph>();
		FRGraphs.add(FRGraph1);
		FRMetric FRMetric1 = new FRMetric();
		FRMetric1.setGroup("Java7 Garbage Collection");
		FRMetric1.setGraphs(FRGraphs);
		ArrayList<FRMetric> FRMetrics = new ArrayList<FRMetric>();
		FRMetrics.add(FRMetric1);
		FRFilter FRFilter1 = new FRFilter();
		FRFilter1.setField("");
		FRFilter1.setOperator("");
		FRFilter1.setValue("");
		ArrayList<FRFilter> FRFilters = new ArrayList<FRFilter>();
		FRFilters.add(FRFilter1);
		FRVector FRVector1 = new FRVector();
		FRVector1.setTier("sample-tier-prod");
		FRVector1.setServer("sample-tier-prod-node1");
		ArrayList<FRVector> FRVectors = new ArrayList<FRVector>();
		FRVectors.add(FRVector1);
		// The times are already in the request format, so no TimeMorpher conversion happens on
		// this path.
		String json = createJson(true, FRMetricMap,"2019-08-16T01:00:00.000Z","2019-08-16T01:10:00.000Z","OR",FRFilters,FRVectors);
		System.out.println("json:"+json);
		String res = Connection.sendhttpPostrequest("http://dashboard.example/DashboardServer/web/dev/fetch?testRun=222999",
				json,null);
		System.out.println("Res:"+res);
		GsonBuilder gsonBuilder = new GsonBuilder();
		// With serializeNulls, fields that getData left unset print as null instead of being
		// dropped.
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();

		System.out.println("Dat:"+gson.toJson(getData(res)));
	}

}
