/*
 * Fills placeholders in caller-supplied REST URL templates with the master server address from
 * Constants.masterConfig and with group, graph or node values. It then sends each URL as a GET
 * through OkhttpConnections and returns the raw JSON text. The public runApi overloads and
 * runGrpGraphNameToIdApi each delegate to a private loader, and the name-to-id path also reduces
 * the response to a "groupId_graphId" string. A failed request is logged and yields "" rather than
 * an exception, and masterConfig must be filled before any call.
 */
package com.dorrerio.autoRca.core;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.constants.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataCollect
{
  private static final Logger logger = LogManager.getLogger(DataCollect.class);
  private static String LoadData(String url, String gg, Proxy proxy) 
  {
	url = url.replace("<IP>", Constants.masterConfig.get("masterProtocol") + "://" + Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort"));
    url = url.replace("<GroupGraphIdVal>", gg);
    logger.debug("API URL getting causers using Back Correlation: {}" , url);
    String json = "";
	
	try {
	  
	 // The one configured timeout is passed for all three timeout arguments; json stays "" if the
	 // call throws.
	 json = OkhttpConnections.sendGetRequest(url, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
	  
	 logger.debug("API Response Back Correlation: {}" , json);
	} catch (Exception e) {
		e.printStackTrace();
        // The stack trace is rendered into a string so Utils.logEvents can record it together with
        // the failing URL.
        StringWriter sw = new StringWriter();
        PrintWriter px = new PrintWriter(sw);
        e.printStackTrace(px);

        Utils.logEvents(sw.toString(),"Exception in " + "BackCorrelationApi: " + url);
      
        try
        {
            sw.flush();
            sw.close();
            px.flush();
            px.close();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        } 
	}
	
    return json;

}

  /**
   * Fills <groupIdvalue>, <graphIdvalue> and <NodeIp>, so those three values must be non-null; the
   * request and error handling match the back-correlation loader.
   */
  private static String LoadData(String url, String startTime, String endTime, String groupId, String graphId, String nodeIp, Proxy proxy) 
  {
	  url = url.replace("<IP>", Constants.masterConfig.get("masterProtocol") + "://" + Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort"));
	  url = url.replace("<groupIdvalue>", groupId);
	  url = url.replace("<graphIdvalue>", graphId);
	  url = url.replace("<NodeIp>", nodeIp);
	  logger.debug("API URL GetGraphName: {}", url);
	  String json = "";
	  
		try {
			
		  json = OkhttpConnections.sendGetRequest(url, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
		  
		  logger.debug("API Response GetGraphName: {}", json);
		} catch (Exception e) {
			e.printStackTrace();
	        StringWriter sw = new StringWriter();
	        PrintWriter px = new PrintWriter(sw);
	        e.printStackTrace(px);

	        Utils.logEvents(sw.toString(),"Exception in " + "GetGraphNameAPI: " + url);
	      
	        try
	        {
	            sw.flush();
	            sw.close();
	            px.flush();
	            px.close();
	        }
	        catch (Exception exception)
	        {
	            exception.printStackTrace();
	        } 
		}
		
	    return json;
  }

  public static String runApi(String gg, String BackCorrAPI, Proxy proxy) 
  {
    return LoadData(BackCorrAPI, gg, proxy);
  }
  
  /**
   * Arguments are reordered to match the private loader's order of url, startTime, endTime,
   * groupId, graphId, nodeIp; keep both in step when either signature changes.
   */
  public static String runApi(String groupId,String graphId,String startTime, String endTime, String nodeIp, String GetGraphNameAPI, Proxy proxy) 
  {
	  String jsonResponse = LoadData(GetGraphNameAPI,startTime,endTime,groupId,graphId,nodeIp,proxy);	  
	  return jsonResponse;
  }
 
  /**
   * An empty response from a failed request cannot be read as a JSON object, so the parser's catch
   * returns "" here as well.
   */
  public static String runGrpGraphNameToIdApi(String groupName,String graphName, String nodeIp, String GrpGraphNameToIdAPI, Proxy proxy)
  {
	  String jsonResponse = LoadGrpGraphIdData(GrpGraphNameToIdAPI,groupName,graphName,nodeIp,proxy);
	  return grpGraphNameToIdParser(jsonResponse);
  }

  /**
   * Expects {"metricinfo":{"GroupId":…,"GraphId":…}}; String.valueOf gives JSON text, so quotes
   * around string values are stripped, and {"GroupId":"10","GraphId":5} yields "10_5". A missing
   * id key puts "null" into the result, while a missing metricinfo object throws inside the try
   * and yields "".
   */
  private static String grpGraphNameToIdParser(String jsonResponse)
  {
	  try 
	  {
		  JsonParser jp = new JsonParser();
		  JsonElement jsonElement = jp.parse(jsonResponse);
	  
		  JsonObject jsonObject = (JsonObject) jsonElement;
		  JsonObject metricInfoJobj = jsonObject.getAsJsonObject("metricinfo");	  
		  String GroupId = String.valueOf(metricInfoJobj.get("GroupId"));
		  String GraphId = String.valueOf(metricInfoJobj.get("GraphId"));
		  	  
		  return GroupId.replace("\"","") + "_" + GraphId.replace("\"","");
	  
	  }catch (Exception e)
	  {
		  e.printStackTrace();
		  return "";
	  }
	  
  }

  /**
   * Same reduction as grpGraphNameToIdParser, but GroupId and GraphId are read from the top-level
   * object instead of a metricinfo member.
   */
  private static String grpGraphNameToIdParserv1(String jsonResponse)
  {
	  try 
	  {
		  JsonParser jp = new JsonParser();
		  JsonElement jsonElement = jp.parse(jsonResponse);
	  
		  JsonObject jsonObject = (JsonObject) jsonElement;
		  	  
		  String groupId = String.valueOf(jsonObject.get("GroupId"));
		  String graphId = String.valueOf(jsonObject.get("GraphId"));
		  	  
		  return groupId.replace("\"","") + "_" + graphId.replace("\"","");
	  
	  }catch (Exception e)
	  {
		  e.printStackTrace();
		  return "";
	  }
	  
  }
  /**
   * Fills <GroupNameValue>, <GraphNameValue> and <NodeIp> after the master address; this method
   * applies no URL encoding to the names.
   */
  private static String LoadGrpGraphIdData(String url, String groupName, String graphName, String nodeIp, Proxy proxy)
  {
	  url = url.replace("<IP>", Constants.masterConfig.get("masterProtocol") + "://" + Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort"));
	  // Like replace above, "$" and "\" in the inserted names are taken literally.
	  url = url.replace("<GroupNameValue>", groupName);
	  url = url.replace("<GraphNameValue>", graphName);
	  url = url.replace("<NodeIp>", nodeIp);
	  logger.debug("API URL grpGraphNameToId: {}", url);

	  String json = "";
	  
	  try 
	  {
		  json = OkhttpConnections.sendGetRequest(url, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
		  
		  logger.debug("API Response grpGraphNameToId: {}", json);
	  }catch(Exception e)
	  {
		  e.printStackTrace();
		  	StringWriter sw = new StringWriter();
	        PrintWriter px = new PrintWriter(sw);
	        e.printStackTrace(px);
	
	        Utils.logEvents(sw.toString(),"Exception in " + "GrpGraphNameToIdAPI: " + url);
	      
	        try
	        {
	            sw.flush();
	            sw.close();
	            px.flush();
	            px.close();
	        }
	        catch (Exception exception)
	        {
	            exception.printStackTrace();
	        } 
	  }
	  return json;	  
  }
}
