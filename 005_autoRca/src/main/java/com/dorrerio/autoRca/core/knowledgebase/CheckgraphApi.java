/*
 * Fetches check-graph time series for each group/graph pair in metricsMap.grpGraphMap and stores
 * them in rootCauseResponses, keyed by the pair's name and then by vector name. fetchData picks
 * one of three paths from alertInterface. TSDB posts a JSON body built by Createrequestbody, AWS
 * posts that body converted to a cloud data-source request, and any other value sends a GET built
 * by modifyUrl. sendRequest makes every call, adds the elapsed time to the thread's API time and
 * flags failures per thread name in Constants.apifailurecase; tsdbParser, parser and Parser turn
 * the replies into SampleData lists. On the TSDB path, a reply with zero packets can be retried
 * against an alternate group, graph and hierarchy, and grpGraphMap and grpGraphToIdMap are then
 * rewritten to the alternate ids.
 */
package com.dorrerio.autoRca.core.knowledgebase;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.utility.AiopsException;
import com.dorrerio.autoRca.utility.AlternateHierarchy;
import com.dorrerio.autoRca.utility.CommonUtility;
import com.dorrerio.autoRca.utility.DataFetch;
import com.dorrerio.autoRca.utility.DataFetchParams;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.gui.server.external.dto.CheckGraphDataRequestDTO;
import com.dorrerio.gui.server.external.dto.CheckGraphDataResponseDTO;
import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.data.DataContextRequestDTO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.api.Multiple;

import java.net.URLEncoder;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckgraphApi extends DataFetchParams implements DataFetch{
	private static final Logger logger = LogManager.getLogger(CheckgraphApi.class);
	/**
	 * Outer key is the grpGraphMap value (the group/graph name string); inner key is the vector
	 * name. The map is never cleared, so repeated fetchData calls add to it and overwrite entries
	 * with the same name.
	 */
	HashMap<String, HashMap<String, ArrayList<SampleData>>> rootCauseResponses = new HashMap<>();

	public CheckgraphApi(String start_date, String end_date, String vector, String ip, String testRun, GrpGraphName metricsMap, Proxy proxy, String alertInterface, String hierComponent) {
		super(start_date, end_date, vector, ip, testRun, metricsMap, proxy, alertInterface, hierComponent);
	}

	/**
	 * Leaves every inherited DataFetchParams field unset, so fetchData and the request builders
	 * need those fields set some other way before use.
	 */
	public CheckgraphApi() {
	}
	@Override
	public void fetchData() throws AiopsException {

		// alt_Map collects alternate id-to-name pairs and removeKey collects the original ids they
		// replace. Both are applied after the loops, because the loops iterate over grpGraphMap
		// itself.
		Map<String, String> alt_Map = new HashMap();
		List<String> removeKey= new ArrayList();
		// dataSourceType is fixed, so the second branch below depends only on whether
		// alertInterface equals "AWS", ignoring case.
		String dataSourceType = "METRIC";
		String dataSourceName = "AWS";
		String accountName = "AIOPStesting";
	
		 if (alertInterface.equalsIgnoreCase("TSDB")) {
		    
		     // Keys are "groupId_graphId", for example "101_3". Values are "groupName:graphName"
		     // or "groupName_graphName", and the name is split on ':' first.
		     for (Map.Entry<String, String> metIds : metricsMap.grpGraphMap.entrySet()) {
			    logger.debug("FetchData. GroupGraphId: {}, GroupGraphName: {}", metIds.getKey(), metIds.getValue());
			    String[] grpGraphids = metIds.getKey().split("_");
			    String[] grpGraphname = null;
			    String[] grpinfo, graphInfo;
			    if (metIds.getValue().contains(":")) {
				grpGraphname = metIds.getValue().split(":");
			    } else if (metIds.getValue().contains("_")) {
				grpGraphname = metIds.getValue().split("_");
			    }
			    logger.info("grpgraphName: {}, \n metIds.getValues: {}", grpGraphname, metIds.getValue());		    
			    String url = "";
			    url = Constants.tsdbcheckgraphAPI;
			    url = modifytsdbUrl(url);
			    // Passing alternate=false lets Createrequestbody convert the vector through the
			    // group's hierarchical component.
			    CheckGraphDataRequestDTO requestBody = Createrequestbody(grpGraphids[0], grpGraphids[1], grpGraphname[0], grpGraphname[1], false);
			    // A null body skips this entry. Later entries are still requested, and the
			    // collected remaps are applied.
			    if(requestBody == null)
				continue;
			    
			    String requestJsonify = CommonUtility.jsonify(requestBody);
			    logger.debug("API URL tsdbCheckGraphAPI in CheckgraphAPI file: {}\nAPI Request tsdbCheckGraphAPI in CheckgraphAPI file: {}", url, requestJsonify);
			    String jsonResponse = sendRequest(url, 0, requestJsonify, alertInterface);
			    Gson gson = new Gson();
			    CheckGraphDataResponseDTO checkGraphDataResponseDTO = gson.fromJson(jsonResponse, CheckGraphDataResponseDTO.class);
			       
				// The null check comes first because Gson returns null for an empty reply. The
				// alternate lookup runs only when the server answered with zero packets.
				if(checkGraphDataResponseDTO != null && checkGraphDataResponseDTO.getTotalPacket() == 0)
				{

					// The lookup key is the group name followed by the group id. For value
					// "GroupA:GraphB" and key "101_3", it is "GroupA_101", and the graph key built
					// below is "GraphB_3".
					String key = grpGraphname[0]+"_"+grpGraphids[0];
					logger.debug("vector: {}, Inside the map for : key{}, {}, {}, {}", vector, key, grpGraphids , grpGraphname, Constants.alternate_hierarchy_map);
					logger.debug(" isEmpty: {}, isContainsKey: {}", !Constants.alternate_hierarchy_map.isEmpty(), Constants.alternate_hierarchy_map.containsKey(key));
					// The vector field is saved here and restored after the try block, so the next
					// entry uses the original vector even if the alternate request throws.
					String baseVector = vector;
			    
					try{

						if (!Constants.alternate_hierarchy_map.isEmpty() && Constants.alternate_hierarchy_map.containsKey(key)) {
							AlternateHierarchy alternateHierarchy = Constants.alternate_hierarchy_map.get(key);
							String graphKey = grpGraphname[1]+"_"+grpGraphids[1];
							if(alternateHierarchy.getAlt_graph().containsKey(graphKey))
							{
								// alt_group and each alt_graph value are "name_id" strings, split
								// so that index 0 is the name and index 1 is the id. A null keeps
								// the current group or graph.
								grpinfo = (alternateHierarchy.getAlt_group() != null )?alternateHierarchy.getAlt_group().split("_"):null;
								graphInfo = alternateHierarchy.getAlt_graph().get(graphKey)!= null ? alternateHierarchy.getAlt_graph().get(graphKey).split("_"):null;

								// The arrays are changed in place. With alt_group "GroupC_205" and
								// alt_graph mapping "GraphB_3" to "GraphD_7", the ids become 205
								// and 7 and the names become GroupC and GraphD.
								grpGraphids[0]= grpinfo==null?grpGraphids[0]:grpinfo[1];
								grpGraphids[1]= graphInfo==null?grpGraphids[1]:graphInfo[1];

								grpGraphname[0]= grpinfo==null?grpGraphname[0]:grpinfo[0];
								grpGraphname[1]= graphInfo==null?grpGraphname[1]:graphInfo[0];
								String alt_grpGraphids = grpGraphids[0] + "_" + grpGraphids[1];
								String alt_grpGraphname = null;
								// The alternate name reuses the separator found in the original
								// value, so the example gives "GroupC:GraphD" under the id key
								// "205_7".
								if (metIds.getValue().contains(":")) {
									alt_grpGraphname = grpGraphname[0] + ":" + grpGraphname[1];
								} else if (metIds.getValue().contains("_")) {
									alt_grpGraphname = grpGraphname[0] + "_" + grpGraphname[1];
								}
								logger.debug("alt_grpGraphids: {}, grpGraphids: {}, alt_grpGraphname: {}, grpGraphname: {}",alt_grpGraphids, metIds.getKey(), alt_grpGraphname, metIds.getValue());

							// Replace alt_map
								if(!metIds.getKey().equals(alt_grpGraphids))
								{
									alt_Map.put(alt_grpGraphids, alt_grpGraphname);
									removeKey.add(metIds.getKey());
								}

								String alt_vec = alternateHierarchy.getAlt_hierarchy();
								// A '$' marks placeholders that substitueValue fills from the
								// current vector, matched by hierarchy level.
								if(alt_vec!= null && alt_vec.contains("$"))
								{
									// The hierarchical component is fetched once, for the
									// alternate group id, and kept in the field. Later entries
									// reuse it instead of looking it up again.
									if(hierComponent == null)
									{
										HierarchicalComponent hcomp = new HierarchicalComponent();
										hierComponent = hcomp.getHierarchialComponentLevel(grpinfo==null?grpGraphids[0]:grpinfo[1], Integer.parseInt(testRun), Constants.masterConfig.get("masterProtocol") + "://" + ip,proxy);
									}
									// vector is a field; the rewritten hierarchy is used for the
									// alternate request and restored after it.
									vector = substitueValue(vector, alt_vec, hierComponent);
								}
								else{
									// A literal alternate hierarchy replaces the vector as is; a
									// null alternate keeps the current vector.
									vector = alternateHierarchy.getAlt_hierarchy() !=null ? alternateHierarchy.getAlt_hierarchy() : vector;
								}

								// The ternaries pick the same values as the already updated
								// arrays. Passing alternate=true stops Createrequestbody from
								// converting the rewritten vector a second time.
								requestBody = Createrequestbody(grpinfo==null?grpGraphids[0]:grpinfo[1], graphInfo==null?grpGraphids[1]:graphInfo[1], grpinfo == null?grpGraphname[0]:grpinfo[0], graphInfo==null?grpGraphname[1]:graphInfo[0], true);
								if(requestBody == null)
									throw new Exception("Alternate request body could not be built");
								requestJsonify = jsonify(requestBody);
								logger.debug("vector: {}\n, jsonResponse before : {}\n ,API URL tsdbCheckGraphAPI in CheckgraphAPI file: {}\nAPI Request tsdbCheckGraphAPI in CheckgraphAPI file: {}", vector, jsonResponse.toString(), url, requestJsonify);
								jsonResponse = sendRequest(url, 0, requestJsonify, alertInterface);
								logger.debug("jsonResponse after : {} ", jsonResponse.toString());
							}
						}
					}
					catch (Exception e)
					{
						System.out.println("Exception Occure in CheckGraphAPI " + e);
					}
					vector = baseVector;
				}

			    // The result is stored under the original name even when the entry was remapped.
			    // The remap only changes grpGraphMap and grpGraphToIdMap after the loop.
			    HashMap<String, ArrayList<SampleData>> responseData = tsdbParser(jsonResponse);
			    logger.debug("API Response tsdbCheckGraphAPI in CheckgraphAPI file: {}{}", responseData);


			    rootCauseResponses.put(metIds.getValue(), responseData);
		    }	
		} else if (dataSourceType.equalsIgnoreCase("METRIC") && alertInterface.equalsIgnoreCase(dataSourceName)) {
		    
		    // Same key and value parsing as the TSDB branch, but there is no zero-packet retry and
		    // nothing is added to alt_Map.
		    for (Map.Entry<String, String> metIds : metricsMap.grpGraphMap.entrySet()) {
			    logger.debug("FetchData. GroupGraphId: {}, GroupGraphName: {}", metIds.getKey(), metIds.getValue());
			    String[] grpGraphids = metIds.getKey().split("_");
			    String[] grpGraphname = null;
			    if (metIds.getValue().contains(":")) {
				grpGraphname = metIds.getValue().split(":");
			    } else if (metIds.getValue().contains("_")) {
				grpGraphname = metIds.getValue().split("_");
			    }
			    
			
			    String cloudDataSourceCheckGraphAPIUrl = "";
			    cloudDataSourceCheckGraphAPIUrl = Constants.cloudDataSourceCheckgraphAPI;
			    String jsonResponse = null;

			    Multiple multiple = new Multiple();
			    cloudDataSourceCheckGraphAPIUrl = modifytsdbUrl(cloudDataSourceCheckGraphAPIUrl);

				CheckGraphDataRequestDTO requestBody = Createrequestbody(grpGraphids[0], grpGraphids[1], grpGraphname[0], grpGraphname[1], false);
				// No body is sent; the fetch is still recorded as an API failure, as a failed send would be.
				if(requestBody == null) {
					Constants.apifailurecase.put(Thread.currentThread().getName(), "true");
					continue;
				}
				// The TSDB-form body is converted into the cloud data-source request, using an
				// empty list, the fixed METRIC type and the fixed account name.
				DataContextRequestDTO dataContextRequestDTO = multiple.convertReqToAWSReqForm(requestBody, new ArrayList<>(), dataSourceType, accountName);
				String requestJsonify = CommonUtility.jsonify(dataContextRequestDTO);

				logger.debug("API URL cloudDataSourceCheckGraphAPI in CheckgraphAPI file: {}\nAPI Request cloudDataSourceCheckGraphAPI in CheckgraphAPI file: {}", cloudDataSourceCheckGraphAPIUrl, requestJsonify);
				// The literal "AWS" makes sendRequest use POST, whatever alertInterface's exact
				// case is.
				jsonResponse = sendRequest(cloudDataSourceCheckGraphAPIUrl, 0, requestJsonify, "AWS");

			    HashMap<String, ArrayList<SampleData>> responseData = tsdbParser(jsonResponse);
			    logger.debug("API Response cloudDataSourceCheckGraphAPI in CheckgraphAPI file: {}", responseData);


			    rootCauseResponses.put(metIds.getValue(), responseData);
		    }	
		}else{
	    for (Map.Entry<String, String> metIds : metricsMap.grpGraphMap.entrySet()) {
			String[] grpGraphids = metIds.getKey().split("_");

			// All request parameters travel in the GET URL, so sendRequest gets an empty body
			// here.
			String url = modifyUrl(grpGraphids[0], grpGraphids[1]);
			logger.debug("API URL checkgraph in CheckgraphAPI file: {}", url);
			String jsonResponse = sendRequest(url, 0, "", alertInterface);
			logger.debug("API Response CheckGraph in CheckgraphAPI file: {}", jsonResponse);
			HashMap<String, ArrayList<SampleData>> responseData;
			// A vector containing ".*" is a pattern that can match many vectors. Parser groups the
			// reply by vectorName, while parser files every sample under the vector field.
			if (vector.contains(".*")) {
				responseData = Parser(jsonResponse, url);
				logger.debug("API Response CheckGraph Data when vector contains .*: {}", responseData);
			} else {
				responseData = parser(jsonResponse, url);
				logger.debug("API Response CheckGraph Data when vector not contains .*: {}", responseData);
			}

			rootCauseResponses.put(metIds.getValue(), responseData);
	    }
		}
	
		logger.debug("alt_map:{}, remove_key: {} , grpGraphMap: {}, grpGraphToIDMap:{} ", alt_Map,  removeKey, metricsMap.grpGraphMap,  metricsMap.grpGraphToIdMap );
		// Applying the remap adds each alternate id-to-name pair to grpGraphMap and each
		// name-to-id pair to the reverse map grpGraphToIdMap.
		if(alt_Map.size() != 0)
		{
			metricsMap.grpGraphMap.putAll(alt_Map);
			alt_Map.forEach((key1, value) -> {
				String alt_grpId = metricsMap.grpGraphToIdMap.put(value, key1);
			});

			// Removing an original id from grpGraphMap returns its name, and that name is then
			// removed from grpGraphToIdMap, so both maps drop the replaced pair.
			for (int i = 0; i < removeKey.size(); i++) {
				 metricsMap.grpGraphToIdMap.remove(metricsMap.grpGraphMap.remove(removeKey.get(i)));
			 }
			 logger.debug("grpGraphMap: {}, grpGraphToIDMap:{} ", metricsMap.grpGraphMap,  metricsMap.grpGraphToIdMap );
		 }

	}
	
	/**
	 * Builds a TSDB request from the configured template. Returns null when the hierarchical
	 * component is blank. On any other exception it also returns null.
	 */
	public CheckGraphDataRequestDTO Createrequestbody(String groupId, String graphId, String groupname, String graphname, boolean alternate) throws AiopsException{
		// This placeholder is replaced by the DTO parsed from the configured template just below.
		CheckGraphDataRequestDTO requestDTO = new CheckGraphDataRequestDTO();
		
		try {
			String requstconf = Constants.tsdbrequestconf;
			Gson gson = new Gson();
			GTagsContext gTagsContext = new GTagsContext();
			// Global tags are looked up by the current thread's name, so the result depends on
			// which thread builds the request.
			gTagsContext = CommonUtility.getGTagsContext(Thread.currentThread().getName());
			requestDTO = gson.fromJson(requstconf, CheckGraphDataRequestDTO.class);
			// Parsing the ids here makes a non-numeric id throw into the catch, which returns
			// null.
			requestDTO.getMeasure().setMgId(Integer.parseInt(groupId));
			requestDTO.getMeasure().setMetricId(Integer.parseInt(graphId));
			requestDTO.getMeasure().setMg(groupname);
			requestDTO.getMeasure().setMetric(graphname);
			requestDTO.setgTags(gTagsContext);
			HierarchicalComponent hcomp = new HierarchicalComponent();
			List<SubjectTags> subjectTags = new ArrayList<SubjectTags>();
			// Changes for the Bt Tier 
			if(Thread.currentThread().getName().contains("T") && groupId.equals("10245") && graphId.equals("2")) {
			  	SubjectTags tier = new SubjectTags();
				tier.setKey("Tier");
				// The tier is the first '>' segment of the vector; for example, "TierA>ServerB>.*"
				// gives "TierA". Mode is 2 when the value contains '*' and 1 otherwise, so "*" for
				// transactions always gets mode 2.
				tier.setValue(vector.split(">")[0]);
				tier.setMode((short) (tier.getValue().contains("*")?2:1));
				subjectTags.add(tier);
				SubjectTags bt = new SubjectTags();
				bt.setKey("Business Transactions");
				bt.setValue("*");
				bt.setMode((short) (bt.getValue().contains("*")?2:1));
				subjectTags.add(bt);
				groupId = "10000920";
				groupname = "Business Transactions GroupBy BTs";
				logger.debug("Subject tag for the bt tier rca: {}", subjectTags.toString());
			}

			else{
				String hComp = null;

				// The component is looked up for the group on the server built from masterProtocol
				// and ip, for this test run.
				hComp = hcomp.getHierarchialComponentLevel(groupId, Integer.parseInt(testRun), Constants.masterConfig.get("masterProtocol") + "://" + ip,proxy);


				if (hComp.isEmpty()) {
					logger.error("Hierarchical Component is blank in CheckGraphAPI file for group: {}", groupId);
					return null;
				}
				
				String convertedvectorpattern = vector;
				if (!alternate){
					// Only non-alternate requests are converted. Alternate requests arrive with
					// the vector already rewritten by substitueValue in fetchData.
					convertedvectorpattern = HierarchicalComponent.getHierarchicalWiseConversionVector(hComp, vector);
				}
				
				subjectTags = hcomp.getSubjectWiseTags(hComp, convertedvectorpattern);
				
				logger.trace("HierarchicalComponent: {} | GroupId: {} | GraphId: {} | Subject Tags: {} |Original Vector: {} | Converted vector pattern: {}",hComp , groupId, graphId, subjectTags, vector,  convertedvectorpattern);
			}
			// The measure is set again so that the group id and name changed in the Tier branch
			// reach the request.
			requestDTO.getMeasure().setMgId(Integer.parseInt(groupId));
			requestDTO.getMeasure().setMetricId(Integer.parseInt(graphId));
			requestDTO.getMeasure().setMg(groupname);
			requestDTO.getMeasure().setMetric(graphname);
			requestDTO.getSubject().setTags(subjectTags);
			// testRun must be numeric; otherwise the catch returns null.
			requestDTO.setTestRun(Integer.parseInt(testRun));
			requestDTO.setStartTime(start_date);
			requestDTO.setEndTime(end_date);
			requestDTO.setToken("");	
		} catch(Exception e) {
			e.printStackTrace();
			logger.error("Error while creating tsdb checkgraph Api request body: {}", e.toString());
			return null;
		}
		return requestDTO;
	}
	@Override
	public HashMap<String, HashMap<String, ArrayList<SampleData>>> getSampleData() {
		return rootCauseResponses;
	}

	  
    /**
     * Fills the placeholders of the check-graph GET URL. The vector is URL-encoded; spaces become
     * %20 and double quotes are removed. A null value stops substitution at that point, and the
     * partly filled URL is still returned.
     */
    public String modifyUrl(String groupId, String graphId) {
    	String url = Constants.CheckGraphAPI;
    	try {
    		
		    // The chained result is assigned only once the whole chain has finished. On an
		    // exception, url keeps the unfilled template text.
		    url = url.replace("<RangeStartTime>", start_date).replace("<RangeEndTime>", end_date)
			    .replace("<groupIdvalue>", groupId)
			    .replace("<graphIdvalue>", graphId)
			    .replace("<vectorNamevalue>", URLEncoder.encode(vector.replace("\"", ""), "UTF-8").replace("+", "%20"))
			    .replace("<IP>", Constants.masterConfig.get("masterProtocol") + "://" + ip)
			    .replace("<TestRun>", testRun).replace("<accesstoken>", "").replace("<SID>", Constants.chkgraphApiSID(ip)).replace(" ", "%20").replace("\"", "");
    	}	
		catch(Exception e) {
			logger.error("{}", e.getMessage());
			System.out.println(Thread.currentThread().getName() + ", url: " + url);
		}
		// Outside debug mode, every "mode=2" in the URL becomes "mode=0".
		if(!Constants.debugMode)
   		 url = url.replace("mode=2", "mode=0");
		return url;
	}
    
    public String modifytsdbUrl(String url) {
    	try {
    		
		    // Only the <IP> placeholder is filled, with masterProtocol plus "://" plus ip; any
		    // other placeholders stay in the URL.
		    url = url.replace("<IP>", Constants.masterConfig.get("masterProtocol") + "://" + ip);
               
		     logger.debug("Thread.currentThread().getName(): {}, Modifiedurl: {}", Thread.currentThread().getName() ,url);
    	}	
		catch(Exception e) {
			logger.error("{}", e.getMessage());
			System.out.println(Thread.currentThread().getName() + ", url: " + url);
		}
		
		return url;
	}
    
	
	/**
	 * TSDB and AWS use POST with the JSON body. Any other interface sends a GET to url, and
	 * requestBody is not used. All three timeouts use connectionTimeoutinmillis.
	 */
	public String sendRequest(String url, int count, String requestBody, String alertInterface)
	{
		String json = "";
		try
		{
			Long startTime = System.currentTimeMillis();

			if (alertInterface.equalsIgnoreCase("tsdb")) {
				json = OkhttpConnections.sendPostRequest(url, requestBody, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
			} else if (alertInterface.equalsIgnoreCase("AWS")) {
				json = OkhttpConnections.sendPostRequest(url, requestBody, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
			} else {
				json = OkhttpConnections.sendGetRequest(url, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
			}

			// A null or empty response (OkhttpConnections' answer on failure) is treated as a
			// failure: the thread is flagged in apifailurecase and the response is returned as is.
			if(json == null || json.isEmpty())
				throw new Exception();

			Long endTime = System.currentTimeMillis();
			// Elapsed time is added to the thread's cached API hit time only after a non-empty
			// reply, and only if the cache has an entry for this thread.
			if(MetricCache.dataCache.containsKey(Thread.currentThread().getName()))
			{
				long prevTime = MetricCache.dataCache.get(Thread.currentThread().getName()).getApiHitTime();
				MetricCache.dataCache.get(Thread.currentThread().getName()).setApiHitTime(prevTime + (endTime - startTime));
			}	
		}
		catch(Exception e)
		{

			StringWriter sw = new StringWriter();
			PrintWriter px = new PrintWriter(sw);
			e.printStackTrace(px);
			// The stack trace goes to the event log together with the URL that failed.
			Utils.logEvents(sw.toString(), "Exception in CheckgraphApi: " + url);

			Constants.apifailurecase.put(Thread.currentThread().getName(), "true");

			try
			{
				sw.flush();
				sw.close();
				px.flush();
				px.close();

			}
			catch(Exception exception)
			{
				logger.error("{}", e.getMessage());
			}
		}
		// If the send itself threw, json is still the empty string it started as, so callers get
		// "" rather than null.
		return json;
	}
	
	//Parser for the checkgraph api response of a single vector
	private HashMap<String, ArrayList<SampleData>> parser(String json, String url) {
		HashMap<String, ArrayList<SampleData>> response = new HashMap<>();

		try {
		JsonParser jp = new JsonParser(); 
		JsonElement je = jp.parse(json);
		JsonObject JSON = je.getAsJsonObject();
		JsonArray jsonArray = (JsonArray) JSON.get("Samples");


		ArrayList<SampleData> graphValueList = new ArrayList<>();

			for (int i = 0; i < jsonArray.size(); i++) {
				JsonElement jo = jsonArray.get(i);
				JsonObject packet = (JsonObject) jo;

				String time =  packet.get("PacketTime").getAsString();
				Double val = packet.get("graphValue").getAsDouble();
				long millis = TimeMorpher.dateToMillis(time, Constants.INPUTFORMAT);
				double count = packet.get("count").getAsDouble();
				// String.valueOf on a JSON string keeps its quotes, so they are stripped before
				// parsing. This accepts Min and Max as either numbers or quoted numbers.
				double min = Double.parseDouble(String.valueOf(packet.get("Min")).replace("\"", ""));
				double max = Double.parseDouble(String.valueOf(packet.get("Max")).replace("\"", ""));
				String StringDate = TimeMorpher.millisToDate(millis, Constants.INPUTFORMAT);
				SampleData sampleData = new SampleData(val,millis,StringDate, count, min, max);
				graphValueList.add(sampleData);
			}
			response.put(vector, graphValueList);
		}
		catch(Exception e)
		{
			logger.error("Error while parsing checkgraph api response: {}", e.toString());
		}
			return response;
	}	

	//Parser for the checkgraph api response of a vector pattern, grouped by vector name
	private HashMap<String, ArrayList<SampleData>> Parser(String json, String url) {
		// Errors are swallowed silently. Vectors parsed before the failure stay in the result, and
		// a repeated vectorName overwrites the earlier list.
		HashMap<String, ArrayList<SampleData>> responseData = new HashMap<>();
		try {
		JsonParser jp = new JsonParser(); 
		JsonElement jsonElement = jp.parse(json);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		JsonArray jsonArray = jsonObject.getAsJsonArray("data");
			// iterate over data
		for (int i = 0; i < jsonArray.size(); i++) 
		{
			JsonObject jsonObject1 = (JsonObject) jsonArray.get(i);
			JsonArray jsonArray1 = jsonObject1.getAsJsonArray("Samples");
			String vectorName = String.valueOf(jsonObject1.get("vectorName")).replace("\"", "");

			ArrayList<SampleData> graphValueList = new ArrayList<>();

			// iterate over SampleData
			for (int j = 0; j < jsonArray1.size(); j++) 
			{
				JsonObject jsonObj = (JsonObject) jsonArray1.get(j);
				double graphValue = Double.parseDouble(String.valueOf(jsonObj.get("graphValue")));
				String packetTime = String.valueOf(jsonObj.get("PacketTime"));
				
				double min = Double.parseDouble(String.valueOf(jsonObj.get("Min")).replace("\"", ""));
				double max = Double.parseDouble(String.valueOf(jsonObj.get("Max")).replace("\"", ""));
				double count = Double.parseDouble(String.valueOf(jsonObj.get("count")).replace("\"", ""));
				// Packet times are read with INPUTFORMATyy but stored as text in INPUTFORMAT,
				// unlike parser, which uses INPUTFORMAT for both.
				long millis = TimeMorpher.dateToMillis(packetTime.replace("\"", ""), Constants.INPUTFORMATyy);
				String StringDate = TimeMorpher.millisToDate(millis, Constants.INPUTFORMAT);
				SampleData sampleData = new SampleData(graphValue,millis,StringDate, count, min, max);

				graphValueList.add(sampleData);
			}
			responseData.put(vectorName, graphValueList);
	
		}
		}catch(Exception e)
		{
		}
		return responseData;
	}			
	//Parser for the tsdb checkgraph api
	private HashMap<String, ArrayList<SampleData>> tsdbParser(String jsonResponse) {
		HashMap<String, ArrayList<SampleData>> responseData = new HashMap<>();
		try {
			Gson gson = new Gson();
			CheckGraphDataResponseDTO checkGraphDataResponseDTO = gson.fromJson(jsonResponse, CheckGraphDataResponseDTO.class);
			logger.debug("API Response in CheckgraphAPI file: {}", checkGraphDataResponseDTO);
			
			if(checkGraphDataResponseDTO.getSampleData() == null) {
			    logger.error("Error while fetching checkgraph api data in AutoRca: {}", checkGraphDataResponseDTO.getErrorMsg());
			    throw new Exception();
			}
			
			for (int i = 0; i < checkGraphDataResponseDTO.getSampleData().length; i++) {
				ArrayList<SampleData> graphValueList = new ArrayList<>();
				String vectorName = checkGraphDataResponseDTO.getSampleData()[i].getVecName();
				// iterate over SampleData
				for (int j = 0; j < checkGraphDataResponseDTO.getSampleData()[i].getData().length; j++) {
					String time = checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getPacketTime();
					Double val = checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getGraphValue();
					// Both the parsed and the stored time use INPUTFORMATyy here.
					long millis = TimeMorpher.dateToMillis(time, Constants.INPUTFORMATyy);
					double count =  checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getCount();
					double min = Double.parseDouble(String.valueOf(checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getMin()));
					double max = Double.parseDouble(String.valueOf(checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getMax()));
					String StringDate = TimeMorpher.millisToDate(millis, Constants.INPUTFORMATyy);
					SampleData sampleData = new SampleData(val,millis,StringDate, count, min, max);
					graphValueList.add(sampleData);
				}
				responseData.put(vectorName, graphValueList);
			}
		}
		catch(Exception e)
		{
			logger.error("{}", e.toString());
		}
			return responseData;
	}

	/**
	 * Returns an empty string if Gson fails to serialise the request.
	 */
	public String jsonify(CheckGraphDataRequestDTO request) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(request, CheckGraphDataRequestDTO.class);
        } catch (Exception e) {
            logger.error("{}", e.getMessage());
        }
        return json;
    }

		/**
		 * Fills each "$level" token of subVector with the vector segment at that level's position
		 * in hComp. For vector "T1>S1>I1", subVector "$Tier>$Server>X" and hComp
		 * "Tier>Server>Instance", the result is "T1>S1>X". A segment containing ".*" becomes "*",
		 * and a token with no matching level or no segment becomes "*".
		 */
		public String substitueValue(String vector, String subVector, String hComp)
		{
			logger.debug("vector: {}, subVector: {}, hComp: {}", vector, subVector, hComp);
			String resp = vector;
			// Without any '$' in subVector, the vector is returned unchanged.
			if(subVector == null)
				return resp;
			if(subVector.contains("$"))
			{
				String[] subVec = subVector.split(">");
				if(subVector.equals("") || hComp.equals("")){
					return resp;
				}
				String[] hierarchyVec = hComp.split(">");

				String[] vec = vector.split(">");

				for (int i = 0; i < subVec.length; i++) {
					if (subVec[i].contains("$")) {
						for (int j = 0; j < hierarchyVec.length; j++) {
							if (("$" + hierarchyVec[j]).equals(subVec[i])) {
								if (vec.length > j) {
									// The inner loop stops at the first matching level. If the
									// vector is too short, the token keeps its '$' and is replaced
									// by "*" below.
									subVec[i] = vec[j].contains(".*") ? "*" : vec[j];
								}
								break;
							}
						}
						if (subVec[i].contains("$")) {

							subVec[i] = "*";
						}
					}
				}
				// The filled segments are joined back with '>'.
				resp = Stream.of(subVec).collect(Collectors.joining(">"));
			}

			return resp;
	}
}
