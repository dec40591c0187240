/*
 * Builds an HTML page with one Highcharts spline chart of the anomalous metrics found for a set of
 * incidents, and writes it to the given file. makeConsolidatedAnomalous reads each incident's
 * probable root cause JSON into MetricInfo entries and turns each entry into a legend and a dedup
 * key. It then gets that metric's samples from an in-memory cache, a compressed cache file through
 * readCacheFromFile, or the graph API through hitCheckGraphApi. Both helpers append to the list
 * they are given, and the caller turns that list into log-scaled points, highlighting the one
 * taken at the anomaly time. The fields metricsObjMap and UniqueEntry belong to the instance, so
 * they carry over between incidents and between calls.
 */
package renveRix;

import Cav.ML.Utility.Compress;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import Schema.CheckGraphSamples;
import Schema.HighchartData;
import Schema.Marker;
import Schema.MetricInfo;
import Schema.Outlier;
import Schema.Testrun;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import db.schema.Incident;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

import obviRel.DataCollect;
import obviRel.HelperMail;
import obviRel.TriggerMail;

public class IncidentRCAnomalous {
	
	/**
	 * Replaced with each incident's parsed root cause data; an incident with no probable root
	 * cause reuses the map left by the incident or call before it, which is empty on first use.
	 */
	HashMap<String, MetricInfo> metricsObjMap = new HashMap<>();
	/**
	 * Holds group:graph:transaction keys already charted; a key seen once, in this or an earlier
	 * call, is skipped afterwards, so each metric is drawn at most once per instance.
	 */
	HashSet<String> UniqueEntry = new HashSet<String>();
	
	/**
	 * The page is written even when nothing is found, and the chart then has empty categories and
	 * series. The writer is closed in finally, so if the incident time fails to parse, the file is
	 * left closed and empty.
	 */
	public void makeConsolidatedAnomalous(HashSet<Incident> allIncidents , File f, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> cacheMetricMap, Incident mainIncident,  String mailConfigPath) throws IOException, ClassNotFoundException, InterruptedException, ParseException {
		// Shared x-axis categories: each series appends its own sample times here, so with several
		// series the list holds all of them one after another.
		ArrayList<String> xValues  = new ArrayList<String>();
		ArrayList<String> checkGraphExecutedVectors  = new ArrayList<String>();
		ArrayList<String> legendAnomalousMetrics = new ArrayList<String>();
		HashSet<HighchartData> actualData  = new HashSet<HighchartData>();
		FileWriter outLine =  new FileWriter(f);
		try {
		Date from;
		
		Date to;
		Date fromdate;
		Date todate;
		
		for(Incident inc:allIncidents){
			JsonParser jsonParser  = new JsonParser();
			Gson gson2;
			if(inc.getProbableRootCause() != null){
				JsonObject probableObj = jsonParser.parse(inc.getProbableRootCause()).getAsJsonObject();
				JsonObject probableData = probableObj.get("data").getAsJsonObject();
				gson2 = new Gson();
				metricsObjMap = gson2.fromJson(probableData, new TypeToken<HashMap<String, MetricInfo>>() {}.getType());
			}
			
			String tierIp = inc.getIp();
			// The window comes from the main incident's start time, so it is the same for every
			// incident in the set.
			String incidentTime = mainIncident.getStartTime();
			Date incTime   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(incidentTime);

			double timeMillis = incTime.getTime();
			
			// window from 10 minutes before to 2 minutes after the incident start
			timeMillis -= (10*60000);
			String startTime = HelperMail.convertLongtoDateString(timeMillis);
			// Adding 12 minutes to the already shifted value lands 2 minutes past the start, so
			// 10:30:00 gives a window of 10:20:00 to 10:32:00.
			timeMillis += (12*60000);
			String endTime = HelperMail.convertLongtoDateString(timeMillis);

			from =  new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(startTime);
			to = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(endTime);
			
			HashMap<String,String> vectorMap=new HashMap<String,String>();
			String groupName="";
			String graphName="";
			String groupId="";
			String graphId="";
			String anomalyTime="";
			String anomalyValue="";
			String vector="";
			
			for(Map.Entry<String,MetricInfo> metricEntry:metricsObjMap.entrySet()){
				String legend="";
				vector =  metricEntry.getValue().getVector();
				groupId = metricEntry.getValue().getGroupId();
				graphId = metricEntry.getValue().getGraphId();
				groupName = metricEntry.getValue().getGroup();
				graphName = metricEntry.getValue().getGraph();
				anomalyTime = metricEntry.getValue().getTimeStamp();
				anomalyValue = metricEntry.getValue().getValue();
				// For a vector a>b>c on graph G with formatted value v and anomaly time 10:25:40,
				// the legend is G c [v @ 10:25]. A four-part vector adds its fourth part as well,
				// and vectors of any other length keep an empty legend.
				String[] vectorDetails  = vector.split(">");
				// Takes HH:mm from the part after the first space, e.g. 10:25:40 gives 10:25; the
				// timestamp needs a space and at least five characters after it.
				String time = anomalyTime.split(" ")[1].substring(0,5);
				double anomalyVal = Double.parseDouble(anomalyValue);
				anomalyValue = HelperMail.decimalPlaces(anomalyVal);
				if(vectorDetails.length == 2){
					legend = graphName + " [" + anomalyValue + 
							" @ " + time + "]";
					vectorMap.put(groupName+":"+graphName, time+" ["+anomalyValue+"]");
				}else if(vectorDetails.length == 3){
					legend =  graphName + " " + vectorDetails[2] + " ["+ anomalyValue + 
							" @ " + time + "]";
					vectorMap.put(groupName+":"+graphName, vectorDetails[2] +"--"+ time + " ["+ anomalyValue + "]");
				}else if(vectorDetails.length == 4){
					legend =  graphName + " " + vectorDetails[2] + " " + vectorDetails[3] + " [" + anomalyValue +
							" @ " + time + "]";
					vectorMap.put(groupName+":"+graphName, vectorDetails[2] +" "+vectorDetails[3]+ "--" + time + " ["+ anomalyValue + "]");
				}
				
				// Keys starting with GB replace the entry the branch above stored with one that
				// has no instance name.
				if((groupName+":"+graphName).startsWith("GB")){
					vectorMap.put(groupName+":"+graphName, "--" + time + " ["+ anomalyValue + "]");
				}

				fromdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(startTime);
				todate	  = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(endTime);
				DataCollect dc = new DataCollect();
				
				JsonArray jsonSampples = new JsonArray();
				String tier = tierIp;
				String mainFullIP = "";
				String port = "";
				String testrun = "";
				HashMap<String, Testrun> tr = TriggerMail.testConf;
				
				// Picks the testConf key ending with the incident's IP; if several keys match, the
				// last one reached in HashMap order wins, and with no match mainFullIP and testrun
				// stay empty.
				for (Map.Entry<String, Testrun> entry : tr.entrySet()) {
					if (entry.getKey().endsWith(tier)) {
						mainFullIP = entry.getKey();
						testrun = entry.getValue().getTestrun();
					}
				}

	            String lineGraph = "";
	            int count=0;
				String transaction="";
				
				// Sets the transaction part of the dedup key: the third part for three-part
				// vectors, the third and fourth parts joined by > for four-part ones, and empty
				// otherwise.
				if(vectorDetails.length>=3){
					if(vectorDetails.length<4){
						transaction=vectorDetails[2];
					}else if(vectorDetails.length<5){
						transaction=vectorDetails[2]+">"+vectorDetails[3];
					}
				}
				
				if(!UniqueEntry.contains(groupName+":"+graphName+":"+transaction)){
					UniqueEntry.add(groupName+":"+graphName+":"+transaction);
				ArrayList<SampleData> sampledataArr=new ArrayList<SampleData>();
				
				ArrayList<CheckGraphSamples> checkGrphArr = new ArrayList<CheckGraphSamples>();
				File cacheFile = new File(TriggerMail.cacheLoc+inc.getId()+".txt");
				// A non-empty in-memory cache is the only source used, so a metric missing from it
				// gets no samples. The per-incident cache file is read only when that map is
				// empty, and the API is called only when that file does not exist.
				if(cacheMetricMap.size()>0){
				if(cacheMetricMap.containsKey(mainIncident.getId())){
					HashMap<String, ArrayList<SampleData>> allVectors = new HashMap<>();
					HashMap<String, HashMap<String, ArrayList<SampleData>>> metricMapcacheById = cacheMetricMap.get(mainIncident.getId());
					// The in-memory cache is keyed by main incident id, then by group:graph
					// followed directly by the full IP, then by vector.
					if(metricMapcacheById.containsKey(groupName+":"+graphName+mainFullIP)){
						allVectors = metricMapcacheById.get(groupName+":"+graphName+mainFullIP);
					}
					if(allVectors.containsKey(vector))
					sampledataArr = allVectors.get(vector);
					for(SampleData samp:sampledataArr){
						CheckGraphSamples chck = new CheckGraphSamples();
						chck.setGraphVal(samp.getGraphVal());
						chck.setPacketTime(samp.getTimeStampStr());
						// The quoted copy is what goes into the JavaScript categories array, where
						// it becomes a string literal.
						String addTimeStampStr ="\"" +samp.getTimeStampStr()+"\"";
						chck.setPacketTimeforX(addTimeStampStr);
						checkGrphArr.add(chck);
					}
				}
				}else if(cacheFile.exists()){
					readCacheFromFile(cacheFile,  groupName,  graphName,vector,lineGraph, fromdate, todate,groupId,  graphId,mainFullIP,port,testrun,dc,jsonSampples,checkGrphArr,checkGraphExecutedVectors);
				}else{
					hitCheckGraphApi(lineGraph, fromdate,todate,vector,groupId,graphId,mainFullIP,port,testrun,dc,jsonSampples,checkGraphExecutedVectors,checkGrphArr);
				}
	       
	       try{
	    	   ArrayList<Outlier>yValues=new ArrayList<Outlier>();
	    	   for(int j=0;j<checkGrphArr.size();j++){
				    
					String pTForX=checkGrphArr.get(j).getPacketTimeforX();
					String pT=checkGrphArr.get(j).getPacketTime();
					Double gV=checkGrphArr.get(j).getGraphVal();
			
					// align the anomaly timestamp's year format with the sample's (4-digit or 2-digit)
					String packetTimeYear=pT.split(" ")[0].split("/")[2];
					// When the samples use four-digit years, a two-digit anomaly year yy becomes
					// 20yy. When they use two digits, a four-digit anomaly year loses its first
					// two digits, so the exact string comparison below can match.
					if(packetTimeYear.length()==4){
						String[] anomalyArr=anomalyTime.split(" ");
						String[] anomalyDateArr=anomalyArr[0].split("/");
						if(anomalyDateArr[2].length()<4){
							anomalyDateArr[2]="20"+anomalyDateArr[2];
						}
						anomalyTime=anomalyDateArr[0]+"/"+anomalyDateArr[1]+"/"+anomalyDateArr[2]+" "+anomalyArr[1];
					}
					if(packetTimeYear.length()==2){
						String[] anomalyArr=anomalyTime.split(" ");
						String[] anomalyDateArr=anomalyArr[0].split("/");
						if(anomalyDateArr[2].length()>2){
							anomalyDateArr[2]=anomalyDateArr[2].substring(2);
						}
						anomalyTime=anomalyDateArr[0]+"/"+anomalyDateArr[1]+"/"+anomalyDateArr[2]+" "+anomalyArr[1];
					}
					// Only a sample whose time string equals the anomaly time gets the white,
					// black-outlined marker; every other point keeps a default Marker.
					if(pT.equals(anomalyTime)){
						Marker mark=new Marker();
						mark.setFillColor("#ffffff");
						mark.setLineColor("#000000");
						mark.setLineWidth(1.5);
						Outlier outLr=new Outlier();
						outLr.setMarker(mark);
						// Plots log2(value + 2), so 0 plots as 1 and 6 plots as 3; the +2 keeps
						// zero finite.
						Double YLog2 = Math.log(gV + 2)/Math.log(2);
						outLr.setY(YLog2);
						yValues.add(outLr);
					}else{
						Marker mk=new Marker();
						Outlier out=new Outlier();
						Double YLog2 = Math.log(gV + 2)/Math.log(2);		 
						out.setY(YLog2);
						out.setMarker(mk);
						yValues.add(out);
					}
					xValues.add(pTForX);
					
				}
	    	   
			   HighchartData highcData=new HighchartData();
			   highcData.setName(legend);
			   highcData.setData(yValues);
			   actualData.add(highcData);
	    	   if(sampledataArr.size()>0){
	    	   
	    	   }
	    	}catch (Exception e) {
				// A failure while building one series is printed and that series is not added, but
				// any x values it already appended stay; later metrics still run.
				e.printStackTrace();
			}
				}
			}
			
		}
		
		// Categories are written through ArrayList.toString, which turns the quoted times into a
		// JavaScript string array. The label formatter takes HH:mm from each one, using
		// substring(9,14) for a 17-character MM/dd/yy HH:mm:ss value and substring(11,16) for the
		// 19-character four-digit-year form. mailConfigPath is joined directly to the script
		// names.
		outLine.write("<html><head><style>"+"\n</style>"+"\n"+"<script src="+"\""+mailConfigPath+"jquery.js"+"\""+"></script>"+"\n"+
				"<script src="+"\""+mailConfigPath+"highcharts.js"+"\""+"></script>"+"\n"+
				"<script>"+"\n"+
				"$(document).ready(function() {"+"\n"+
				"Highcharts.chart('container', {"+"\n"+
				"chart: { plotAreaWidth: 300,"+"\n"+
				" plotAreaHeight: 200, type: 'spline'},"+"\n"+
				"credits: {enabled:false},"+"\n"+
				"title: {text: ''},"+"\n"+
				"yAxis: {title: {text: ''},labels:{enabled:false}},"+"\n"+
				"legend: { enabled:true,"+"\n"+
				"layout: 'horizontal',"+"\n"+
				"align: 'left',"+"\n"+
				"itemStyle: { fontSize: '16px' },},"+"\n"+
				"xAxis: {categories: "+xValues+", labels: {"+"\n"+
				"formatter: function () {"+"\n"+
				"if(this.value.toString().length == 17) {"+"\n"+
				"return this.value.toString().substring(9, 14);"+"\n"+
				"} else {"+"\n"+
				"return this.value.toString().substring(11, 16);"+"\n"+
				"}"+"\n"+
				"},"+"\n"+
				" style: {\"color\": \"black\", \"fontSize\": \"13px\"}"+"\n"+
				"},"+"\n"+
				"},"+"\n"+
				"plotOptions: {"+"\n"+
				"spline: {"+"\n"+
				"animation: false"+"\n"+
				"}"+"\n"+
				"},"+"\n"+
				"series: "+new Gson().toJson(actualData)+","+"\n"+
				"})"+"\n"+
				"});"+"\n"+
				"</script>"+"\n" +
				"</head>"+"\n"+
				"<body bgcolor=\"white\">"+"\n"+
				"<h3>Anomalous Metrics observed on "+ mainIncident.getServer() +"</h3>"+"\n"+
				"<div id=\"container\"></div>"+"</body>"+"\n"+
				"</html>");	
		} finally {
		outLine.close();
		}
		
	}

	/**
	 * Decompresses the cache file into JSON that maps group:graph plus IP to vector to samples,
	 * then appends the samples for this vector to checkGrphArr. If either key is missing, it falls
	 * back to hitCheckGraphApi. Any failure, including an unreadable file, is printed and leaves
	 * whatever was already appended; the list returned is the one passed in.
	 */
	public ArrayList<CheckGraphSamples> readCacheFromFile(File cacheFile, String groupName, String graphName, String vector, String lineGraph, Date fromdate,Date todate,String groupId, String graphId,String mainFullIP,String port,String testrun, DataCollect dc,JsonArray jsonSampples,ArrayList<CheckGraphSamples> checkGrphArr,ArrayList<String> checkGraphExecutedVectors) {
		try {
			ArrayList<SampleData> sampledataArr=new ArrayList<SampleData>();
			String compressedData = Utils.ReadFromfile(cacheFile.getAbsolutePath(), "\n");
			String checkgraphdata = String.valueOf(Compress.deserializeObjectFromString(compressedData));
			JsonParser jsonParser1 = new JsonParser();
			JsonObject jsonObject = jsonParser1.parse(checkgraphdata).getAsJsonObject();
			Type type = new TypeToken<HashMap<String, HashMap<String, ArrayList<SampleData>>>>(){}.getType();
			Gson gson = new Gson();
			HashMap<String, ArrayList<SampleData>> allVectors = new HashMap<>();
			HashMap<String, HashMap<String, ArrayList<SampleData>>> checkGraph = gson.fromJson(jsonObject,type);
			if(checkGraph.containsKey(groupName+":"+graphName+mainFullIP)){
				allVectors = checkGraph.get(groupName+":"+graphName+mainFullIP);
				if(allVectors.containsKey(vector)){
					sampledataArr = allVectors.get(vector);
					for(SampleData samp:sampledataArr){
						CheckGraphSamples chck = new CheckGraphSamples();
						chck.setGraphVal(samp.getGraphVal());
						chck.setPacketTime(samp.getTimeStampStr());
						String addTimeStampStr ="\""+ samp.getTimeStampStr() + "\"";
						chck.setPacketTimeforX(addTimeStampStr);
						checkGrphArr.add(chck);
					}
				}
				else{
					hitCheckGraphApi(lineGraph, fromdate,todate,vector,groupId,graphId,mainFullIP,port,testrun,dc,jsonSampples,checkGraphExecutedVectors,checkGrphArr);
				}
			}
			else{
				hitCheckGraphApi(lineGraph, fromdate,todate,vector,groupId,graphId,mainFullIP,port,testrun,dc,jsonSampples,checkGraphExecutedVectors,checkGrphArr);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return checkGrphArr;	
	}

	/**
	 * Fills checkGrphArr from the API reply and returns the samples array. lineGraph and
	 * jsonSampples are only reassigned locally, so the caller's string and array are not changed.
	 */
	public JsonArray hitCheckGraphApi(String lineGraph, Date fromdate,Date todate,String vector,String groupId, String graphId,String mainFullIP,String port,String testrun, DataCollect dc,JsonArray jsonSampples,ArrayList<String> checkGraphExecutedVectors,ArrayList<CheckGraphSamples> checkGrphArr) throws InterruptedException{

		int count=0;
		// retry up to 3 times while the API reports its maximum-limit error
		 do{
	            try{
	                
					lineGraph = DataCollect.runApi(fromdate, todate, vector, groupId + "_" + graphId,mainFullIP,port,testrun);
					// A vector is recorded whenever runApi returns without throwing, even when the
					// reply is the limit error, so one vector can be recorded up to three times.
					checkGraphExecutedVectors.add(vector);
	            }catch(Exception e){
	                // When runApi throws, lineGraph keeps its earlier value: on the first try that
	                // is the empty string, which ends the loop, and on a later try it is the
	                // previous limit error, which leads to another try.
	                e.printStackTrace();
	            }
	            if(!Pattern.matches("(?s).*ERROR: Maximum.*", lineGraph)){
	                break;
	            }
	            // Waits 10 seconds before each retry; after the third limit error the loop ends
	            // with the error text still in lineGraph, and the check below rejects it.
	            Thread.sleep(10*1000);
	        }while(++count<3);
		 
		 JsonParser jsonParser = new JsonParser();
         // An empty reply or a limit error leaves the samples empty, so nothing is appended.
         if(!lineGraph.equals("") && !Pattern.matches("(?s).*ERROR: Maximum.*", lineGraph)){
	      	  	JsonObject lineGraphDataAsJSON =  jsonParser.parse(lineGraph).getAsJsonObject();
	      	  	JsonArray jsonSampplesData =  lineGraphDataAsJSON.get("data").getAsJsonArray();
			  	
	      	  	// Each pass overwrites jsonSampples, so only the Samples of the last entry in data
	      	  	// are used.
	      	  	for(int i=0;i<jsonSampplesData.size();i++){
					JsonObject jsonObject = jsonSampplesData.get(i).getAsJsonObject();
					jsonSampples=jsonObject.get("Samples").getAsJsonArray();
	      	  	}
		    }

	      	for (int j=0;j<jsonSampples.size();j++){
	      		CheckGraphSamples checkObj = new CheckGraphSamples();
	      		// The JSON form of PacketTime includes quotes: they are stripped here for matching
	      		// against the anomaly time and kept in the x-axis label below.
	      		checkObj.setPacketTime(jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString().replace("\"", ""));
				checkObj.setGraphVal(jsonSampples.get(j).getAsJsonObject().get("graphValue").getAsDouble());
				checkObj.setPacketTimeforX(jsonSampples.get(j).getAsJsonObject().get("PacketTime").toString());
				checkGrphArr.add(checkObj);
	      	}
	      	return jsonSampples;
	}
	
}
