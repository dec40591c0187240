/*
 * Fetches time-series samples for one graph vector over a time range and returns them as a map
 * from vector name to an ordered map of packet time to value. run chooses the request by
 * alertInterface: "tsdb" gets a check-graph POST built by Createrequestbody and jsonify. Other
 * interfaces get a data-context POST, because the local dataSourceType and dataSourceName are
 * fixed to METRIC and AWS; that request is built by Createrequestbody and then
 * convertReqToAWSReqForm. Both responses are read by tsdbParser. The time taken by the last
 * request is left in apiTime for getApiTime.
 */
package com.ml.api;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.gui.server.external.dto.CheckGraphDataRequestDTO;
import com.dorrerio.gui.server.external.dto.CheckGraphDataResponseDTO;
import com.dorrerio.tsdb.dto.common.Duration;
import com.dorrerio.tsdb.dto.common.GTag;
import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.tsdb.dto.common.MAttrCtx;
import com.dorrerio.tsdb.dto.common.MeasureCtx;
import com.dorrerio.tsdb.dto.common.SubjectContext;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.data.Cctx;
import com.dorrerio.tsdb.dto.data.DataContext;
import com.dorrerio.tsdb.dto.data.DataContextRequestDTO;
import com.dorrerio.tsdb.dto.data.GraphContext;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.Utils;

import db.psql.ExecuteQuery;

import java.net.URLEncoder;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Multiple {

	  private static final Logger logger = LogManager.getLogger(Multiple.class); 
	 /**
	  * Set to the timeout just before a request and replaced by the elapsed milliseconds once it
	  * returns, so when a request throws out of run the timeout value is what getApiTime reports.
	  */
	 private double apiTime = 0;
	 
	/**
	 * Reads the top-level "data" array, and keys each entry's Samples by PacketTime in array
	 * order. Example:
	 * {"data":[{"vectorName":"T1>S1","Samples":[{"PacketTime":"10:00","graphValue":5}]}]} gives
	 * {"T1>S1":{"10:00":5.0}}. A repeated PacketTime keeps its first position but the last value.
	 * A repeated vector name replaces the earlier samples. A missing "data" or "Samples" array
	 * ends in a NullPointerException thrown to the caller.
	 */
	public LinkedHashMap<String, LinkedHashMap<String,Double>> Jsonparsing(String json){
		LinkedHashMap<String, LinkedHashMap<String,Double>> datamap = new LinkedHashMap<String, LinkedHashMap<String,Double>>();
		JsonParser jp = new JsonParser();
		
		JsonObject JSON =(JsonObject) jp.parse(json);
		
		JsonArray JsonArray1 = JSON.getAsJsonArray("data");
		
		for(int i=0;i<JsonArray1.size();i++){
			JsonObject element=(JsonObject) JsonArray1.get(i);

			JsonArray arr = element.getAsJsonArray("Samples");
			// String.valueOf gives the element's JSON text, so a string arrives wrapped in quotes
			// that replace strips, along with any quotes inside the name. An absent vectorName
			// becomes the text "null".
			String vector = String.valueOf(element.get("vectorName")).replace("\"", "");
			
			LinkedHashMap<String,Double> datavals = new LinkedHashMap<String,Double>();
			
			for (JsonElement jo : arr) {
				
				JsonObject packet = (JsonObject)jo;
				String time = packet.get("PacketTime").getAsString();
				Double val = packet.get("graphValue").getAsDouble();
				datavals.put(time, val);
				}
			
			
			
			datamap.put(vector, datavals);
		}
		
		return datamap;
	}
	
	 /**
	  * Maps the check-graph response DTO into the same shape that Jsonparsing builds, with the
	  * same duplicate rules. Any exception is printed and the vectors finished so far are
	  * returned, so malformed JSON gives an empty or partial map rather than an error.
	  */
	 public LinkedHashMap<String, LinkedHashMap<String, Double>> tsdbParser(String jsonResponse){
		 
		 // Map that will hold all vectors with its instance-value 
		 LinkedHashMap<String, LinkedHashMap<String, Double>> datamap = new LinkedHashMap<String, LinkedHashMap<String, Double>>();
		 
		 
		 try {
                Gson gson = new Gson();
                CheckGraphDataResponseDTO checkGraphDataResponseDTO = gson.fromJson(jsonResponse, CheckGraphDataResponseDTO.class);
                
               // No sample array means the service reported an error; only its message is logged,
               // and the caller gets an empty map it cannot tell apart from a range with no data.
               if(checkGraphDataResponseDTO.getSampleData() == null){
            	   logger.debug("Error while fetching tsdb checkgraph api data in Outlier Detector: {}", checkGraphDataResponseDTO.getErrorMsg());
            	   return datamap;
               }
                // Iterating through all vector
                for(int i = 0; i < checkGraphDataResponseDTO.getSampleData().length; i++){
                	
                	String vectorName = checkGraphDataResponseDTO.getSampleData()[i].getVecName();
                	
                	LinkedHashMap<String, Double> datavals = new LinkedHashMap<String, Double>();
                	
                	// Iterating through each instance of particular vector
                	for(int j = 0; j < checkGraphDataResponseDTO.getSampleData()[i].getData().length; j++){
                		String time = checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getPacketTime();
                		Double val = checkGraphDataResponseDTO.getSampleData()[i].getData()[j].getGraphValue();
                		
                		datavals.put(time, val);
                	}
                	
                	datamap.put(vectorName, datavals);
                }
                
		 } catch (Exception e) {
			e.printStackTrace();
		}	 
		return datamap;
	 }
	 	
	/**
	 * baseUrl and Mode are only read in the final else branch. Exceptions from sending a request
	 * or building the request body propagate to the caller, while parse failures are swallowed and
	 * yield an empty map.
	 */
	public LinkedHashMap<String, LinkedHashMap<String,Double>> run(String baseUrl,String IP, String StartDate, String EndDate,String GroupId, String GraphID, String VectorName, String  TestRun, String Mode, Proxy proxy, Integer timeout, String tsdbcheckgraphApitemplate, String alertInterface, String hComp, String rcaTime,String cloudDSCheckGraphAPIUrl) throws Exception{
		
		logger.debug("Start {} & End: {}", StartDate, EndDate);
		
		LinkedHashMap<String, LinkedHashMap<String,Double>> data= new LinkedHashMap<String, LinkedHashMap<String,Double>>();
		String url = "";
		String json = "";
		long start = 0L;
		
		String dataSourceType = "METRIC";
		String dataSourceName = "AWS";
		String accountName = "AIOPStesting";
		
		// A null alertInterface throws a NullPointerException here, before any request is sent.
		if(alertInterface.equalsIgnoreCase("tsdb")){
			

			   url = tsdbcheckgraphApitemplate.replace("<IP>", IP);

               CheckGraphDataRequestDTO requestbody = Createrequestbody(StartDate, EndDate, GroupId, GraphID, VectorName, TestRun, hComp);

               String requestJsonify = jsonify(requestbody);

               logger.debug("Changes API URL tsdbCheckGraphAPI in OutllierDetector: {}\nAPI Request tsdbCheckGraphAPI: {}", url,requestJsonify);
               start = System.currentTimeMillis();
               apiTime = timeout;
               // The same timeout value is passed for all three OkHttp timeout arguments.
               json = OkhttpConnections.sendPostRequest(url, requestJsonify, timeout,timeout,timeout, proxy);
               logger.debug("API Response tsdbCheckGraphAPI in OutllierDetector: {}", json);

               Gson gson = new Gson();
               CheckGraphDataResponseDTO checkGraphDataResponseDTO = gson.fromJson(json, CheckGraphDataResponseDTO.class);

               logger.debug("checkGraphDataResponseDTO OutllierDetector: {}", checkGraphDataResponseDTO);
               try {
				   // When the first range returned no packets, the range is widened and the
				   // request sent again. The new start is the test run's start, read from the "st"
				   // epoch-millisecond field of testRunDetails. The new end is rcaTime. Both ends
				   // are formatted as MM/dd/yyyy HH:mm:ss. If the response DTO is null, the
				   // exception is caught below and the first json stands.
				   if(checkGraphDataResponseDTO.getTotalPacket() == 0){
					   
					   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					   // rcaTime must match MM/dd/yyyy HH:mm:ss; a ParseException skips the retry
					   // through the outer catch, and the first, empty response is parsed.
					   Date et=sdf.parse(rcaTime);
		                String testRun_Url= "https://"+IP+"/DashboardServer/v2/web/common/testRunDetails?tr="+TestRun;
					   String testRunDetails = OkhttpConnections.sendGetRequest(testRun_Url, timeout,timeout,timeout, proxy);
					   
					   JsonObject jsonObject = gson.fromJson(testRunDetails, JsonObject.class);
					   try{
					   // A missing or non-numeric "st" is caught below and logged with the raw
					   // details response, leaving json as the first response.
					   long startTime=jsonObject.get("st").getAsLong();
					
					   
					Date st=new Date(startTime);
					
					logger.debug("st: {}, et: {}, after formating stt: {}, ett: {} and rcaTime: {}", st, et, sdf.format(st), sdf.format(et), rcaTime);
					
					 requestbody = Createrequestbody(sdf.format(st), sdf.format(et), GroupId, GraphID, VectorName, TestRun, hComp);

		              requestJsonify = jsonify(requestbody);

		               // json is replaced even if the retry also has no packets; the later parse
		               // uses whichever response came last.
		               json = OkhttpConnections.sendPostRequest(url, requestJsonify, timeout,timeout,timeout, proxy);
		               logger.debug("Param API Response tsdbCheckGraphAPI in OutllierDetector: {}", json);
					   }catch(Exception e){
							logger.error("exception: {}, occur while parsing the TRDetails Response: {}",e,testRunDetails);

					   }
				   }else{
					   logger.debug(" not zero : {}",checkGraphDataResponseDTO.getTotalPacket()) ;
				   }
				} catch (Exception e) {
					e.printStackTrace();
					logger.debug("exception while parsing in outlier");
				}
               
		  
			   
			  
		}
		else if(dataSourceType.equalsIgnoreCase("METRIC") && dataSourceName.equalsIgnoreCase("AWS")){
			
			url = cloudDSCheckGraphAPIUrl.replace("<IP>", IP);
			
			// This requestbody is old check graph request DTO. Now we need to use DataContextRequestDTO.
			CheckGraphDataRequestDTO requestbody = Createrequestbody(StartDate, EndDate, GroupId, GraphID, VectorName, TestRun, hComp);

			// default mAttr entries are added during conversion
			List<MAttrCtx> mAttrCtxList = new ArrayList<MAttrCtx>();
			
			// The check-graph DTO supplies measure, subject, gTags, test run and times; only the
			// AWS-specific wrapper is added by the conversion.
			DataContextRequestDTO dataContextRequestDTO = convertReqToAWSReqForm(requestbody, mAttrCtxList, dataSourceName,accountName);
			
			String requestJsonify = Utils.jsonify(dataContextRequestDTO);
			
			logger.debug("API URL cloudDataSourceCheckGraphAPI in OutllierDetector: {}\nAPI Request cloudDataSourceCheckGraphAPI: {}", url,requestJsonify);
			
			start = System.currentTimeMillis();
			apiTime = timeout;
			json = OkhttpConnections.sendPostRequest(url, requestJsonify, timeout,timeout,timeout, proxy);
			logger.debug("API Response cloudDataSourceCheckGraphAPI in OutllierDetector: {}", json);
			
		} else {
		
		// The vector is URL-encoded; spaces are encoded last, so spaces in the substituted dates become %20.
		url= baseUrl.replace("<RangeStartTime>", StartDate)
					.replace("<RangeEndTime>", EndDate)
					.replace("<groupIdvalue>", GroupId)
					.replace("<graphIdvalue>", GraphID)
					.replace("<vectorNamevalue>", URLEncoder.encode(VectorName, "UTF-8").replace("+", "%20"))
					.replace("<IP>", IP)
					.replace("<TestRun>",TestRun)
					.replace("mode=2", "mode="+Mode)
					.replace(" ", "%20");
		logger.debug("API URL CheckGraphAPI in OutllierDetector: {}", url);
		
		
		start = System.currentTimeMillis();
		apiTime = timeout;
		 json=OkhttpConnections.sendGetRequest(url, timeout,timeout,timeout, proxy);
		logger.debug("API Response CheckGraphAPI in OutllierDetector: {}", json);
		}
		
		// start is set in each branch just before its request, so in the tsdb branch this span
		// also includes the test-run lookup and the retry POST.
		apiTime = System.currentTimeMillis() - start;
		
		try{
			// the cloud data source answers in the tsdb check-graph shape
			if(alertInterface.equalsIgnoreCase("tsdb") || url.equals(cloudDSCheckGraphAPIUrl.replace("<IP>", IP))){
				data=tsdbParser(json);
			}else{
				data=Jsonparsing(json);
			}
		}catch (Exception e) {
			// Only the URL is printed on a parse failure; data is still the empty map created at
			// the start.
			System.out.println("URL->"+url);
		}
		
		return data;
	}
	
	
	public double getApiTime() {
		return apiTime;
	}




	/**
	 * Builds the check-graph request. gTags are looked up by the current thread's name, so the
	 * request's tags depend on which thread runs it. A string such as "app=web,env=qa" becomes one
	 * tag list of two tags, each with mode 1. An entry without "=" throws an
	 * ArrayIndexOutOfBoundsException outside the try. With "a=b=c" the key is a and the value is
	 * b.
	 */
	public  CheckGraphDataRequestDTO Createrequestbody(String start_date,String end_date,String groupId,String graphId,String vector,String testRun, String hComp)
    {
		
	   CheckGraphDataRequestDTO requestDTO = new CheckGraphDataRequestDTO();
	   GTagsContext gTagsContext = new GTagsContext();
	   String gTags = ExecuteQuery.fetchGTagFromAlertTable(Thread.currentThread().getName());
	   logger.debug("gTags: {}", gTags);
	   
	   if(gTags != null && !gTags.isEmpty()) {
		   String[] gTagArray = gTags.split(",");
		   List<GTag> tagList = new ArrayList<GTag>();
		   for (String gTag : gTagArray) {
			   String[] gTagKeyVal = gTag.split("=");
			   GTag tag = new GTag();
			   tag.setKey(gTagKeyVal[0]);
			   tag.setValue(gTagKeyVal[1]);
			   tag.setMode(Short.parseShort("1"));
			   tagList.add(tag);
		   }
		   gTagsContext.getgTag().add(tagList);
	   }
	   requestDTO.setgTags(gTagsContext);
	   
	   // A non-numeric graphId, groupId or testRun is caught here and thrown on, so no DTO with
	   // only the fields set before the failure is sent.
	   try {
		MeasureCtx measureCtx = new MeasureCtx();
		    SubjectContext subjectContext = new SubjectContext();
		    Cctx cctx = new Cctx();
		   //start  measure measure pojo
		    measureCtx.setMgType("");// static
		    measureCtx.setMetric("");//static
		    measureCtx.setMg("");// static
		    measureCtx.setMetricId(Integer.parseInt(graphId));
		    measureCtx.setMgId(Integer.parseInt(groupId));
		   //end  measure measure pojo
		   requestDTO.setMeasure(measureCtx);
		   
		   // The vector is first padded or trimmed to one segment per hierarchy level, and then
		   // paired level by level into subject tags.
		   String convertedvectorpattern = getHierarchialWiseConversionVector(hComp, vector);
		   List<SubjectTags> subjectTags=getSubjectWiseTags(hComp, convertedvectorpattern);
		   
		   subjectContext.setTags(subjectTags);
		   cctx.setCck("");
		   cctx.setPk("");
		   cctx.setU("");
		   cctx.setProdType("");
		   // testRun must parse as an int, like graphId and groupId above.
		   requestDTO.setTestRun(Integer.parseInt(testRun));
		   requestDTO.setStartTime(start_date);
		   requestDTO.setEndTime(end_date);
		   requestDTO.setSubject(subjectContext);
		   requestDTO.setViewBy(0);//static
		   requestDTO.setToken("");//static
		   requestDTO.setCctx(cctx);
		   
	} catch (Exception e) {
		e.printStackTrace();
		throw new RuntimeException(e);
	}
	   return requestDTO;
		   
		 
}
	
	  /**
	   * Rewrites a vector so it has one ">"-separated segment per level of hComp, turning ".*"
	   * wildcards into "*" segments. Example: hComp "Tier>Server>Instance" and vector "T1>.*"
	   * become "T1>*", which splits to ["T1>"]. One level is counted, so two stars are added,
	   * giving "T1>*>*". "T1>.*>I1" with a three-level hComp gives "T1>*>I1". Empty input returns
	   * "". A null argument is caught and also returns "".
	   */
	  public String getHierarchialWiseConversionVector(String hComp,String vector){

	    	String actualVector="";
	    	String totalvector="";
	    	int beforestarlen=0;
	    	int afterstartlen=0;

	    	try {
	    		if(vector.equals("")||hComp.equals(""))
		    		return totalvector;
		    	
	    		int hcLength = hComp.split(">").length;

	    		if(vector.contains(".*") && vector.contains(".*.")){
					// ".*." is replaced first when present, so its trailing dot does not survive
					// as a stray character around the "*".
					vector=vector.replace(".*.", "*");
				} else {
					vector=vector.replace(".*", "*");
				}

		    	String sp[]=vector.split("\\*");
		    	String afterstarCharcter="";
		    	// A trailing "*" leaves no empty last element after split, so sp has one element
		    	// and only the prefix is counted.
		    	if(sp.length>1){
		    		afterstarCharcter=sp[sp.length-1];
		    		beforestarlen=sp[0].split(">").length;

		    		if(afterstarCharcter.startsWith(">"))
		    			afterstarCharcter=afterstarCharcter.substring(1);
		    		afterstartlen=afterstarCharcter.split(">").length;
		    	}else{
		    		beforestarlen=sp[0].split(">").length;
		    	}


		    	// If the vector is deeper than the hierarchy, addstar is negative and the loop
		    	// never runs. The result is then "" when there is no suffix, or ">" followed by
		    	// the suffix when there is one.
		    	if((beforestarlen+afterstartlen)!=hcLength){
		    		// pad with "*" levels until the vector matches the hierarchy depth
		    		int addstar=hcLength-(beforestarlen+afterstartlen);
		    		for(int g=0;g<addstar;g++){
		    			if(g==0){
		    				if(sp[0].lastIndexOf(">")==(sp[0].length()-1)){
		    					actualVector=sp[0]+"*";
		    				}else{
		    					actualVector=sp[0]+">*";
		    				}
		    			}else{
		    				actualVector=actualVector+">*";
		    			}
		    		}

		    		if(afterstartlen!=0)
		    			totalvector=actualVector+">"+afterstarCharcter;
		    		else
		    			totalvector=actualVector;
		    	}else{
		    		// depth already matches, drop the star markers
		    		totalvector=vector.replace("*", "");
		    	}
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	return totalvector;
	    }
	  
	  /**
	   * Pairs hierarchy level names with vector segments by position. A "*" segment gets mode 2
	   * and a literal segment gets mode 1. If the segment count differs from the level count, or
	   * an exception is caught, the result is an empty list.
	   */
	  public  List<SubjectTags>  getSubjectWiseTags(String hComp,String convertedvectorpattern)
	    {
		  List<SubjectTags> tagsList=new ArrayList<>();
		  try {
		
		        String  hComps[]=hComp.split(">");
		       String convVector[]=convertedvectorpattern.split(">");
		       short mode=1;
		       short allmode=2;
		       if(hComps.length == convVector.length) {
		       for(int i=0; i<hComps.length;i++) {
		    	   SubjectTags st= new SubjectTags();
		    	   st.setKey(hComps[i]);
		    	   st.setValue(convVector[i]);
		    	   
		    		if(convVector[i].equals("*")){
		    	   st.setMode(allmode); }
		    		else {
		    		st.setMode(mode);	}
		    		tagsList.add(st);
		    	   }
		       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return tagsList;   
	}
	
	
	/**
	 * A serialization failure is printed and "" is returned, and run sends that as the POST body.
	 */
	public String jsonify(CheckGraphDataRequestDTO request) {

		Gson gson= new Gson();
		String js="";
		try {
			js= gson.toJson(request,CheckGraphDataRequestDTO.class );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return js;
	}
	
	 /**
	  * Appends two fixed mAttr entries to the caller's list, so reusing a list adds them again.
	  * Times are read as MM/dd/yy HH:mm:ss. If either time is blank, the duration has no start or
	  * end. Any exception is logged and thrown as an unchecked exception, so a partly filled DTO is
	  * never returned.
	  */
	 public DataContextRequestDTO convertReqToAWSReqForm(CheckGraphDataRequestDTO checkGraphDataRequestDTO, List<MAttrCtx> mAttrCtxList, String dataSourceName, String accountName) {
	        // Define the metadata attribute context list
	        MAttrCtx mAttrCtx = new MAttrCtx();
	        mAttrCtx.setKey("CPMName");
	        mAttrCtx.setMode((short) 0);
	        mAttrCtx.setValue("NetworkIn");
	        mAttrCtxList.add(mAttrCtx);

	        MAttrCtx mAttrCtx1 = new MAttrCtx();
	        mAttrCtx1.setKey("DimensionMap");
	        mAttrCtx1.setMode((short) 0);
	        mAttrCtx1.setValue("DS.AccountName>DS.Region>Dim.InstanceId");
	        mAttrCtxList.add(mAttrCtx1);

	        // Initialize the data context request DTO
	        DataContextRequestDTO dataContextRequestDTO = new DataContextRequestDTO();
	          
	        Duration duration = new Duration();

	        Date et = new Date();
	        Date st = new Date();

	        try {
	           
	            dataContextRequestDTO.setDataFilter(addDataFilter());

	            logger.debug("Outlier StartTime: {}, endTine: {}", checkGraphDataRequestDTO.getStartTime(), checkGraphDataRequestDTO.getEndTime());
	            if(checkGraphDataRequestDTO.getStartTime() != null && checkGraphDataRequestDTO.getStartTime().isEmpty() == false 
	            		&&  checkGraphDataRequestDTO.getEndTime() != null && checkGraphDataRequestDTO.getEndTime().isEmpty() == false){
	            	
	            duration.setSt(TimeMorpher.dateToMillis(checkGraphDataRequestDTO.getStartTime(), "MM/dd/yy HH:mm:ss"));
	            duration.setEt(TimeMorpher.dateToMillis(checkGraphDataRequestDTO.getEndTime(), "MM/dd/yy HH:mm:ss"));
	            }else{
	            	logger.error("Start or End time is either blank or null.");
	            }
	            // The bucket size is fixed at 60 whatever range is requested.
	            duration.setViewBy(60);
	            dataContextRequestDTO.setDuration(duration);

	            logger.debug("duration: {}",duration);

	            dataContextRequestDTO.setCctx(checkGraphDataRequestDTO.getCctx());

	            dataContextRequestDTO.setTr(checkGraphDataRequestDTO.getTestRun());

	          
		          logger.debug("dataContextRequestDTO: {}",dataContextRequestDTO);
	            
	            // Exactly one graph context is sent, carrying the measure, tags and subject built
	            // by Createrequestbody.
	            GraphContext[] graphContext = new GraphContext[1];
	            graphContext[0] = new GraphContext();
	            graphContext[0].setMeasure(checkGraphDataRequestDTO.getMeasure());
	             
	            logger.debug("gTags get: {}",checkGraphDataRequestDTO.getgTags());
	            
	            graphContext[0].setgTags(checkGraphDataRequestDTO.getgTags());

	            graphContext[0].setSubject(checkGraphDataRequestDTO.getSubject());
	            graphContext[0].setmAttr(mAttrCtxList);
	            graphContext[0].setDerivedFormula(checkGraphDataRequestDTO.getDerivedFormula());

	            DataContext dataContext = new DataContext();
	            dataContext.setgCtx(graphContext);
	            dataContext.setAccountName(accountName);
	            dataContext.setDataSourceType(dataSourceName);
	            // The namespace list always holds the single entry "AWS/EC2".
	            List<String> namespace = new ArrayList<>();
	            namespace.add("AWS/EC2");
	            dataContext.setNamespace(namespace);

	            dataContextRequestDTO.setDataCtx(dataContext);

	        } catch (NumberFormatException e) {
	            logger.error("Error parsing start time or end time: {}", e);
	            throw e;
	        } catch (Exception e) {
	        	  logger.error("An error occurred during conversion: {}", e );
	        	  throw new RuntimeException("An error occurred during conversion", e);	}

	        return dataContextRequestDTO;
	    }


			// data filter ids sent with the data context request
			public int[] addDataFilter() {

			// A new array is built on each call, so a caller that changes its copy does not affect
			// later requests.
			int[] dataFilter = new int[8];

			dataFilter[0] = 0;
			dataFilter[1] = 1;
			dataFilter[2] = 2;
			dataFilter[3] = 3;
			dataFilter[4] = 4;
			dataFilter[5] = 5;
			dataFilter[6] = 6;
			dataFilter[7] = 13;

			return dataFilter;
		}


	}
