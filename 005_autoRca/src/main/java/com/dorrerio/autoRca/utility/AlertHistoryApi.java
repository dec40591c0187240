/*
 * Posts a retrieval request to an alert service and turns the response into Alert_Data objects,
 * keeping only alerts whose severity rose above their previous severity. fetchAlerts sends the
 * request and picks a parser from the alertInterface setting: jsonparserTSDB reads a Gson-mapped
 * event response, and jsonparser reads a plain JSON "data" array. Both parsers read the constants
 * that fetchAlerts sets, so calling one first on a fresh instance fails on a null field. Both drop
 * alerts matched by the RcaFilter alert rules and rebuild two-segment response time vectors
 * through Helper.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RcaFilter;
import com.dorrerio.web.dto.alert.Subject;
import com.dorrerio.web.dto.alert.event.ActiveEvent;
import com.dorrerio.web.dto.alert.event.EventResponse;
import com.dorrerio.web.dto.alert.event.FilteredEventsWithTag;
import com.dorrerio.web.dto.alert.event.Metric;
import com.dorrerio.web.dto.alert.rule.HierarchyInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlertHistoryApi implements AlertSimmulator{

  private static final Logger logger = LogManager.getLogger(AlertHistoryApi.class);
  /**
   * One lookup table for severity and status codes, shared by all instances.
   */
  private static AlertConstants alertConstants = new  AlertConstants();
  /**
   * Set by each fetchAlerts call and read by both parsers.
   */
  Constants constants;

  /**
   * Posts the retrieval object's JSON to Alerturl through the configured proxy, using the same
   * value for all three connection timeouts. An alertInterface of "tsdb", in any letter case,
   * selects the event parser; every other value selects the plain JSON parser.
   */
  @Override	
  public ArrayList<Alert_Data> fetchAlerts(AlertRetrive retrievalDataObj,Constants constObj, String Alerturl, String FromTime, String Totime)
  {
    this.constants=constObj;
    logger.debug("API URL Filter Alert: {}" + "\nAPI Request Filter Alert: {}", Alerturl,retrievalDataObj.jsonify());
    String json = OkhttpConnections.sendPostRequest(Alerturl,retrievalDataObj.jsonify(),Constants.connectionTimeoutinmillis,Constants.connectionTimeoutinmillis,Constants.connectionTimeoutinmillis,constants.systemProxy);
    logger.debug("API Response Filter Alert: {}", json); 
    	if(constObj.alertInterface.equalsIgnoreCase("tsdb")){  
    	  return jsonparserTSDB(json);
    	}else{
    	  return jsonparser(json);
    	}//if	
  }
	
 	
  /**
   * Reads each element of the top-level "data" array. Any exception inside the loop, such as a
   * missing array or a non-object element, stops the loop and returns the alerts collected so far.
   * Errors from loading the filter rules or reading sysConfig happen before the try and propagate.
   */
  public ArrayList<Alert_Data> jsonparser(String json)
  {
    ArrayList<Alert_Data> alerts = new ArrayList<Alert_Data>();
    HashSet<String> alertFilterRules=RcaFilter.getFilterRulesPatt("alert");
    String testRun=constants.sysConfig.get("testRun");
    try{
      JsonParser jp = new JsonParser();                                       
      JsonElement jsonElement = jp.parse(json);                                     
      JsonObject jsonObject = (JsonObject) jsonElement;                     
      JsonArray jsonArray = jsonObject.getAsJsonArray("data"); 
      for(int i=0;i<jsonArray.size();i++)
      {                 
        JsonObject jsonObj = (JsonObject)jsonArray.get(i);
        // String.valueOf of a JSON string keeps its quotes, so each field is stripped of them; a
        // missing field becomes the text "null".
        String alerttype=String.valueOf(jsonObj.get("aType")).replace("\"", "");
        String rName = String.valueOf(jsonObj.get("rName")).replace("\"", "");
        
        // Keeps every non-Behavior alert, and keeps a Behavior alert only when its rule name
        // contains "LIB".
        if(!alerttype.replace("\"", "").equalsIgnoreCase("Behavior") || Pattern.matches(".*LIB.*", rName)){
            
           String severity=String.valueOf(jsonObj.get("sev")).replace("\"", "");
 	   String prevseverity=String.valueOf(jsonObj.get("pSev")).replace("\"", "");
 	 
 	   // A missing sev or pSev arrives as the text "null", which passes this check and then maps
 	   // to -1 below.
 	   if(!(severity.isEmpty())  && !(prevseverity.isEmpty()) && !(severity.equalsIgnoreCase(null))  && !(prevseverity.equalsIgnoreCase(null))){ 	
  	    Integer sev=alertConstants.getAlertSeverity(String.valueOf(jsonObj.get("sev")).replace("\"", ""));
  	    Integer psev=alertConstants.getAlertSeverity(String.valueOf(jsonObj.get("pSev")).replace("\"", ""));
   	    // Major (2) over Minor (1) is kept and Minor over Major is dropped; since Info maps to 6,
   	    // a change from Critical to Info is also kept.
   	    if(sev>psev){//get alerts with  alert sev > prev sev
	  	  	 	    // mcSatisfiedGGV is read as "group:graph", and an alert with no ':' is
	  	  	 	    // skipped; quotes are stripped only after the split.
	  	  	 	    String[] s=String.valueOf(jsonObj.get("mcSatisfiedGGV")).split(":");//separate groupid and graph split
	            if(s.length > 1){
	              String groId = s[0].replace("\"", "");
	              String graId = s[1].replace("\"", "");
	              String vector=String.valueOf(jsonObj.get("vName")).replace("\"", "");
	              // A vector without a server segment skips only this alert.
	              if(vector.split(">").length < 2) continue;
	              String Tier=vector.split(">")[0];
		      String Server=vector.split(">")[1];
		      
			  rName = String.valueOf(jsonObj.get("rName")).replace("\"", "");
			  // The alert time is parsed with Constants.INPUTFORMAT, and the API name is joined to
			  // the testRun setting as "api##testRun".
			  Alert_Data alert_data = new Alert_Data(String.valueOf(jsonObj.get("aId")).replace("\"", ""),String.valueOf(jsonObj.get("aType")).replace("\"", ""), sev, String.valueOf(jsonObj.get("status")).replace("\"", ""),TimeMorpher.dateToMillis(String.valueOf(jsonObj.get("aTime")).replace("\"", ""), Constants.INPUTFORMAT),String.valueOf(jsonObj.get("aMsg")).replace("\"", ""),Tier.replace("\"", ""),vector,  Server.replace("\"", ""), String.valueOf(jsonObj.get("av")).replace("\"", ""), String.valueOf(jsonObj.get("conInfo")).replace("\"", ""), String.valueOf(jsonObj.get("dVectors")).replace("\"", ""), 
	            			  String.valueOf(jsonObj.get("gType")).replace("\"", ""), String.valueOf(jsonObj.get("inst")).replace("\"", ""), groId, graId,  psev,rName,constants.API.trim()+ "##"+testRun, null);//groupid,graphid,prevseverity,ruleName
			  // A response time alert whose vector has only tier and server gets a fuller vector
			  // from Helper, and vName is overwritten to match.
			  if(alert_data.getId().equals(constants.responseTimeMetricId) && vector.split(">").length == 2 ) {
				  vector = Helper.getVectorFromCheckGraph(alert_data, vector, constants);
				  alert_data.vName = vector;
			  }
			  // checkAlertFilterAlike returns true when a filter rule matches, and then the alert
			  // is dropped.
			  if(!RcaFilter.checkAlertFilterAlike(alert_data, alertFilterRules))// not a applied filter then must put alert_data
				  alerts.add(alert_data);
		    }//if
		  }//if sev > prev severity
		}//if severity not blank
	}//if-not behavior alert
	
      }//for i
  }	
  catch(Exception e)
  {
    logger.error("Error occur while parsing json: {}",e.getMessage());
    e.printStackTrace();	     	
  }
  return alerts;
  }
  
  /**
   * Maps the response onto EventResponse and reads only the first filtered-event group. If loading
   * the filter rules fails, the rule set stays empty and no alert is filtered out. An error on one
   * event skips only that event. An empty or unreadable response lands in the outer catch, which
   * returns whatever was collected so far.
   */
  public ArrayList<Alert_Data> jsonparserTSDB(String response)
  {
    ArrayList<Alert_Data> alertDatas = new ArrayList<Alert_Data>();
    HashSet<String> alertFilterRules=new HashSet<String>();
    try{
	 alertFilterRules=RcaFilter.getFilterRulesPatt("alert");
    }catch(Exception e){
    	logger.error("Error in getFilterRulesPatt. {}",e.getMessage());
    }
    try
    {
      String testRun=constants.sysConfig.get("testRun");  
      // Fixed at "Capacity", so the Behavior and LIB check below lets every event through.
      String alertType="Capacity";
      Gson gson = new Gson();       
      EventResponse eventHistoryResponse = gson.fromJson(response,EventResponse.class);
      
      // With no event groups, the thrown exception goes to the outer catch, which logs and returns
      // an empty list.
      if(eventHistoryResponse.getFilterdEvents().size()==0){
    	  throw new Exception();
      }
      logger.info("==============================================================================");
      logger.info("event size: {}",eventHistoryResponse.getFilterdEvents().get(0).getEvents().size());
      logger.info("==============================================================================");
 
	   for (ActiveEvent event : eventHistoryResponse.getFilterdEvents().get(0).getEvents())
	   {
		   try{
		   String rName = event.getRuleName();
		   if(alertType.replace("\"", "").equalsIgnoreCase("Behavior")&& !Pattern.matches(".*LIB.*", rName))
			   continue;
		   logger.debug("Alert type is not Behaviour. {}",alertType);
		  
		   // A null or non-numeric severity makes parseInt throw NumberFormatException, and the
		   // per-event catch skips that event.
		   Integer severity = Integer.parseInt(String.valueOf(event.getSeverity()));
		   Integer prevseverity = Integer.parseInt(String.valueOf(event.getPrevSeverity()));
			
		   logger.debug("Severity: {} | Preseverity: {} | Metrics: {} | Id: {}",severity,prevseverity,event.getMetrics(),event.getId());
		   	
		   if(!(severity.equals("")) && !(prevseverity.equals("")) && !(severity.equals(null))  && !(prevseverity.equals(null)))
		   { 	
			   if(severity > prevseverity)
			   {//get alerts with alert sev > prev sev
				  
				  //Severity is greater than Previous Sev.
			          String groId=String.valueOf(event.getMetrics().get(0).getMeasure().getMgId());  
				  // Group and graph ids come from the first metric's measure only; an event with
				  // no metrics throws here and is skipped.
				  String graId=String.valueOf(event.getMetrics().get(0).getMeasure().getMetricId());
				  logger.debug("Sev > Pre | GroupId: {} | GraphId: {}",groId,graId);
				  
				  String vector="";
				  String Tier = "";
				  String Server ="";
				  String Instance="";
				  String Transaction ="";
				  String BT ="";
				  String Inst ="";
				  // Only events whose first subject has at least one tag produce an alert; tag
				  // values are joined with '>' in order, so tags A, B, C give "A>B>C".
				  if(event.getMetrics().get(0).getSubject().get(0).getTags().size()>0)
				  {
					  int subTaglength=event.getMetrics().get(0).getSubject().get(0).getTags().size();
					  for(int i=0; i< subTaglength; i++)
					  {
						  if(i==0){
							  vector+=event.getMetrics().get(0).getSubject().get(0).getTags().get(i).getValue();
							  logger.debug("subTaglength: {} | vector: {}",subTaglength,vector);
						  }
						  else {
						vector+=">"+event.getMetrics().get(0).getSubject().get(0).getTags().get(i).getValue();
						logger.debug("vector: {} | i: {}",vector,i);
					  }
					}
					  
					  // One segment gives server "*", and two segments give the second as server.
					  // With more segments, the second is the server and the segments from the
					  // third on form Inst, so "T>S>I1>I2" gives Server "S" and Inst "I1>I2".
					  String[] vecs=vector.split(">");
					  Tier=vecs[0];
					  if(vecs.length == 1)
					  {
						  logger.debug("length is 1");
						  Server = "*";
					  }
					  else if(vecs.length == 2)
					  {
						  Server=vecs[1];//1 index
					  }
					  else if(vecs.length > 2)
					  {
						  Server=vecs[1];
						  for(int h=2; h< vecs.length; h++)
						  {	
					  		if(h==2)
							{
								Inst+=vecs[h];
							}else {
								Inst+=">"+vecs[h];
					  		}
					  
						  }
					  }
				    // These fields have no source in the event response and stay empty.
				    String condInfo="";
				    String dVectors="";
				    String gType="";
				    String report="";
				  			  
				    // The sequence id becomes the alert id, and the reason code is named through
				    // getAlertStatusTSDB. The event's test run id is joined to the API name with
				    // "##".
				    Alert_Data alert_data = new Alert_Data(String.valueOf(event.getSequenceId()),alertType,severity,alertConstants.getAlertStatusTSDB(String.valueOf(event.getReason())),
						  	    event.getEt(),event.getMsg(),Tier,vector,Server,event.getCurrentValue(),condInfo,
						  	    dVectors,gType,Inst,groId, graId, prevseverity,rName,constants.API.trim()+ "##"+event.getTr(),event.getMetrics().get(0).getMeasure().getMg(),event.getMetrics().get(0).getMeasure().getMetric(),report);//groupid,graphid,prevseverity,ruleName
					  // The same response time vector rebuild as in jsonparser, applied only to
					  // two-segment vectors.
					  if(alert_data.getId().equals(constants.responseTimeMetricId) && vector.split(">").length == 2 ) {
						  logger.debug("Inside if");
						  vector = Helper.getVectorFromCheckGraph(alert_data, vector, constants);
						  alert_data.vName = vector;
					  }
					  if(!RcaFilter.checkAlertFilterAlike(alert_data, alertFilterRules)) // not a applied filter then must put alert_data
					  {
						  alertDatas.add(alert_data);
					  }else {
						  logger.debug("Filter are a like");
					  }
				  }//if tags present
		  }//if sev > prev severity	
		}//if severity not blank
		else {
			logger.debug("Severity is either null or blank.");
		}
	
	}
	   catch(Exception e)
	    {
		  logger.debug("Event skipped: {}",e.getMessage());
	    }
	   }//for event
}	
  catch(Exception e)
  {
	  logger.info("no Event data is present in between the time period");
  }
  return alertDatas;
  }
  
}//calss
