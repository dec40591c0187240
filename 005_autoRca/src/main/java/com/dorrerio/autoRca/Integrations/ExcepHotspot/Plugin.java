/*
 * Gathers exception and thread-hotspot statistics for an incident's RCA nodes from the master's
 * Tomcat service and caches the JSON in the database, so a repeat call for the same incident and
 * tier reads stored data instead. For exceptions, dumpExcpDetails fetches or loads the aggregate
 * response and checkExceptionPresentornot looks for the node's exception in it. Only then does
 * getIndividualExcepDetails fetch per-exception detail, whose first backend name
 * fetchIntegrationpoint records. The static excpintegrationpointmap holds that backend, or "NA",
 * under "incidentid@@nodeKey". Hotspot data is only fetched and stored.
 */
package com.dorrerio.autoRca.Integrations.ExcepHotspot;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.utility.RcaNode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import db.psql.ExecuteQuery;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Plugin {
  private static final Logger logger = LogManager.getLogger(Plugin.class);
  /**
   * Shared by all Plugin instances and threads; dumpExcpDetails and fetchIntegrationpoint write
   * entries, and only deleteExceptionIntegrationpointCache removes them.
   */
  public static ConcurrentHashMap<String, String> excpintegrationpointmap = new ConcurrentHashMap<>();


  /**
   * Returns whether the node's exception appears in the aggregate exception response for the
   * incident and tier, and also returns false when the remote call or the store throws.
   * rcaNode.vector is ">"-separated, with tier and server first and the exception name last, e.g.
   * "T1>S1>NullPointerException".
   */
  public boolean dumpExcpDetails(RcaNode rcaNode, long startTime, long endTime, String ip, String testrun, String tier, String server, String incidentid) {
    boolean ispresent = false;
    String excpRequestJson = "";
    String responseJson = "";
    String[] vecs = rcaNode.vector.split(">");
    String exceptionname = vecs[vecs.length - 1];
    // true selects the exception kind of aggregate row, matching the true passed to
    // storeAggregateDataindb below.
    int indb = ExecuteQuery.checkAggregateDataindb(incidentid, tier, true);
    logger.info("rcaNode: {} data is already present in DB ", rcaNode.getKey());


    // A zero count means nothing is stored for this incident and tier yet, so the data is fetched
    // once and saved; later calls for the same pair take the else branch and reuse the stored
    // JSON.
    if (indb == 0) {

      excpRequestJson = createRequestBody(startTime, endTime, ip, tier, server, true, testrun);
      try {

        Constants constants = new Constants();

        // The protocol comes from pluginconfig, falling back to sysConfig, followed by the
        // getExceptionAndHotspotStats template with "<IP>" replaced by
        // masterName:masterTomcatPort.
        String URL = constants.pluginconfig.getOrDefault("protocol", constants.sysConfig.get("protocol")) + "://" + constants.pluginconfig.get("getExceptionAndHotspotStats").replace("<IP>", Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort"));
        responseJson = Connection.sendhttpPutrequest(URL, excpRequestJson, constants.systemProxy, Constants.connectionTimeoutinmillis);
        // The response goes into the exception slot, the hotspot slot is left empty, and the
        // request body is saved alongside it.
        ExecuteQuery.storeAggregateDataindb(incidentid, tier, server, responseJson, "", excpRequestJson, true);
        logger.info("aggregated exception data dumped in db");
        ispresent = checkExceptionPresentornot(responseJson, rcaNode.vector);

        logger.info("incidentid: {},  tier: {}, server: {} exception data stored in db", incidentid, tier, server);
      } catch (Exception e) {
        e.printStackTrace();
        // On this path the integration-point map gets no entry for this node.
        return false;
      }
    } else {

      responseJson = ExecuteQuery.fetchAggregateDetails(incidentid, tier, true);
      ispresent = checkExceptionPresentornot(responseJson, rcaNode.vector);
    }
    // Detail is fetched at most once per incident, tier, server and exception name; if that row
    // already exists, the map entry is not refreshed here.
    if (ispresent) {
      int individualexceptionstatusindb = ExecuteQuery.checkindividualResponsefromDB(incidentid, tier, server, exceptionname, "", true);

      if (individualexceptionstatusindb == 0) {
        String individualresponse = getIndividualExcepDetails(responseJson, rcaNode.vector, testrun, ip, startTime, endTime);
        fetchIntegrationpoint(individualresponse, rcaNode.vector, incidentid, rcaNode);
        ExecuteQuery.storeDetailedDataindb(individualresponse, tier, server, exceptionname, "", incidentid, true);
      }

    } else {
      // A missing exception records "NA", so later readers still find an entry for this incident
      // and node.
      String key = incidentid + "@@" + rcaNode.key;
      excpintegrationpointmap.put(key, "NA");
    }
    return ispresent;
  }

  private void fetchIntegrationpoint(String responseJson, String vector, String incidentid, RcaNode rcanode) {


    String key = incidentid + "@@" + rcanode.key;

    if (responseJson != null && !responseJson.isEmpty()) {

      JsonParser jp = new JsonParser();
      JsonObject jobj = jp.parse(responseJson).getAsJsonObject();
      JsonArray jarr = jobj.get("exception_details").getAsJsonArray();
      if (jarr.size() != 0) {
        try {
          // Only the first entry counts; if it lacks backendname, the exception is printed and no
          // entry is written.
          String backendname = jarr.get(0).getAsJsonObject().get("backendname").getAsString();
          excpintegrationpointmap.put(key, backendname);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        excpintegrationpointmap.put(key, "NA");
      }
    }
  }

  /**
   * Finds the node's exception in the aggregate response and asks the service for its summary,
   * returning the raw body, or "" if any step throws. Tier and server come from the first two
   * vector segments, not from the caller, and the three ids come from the first element of the
   * exception's array.
   */
  public String getIndividualExcepDetails(String responseJson, String vector, String testrun, String ip, long starttime, long endtime) {
    Constants constants = new Constants();
    String response = "";
    String[] vecs = vector.split(">");
    String exceptionname = vecs[vecs.length - 1];
    // Uses the same MM/dd/yy HH:mm:ss text as createRequestBody, so the detail query covers the
    // window of the aggregate request.
    String str_starttime = TimeMorpher.millisToDate(starttime, "MM/dd/yy HH:mm:ss");
    String str_endtime = TimeMorpher.millisToDate(endtime, "MM/dd/yy HH:mm:ss");
    String tiername = vecs[0];
    String servername = vecs[1];

    try {
      JsonParser jsonParser = new JsonParser();
      JsonObject jobj = jsonParser.parse(responseJson).getAsJsonObject();
      JsonObject expobj = jobj.get("exception_details").getAsJsonObject();
      String tierserverkey = vecs[0] + ">" + vecs[1];
      JsonObject vectorobj = expobj.get(tierserverkey).getAsJsonObject();
      JsonArray jarr = vectorobj.get(exceptionname).getAsJsonArray();
      String expid = jarr.get(0).getAsJsonObject().get("exceptionclassid").getAsString();
      String throwingclassid = jarr.get(0).getAsJsonObject().get("exceptionthrowingclassid").getAsString();
      String throwingmethodid = jarr.get(0).getAsJsonObject().get("exceptionthrowingmethodid").getAsString();
      // Each angle-bracket placeholder is filled by plain string replacement; a template that
      // lacks one simply leaves that value out of the URL.
      String URL = constants.pluginconfig.getOrDefault("protocol", constants.sysConfig.get("protocol")) + "://" + constants.pluginconfig.get("getExceptionStatsSummary").replace("<IP>", Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort")).replace("<TestRun>", testrun).replace("<machineIP>", ip).replace("<tiername>", tiername).replace("<servername>", servername).replace("<ExceptionName>", exceptionname).replace("<exceptionClassId>", expid).replace("<throwingMethodId>", throwingmethodid).replace("<throwingClassId>", throwingclassid).replace("<Starttime>", str_starttime).replace("<Endtime>", str_endtime);
      response = OkhttpConnections.sendGetRequest(URL, Constants.connectionTimeoutinmillis, 0, 0, constants.systemProxy);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }

  /**
   * Expected shape is exception_details -> "tier>server" -> exception name. A body without
   * exception_details or a missing tier>server entry is caught and gives false. The vector needs
   * at least two ">" segments.
   */
  public boolean checkExceptionPresentornot(String responseJson, String vector) {
    // Stays false for null or empty input and for any parse failure, so these cases look the same
    // to callers as an absent exception.
    boolean present = false;
    if (responseJson != null && !responseJson.isEmpty()) {
      try {
        JsonParser jsonParser = new JsonParser();
        JsonObject jobj = jsonParser.parse(responseJson).getAsJsonObject();
        JsonObject expobj = jobj.get("exception_details").getAsJsonObject();
        String[] vecs = vector.split(">");
        String tierserverkey = vecs[0] + ">" + vecs[1];
        JsonObject vectorobj = expobj.get(tierserverkey).getAsJsonObject();
        // Only the key's presence is checked, so an empty array under the exception name still
        // counts as present.
        present = vectorobj.has(vecs[vecs.length - 1]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return present;
  }

  /**
   * Builds the PUT body. useExcp is true from dumpExcpDetails and false from dumpHotSpotDetails,
   * and the response is stored as exception or hotspot data accordingly.
   */
  public String createRequestBody(long startTime, long endTime, String ip, String tier, String server, boolean useExcp, String testrun) {
    String reqJson = "";
    JsonObject jsonObj = new JsonObject();

    jsonObj.addProperty("starttime", TimeMorpher.millisToDate(startTime, "MM/dd/yy HH:mm:ss"));
    jsonObj.addProperty("endtime", TimeMorpher.millisToDate(endTime, "MM/dd/yy HH:mm:ss"));
    jsonObj.addProperty("testrun", testrun);
    jsonObj.addProperty("tiername", tier);
    jsonObj.addProperty("servername", server);
    jsonObj.addProperty("machineip", ip);
    jsonObj.addProperty("useExcp", useExcp);


    Gson gson = new Gson();
    reqJson = gson.toJson(jsonObj);

    return reqJson;

  }

  /**
   * Classifies a node by metric name: 1 for "ND Exception Stats", 2 for "Thread Hotspot Stats", 0
   * otherwise. The exception test runs first, so a name containing both gives 1.
   */
  public int checkExorHotSpot(RcaNode node) {

    int isexc = 0;
    String metName = node.metName;

    if (metName.contains("ND Exception Stats")) {
      isexc = 1;
    } else if (metName.contains("Thread Hotspot Stats")) {
      isexc = 2;
    }
    return isexc;
  }

  /**
   * Removes each cached entry whose key contains the normalized id anywhere in it; removing while
   * iterating is permitted because ConcurrentHashMap iterators are weakly consistent.
   */
  public void deleteExceptionIntegrationpointCache(String incidentId) {
    String id = getIncidentId(incidentId);
    for (Map.Entry<String, String> entry : excpintegrationpointmap.entrySet()) {
      if (entry.getKey().contains(id)) {
        excpintegrationpointmap.remove(entry.getKey());
      }
    }
  }

  /**
   * For an id starting with "S", keeps the text from the second "T" on, e.g. "S12T34T56" gives
   * "T56"; for "I", takes the part after the first "##", e.g. "I7##abc" gives "abc"; any other id
   * is returned unchanged. An "S" id needs two "T"s and an "I" id needs "##", or substring or the
   * array index throws.
   */
  public String getIncidentId(String incidentid) {
    String actualincidentid = "";
    if (incidentid.startsWith("S")) {
      int ind = incidentid.indexOf("T", incidentid.indexOf("T") + 1);
      actualincidentid = incidentid.substring(ind);
    } else if (incidentid.startsWith("I")) {
      String ind = incidentid.split("##")[1];
      actualincidentid = ind;
    } else {
      actualincidentid = incidentid;
    }
    return actualincidentid;
  }

  /**
   * Fetches and stores aggregate hotspot data once per incident and tier. Unlike dumpExcpDetails,
   * it returns nothing, never reads stored data back and only prints failures.
   */
  public void dumpHotSpotDetails(RcaNode rcaNode, long startTime, long endTime, String ip, String testrun, String tier, String server, String incidentid) {

    Constants constants = new Constants();
    String hotRequestJson = "";
    String responseJson = "";
    String[] vecs = rcaNode.vector.split(">");

    int indb = ExecuteQuery.checkAggregateDataindb(incidentid, tier, false);
    logger.info("hotspot data already present in db");
    if (indb == 0) {
      hotRequestJson = createRequestBody(startTime, endTime, ip, tier, server, false, testrun);
      try {
        String URL = constants.pluginconfig.getOrDefault("protocol", constants.sysConfig.get("protocol")) + "://" + constants.pluginconfig.get("getExceptionAndHotspotStats").replace("<IP>", Constants.masterConfig.get("masterName") + ":" + Constants.masterConfig.get("masterTomcatPort"));
        responseJson = Connection.sendhttpPutrequest(URL, hotRequestJson, constants.systemProxy, Constants.connectionTimeoutinmillis);
        // The response goes into the hotspot slot and the exception slot is left empty, the
        // reverse of the exception path.
        ExecuteQuery.storeAggregateDataindb(incidentid, tier, server, "", responseJson, hotRequestJson, false);
        logger.info("incidentid: {}, tier: {}, server: {} hotspot data stored in db", incidentid, tier, server);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
