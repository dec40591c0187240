/*
 * Exposes a JAX-RS resource under the path alertCorr for alert, incident, correlation, pattern,
 * email-filter, outlier, log-analysis and RCA-configuration data. Most endpoints build a DbConnect
 * labelled with their route name, pass the query parameters or parsed JSON body to one DbConnect
 * method, and serialize its result with the shared gson field. The constructor rebuilds that field
 * so null fields are written, while endpoints that call new Gson() leave nulls out. A few
 * endpoints work on files under the configured directories, and /updateConfig also runs the RCA
 * restart script. The metricRca endpoint with opType 2 is the one multi-step flow: it resolves
 * node information from the remote session endpoint, fetches a metric tree, and merges
 * cause/effect results, expanding derived metric groups through a remote expression lookup.
 */
package controller;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.OkhttpConnection.ConnectionPool;
import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.NVSessionAnomalyDetection;
import com.TrainingDataCollector;
import com.dorrerio.autoRca.utility.CommonUtility;
import com.dorrerio.tsdb.dto.common.SubjectContext;
import com.dorrerio.tsdb.dto.derivedViewExpression.DerivedViewExpressionReqDTO;
import com.dorrerio.tsdb.dto.derivedViewExpression.DerivedViewExpressionResDTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import database.Constants;
import database.DbConnect;
import database.alertTrend.Main;

import db.psql.ExecuteQuery;

import dbData.getAlerts;
import dbData.getIncidentObjById;

import filter.Compress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obviRel.TriggerMail;

import com.dorrerio.autoRca.Integrations.StatsInfo.ActiveNodeSchema;
import db.schema.Alert;
import schema.DescriptionObj;
import schema.Dto.CauseEffectRequestDto;
import schema.Dto.CauseEffectResponse;
import schema.Dto.Measure;
import schema.Dto.Metric;
import schema.Dto.ResponseData;
import schema.Dto.Status;
import schema.DynamicFormFieldInfo;
import schema.DynamicFormObject;
import schema.FilterDate;
import schema.FilterRequest;
import schema.GroupWiseImageConf;
import schema.Incident;
import schema.MetricCorrelation;
import schema.OutlierReq;
import schema.PageProcessingStatus;
import db.schema.PriorityIncidentID;
import schema.RcaSummaryRequest;
import schema.RequestMetaInfo;
import schema.StatsSummaryRequest;
import schema.StatsSummaryRequestv1;
import schema.SuggestedSMC;
import schema.TxnFlow;
import schema.txnlist;

/**
 * REST Web Service
 *
 */
@Path("alertCorr")
public class ServiceController {

  private static final Logger logger = LogManager.getLogger(ServiceController.class);
  @Context
  private UriInfo context;

  /**
   * Shared serializer for the endpoint responses. The constructor replaces this default instance
   * with one that also writes null fields, so JSON from endpoints using this field keeps keys with
   * null values, while endpoints that call new Gson() drop them.
   */
  Gson gson = new Gson();

  /**
   * Rebuilds gson with serializeNulls so callers such as /getSchema see every field of a
   * default-constructed object, including those that are still null.
   */
  public ServiceController() {
    GsonBuilder gbuilder = new GsonBuilder();
    gson = gbuilder.serializeNulls().create();
  }

  @GET
  @Path("/info")
  public String about() {

    // The returned text is fixed and does not depend on the DbConnect built here; the connection
    // object is only created and logged.
    DbConnect db = new DbConnect("info");
    logger.debug("db {}", db);
    return "AIOPS API @author ML Team";
  }
  
  @GET
  @Path("/getSchema")
  public String getSchema() {

  	DbConnect db = new DbConnect("getSchema");
  	logger.debug("db {}", db);
    // Each request type is default-constructed and serialized with the null-writing gson, so the
    // output lists every field name with its initial value; the four parts are joined with " | ",
    // e.g. "FilterRequest:{...} | RcaSummaryRequest:{...} | ...".
    return "FilterRequest:"+gson.toJson(new FilterRequest())+" | "+ 
    			 "RcaSummaryRequest:"+gson.toJson(new RcaSummaryRequest())+" | "+ 
    			 "StatsSummaryRequest:"+gson.toJson(new StatsSummaryRequest())+" | "+ 
    			 "OutlierReq:"+gson.toJson(new OutlierReq());
  }
  
  @GET
  @Path("/initialize")
  public String init() {
    DbConnect db = new DbConnect("Reinitialize API conf.");
    logger.debug("db {}", db);
    // Returns whatever text Constants.init produces, so the caller sees the outcome of reloading
    // the configuration as a plain string rather than JSON.
    return Constants.init();
  }

  /**
   * this function read incident by date
   *
   * @param startTime
   *            start-time
   * @param endTime
   *            end-time
   * @return json Incident data
   */

  @GET
  @Compress
  @Path("/incidentbydate")
  @Produces("application/json")
  public Response readIncident(@QueryParam("startTime") String startTime,
          @QueryParam("endTime") String endTime) {

    DbConnect db = new DbConnect("incidentbydate");
    logger.debug("db {}", db);
    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    // The raw startTime and endTime strings go to getIncident unchanged and unchecked; the
    // response body is the JSON of whatever that call returns.
    return Response.ok(gson.toJson(db.getIncident(startTime, endTime)),
            "application/json").build();

  }
  
  
  /**
   * this function will push a custom alert from the endpoint and, if rerca is
   * set, queue its incident for RCA again
   *
   * @return json result of the insert and of the re-RCA request
   */
  @GET
  @Path("/insertCustomAlert")
  public Response dumpAlert(@QueryParam("alertid") String alertid, @QueryParam("alerttype") String alerttype,
          @QueryParam("alertstatus") String status, @QueryParam("vector") String vector,
          @QueryParam("machineId") String machine, @QueryParam("groupname") String group,
          @QueryParam("graphname") String graph, @QueryParam("severity") String severity, 
          @QueryParam("preseverity") String preseverity,
          @QueryParam("alerttime") String alertTime, @QueryParam("alertvalue") String alertValue,
          @QueryParam("threshold") String threshold, @QueryParam("alertmessage") String alertMessage,
          @QueryParam("rname") String rName, @QueryParam("anomalous") String anomalous,
          @QueryParam("incidentid") String incidentid, @QueryParam("rerca") boolean rerca,
          @QueryParam("version") String version, @QueryParam("rcaflag") String rcaflag,
          @QueryParam("incidentStatus") String incidentStatus) {

    DbConnect db = new DbConnect("insertCustomAlert");
    logger.debug("db {}", db);

    // Every query parameter is passed in the listed order; note that the alertstatus query
    // parameter arrives as status, and rerca is not stored, only used below to decide whether to
    // queue the incident.
    boolean res1 = db.insertCustomAlert(alertid, alerttype, status, vector, machine, group, graph, severity, preseverity, 
    		alertTime, alertValue, threshold, alertMessage, rName, anomalous, incidentid, version, rcaflag, incidentStatus);
    logger.debug("res1 {}", res1);
    
    // Default text so the response always reports both the insert result and the re-RCA part, even
    // when rerca is false or absent (a missing boolean query parameter is false).
    String res = "No ReRCA";
    if(rerca)
    {
    	// Wraps the single incident in a one-element list so the same writePriorityIncidents call
    	// used by /writePriorityIncidents can queue it; only the incident id and machine id are
    	// set on the entry.
    	ArrayList<PriorityIncidentID> prior = new ArrayList<PriorityIncidentID>();
        PriorityIncidentID priorityIncident = new PriorityIncidentID();
        priorityIncident.setIncidentId(incidentid);
        priorityIncident.setMachineId(machine);
        logger.debug("priorityIncident {}", priorityIncident);
        prior.add(priorityIncident);
        res = db.writePriorityIncidents(prior);
        logger.debug("res {}", res);
    }
    
    // The body is a JSON string literal, e.g. "alert dumped in db ->true and rerca ->No ReRCA"
    // when the insert succeeds and rerca is false.
    return Response.ok(gson.toJson("alert dumped in db ->" + res1 + " and rerca ->" + res), "application/json")
            .build();
  }
  
  /**
   * this function read incident count tier wise and testrun wise by date
   *
   * @param startTime
   *            start-time
   * @param endTime
   *            end-time
   * @return json Incident data
   */

  @GET
  @Compress
  @Path("/incidentcountbydate")
  @Produces("application/json")
  public Response readIncidentCount(@QueryParam("startTime") String startTime,
          @QueryParam("endTime") String endTime) {

	  // Four buckets are pre-seeded so the response always contains all four keys, each with a
	  // count and tier set, even when no incident falls into it; the code relies on a new
	  // FilterDate starting with a zero count and a non-null tier set.
	  HashMap<String,FilterDate> datefilterinfo = new HashMap<String,FilterDate>();  
	  datefilterinfo.put("8", new FilterDate());
	  datefilterinfo.put("89", new FilterDate());
	  datefilterinfo.put("90", new FilterDate());
	  datefilterinfo.put("100", new FilterDate());
	  
	  DbConnect db = new DbConnect("incidentcountbydate");
	  logger.debug("db {}", db);
	  ArrayList<Incident> arrayList = new ArrayList<Incident>();
	  arrayList.clear();
	  // Each returned Incident carries its tier and bucket key joined in one string, split apart
	  // in the loop below.
	  ArrayList<Incident> incidentArrayInfo = db.getIncidentTier(startTime, endTime);
	  
	  for(Incident inci:incidentArrayInfo)
	  {
		  // Splits on the literal two-character separator "|$", e.g. "tierA|$89" gives ["tierA",
		  // "89"]; the first part is the tier name and the second picks the bucket. Values other
		  // than the four seeded keys are ignored, and a tier string without the separator has no
		  // second element, so indexing it throws ArrayIndexOutOfBoundsException.
		  String[] tierInfo = inci.getTier().split("\\|\\$");
		  if((tierInfo[1]).equals("8"))
		  {
			  HashSet<String> arr = datefilterinfo.get("8").getTier();
			  int tempCount = datefilterinfo.get("8").getIncidentCount() + 1;
			  arr.add(tierInfo[0]);
			  // A new FilterDate replaces the bucket entry but reuses the same HashSet, so tier
			  // names accumulate without duplicates while the count is carried forward by one.
			  // Worked example: incidents "a|$8", "b|$8" and "a|$8" leave bucket 8 with count 3
			  // and tiers {a, b}.
			  FilterDate fltDate = new FilterDate();
			  fltDate.setIncidentCount(tempCount); 
			  fltDate.setTier(arr);
			  datefilterinfo.put("8", fltDate);
	      }
	      else 
	      if((tierInfo[1]).equals("89"))
	      {
	    	  HashSet<String> arr = datefilterinfo.get("89").getTier();
			  int tempCount = datefilterinfo.get("89").getIncidentCount() + 1;
			  arr.add(tierInfo[0]);
			  FilterDate fltDate = new FilterDate();
			  fltDate.setIncidentCount(tempCount); 
			  fltDate.setTier(arr);
			  datefilterinfo.put("89", fltDate);
	      }	  
	      else
	      if((tierInfo[1]).equals("90"))
	      {
	    	  HashSet<String> arr = datefilterinfo.get("90").getTier();
			  int tempCount = datefilterinfo.get("90").getIncidentCount() + 1;
			  arr.add(tierInfo[0]);
			  FilterDate fltDate = new FilterDate();
			  fltDate.setIncidentCount(tempCount); 
			  fltDate.setTier(arr);
			  datefilterinfo.put("90", fltDate);
	      }	  
	      else
	      if((tierInfo[1]).equals("100"))
	      {
	    	  HashSet<String> arr = datefilterinfo.get("100").getTier();
			  int tempCount = datefilterinfo.get("100").getIncidentCount() + 1;
			  arr.add(tierInfo[0]);
			  FilterDate fltDate = new FilterDate();
			  fltDate.setIncidentCount(tempCount); 
			  fltDate.setTier(arr);
			  datefilterinfo.put("100", fltDate);
	      }

	  }
	  
    // The map is serialized directly, giving an object keyed "8", "89", "90" and "100" whose
    // values hold the per-bucket count and tier set.
    return Response.ok(gson.toJson(datefilterinfo), "application/json").build();

  }  
  

  /**
   * @param startTime
   *            start-time
   * @param endTime
   *            end-time
   * @return Alert data
   */

  @GET
  @Compress
  @Path("/alertbydate")
  @Produces("application/json")
  public Response readAlert(@QueryParam("startTime") String startTime,
          @QueryParam("endTime") String endTime) {

    DbConnect db = new DbConnect("alertbydate");
    logger.debug("db {}", db);

    ArrayList<Alert> arrayList = new ArrayList<Alert>();
    arrayList.clear();

    // Both times must be non-empty for the database to be queried; an empty value returns "[]",
    // while a missing query parameter is null and isEmpty throws NullPointerException.
    if (!(startTime.isEmpty()) && !(endTime.isEmpty())) {

      arrayList.addAll(db.getAlert(startTime, endTime));
    }
    return Response.ok(gson.toJson(arrayList), "application/json")
            .build();

  }

  /**
   * @param id
   *            Alert ID
   * @return Alert data
   */

  @GET
  @Compress
  @Path("/alertbyid")
  @Produces("application/json")
  public Response readAlert(@QueryParam("id") String id) {

    DbConnect db = new DbConnect("alertbyid");
    logger.debug("db {}", db);
    ArrayList<Alert> arrayList = new ArrayList<Alert>();
    arrayList.clear();
    // An empty id returns an empty JSON array without touching the database; a missing id is null
    // and fails on isEmpty.
    if (!(id.isEmpty())) {

      arrayList.addAll(db.getAlert(id));
    }
    return Response.ok(gson.toJson(arrayList), "application/json")
            .build();

  }

  /**
   * @param id
   *            Incident ID
   * @return Incident data
   */

  @GET
  @Compress
  @Path("/incidentbyid")
  @Produces("application/json")
  public Response getIncidentbyID(@QueryParam("id") String id) {

    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    DbConnect db = new DbConnect("incidentbyid");
    logger.debug("db {}", db);
    logger.debug("db {}", db);
    // Same guard as the alert lookups: an empty id yields "[]", and the database is consulted only
    // for a non-empty id.
    if (!(id.isEmpty())) {
      logger.debug("id is not empty");
      arrayList.addAll(db.getIncidentbyID(id));
    }
    logger.debug("arrayList {}", arrayList);
    return Response.ok(gson.toJson(arrayList), "application/json")
            .build();

  }
 
  /**
   * @get the TxnFlow
   * 
   * @return TxnFlow
   * 
   */
  @GET
  @Compress
  @Path("/getAllTxnFlow")
  @Produces("application/json")
  public Response getTxnFlowName() {

      ArrayList<TxnFlow> arrayList = new ArrayList<TxnFlow>();
      arrayList.clear();
      DbConnect db = new DbConnect("getAllTxnFlow");
      logger.debug("db {}", db);
      // Returns every transaction flow graph the database holds; there are no filters on this
      // route.
      arrayList.addAll(db.getAllTxnGraph());
      logger.debug("arrayList {}", arrayList);
      return Response.ok(gson.toJson(arrayList), "application/json").build();

  }

  /**
   * @update the Manual SMC
   * 
   * @param metricA metricAid metricB metricBid fc corr bc corr
   * 
   * @return Boolean is changed or not
   * 
   */
  
  @GET
  @Path("/updateManualSMC")
  @Produces("application/json")
  public Response updateManualSMC(@QueryParam("metricA") String metricA, @QueryParam("metricB") String metricB,
          @QueryParam("metricAid") String Aid, @QueryParam("metricBid") String Bid,
          @QueryParam("ForcorrValue") String ForcorrValue, @QueryParam("BackcorrValue") String BackcorrValue) {

    DbConnect db = new DbConnect("updateManualSMC");
    logger.debug("db {}", db);

    // The metric names and both correlation values are trimmed but the two ids are passed as
    // received; any missing parameter is null and trim throws NullPointerException before the
    // database is reached.
    return Response.ok(
            gson.toJson(
                    db.updateManualSMC(metricA.trim(), metricB.trim(), Aid, Bid, ForcorrValue.trim(), BackcorrValue.trim())),
            "application/json").build();

  }

  @GET
  @Path("/updateAutoSMC")
  @Produces("application/json")
  public Response updateAutoSMC(@QueryParam("metricA") String metricA, @QueryParam("metricB") String metricB,
          @QueryParam("metricAid") String Aid, @QueryParam("metricBid") String Bid, @QueryParam("aCount") String aCount,
          @QueryParam("bCount") String bCount, @QueryParam("abCount") String abCount) {

    DbConnect db = new DbConnect("updateAutoSMC");
    logger.debug("db {}", db);

    // All seven values are trimmed, so every parameter is required; counts are passed as strings
    // and any parsing is left to updateAutoSMC.
    return Response
            .ok(gson.toJson(db.updateAutoSMC(metricA.trim(), metricB.trim(), Aid.trim(), Bid.trim(), aCount.trim(),
                    bCount.trim(), abCount.trim())), "application/json")
            .build();

  }

  @GET
  @Path("/updateSuggestedSMCId")
  @Produces("application/json")
  public Response updateSuggestedSMCId(@QueryParam("metricAid") String metricAid,
          @QueryParam("metricBid") String metricBid, @QueryParam("visible") String visible) {

    DbConnect db = new DbConnect("updateSuggestedSMCId");
    logger.debug("db {}", db);

    // Toggles the suggested SMC row identified by the two metric ids using the trimmed visible
    // value; all three parameters are required.
    return Response
            .ok(gson.toJson(db.updateSuggestedSMCbyId(metricAid.trim(), metricBid.trim(), visible.trim())),
                    "application/json")
            .build();

  }

  /**
   * @get the List of Corr
   * 
   * @return corr list
   * 
   */

  @GET
  @Path("/GroupCorrelationsId")
  @Produces("application/json")
  public Response GroupCorrelationsId(@QueryParam("GroupId1") String groupId1,
          @QueryParam("GroupId2") String groupId2) {

    HashMap<String, HashMap<String, Double>> smcList = new HashMap<String, HashMap<String, Double>>();
    smcList.clear();

    DbConnect db = new DbConnect("GroupCorrelationsId");
    logger.debug("db {}", db);
    // The result is copied into a fresh map whose outer keys map to inner maps of Double values,
    // and that copy is serialized.
    smcList.putAll(db.getGroupCorrelationId(groupId1, groupId2));
    logger.debug("smcList {}", smcList);
    return Response.ok(gson.toJson(smcList), "application/json").build();

  }

  @GET
  @Compress
  @Path("/MetricCorrelationId")
  @Produces("application/json")
  public Response MetricCorrelationId(@QueryParam("GroupGraphId1") String groupGraphId1,
          @QueryParam("GroupGraphId2") String groupGraphId2) {

    DbConnect db = new DbConnect("MetricCorrelationId");
    logger.debug("db {}", db);
    // Looks up the correlation between two group/graph ids and returns the MetricCorrelation
    // object as JSON, which may contain null fields shown as null.
    MetricCorrelation mcorr = db.getMetricCorrelationId(groupGraphId1, groupGraphId2);
    logger.debug("mcorr {}", mcorr);
    return Response.ok(gson.toJson(mcorr), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getForMetricCorrelationId")
  @Produces("application/json")
  public Response getForMetricCorrelationId(@QueryParam("GroupGraphId") String groupGraphId) {

    DbConnect db = new DbConnect("getForMetricCorrelationId");
    logger.debug("db {}", db);
    // Returns the forward correlations recorded for one group/graph id;
    // /getBackMetricCorrelationId below is the backward counterpart.
    return Response.ok(gson.toJson(db.getForMetricCorrelationId(groupGraphId)), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getBackMetricCorrelationId")
  @Produces("application/json")
  public Response getBackMetricCorrelationId(@QueryParam("GroupGraphId") String groupGraphId) {

    DbConnect db = new DbConnect("getBackMetricCorrelationId");
    logger.debug("db {}", db);
    return Response.ok(gson.toJson(db.getBackMetricCorrelationId(groupGraphId)), "application/json").build();

  }

  @GET
  @Compress
  @Path("/BackCorrMetricesListIds")
  @Produces("application/json")
  public Response backCorrListId(@QueryParam("GroupGraphId") String groupGraphId) {

    HashSet<String> set = new HashSet<String>();
    set.clear();
    DbConnect db = new DbConnect("BackCorrMetricesListIds");
    logger.debug("db {}", db);
    // The empty set created above is replaced by the set the database returns, so the response is
    // exactly the set of back-correlated metric ids.
    set = db.getBackCorrMetricesIds(groupGraphId);
    logger.debug("set {}", set);
    return Response.ok(gson.toJson(set), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getAutoSmcData")
  @Produces("application/json")
  public Response getAutoSmcData() {

    DbConnect db = new DbConnect("getAutoSmcData");
    logger.debug("db {}", db);
    // Returns all automatically computed SMC rows with no filtering.
    return Response.ok(gson.toJson(db.getAutoSMC()), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getSuggestedSmcData")
  @Produces("application/json")
  public Response getSuggestedSmcData() {

    DbConnect db = new DbConnect("getSuggestedSmcData");
    logger.debug("db {}", db);
    // Returns all suggested SMC rows; /getSuggestedSmcDataByDate narrows the same data to one
    // creation date.
    return Response.ok(gson.toJson(db.getSuggestedSMC()), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getSuggestedSmcDates")
  @Produces("application/json")
  public Response getSuggestedSmcDates() {

    DbConnect db = new DbConnect("getSuggestedSmcDates");
    logger.debug("gson {}", gson);
    // Lists the creation dates that have suggested SMC data, usable as input to
    // /getSuggestedSmcDataByDate.
    return Response.ok(gson.toJson(db.getSuggestedSMCDates()), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getSuggestedSmcDataByDate")
  @Produces("application/json")
  public Response getSuggestedSmcDataByDates(@QueryParam("createdDate") String createdDate) {

    DbConnect db = new DbConnect("getSuggestedSmcDataByDate");
    logger.debug("gson {}", gson);
    // The createdDate string is passed unchanged to the overloaded getSuggestedSMC that filters by
    // date.
    return Response.ok(gson.toJson(db.getSuggestedSMC(createdDate)), "application/json").build();

  }

  /**
   * update the rca of incident-table
   *
   */

  @PUT
  @Path("/updateIncidentRca")
  @Consumes("application/json")
  public Response updateIncidentRca(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("updateIncidentRca");
    logger.debug("db {}", db);

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();
    logger.debug("data {}", data);
    // The body must hold id, RcaGraph and primaryCause; Gson's JsonObject.get returns null for a
    // missing key, so getAsString then throws NullPointerException and the update is not
    // attempted.
    String id = data.get("id").getAsString();
    logger.debug("id {}", id);
    String graph = data.get("RcaGraph").getAsString();
    logger.debug("graph {}", graph);
    String primaryCause = data.get("primaryCause").getAsString();
    logger.debug("primaryCause {}", primaryCause);
    return Response.ok(gson.toJson(db.updateIncidentRCA(id, graph, primaryCause)), "application/json").build();

  }

  /**
   * Trigger mail from GUI
   *
   */

  @PUT
  @Path("/triggerMail")
  @Consumes("application/json")
  public Response triggerMailFromGUI(String content) throws IOException {

    // Collects the incident, its alerts, machine credentials and recipients, then sends one mail
    // through TriggerMail and returns its result text; the body needs id plus to and cc arrays.
    DbConnect db1 = new DbConnect("triggerMail");
    logger.debug("db {}", db1);

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(content).getAsJsonObject();
    logger.debug("data {}", data);
    String incidentId = data.get("id").getAsString();
    logger.debug("incidentId {}", incidentId);
    JsonArray toList = data.get("to").getAsJsonArray();
    logger.debug("toList {}", toList);
    JsonArray ccList = data.get("cc").getAsJsonArray();
    logger.debug("ccList {}", ccList);

    // Sets collapse duplicate recipients, e.g. to ["a@x", "a@x", "b@x"] becomes {a@x, b@x}; the
    // order of recipients is not kept.
    HashSet<String> toSet = new HashSet<>();
    HashSet<String> ccSet = new HashSet<>();

    for (int i = 0; i < toList.size(); i++) {
      toSet.add(toList.get(i).getAsString());
    }
    logger.debug("toSet {}", toSet);

    for (int i = 0; i < ccList.size(); i++) {
      ccSet.add(ccList.get(i).getAsString());
    }
    logger.debug("ccSet {}", ccSet);

    // The incident and alerts are read through dedicated fetchers built from the credentials in
    // database.Constants rather than through the DbConnect above.
    getIncidentObjById incidentFetcher = new getIncidentObjById(database.Constants.dbName, database.Constants.userName,
            database.Constants.passWord);
    ArrayList<db.schema.Incident> incidentArr = incidentFetcher.incidentById(incidentId);
    logger.debug("incidentArr {}", incidentArr);

    // When no incident matches the id, an empty Incident is used so the mail is still attempted
    // with blank incident fields.
    db.schema.Incident incidentObj = new db.schema.Incident();
    if (incidentArr.size() > 0) {
      incidentObj = incidentArr.get(0);
    }

    getAlerts alertFetcher = new getAlerts(database.Constants.dbName, database.Constants.userName,
            database.Constants.passWord);
    ArrayList<db.schema.Alert> alertArr = alertFetcher.getAlert(incidentId);
    logger.debug("alertArr {}", alertArr);

    ArrayList<String> incidentIdList = new ArrayList<>();
    incidentIdList.add(incidentId);
    logger.debug("incidentIdList {}", incidentIdList);

    String mailconf = Constants.workDir + "/config/";
    // serverLevel is false exactly when the id begins with an uppercase "T" and true for any other
    // id.
    boolean serverLevel = !incidentId.startsWith("T");
    logger.debug("serverLevel {}", serverLevel);

    ConcurrentHashMap<String, MachineConfig> machineConfigMap = new ConcurrentHashMap<String, MachineConfig>();

    // Reads MachineCredentials.json; each entry under machineSpecificConfig must contain all seven
    // fields read below, otherwise get returns null and getAsString throws, failing the whole
    // request.
    String machineConfig = Utils.ReadFromfile(Constants.RCAConfig + "MachineCredentials.json", "");
    JsonParser jp = new JsonParser();
    JsonObject jObj = jp.parse(machineConfig).getAsJsonObject();

    JsonObject config = jObj.get("machineSpecificConfig").getAsJsonObject();
    logger.debug("config {}", config);
    for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
      // -- Objectized entry
      JsonObject entryObject = entry.getValue().getAsJsonObject();
      // -- Get token
      MachineConfig obj = new MachineConfig(entry.getKey(), entryObject.get("chkgraphApiAccessToken").getAsString(),
              entryObject.get("chkgraphApiSID").getAsString(), entryObject.get("nvip").getAsString(),
              entryObject.get("nvTestrun").getAsString(), entryObject.get("nvChkgraphApiAccessToken").getAsString(),
              entryObject.get("nvChkgraphApiSID").getAsString());
      // set nd testun
      obj.setNdTestrun(entryObject.get("ndTestrun").getAsString());
      // Entries are keyed by their JSON key, the same key form that metricRca checks as "ip:port".
      machineConfigMap.put(entry.getKey(), obj);
    }

    TriggerMail tmMail = new TriggerMail(mailconf);

    String result = "";
    // A new empty cache is handed to sendMail on every call, so no metric samples carry over
    // between mail requests.
    HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();
    result = tmMail.sendMail(incidentObj, alertArr, serverLevel, toSet, ccSet, metricMapCache, machineConfigMap,
            Constants.hostProxy, Constants.connectionTimeoutMillis);

    return Response.ok(gson.toJson(result), "application/json").build();

  }

  /**
   * update the root cause graph by md5
   *
   */

  @PUT
  @Path("/updateRootCauseGraphMd5")
  @Consumes("application/json")
  public Response putRootCauseGraphMd5(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("updateRootCauseGraphMd5");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    String iType = data.get("iType").getAsString();
    String graph = data.get("iGraph").getAsString();
    String primaryCause = data.get("primaryCause").getAsString();
    // The body needs iType, iGraph and primaryCause; the root cause is updated for records matched
    // by that type and graph rather than by incident id.
    return Response.ok(gson.toJson(db.updateRootCauseByMd5(iType, graph, primaryCause)), "application/json")
            .build();

  }

  /**
   * update the smc data
   *
   */

  @PUT
  @Path("/writeSuggestedSmc")
  @Consumes("application/json")
  public Response writeSuggestedSmc(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("writeSuggestedSmc");
    ArrayList<SuggestedSMC> suggestedSMCs = new ArrayList<SuggestedSMC>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();
    // Each element is validated on its own; a record is skipped when any of its ten fields is "NA"
    // or empty. A missing key or JSON null makes getAsString throw, and a non-numeric count makes
    // getAsInt throw; both are caught below, so only that record is dropped and the rest of the
    // batch goes on.
    for (int i = 0; i < data.size(); i++) {
      SuggestedSMC suggestedSMC = new SuggestedSMC();
      try {
        JsonObject jo = data.get(i).getAsJsonObject();
        if (jo.get("metricAname").getAsString() == null || jo.get("metricAname").getAsString().equals("NA")
                || jo.get("metricAname").getAsString().equals("") || jo.get("metricBname").getAsString() == null
                || jo.get("metricBname").getAsString().equals("NA")
                || jo.get("metricBname").getAsString().equals("")
                || jo.get("metricAid").getAsString() == null || jo.get("metricAid").getAsString().equals("NA")
                || jo.get("metricAid").getAsString().equals("")
                || jo.get("metricBid").getAsString() == null || jo.get("metricBid").getAsString().equals("NA")
                || jo.get("metricBid").getAsString().equals("")
                || jo.get("aCount").getAsString() == null || jo.get("aCount").getAsString().equals("NA")
                || jo.get("aCount").getAsString().equals("")
                || jo.get("bCount").getAsString() == null || jo.get("bCount").getAsString().equals("NA")
                || jo.get("bCount").getAsString().equals("")
                || jo.get("abCount").getAsString() == null || jo.get("abCount").getAsString().equals("NA")
                || jo.get("abCount").getAsString().equals("")
                || jo.get("forWeightCount").getAsString() == null
                || jo.get("forWeightCount").getAsString().equals("NA")
                || jo.get("forWeightCount").getAsString().equals("")
                || jo.get("backWeightCount").getAsString() == null
                || jo.get("backWeightCount").getAsString().equals("NA")
                || jo.get("backWeightCount").getAsString().equals("")
                || jo.get("created").getAsString() == null || jo.get("created").getAsString().equals("NA")
                || jo.get("created").getAsString().equals("")) {
          continue;
        } else {
          suggestedSMC.setMetricAid(jo.get("metricAid").getAsString());
          suggestedSMC.setMetricBid(jo.get("metricBid").getAsString());
          suggestedSMC.setMetricAname(jo.get("metricAname").getAsString());
          suggestedSMC.setMetricBname(jo.get("metricBname").getAsString());
          // The five counts are converted with getAsInt, so a value such as "12" is accepted and
          // "12.5" or "x" rejects the record through the catch block.
          suggestedSMC.setaCount(jo.get("aCount").getAsInt());
          suggestedSMC.setbCount(jo.get("bCount").getAsInt());
          suggestedSMC.setAbCount(jo.get("abCount").getAsInt());
          suggestedSMC.setForWeightCount(jo.get("forWeightCount").getAsInt());
          suggestedSMC.setBackWeightCount(jo.get("backWeightCount").getAsInt());
          suggestedSMC.setCreated(jo.get("created").getAsString());
          suggestedSMCs.add(suggestedSMC);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    // Only accepted records are written; if every record is rejected the list is empty and the
    // database call still runs with it.
    String res = db.writeSuggestedSMCByDate(suggestedSMCs);
    return Response.ok(gson.toJson(res), "application/json").build();

  }

  /**
   * write priority incidents sent for rca
   *
   */

  @PUT
  @Path("/writePriorityIncidents")
  @Consumes("application/json")
  public Response writePriorityIncidents(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("writePriorityIncidents");
    ArrayList<PriorityIncidentID> priorList = new ArrayList<PriorityIncidentID>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    // Unlike /writeSuggestedSmc there is no per-element catch: an element missing incidentId or
    // machineId throws and fails the request before anything is written.
    for (int i = 0; i < data.size(); i++) {

      PriorityIncidentID priorityIncident = new PriorityIncidentID();
      JsonObject jo = data.get(i).getAsJsonObject();

      priorityIncident.setIncidentId(jo.get("incidentId").getAsString());
      priorityIncident.setMachineId(jo.get("machineId").getAsString());

      priorList.add(priorityIncident);
    }

    String res = db.writePriorityIncidents(priorList);
    return Response.ok(gson.toJson(res), "application/json").build();

  }

  /**
   * write custom tags according to user
   *
   */

  @PUT
  @Path("/addIncidentTags")
  @Consumes("application/json")
  public Response addIncidentTags(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("addIncidentTags");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    // The body needs incidentId and a tags array of strings; the tags are handed over as a list,
    // whereas /updateIncidentTags passes them as an array.
    String incId = data.get("incidentId").getAsString();
    JsonArray tagsArr = data.get("tags").getAsJsonArray();

    ArrayList<String> tagsList = new ArrayList<String>();
    for (int i = 0; i < tagsArr.size(); i++) {
      tagsList.add(tagsArr.get(i).getAsString());
    }

    String res = db.addIncidentTags(incId, tagsList);
    return Response.ok(gson.toJson(res), "application/json").build();

  }

  /**
   * update custom tags according to user
   *
   */

  @PUT
  @Path("/updateIncidentTags")
  @Consumes("application/json")
  public Response updateIncidentTags(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("updateIncidentTags");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    String incId = data.get("incidentId").getAsString();
    JsonArray tagsArr = data.get("tags").getAsJsonArray();

    // The tags array is copied into a String array of the same length, e.g. ["x","y"] becomes
    // {"x","y"}, for updateIncidentTags.
    int l = tagsArr.size();
    String[] tagsList = new String[l];
    for (int i = 0; i < l; i++) {
      tagsList[i] = tagsArr.get(i).getAsString();
    }

    String res = db.updateIncidentTags(incId, tagsList);
    return Response.ok(gson.toJson(res), "application/json").build();

  }

  /**
   * update processing status of priority incidents
   *
   */

  @PUT
  @Path("/updatePriorityIncidents")
  @Consumes("application/json")
  public Response updatePriorityIncidents(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("updatePriorityIncidents");
    ArrayList<PriorityIncidentID> priorList = new ArrayList<PriorityIncidentID>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    // Each element needs incidentId and an integer processingStatus; machine id is not read here,
    // unlike /writePriorityIncidents.
    for (int i = 0; i < data.size(); i++) {

      PriorityIncidentID priorityIncident = new PriorityIncidentID();

      JsonObject jo = data.get(i).getAsJsonObject();

      priorityIncident.setIncidentId(jo.get("incidentId").getAsString());
      priorityIncident.setProcessingStatus(jo.get("processingStatus").getAsInt());

      priorList.add(priorityIncident);
    }

    String res = db.updatePriorityIncidents(priorList);
    return Response.ok(gson.toJson(res), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getPriorityIncidents")
  @Produces("application/json")
  public Response getPriorityIncidents(@QueryParam("fromRange") String fromRange,
          @QueryParam("toRange") String toRange) {

    DbConnect db = new DbConnect("getPriorityIncidents");
    // fromRange and toRange are passed as strings; interpreting them is left to
    // getDetailedPriorityIncidents.
    return Response.ok(gson.toJson(db.getDetailedPriorityIncidents(fromRange, toRange)), "application/json")
            .build();

  }

  @GET
  @Compress
  @Path("/getPriorityIncidentsByTime")
  @Produces("application/json")
  public Response getPriorityIncidentsByTime(@QueryParam("fromTime") String fromTime,
          @QueryParam("toTime") String toTime) {

    DbConnect db = new DbConnect("getPriorityIncidentsByTime");
    // Same kind of lookup as /getPriorityIncidents but bounded by times instead of a range.
    return Response.ok(gson.toJson(db.getIncidentsInfoByTime(fromTime, toTime)), "application/json").build();

  }

  @PUT
  @Compress
  @Path("/getActiveIncident")
  @Produces("application/json")
  public Response readActiveIncident(String content) {

    DbConnect db = new DbConnect("getActiveIncident");
    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    JsonParser jsonParser = new JsonParser();
    JsonObject data = jsonParser.parse(content).getAsJsonObject();
    // The body needs limit, offset, anomalous and domain; a missing key throws
    // NullPointerException before the query runs.
    int limit = data.get("limit").getAsInt();
    int offset = data.get("offset").getAsInt();
    JsonArray anomalous = data.get("anomalous").getAsJsonArray();
    JsonArray domain = data.get("domain").getAsJsonArray();
    logger.debug("domain length {}", domain.size());
    String allAnomalous = "";
    String allDomains = "";
    // anomalous elements are appended as raw JSON text, so strings keep their double quotes, which
    // the replace below turns into single quotes. Worked example: ["x","y"] becomes "x","y" and
    // then ('x','y'), while numbers such as [1,2] become (1,2).
    for (int i = 0; i < anomalous.size(); i++) {
      if (i == anomalous.size() - 1)
        allAnomalous += anomalous.get(i);
      else
        allAnomalous = allAnomalous + anomalous.get(i) + ",";
    }
    // domain elements use getAsString and are joined with "|", e.g. ["h1","h2"] gives h1|h2,
    // passed below as "%(h1|h2)". Empty arrays give "()" and "%()".
    for (int i = 0; i < domain.size(); i++) {
      String ip = domain.get(i).getAsString();
      if (i == domain.size() - 1)
        allDomains += ip;
      else
        allDomains = allDomains + ip + "|";
    }
    allDomains = allDomains.replace("\"", "");
    allAnomalous = allAnomalous.replace("\"", "'");
    // The query receives the two filters already wrapped in their parentheses and the domain
    // filter prefixed with "%".
    arrayList.addAll(db.getActiveIncident(limit, offset, "(" + allAnomalous + ")", "%(" + allDomains + ")"));
    return Response.ok(gson.toJson(arrayList), "application/json").build();

  }

  @PUT
  @Compress
  @Path("/getCompletedIncident")
  @Produces("application/json")
  public Response incidentDataCompleted(String content) {

    // Identical body handling to /getActiveIncident, including the quote rewriting and the "%("
    // prefix, but the filters go to getCompletedIncident.
    DbConnect db = new DbConnect("getCompletedIncident");
    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    JsonParser jsonParser = new JsonParser();
    JsonObject data = jsonParser.parse(content).getAsJsonObject();
    int limit = data.get("limit").getAsInt();
    int offset = data.get("offset").getAsInt();
    JsonArray anomalous = data.get("anomalous").getAsJsonArray();
    JsonArray domain = data.get("domain").getAsJsonArray();
    String allAnomalous = "";
    String allDomains = "";
    for (int i = 0; i < anomalous.size(); i++) {
      if (i == anomalous.size() - 1)
        allAnomalous += anomalous.get(i);
      else
        allAnomalous = allAnomalous + anomalous.get(i) + ",";
    }
    for (int i = 0; i < domain.size(); i++) {
      String ip = domain.get(i).getAsString();
      if (i == domain.size() - 1)
        allDomains += ip;
      else
        allDomains = allDomains + ip + "|";
    }
    allDomains = allDomains.replace("\"", "");
    allAnomalous = allAnomalous.replace("\"", "'");
    arrayList.addAll(db.getCompletedIncident(limit, offset, "(" + allAnomalous + ")", "%(" + allDomains + ")"));
    return Response.ok(gson.toJson(arrayList), "application/json").build();

  }

  @PUT
  @Compress
  @Path("/analyzedRootcause")
  @Produces("application/json")
  public Response analyzedRootcause(String content) {

    DbConnect db = new DbConnect("analyzedRootcause");
    JsonParser jsonParser = new JsonParser();
    JsonObject data = jsonParser.parse(content).getAsJsonObject();
    JsonArray rootcauseArr = data.get("analyzedRootcause").getAsJsonArray();
    String id = data.get("id").getAsString();

    // The body needs analyzedRootcause as a string array and the incident id; the array is copied
    // element by element for the database call.
    String[] arr = new String[rootcauseArr.size()];
    for (int i = 0; i < rootcauseArr.size(); i++) {
      arr[i] = rootcauseArr.get(i).getAsString();
    }
    return Response.ok(gson.toJson(db.analyzedRootcause(id, arr)), "application/json").build();

  }

  @GET
  @Compress
  @Path("/incidentData")
  @Produces("application/json")
  public Response incidentData(@QueryParam("limit") int limit, @QueryParam("offset") int offset) {

    DbConnect db = new DbConnect("incidentData");
    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    // limit and offset are int query parameters, so JAX-RS supplies 0 for either when it is
    // absent.
    arrayList.addAll(db.getIncidentData(limit, offset));
    return Response.ok(gson.toJson(arrayList), "application/json").build();

  }

  @GET
  @Compress
  @Path("/allProbableRootCauses")
  @Produces("application/json")
  public Response incidentData(@QueryParam("incidentId") String incidentId) {

    DbConnect db = new DbConnect("allProbableRootCauses");
    ArrayList<Incident> arrayList = new ArrayList<Incident>();
    arrayList.clear();
    // Overload of incidentData keyed by incident id on a different route; it returns every
    // probable root cause stored for that incident.
    arrayList.addAll(db.getAllProbableRootCause(incidentId));
    return Response.ok(gson.toJson(arrayList), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getRules")
  @Produces("application/json")
  public Response fetchRules(@QueryParam("fromTime") String fromTime, @QueryParam("toTime") String ToTime) {

    DbConnect db = new DbConnect("getRules");
    // Returns the distinct rule names seen between the two times as a JSON array.
    HashSet<String> rules = db.getRules(fromTime, ToTime);
    return Response.ok(gson.toJson(rules), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getRulecount")
  @Produces("application/json")
  public Response fetchRuleCount(@QueryParam("fromTime") String FromTime, @QueryParam("toTime") String ToTime,
          @QueryParam("ruleName") String rulename, @QueryParam("timeWindow") int TimeWindow,
          @QueryParam("pattern") String pattern) {

    DbConnect db = new DbConnect("getRulecount");
    // TimeWindow is an int query parameter, so it is 0 when absent; the LinkedHashMap keeps the
    // order the database produced, and the JSON keeps that order.
    LinkedHashMap<String, Integer> alertCount = db.getruleCount(FromTime, ToTime, rulename, TimeWindow, pattern);
    return Response.ok(gson.toJson(alertCount), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getTxnlist")
  @Produces("application/json")
  public Response txnlist() {

    DbConnect db = new DbConnect("geTransactionlist");
    // Returns all transaction list rows; the DbConnect label differs from the route name.
    ArrayList<txnlist> map = db.geTransactionlist();
    return Response.ok(gson.toJson(map), "application/json").build();

  }

  /**
   * Returns a bare boolean rather than a Response, so the body is just the result of txnUpdate.
   */
  @PUT
  @Path("/updateTxnlist")
  @Consumes("application/json")
  public boolean txnlistupdate(String content) throws IOException {
    logger.debug("content {}", content);
    DbConnect db = new DbConnect("txnUpdate");
    ArrayList<txnlist> list = new ArrayList<txnlist>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(content).getAsJsonArray();
    // Each element needs tier, btname, checkbox and state; the row is stamped with the current
    // time, used both as the two formatted time fields and as epoch milliseconds.
    for (int j = 0; j < (data.size()); j++) {
      // A formatter is created per element; the timestamp is also taken per element, so rows from
      // one request can differ by a few milliseconds.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      JsonObject jsonObj = (JsonObject) data.get(j);
      String tier = jsonObj.get("tier").getAsString();
      String btname = jsonObj.get("btname").getAsString();
      boolean checkbox = jsonObj.get("checkbox").getAsBoolean();
      Long timestamp = System.currentTimeMillis();
      String time = simpleDateFormat.format(new Date(timestamp));
      String state = jsonObj.get("state").getAsString();
      list.add(new txnlist(btname, tier, time, time, state, checkbox, timestamp));

    }
    boolean executed = db.txnUpdate(list);

    return executed;

  }

  @GET
  @Compress
  @Path("/anomalouscount")
  @Produces("application/json")
  public Response getanomalycount(@QueryParam("btname") String btname, @QueryParam("fromtime") String fromtime,
          @QueryParam("totime") String totime) {

    DbConnect db = new DbConnect("getanomlouscount");
    return Response.ok(gson.toJson(db.getanomlouscount(btname, fromtime, totime)), "application/json")
            .build();

  }

  @GET
  @Compress
  @Path("/anomaloustxndata")
  @Produces("application/json")
  public Response anomloustxndata(@QueryParam("btname") String btname, @QueryParam("timestamp") Long time) {

    // Reuses the anomalous-count label for the DbConnect; the lookup itself is by transaction name
    // and epoch-millisecond timestamp.
    DbConnect db = new DbConnect("getanomlouscount");
    return Response.ok(gson.toJson(db.getanomaloustxndata(btname, time)), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getRuleRange")
  @Produces("application/json")
  public Response getRuleRange(@QueryParam("fromTime") String fromTime, @QueryParam("toTime") String ToTime,
          @QueryParam("trendDays") Integer trendDays, @QueryParam("pattern") String pattern,
          @QueryParam("rule") String rule) {
    DbConnect db = new DbConnect("getRuleRange");
    // The trend is computed by alertTrend Main.run, not by the DbConnect built above; trendDays is
    // an Integer and stays null when the parameter is absent.
    Main alertT = new Main();
    return Response.ok(gson.toJson(alertT.run(fromTime, ToTime, trendDays, pattern, rule)), "application/json")
            .build();
  }

  @GET
  @Compress
  @Path("/getRulesforRegExp")
  @Produces("application/json")
  public Response showAllRules(@QueryParam("RegExp") String RegularExpression) {

    DbConnect db = new DbConnect("getRulesforRegExp");
    // Serializes with a plain Gson, so null fields are left out of this response.
    return Response.ok(new Gson().toJson(db.getRules(RegularExpression)), "application/json").build();

  }

  @GET
  @Path("/setPattern")
  @Produces("application/json")
  public Response updateRules(@QueryParam("pattern") String pattern, @QueryParam("type") String type,
          @QueryParam("flag") String flag, @QueryParam("patternPrev") String patternPrev,
          @QueryParam("typePrev") String typePrev) {

    // The update time is the server's local clock formatted as yyyy-MM-dd HH:mm:ss, passed along
    // with the new and previous pattern/type pair and the flag.
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    DbConnect db = new DbConnect("setPattern");
    return Response.ok(new Gson().toJson(db.updateFilter(pattern, type, patternPrev, typePrev, time, flag)),
            "application/json").build();

  }

  /**
   * @get the Incident by AlertID
   * 
   * @param startTime, endTime, mode, List of AlertId
   * 
   * @return List of Incident
   * 
   */

  @POST
  @Compress
  @Consumes("application/json")
  @Path("/groupbyIncident")
  @Produces("application/json")
  public Response groupbyIncident(String body) throws JSONException {

    // mode chooses the lookup: "0" searches by the st/et time range, "1" by the alertId and tr
    // arrays, anything else returns 400.
    logger.debug("GroupByIncident");
    JSONObject json = null;
    ArrayList<String> AlertID = new ArrayList<String>();
    ArrayList<String> tr = new ArrayList<String>();
    String st = "", et = "", mode = "";

    try {
      json = new JSONObject(body);
      logger.debug("Json {}", json);

      st = json.getString("st");
      logger.debug("startTime {}", st);
      et = json.getString("et");
      logger.debug("endTime {}", et);
      mode = json.getString("mode");
      logger.debug("mode {}", mode);

    } catch (JSONException e) {
      // A parse failure is only logged; mode stays empty, so the request falls through to the 400
      // branch below.
      logger.debug("{}", e);
      e.printStackTrace();
    }

    if (mode.equals("0")) {
      logger.debug("mode is equals to zero");
      DbConnect db = new DbConnect("getIncidentbyAlertID_tr");

      return Response.ok(gson.toJson(db.getIncidentbyAlertID_time(st, et)), "application/json").build();

    }

    else if (mode.equals("1")) {
      logger.debug("mode is equals to one");

      try {
        JSONArray jsonArray = json.getJSONArray("alertId");
        logger.debug("jsonArray {}", jsonArray);
        if (jsonArray != null) {
          for (int i = 0; i < jsonArray.length(); i++) {
            AlertID.add(jsonArray.get(i).toString());
          }
        }

        JSONArray jsontr = json.getJSONArray("tr");
        logger.debug("jsontr {}", jsontr);
        if (jsontr != null) {
          for (int i = 0; i < jsontr.length(); i++) {
            tr.add(jsontr.get(i).toString());
          }
          logger.debug("tr {}", tr);
        }
      } catch (JSONException e) {
        logger.debug("{}", e);
        e.printStackTrace();
        // Response.tag sets the ETag header, so the error text reaches the caller in that header
        // and the body is empty.
        return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).tag("alertId and tr arrays are required").build();
      }
      DbConnect db = new DbConnect("getIncidentbyAlertID_tr");
      logger.debug("db {}", db);
      // Both lists are passed as the strings read from the arrays; numbers in the JSON become
      // their text form, e.g. 42 becomes "42".
      return Response.ok(gson.toJson(db.getIncidentbyAlertID_tr(AlertID, tr)), "application/json").build();
    } else {
      return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).tag("Mode value should be 0 or 1").build();
    }
  }

  /**
   * @get the Incident Rca by AlertID
   * 
   * @param metric details
   * 
   * @return corr obj
   * 
   * @throws JSONException
   * 
   */

  @POST
  @Compress
  @Consumes("application/json")
  @Path("/metricRca")
  @Produces("application/json")
  public Response metricRca(@Context HttpHeaders httpHeaders, String content) throws JSONException {
    
  	httpHeaders.getRequestHeaders().keySet();
    // getRequestHeader returns a list or null, so nodeInfo becomes text such as "[abc]" or "null";
    // for opType 2 it is replaced below by the value computed from the node.
    String nodeInfo =  String.valueOf(httpHeaders.getRequestHeader("nodeInfo"));
    logger.debug("nodeInfo: {}", nodeInfo);
    
    JSONArray metric = new JSONArray();
    JSONObject measure = new JSONObject();
    JSONArray metricId = new JSONArray();
    JSONObject json = null;
    String mgId = null;
    Integer optype = 0;
    try {
      json = new JSONObject(content);
      logger.debug("json: {}", json);
      // opType is required; if it or the body cannot be parsed, the exception is only printed and
      // optype stays 0, giving "opType not allowed". For opTypes other than 3 the first metric's
      // measure must carry metricIds and mgId.
      optype = json.getInt("opType");
      
      if(optype != 3) {
      	metric = json.getJSONArray("metric");
      	measure = metric.getJSONObject(0).getJSONObject("measure");
      	metricId = measure.getJSONArray("metricIds");
      	mgId = String.valueOf(measure.getInt("mgId"));
      }
    }

    catch (JSONException e) {
      e.printStackTrace();
    }
    
    // opType 2 runs the cause/effect flow: check the node, compute nodeInfo, fetch the metric
    // tree, then resolve and merge causes and effects per metric.
    if (optype == 2) {

      // A local plain Gson maps the body onto the DTO; the response below is written with the
      // null-serializing field this.gson.
      Gson gson = new Gson();
      CauseEffectRequestDto requestDTO = gson.fromJson(content, CauseEffectRequestDto.class);
      
      CauseEffectResponse result = null;
    	String ip = requestDTO.getSystemInfo().getIp() +":"+requestDTO.getSystemInfo().getPort();
    	// The caller's session context goes only to the monitoring nodes of MachineCredentials.json.
    	if (!new JsonParser().parse(Utils.ReadFromfile(Constants.RCAConfig + "MachineCredentials.json", "")).getAsJsonObject()
    	    .getAsJsonObject("machineSpecificConfig").has(ip)) {
    	  return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).tag("Unknown node " + ip).build();
    	}
    	// Computed from the node's session endpoint, so the header sent by the caller is not used
    	// for the outgoing calls.
    	nodeInfo = getnodeInfo(ip);
    	
    	JSONObject jsonMetricTree = new JSONObject();
    	// Request template for the metric tree call; the angle-bracket placeholders are filled by
    	// getMetricRequest, and preset, viewBy and opType are fixed.
    	String data = "{\"duration\":{\"st\":0,\"et\":0,\"preset\":\"LIVE9\",\"viewBy\":1000},\"opType\":4,\"tr\":<tr>,\"cctx\":{\"cck\":\"<cck>\",\"pk\":\"<pk>\",\"u\":\"<u>\",\"prodType\":\"<prodType>\"},\"appId\":\"\",\"clientId\":\"<clientId>\"}";
    	String metricRequest = getMetricRequest(data, requestDTO);
    	String metricUrl = "";
    	
    	// A nodeInfo equal to the fixed value "w10=" (case-insensitive) selects the direct path;
    	// any other value goes through the /node/ALL path. getDerivedMetrics makes the same
    	// choice.
    	if(nodeInfo.equalsIgnoreCase("w10=")) {
      	metricUrl = "https://<IP>/DashboardServer/v2/web/metrictree/group";
    	} else {
        metricUrl = "https://<IP>/node/ALL/DashboardServer/v2/web/metrictree/group";
    	}
    	metricUrl = metricUrl.replace("<IP>", ip);
    	logger.debug("API URL Group Call: {}\nAPI Request Group Call: {}", metricUrl, metricRequest);
    	// Connect, write and read timeouts are 30000 ms each; if the call fails the helper returns
    	// "", and new JSONObject("") throws JSONException out of this method.
    	jsonMetricTree = new JSONObject(sendPostRequestWithNodeInfo(metricUrl, metricRequest, 30000, 30000, 30000, null, nodeInfo));
    	logger.debug("API Response Group Call: {}", jsonMetricTree);
    	
      result = getcauseEffct(requestDTO, json, nodeInfo,  jsonMetricTree);
            
    return Response.ok(this.gson.toJson(result),
        "application/json").build();
    } 
    
    else if (optype == 1){
    	DbConnect db = new DbConnect("getAnomalousRCA");
    	// opType 1 hands the whole parsed body to getAnomalousRCA.
    	return Response.ok(gson.toJson(db.getAnomalousRCA(json)), "application/json").build();
    }
    
    else if (optype == 3){
    	DbConnect db = new DbConnect("getRcaStatus");
    	// With an alert key the status is looked up per alert; without it, by incident.
    	if(json.has("alert")) {
    		logger.info("JSON HAS ALERTS? {}", json.has("alert"));
    		return Response.ok(gson.toJson(db.getRcaStatus(json)), "application/json").build();
    	}
    	else {
    		logger.info("JSON HAS NO ALERTS? {}", json.has("alert"));
    		return Response.ok(gson.toJson(db.getRcaStatusbyincident(json)), "application/json").build();
      } 
    	
    }
    
    else {
      return Response.ok(gson.toJson("opType not allowed"), "application/json").build();
    }

  }

  /**
   * Builds one cause/effect result for all metrics in the request. Groups with mgId below 1000000
   * are looked up per metric id and merged; groups at or above it are expanded into their
   * component metrics by getDerivedMetrics and resolved by a recursive call. Returns null when the
   * request has no metrics.
   */
  private CauseEffectResponse getcauseEffct(CauseEffectRequestDto requestDTO, org.json.JSONObject json, String nodeInfo, JSONObject jsonMetricTree) throws JSONException {
  
  	CauseEffectResponse result = null;
  	DbConnect db = new DbConnect("getCauseEffectMetric");
  
    for (int i = 0; i < requestDTO.getMetric().size(); i++) {
      if (requestDTO.getMetric().get(i).getMeasure().getMgId() < 1000000) {
        for (int j = 0; j < requestDTO.getMetric().get(i).getMeasure().getMetricIds().size(); j++) {
          // The lookup key joins group and metric id with an underscore, e.g. mgId 10108 with
          // metricIds [3, 5] queries "10108_3" and then "10108_5".
          HashMap res = db.getCauseEffectMetric(
              requestDTO.getMetric().get(i).getMeasure().getMgId() + "_" + requestDTO.getMetric().get(i).getMeasure().getMetricIds().get(j), json, jsonMetricTree);
          org.json.JSONObject resp = new org.json.JSONObject(res);
          // The untyped HashMap goes through an org.json JSONObject and its text form so Gson can
          // map it onto the typed CauseEffectResponse.
          CauseEffectResponse responseDto = gson.fromJson(String.valueOf(resp), CauseEffectResponse.class);
         
          // The first response becomes the accumulator; every later one is merged into it cause by
          // cause and effect by effect.
          if (result == null) {
            result = responseDto;
          } else {
            // merge metric ids of causes with the same group and subject
            for (int x = 0; x < responseDto.getCauses().size(); x++) {
              boolean groupFlag = false;
              for (int y = 0; y < result.getCauses().size(); y++) {
                // Two causes are the same entry when both the group id text and the subject text
                // match; ids are then merged into the existing entry, otherwise the new cause is
                // appended after the inner loop.
                if (responseDto.getCauses().get(x).getMeasure().getMgId().toString()
                    .equals(result.getCauses().get(y).getMeasure().getMgId().toString())
                    && responseDto.getCauses().get(x).getSubject().toString()
                        .equals(result.getCauses().get(y).getSubject().toString())) {
                  ArrayList arr = new ArrayList();
                  groupFlag = true;
                  arr.addAll(responseDto.getCauses().get(x).getMeasure().getMetricIds());
                  arr.addAll(result.getCauses().get(y).getMeasure().getMetricIds());
                  // The union goes through a HashSet, so duplicates vanish and the order is not
                  // kept, e.g. [1, 2] and [2, 3] give some ordering of 1, 2, 3.
                  HashSet ids = new HashSet(arr);
                  ArrayList arr1 = new ArrayList<>(ids);
                  result.getCauses().get(y).getMeasure().setMetricIds(arr1);
                }
              }
              if (!groupFlag) {
                result.getCauses().add(responseDto.getCauses().get(x));
              }
            }
            // Effects are merged with the same group-and-subject rule as the causes above.
            for (int x = 0; x < responseDto.getEffected().size(); x++) {
              boolean groupFlag = false;
              for (int y = 0; y < result.getEffected().size(); y++) {
                if (responseDto.getEffected().get(x).getMeasure().getMgId().toString()
                    .equals(result.getEffected().get(y).getMeasure().getMgId().toString())
                    && responseDto.getEffected().get(x).getSubject().toString()
                        .equals(result.getEffected().get(y).getSubject().toString())) {
                  ArrayList arr = new ArrayList();
                  groupFlag = true;
                  arr.addAll(responseDto.getEffected().get(x).getMeasure().getMetricIds());
                  arr.addAll(result.getEffected().get(y).getMeasure().getMetricIds());
                  HashSet ids = new HashSet(arr);
                  ArrayList arr1 = new ArrayList<>(ids);
                  result.getEffected().get(y).getMeasure().setMetricIds(arr1);
                }
              }
              if (!groupFlag) {
                result.getEffected().add(responseDto.getEffected().get(x));
              }
            }
          }
        }
      } else {
      	
        // Expands the derived group into a new request of component metrics; a component whose
        // group id is itself at or above 1000000 triggers another level of expansion in the
        // recursive call.
        CauseEffectRequestDto causeEffect = getDerivedMetrics(requestDTO, i, nodeInfo);
        String s = convertTOJSON(causeEffect);
        // json is replaced with the serialized expanded request so the database lookups in the
        // recursion receive the component metrics rather than the original derived one.
        json = new org.json.JSONObject(s);
        CauseEffectResponse derived = getcauseEffct(causeEffect, json, nodeInfo, jsonMetricTree);
        if (result == null) {
          result = derived;
        } else if (derived != null) {
          result.getCauses().addAll(derived.getCauses());
          result.getEffected().addAll(derived.getEffected());
        }
        
      }
    }
    
  	return result;
	}

	/**
	 * Fills the template placeholders from the request context; tr is inserted via String.valueOf
	 * without quotes, the others inside the template's quotes. A null getter value makes
	 * String.replace throw NullPointerException.
	 */
	private String getMetricRequest(String data, CauseEffectRequestDto requestDTO) {
		data = data.replace("<cck>", requestDTO.getCctx().getCck());
		data = data.replace("<pk>", requestDTO.getCctx().getPk());
		data = data.replace("<u>", requestDTO.getCctx().getU());
		data = data.replace("<prodType>", requestDTO.getCctx().getProdType());
		data = data.replace("<tr>", String.valueOf(requestDTO.getTr()));
		data = data.replace("<clientId>", requestDTO.getClientId());
		return data;
	}

	/**
	 * Asks the remote getDerivedExp endpoint for the expression behind metric i, then builds a new
	 * request that copies the caller's context and holds one Metric per gCtx entry of every
	 * variable of every expression. Worked example: one expression with two variables of one gCtx
	 * each yields two metrics.
	 */
	private CauseEffectRequestDto getDerivedMetrics(CauseEffectRequestDto requestDTO, int i, String nodeInfo) {
    String url = null;
    
    if(nodeInfo.equalsIgnoreCase("w10=")) {
    	url = "https://<IP>/DashboardServer/v2/web/dashboard/getDerivedExp";	
    } else {
	  	url = "https://<IP>/node/ALL/DashboardServer/v2/web/dashboard/getDerivedExp";	
    }
    
    DerivedViewExpressionReqDTO derivedReqDTO = createExpRequest(requestDTO, i);
    
    // The host is the caller's ip and port, the same pair checked against MachineCredentials.json
    // in metricRca.
    url = url.replace("<IP>", requestDTO.getSystemInfo().getIp() +":"+requestDTO.getSystemInfo().getPort());

    String request = convertTOJSON(derivedReqDTO);

    // This call goes without the nodeInfo header; all three timeouts use
    // Constants.connectionTimeoutMillis and no proxy is set.
    String jsonDerive = OkhttpConnections.sendPostRequest(url, request,
        Constants.connectionTimeoutMillis,
        Constants.connectionTimeoutMillis,
        Constants.connectionTimeoutMillis, null);

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject jsonObject = jsonParser.parse(jsonDerive).getAsJsonObject();
    // The rsTime field is removed before the response is mapped onto DerivedViewExpressionResDTO.
    jsonObject.remove("rsTime");
    String modifiedJsonResponse = jsonObject.toString();

    DerivedViewExpressionResDTO derivedResDTO = new DerivedViewExpressionResDTO();
    derivedResDTO = (DerivedViewExpressionResDTO) CommonUtility.mapJsonToObj(modifiedJsonResponse,
        DerivedViewExpressionResDTO.class);

    CauseEffectRequestDto customCause = new CauseEffectRequestDto();
    customCause.setAppId(requestDTO.getAppId());
    customCause.setCctx(requestDTO.getCctx());
    customCause.setClientId(requestDTO.getClientId());
    customCause.setDuration(requestDTO.getDuration());
    customCause.setOpType(requestDTO.getOpType());
    customCause.setSystemInfo(requestDTO.getSystemInfo());
    customCause.setTr(requestDTO.getTr());

    for (int a = 0; a < derivedResDTO.getMetricExpression().size(); a++) {
      for (int b = 0; b < derivedResDTO.getMetricExpression().get(a).getVariable().size(); b++) {
        for (int c = 0; c < derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx().length; c++) {
          Measure customMeasure = new Measure();
          customMeasure.setMg(
              derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx()[c].getMeasure().getMg());
          customMeasure.setMgId(
              derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx()[c].getMeasure().getMgId());
          // Each component carries exactly one metric id, narrowed to int, and one metric name.
          customMeasure.setMetricIds(Collections.singletonList((int) derivedResDTO.getMetricExpression().get(a)
              .getVariable().get(b).getgCtx()[c].getMeasure().getMetricId()));
          customMeasure
              .setMetric(Collections.singletonList(derivedResDTO.getMetricExpression().get(a).getVariable().get(b)
                  .getgCtx()[c].getMeasure().getMetric()));
          customMeasure.setShowTogether(0);
          customMeasure.setMgType(
              derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx()[c].getMeasure().getMgType());
          customMeasure.setMgTypeId(
              derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx()[c].getMeasure().getMgTypeId());

          Metric mt = new Metric();
          mt.setMeasure(customMeasure);
          SubjectContext sub = derivedResDTO.getMetricExpression().get(a).getVariable().get(b).getgCtx()[c]
              .getSubject();
          boolean allFlag = false;
          // resolve "all" subject tags from the matching tags of the request metrics
          for (int itersub = 0; itersub < sub.getTags().size(); itersub++) {
            if (sub.getTags().get(itersub).getValue().toString().equalsIgnoreCase("all")) {
              for (int d = 0; d < requestDTO.getMetric().size(); d++) {
                if (requestDTO.getMetric().get(d).getSubject().getTags().size() > itersub) {
                  if (requestDTO.getMetric().get(d).getSubject().getTags().get(itersub).getKey().toString()
                      .equalsIgnoreCase(sub.getTags().get(itersub).getKey().toString())) {
                    sub.getTags().get(itersub).setValue(requestDTO.getMetric().get(d).getSubject().getTags()
                        .get(itersub).getValue());
                    sub.getTags().get(itersub).setMode((short) 1);
                  }
                } else {
                  sub.getTags().get(itersub).setValue("*");
                  sub.getTags().get(itersub).setMode((short)2);
                }
              }
            }
          }
          ArrayList mtList = new ArrayList<>();
          // The subject object from the response is attached and its tags are changed in place.
          mt.setSubject(sub);
          if (!allFlag) {
            customCause.getMetric().add(mt);
          } else {
            customCause.setMetric(mtList);
          }
        }
      }
    }
    return customCause;
	}

	/**
	 * Calls the node's session/pre endpoint. When multiDc is true, the nodeInfoObj of every dcData
	 * entry not named "all" is collected; when it is false the list stays empty. The list's text
	 * form, e.g. "[{...}, {...}]", is Base64-encoded and used as the nodeInfo header value.
	 */
	private String getnodeInfo(String ip) {
		
		String nodeInfo = "";
		String url = "https://<ip>/DashboardServer/v2/web/session/pre";
		url = url.replace("<ip>", ip);
		String json = OkhttpConnections.sendGetRequest(url,
		               Constants.connectionTimeoutMillis,
		               Constants.connectionTimeoutMillis,
		               Constants.connectionTimeoutMillis, null);
		
		List node = new ArrayList();
    try {
      JSONObject preResponse = new JSONObject(json);
      if (preResponse.getBoolean("multiDc")) {
        JSONArray dcData = preResponse.getJSONArray("dcData");
        for (int i = 0; i < dcData.length(); i++) {
          JSONObject dataPart = (JSONObject) dcData.get(i);
          
          if (!dataPart.getString("name").equalsIgnoreCase("all"))
            node.add(dataPart.get("nodeInfoObj"));
        }
      }
    } catch (JSONException e) {
			// Unparsable JSON or a missing multiDc, dcData, name or nodeInfoObj key ends the
			// request with a RuntimeException.
			throw new RuntimeException(e);
		}
    
    String nodedta = node.toString();
    // getBytes uses the platform default charset before encoding.
    nodeInfo = Base64.getEncoder().encodeToString(nodedta.getBytes());
		return nodeInfo;
	}

	/**
	 * Builds the expression request for metric i with opType 22 and type 4, using only the first
	 * metric id and first metric name of that measure. The id is narrowed to short, so a value
	 * above 32767 wraps around, e.g. 40000 becomes -25536.
	 */
	private DerivedViewExpressionReqDTO createExpRequest(CauseEffectRequestDto requestDTO, int i) {

    DerivedViewExpressionReqDTO derivedReqDTO = new DerivedViewExpressionReqDTO();
    short opType = 22;
    derivedReqDTO.setOpType(opType);
    derivedReqDTO.setCctx(requestDTO.getCctx());
    derivedReqDTO.setDuration(requestDTO.getDuration());
    derivedReqDTO.setTr(requestDTO.getTr());
    derivedReqDTO.setClientId(requestDTO.getClientId());
    derivedReqDTO.setAppId(requestDTO.getAppId());
    derivedReqDTO.setMetricGroupId(String.valueOf(requestDTO.getMetric().get(i).getMeasure().getMgId()));
    derivedReqDTO.setMetricId(requestDTO.getMetric().get(i).getMeasure().getMetricIds().get(0).shortValue());
    derivedReqDTO.setType((byte) 4);
    derivedReqDTO.setMgName(requestDTO.getMetric().get(i).getMeasure().getMg());
    derivedReqDTO.setMetricName(requestDTO.getMetric().get(i).getMeasure().getMetric().get(0));

		return derivedReqDTO;
	}

	/**
	 * Posts postJson as UTF-8 JSON with nodeInfo as a header, using a client obtained from
	 * ConnectionPool for the three timeouts. Any failure, including a non-2xx body read or a null
	 * header value, is printed and turned into "".
	 */
	public static String sendPostRequestWithNodeInfo(String url, String postJson, int connectTimeout, int writeTimeout, int readTimeout, Proxy proxy, String nodeInfo) {
    try {
      OkHttpClient client = ConnectionPool.getClient(connectTimeout, writeTimeout, readTimeout, proxy);
      MediaType JSON = MediaType.get("application/json; charset=utf-8");
      // Factory method to create body of POST request
      RequestBody body = RequestBody.create(postJson, JSON);

      // Regular POST call to URL
      Request request = new Request.Builder().addHeader("nodeInfo", nodeInfo).url(url).post(body).build();

      // try-with-resources closes the response after its body is read, releasing the connection.
      try (okhttp3.Response response = client.newCall(request).execute()) {
        return response.body().string();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Serializes without HTML escaping, so characters such as <, > and = stay literal in JSON sent
   * to remote endpoints; null fields are omitted, and any exception yields "".
   */
  public static String convertTOJSON(Object obj) {

    try {

      Gson gson = new GsonBuilder().disableHtmlEscaping().create();

      // Converting object to JSON string
      return gson.toJson(obj);

    } catch (Exception e) {
      return "";
    }
  }

  /**
   * @return Filter
   * 
   */

  @GET
  @Path("/insertPattern")
  @Produces("application/json")
  public Response insertRules(@QueryParam("pattern") String pattern, @QueryParam("type") String type,
          @QueryParam("flag") String flag) {

    // The insert time is the server's local clock, formatted the same way as in /setPattern.
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    DbConnect db = new DbConnect("insertPattern");
    return Response.ok(new Gson().toJson(db.insertFilter(pattern, type, time, flag)), "application/json")
            .build();

  }

  /**
   * @return Filter with type
   * 
   */

  @GET
  @Compress
  @Path("/getPatternwithType")
  @Produces("application/json")
  public Response showPatternwithType() {

    DbConnect db = new DbConnect("getPatternwithType");
    return Response.ok(new Gson().toJson(db.getpatternwithtype()), "application/json").build();

  }

  /**
   * delete the pattern
   *
   */

  @PUT
  @Path("/deletePatternforType")
  @Consumes("application/json")
  public Response deletePattern(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("deletePatternforType");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();
    // Deletion is keyed by the pattern and type pair; both keys are required.
    String pattern = data.get("pattern").getAsString();
    String type = data.get("type").getAsString();
    return Response.ok(gson.toJson(db.deletePattern(pattern, type)), "application/json").build();
  }

  /**
   * @param Incident
   *          Ids
   * @return Incident data
   */

  @PUT
  @Compress
  @Path("/getIncidentsbyIds")
  @Consumes("application/json")
  public Response getIncidentsbyIds(String content) throws IOException {
    String response = content;
    DbConnect db = new DbConnect("getIncidentsbyIds");
    ArrayList<String> incIdList = new ArrayList<String>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    // The body is a bare JSON array of id strings, e.g. ["I1","I2"]; a non-array body fails at
    // getAsJsonArray.
    for (int i = 0; i < data.size(); i++) {
      incIdList.add(data.get(i).getAsString());
    }
    return Response.ok(gson.toJson(db.getIncidentbyID(incIdList)), "application/json").build();
  }

  /**
   * @param AlertIds
   * @return Incident data
   */

  @PUT
  @Compress
  @Path("/getIncidentsbyAlertIds")
  @Consumes("application/json")
  public Response getIncidentsbyAlertIds(String content) throws IOException {
    String response = content;
    DbConnect db = new DbConnect("getIncidentsbyAlertIds");
    ArrayList<String> incIdList = new ArrayList<String>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    for (int i = 0; i < data.size(); i++) {
      incIdList.add(data.get(i).getAsString());
    }
    // Same array-of-strings body as /getIncidentsbyIds, but the strings are alert ids and the
    // result is the incidents containing them.
    return Response.ok(gson.toJson(db.getIncidentbyAlertID(incIdList)), "application/json").build();
  }

  /**
   * @param Ids
   * @return IP RCA data
   */

  @PUT
  @Compress
  @Path("/getIpRcabyIds")
  @Consumes("application/json")
  public Response getIpRcabyIds(String content) throws IOException {
    String response = content;
    DbConnect db = new DbConnect("getIpRcabyIds");
    ArrayList<String> incIdList = new ArrayList<String>();

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    for (int i = 0; i < data.size(); i++) {
      incIdList.add(data.get(i).getAsString());
    }
    // The body is again a string array, here passed to getIpRcabyID.
    return Response.ok(gson.toJson(db.getIpRcabyID(incIdList)), "application/json").build();
  }

  /**
   * this function read incident by type
   *
   * @param type
   *          Incident Type, tier Incident tier
   * @return json Incident data
   */

  @GET
  @Compress
  @Path("/getIncidentbyType")
  @Produces("application/json")
  public Response readIncidentByType(@QueryParam("type") String type, @QueryParam("tier") String Tier,
          @QueryParam("startTime") String startTime, @QueryParam("endTime") String endTime) {

    DbConnect db = new DbConnect("getIncidentbyType");

    // All four parameters are trimmed and therefore required; a missing one is null and throws
    // NullPointerException.
    return Response.ok(
            gson.toJson(
                    db.getIncidentsbyIncidentType(type.trim(), Tier.trim(), startTime.trim(), endTime.trim())),
            "application/json").build();

  }

  @PUT
  @Compress
  @Path("/findOutliers")
  @Consumes("application/json")
  public Response findOutliers(String content) throws IOException {

    String response = content;
    DbConnect db = new DbConnect("findOutliers");
    JsonParser jsonParser = new JsonParser();
    JsonObject data = jsonParser.parse(response).getAsJsonObject();
    // Builds a map from vector name to sample values for only the vectors listed in vectors,
    // keeping the order of graphData.data; a repeated vectorName overwrites the earlier entry. The
    // graph name sent to findOutlier is the fixed text "GraphName".
    String graphName = "GraphName";
    LinkedHashMap<String, List<Double>> vecGraphData = new LinkedHashMap<>();
    JsonObject jsonGD = data.get("graphData").getAsJsonObject();
    int DupperFenceSupport = data.get("dupperFenceSupport").getAsInt();
    int VupperFenceSupport = data.get("vupperFenceSupport").getAsInt();
    double dataperc = data.get("dataPerc").getAsDouble();
    int considerCount = data.get("considerCount").getAsInt();
    HashSet<String> vectors = new HashSet<>();
    JsonArray vecJA = data.get("vectors").getAsJsonArray();
    for (int k = 0; k < vecJA.size(); k++) {
      vectors.add(vecJA.get(k).getAsString().trim());
    }
    JsonArray dataJA = jsonGD.get("data").getAsJsonArray();
    for (int j = 0; j < dataJA.size(); j++) {
    	JsonObject dataJO = dataJA.get(j).getAsJsonObject();
      String vec = dataJO.get("vectorName").getAsString().trim();
      List<Double> graphData = new ArrayList<Double>();
      if (vectors.contains(vec)) {
        JsonArray ja = dataJO.get("Samples").getAsJsonArray();
        for (int i = 0; i < ja.size(); i++) {
          JsonObject jo = ja.get(i).getAsJsonObject();
          double gVal = jo.get("graphValue").getAsDouble();
          double count = jo.get("count").getAsDouble();
          // When considerCount is 1 and a sample's count exceeds 1, the value is averaged, e.g.
          // graphValue 30 with count 3 becomes 10; counts of 0 or 1 leave the value unchanged.
          if (considerCount == 1 && count > 1) {
            gVal /= count;
          }
          graphData.add(gVal);
        }
        vecGraphData.put(vec, graphData);
      }
    }

    logger.debug("Outlier-raw-Data: {}", vecGraphData);

    return Response
            .ok(gson.toJson(db.findOutlier(graphName, vecGraphData, DupperFenceSupport, VupperFenceSupport, dataperc)),
                    "application/json")
            .build();
  }

  @PUT
  @Compress
  @Path("/findOutlierIdx")
  @Consumes("application/json")
  public Response findOutlierIdx(String content) throws IOException {
  	DbConnect db = new DbConnect("findOutlierIdx");
  	// The body is mapped directly onto OutlierReq; the fields Gson does not find stay at their
  	// defaults.
  	OutlierReq outlierReq = gson.fromJson(content, OutlierReq.class);
    return Response
        .ok(gson.toJson(db.findOutlier(outlierReq)), "application/json").build();
  }

  @PUT
  @Path("/updateEmails")
  @Consumes("application/json")
  public Response updateEmails(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("updateEmails");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    // The body carries the new pattern, severity and flag plus the previous ones that identify the
    // row to change, and to/cc lists as string arrays.
    String pattern = data.get("pattern").getAsString();
    int severity = data.get("severity").getAsInt();
    String flag = data.get("flag").getAsString();
    JsonArray to_email_list = data.get("to_mail_list").getAsJsonArray();
    JsonArray cc_email_list = data.get("cc_mail_list").getAsJsonArray();
    String patternPrev = data.get("patternPrev").getAsString();
    int severityPrev = data.get("severityPrev").getAsInt();
    String flagPrev = data.get("flagPrev").getAsString();

    ArrayList<String> list1 = new ArrayList<String>();
    ArrayList<String> list2 = new ArrayList<String>();
    for (int i = 0; i < to_email_list.size(); i++) {
      list1.add(to_email_list.get(i).getAsString());
    }
    for (int i = 0; i < cc_email_list.size(); i++) {
      list2.add(cc_email_list.get(i).getAsString());
    }

    // The lists are copied into arrays of the same size for updateEmails; empty arrays are passed
    // when no recipients are given.
    String to_email[] = new String[list1.size()];
    String cc_email[] = new String[list2.size()];
    for (int j = 0; j < list1.size(); j++)
      to_email[j] = list1.get(j);
    for (int j = 0; j < list2.size(); j++)
      cc_email[j] = list2.get(j);

    return Response
            .ok(gson.toJson(db.updateEmails(pattern, severity, flag, to_email, cc_email, patternPrev, severityPrev,
                    flagPrev)), "application/json")
            .build();

  }

  @PUT
  @Path("/insertEmails")
  @Consumes("application/json")
  public Response insertEmails(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("insertEmails");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    // Same body as /updateEmails without the previous values, since a new row is created.
    String pattern = data.get("pattern").getAsString();
    int severity = data.get("severity").getAsInt();
    String flag = data.get("flag").getAsString();
    JsonArray to_email_list = data.get("to_mail_list").getAsJsonArray();
    JsonArray cc_email_list = data.get("cc_mail_list").getAsJsonArray();

    ArrayList<String> list1 = new ArrayList<String>();
    ArrayList<String> list2 = new ArrayList<String>();
    for (int i = 0; i < to_email_list.size(); i++) {
      list1.add(to_email_list.get(i).getAsString());
    }
    for (int i = 0; i < cc_email_list.size(); i++) {
      list2.add(cc_email_list.get(i).getAsString());
    }

    String to_email[] = new String[list1.size()];
    String cc_email[] = new String[list2.size()];
    for (int j = 0; j < list1.size(); j++)
      to_email[j] = list1.get(j);
    for (int j = 0; j < list2.size(); j++)
      cc_email[j] = list2.get(j);

    return Response.ok(gson.toJson(db.insertEmails(pattern, severity, flag, to_email, cc_email)),
            "application/json").build();
  }

  @GET
  @Compress
  @Path("/getEmailFilters")
  @Produces("application/json")
  public Response getEmailFilters() {

    DbConnect db = new DbConnect("getEmailFilters");
    // Serialized with a plain Gson, so null fields are left out.
    return Response.ok(new Gson().toJson(db.fetchEmailFilters()), "application/json").build();

  }

  @PUT
  @Path("/deleteEmailFilter")
  @Consumes("application/json")
  public Response deleteEmailFilter(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("deleteEmailFilter");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    // A filter is identified by pattern, integer severity and flag; all three are required.
    String pattern = data.get("pattern").getAsString();
    int severity = data.get("severity").getAsInt();
    String flag = data.get("flag").getAsString();

    return Response.ok(gson.toJson(db.deleteEmailFilter(pattern, severity, flag)), "application/json").build();
  }

  @PUT
  @Path("/deleteEmail")
  @Consumes("application/json")
  public Response deleteEmails(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("deleteEmail");

    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonObject data = jsonParser.parse(response).getAsJsonObject();

    String pattern = data.get("pattern").getAsString();
    int severity = data.get("severity").getAsInt();
    String flag = data.get("flag").getAsString();
    // Unlike insert and update, the to and cc lists are read as single strings, so the body must
    // send them as strings, not arrays.
    String to_email_list = data.get("to_mail_list").getAsString();
    String cc_email_list = data.get("cc_mail_list").getAsString();

    return Response
            .ok(gson.toJson(db.deleteEmail(pattern, severity, flag, to_email_list, cc_email_list)),
                    "application/json")
            .build();
  }

  @PUT
  @Compress
  @Path("/getBottomUpMetricDependencies")
  @Consumes("application/json")
  public Response getBottomUpMetricDependencies(String content) throws IOException {

    String response = content;

    DbConnect db = new DbConnect("getBottomUpMetricDependencies");

    HashSet<String> metric = new HashSet<String>();
    JsonParser jsonParser = new JsonParser();
    // parse the json root object
    JsonArray data = jsonParser.parse(response).getAsJsonArray();

    // The body is a string array of metric ids; duplicates collapse in the set, so ["m1","m1"]
    // queries m1 once.
    for (int i = 0; i < data.size(); i++) {

      String mId = data.get(i).getAsString();
      metric.add(mId);
    }
    return Response
            .ok(gson.toJson(db.getBottomUpMetricDependencies(metric)),
                    "application/json")
            .build();
  }

  @GET
  @Compress
  @Path("/getConfigFileData")
  @Produces("application/json")
  public Response readConfig() throws IOException {

    // Merges ConstantsFile.txt (key=value settings) with ConstantsDescp.txt (key=JSON description)
    // into one dynamic form: one group per groupby value, each holding a field for every described
    // key that also has a setting, with that setting as its value.
    String rcaConfigPath = Constants.RCAConfig;
    File file = new File(rcaConfigPath + "ConstantsFile.txt");
    File descpFile = new File(rcaConfigPath + "ConstantsDescp.txt");

    BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));
    BufferedReader brDescp = new BufferedReader(new FileReader(descpFile.getAbsolutePath()));

    String st;
    Map<String, String> map = new LinkedHashMap<>();
    Map<String, String> mapDescp = new LinkedHashMap<>();

    try {
      while ((st = br.readLine()) != null) {
        // Splits at the first "=" only, so "a=b=c" gives key a and value "b=c"; a line with no
        // "=", including a blank line, has no second part and throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = st.split("=", 2);
        map.put(parts[0], parts[1]);
      }
      while ((st = brDescp.readLine()) != null) {
        String[] parts = st.split("=", 2);
        mapDescp.put(parts[0], parts[1]);
      }
    } finally {
      br.close();
      brDescp.close();
    }

    // parse descriptionObj
    ArrayList<DescriptionObj> descriptionDatafromDescriptionFileArray = new ArrayList<DescriptionObj>();

    for (Map.Entry<String, String> entry : mapDescp.entrySet()) {
      Gson localGson = new Gson();
      Type type = new TypeToken<DescriptionObj>() {
      }.getType();
      // Each description value must be a JSON DescriptionObj; the key part of the line is not used
      // here, only the key inside the JSON.
      DescriptionObj descriptionDatafromDescriptionFile = localGson.fromJson(entry.getValue(), type);
      descriptionDatafromDescriptionFileArray.add(descriptionDatafromDescriptionFile);

    }

    // group descriptions by their groupby value

    HashMap<String, ArrayList<DescriptionObj>> groupedHashMap = new HashMap<String, ArrayList<DescriptionObj>>();
    // Groups are held in a HashMap, so the order of groups in the form is not fixed, while the
    // descriptions inside a group keep the file's order.
    for (DescriptionObj dd : descriptionDatafromDescriptionFileArray) {

      if (groupedHashMap.containsKey(dd.getGroupby())) {

        ArrayList<DescriptionObj> oldDescArr = groupedHashMap.get(dd.getGroupby());
        oldDescArr.add(dd);
        groupedHashMap.put(dd.getGroupby(), oldDescArr);
      } else {

        ArrayList<DescriptionObj> descriptionObjArray = new ArrayList<DescriptionObj>();
        descriptionObjArray.add(dd);
        groupedHashMap.put(dd.getGroupby(), descriptionObjArray);
      }
    }

    DynamicFormObject formObj = new DynamicFormObject();
    formObj.setFormName("RCA Configuration");
    formObj
            .setDescription("It is the backend configuration that includes paramaters which rca engine uses to perform RCA ");
    formObj.setLabel("RCA Configuration");
    ArrayList<DynamicFormFieldInfo> fields = new ArrayList<DynamicFormFieldInfo>();

    for (Map.Entry<String, ArrayList<DescriptionObj>> entry : groupedHashMap.entrySet()) {
      // parse group one by one
      DynamicFormFieldInfo accordionGrouper = new DynamicFormFieldInfo();
      accordionGrouper.setDescription("");
      accordionGrouper.setKey(entry.getKey());
      accordionGrouper.setLabel(entry.getKey());
      accordionGrouper.setControlType("json");
      ArrayList<DynamicFormFieldInfo> groupField = new ArrayList<DynamicFormFieldInfo>();
      for (DescriptionObj descipt : entry.getValue()) {
        // skip descriptions whose key is missing in the constants file
        if (map.containsKey(descipt.getKey())) {
          DynamicFormFieldInfo elem = new DynamicFormFieldInfo();
          elem.setKey(descipt.getKey());
          elem.setLabel(descipt.getLabel());
          elem.setControlType(descipt.getType());
          elem.setDescription(descipt.getDescription());
          // Every generated field is marked required and spans 6 columns; its nested field list
          // starts empty.
          elem.setRequired(true);
          elem.setColspan(6);
          elem.setFields(new ArrayList<DynamicFormFieldInfo>());
          groupField.add(elem);
        }

      }
      // fill in the values from the constants file
      for (DynamicFormFieldInfo dnamic : groupField) {
        if (map.containsKey(dnamic.getKey())) {
          dnamic.setValue(map.get(dnamic.getKey()));
        }
      }

      accordionGrouper.setFields(groupField);
      fields.add(accordionGrouper);

    }

    formObj.setFields(fields);
    ArrayList<DynamicFormObject> json = new ArrayList<DynamicFormObject>();
    json.add(formObj);
    br.close();
    brDescp.close();
    return Response.ok(new Gson().toJson(json), "application/json").build();

  }

  @PUT
  @Compress
  @Path("/updateConfig")
  @Produces("application/json")
  public Response modifyConfig(String response) throws IOException {

    // The body is a three-level map, group to field to key/value pairs; every innermost map is
    // flattened into one map, a later duplicate key overwriting an earlier one. Example:
    // {"G":{"f":{"k1":"v1"}}} writes the line k1=v1.
    String rcaConfigPath = Constants.RCAConfig + "ConstantsFile.txt";
    HashMap<String, String> result = new HashMap<String, String>();
    Gson localGson = new Gson();
    Type type = new TypeToken<HashMap<String, HashMap<String, HashMap<String, String>>>>() {
    }.getType();
    HashMap<String, HashMap<String, HashMap<String, String>>> modeifiedMap = localGson.fromJson(response, type);
    for (Map.Entry<String, HashMap<String, HashMap<String, String>>> entry1 : modeifiedMap.entrySet()) {

      if (entry1.getValue().size() > 0) {
        for (Map.Entry<String, HashMap<String, String>> entry2 : entry1.getValue().entrySet()) {
          if (entry2.getValue().size() > 0) {
            result.putAll(entry2.getValue());
          }
        }
      }
    }
    boolean resultStatus = true;
    try {
      // The file is replaced outright, so any key missing from the body disappears from
      // ConstantsFile.txt; lines are written in HashMap order.
      File f = new File(rcaConfigPath);
      if (f.exists()) {
        f.delete();
      }
      f.createNewFile();
      // write new data;
      String fileData = "";
      for (Map.Entry<String, String> entry2 : result.entrySet()) {
        fileData += entry2.getKey() + "=" + entry2.getValue();
        fileData += "\n";
      }

      FileWriter myWriter = new FileWriter(f.getAbsolutePath());
      myWriter.write(fileData);
      myWriter.close();

    } catch (Exception e) {
      resultStatus = false;
      e.printStackTrace();
    }
    try {
      String s;
      // The restart script runs only when the file write succeeded; its output is echoed to
      // standard output and the call waits for it to finish.
      if (resultStatus) {
        String rcashell = Constants.rcarestartshell;
        logger.debug("Restart rca process");
        Runtime rt = Runtime.getRuntime();
        // redirectErrorStream merges stderr into stdout, and reading the stream to its end before
        // waitFor keeps a full pipe buffer from blocking the script.
        Process proc = new ProcessBuilder("sh", rcashell, "1").redirectErrorStream(true).start();

        try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
          while ((s = stdInput.readLine()) != null) {
            System.out.println(s);
          }
        }
        proc.waitFor();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The result reflects only the file write; a failed script leaves resultStatus true.
    return Response.ok(new Gson().toJson(resultStatus), "application/json").build();

  }

  @GET
  @Compress
  @Path("/getcheckGraphFileData")
  @Consumes("application/json")
  public Response checkGraphFileFetch(@QueryParam("id") String incidentid) throws IOException, Exception {

    String data = null;
    // The stored incident data is a serialized string that is deserialized and parsed into a map
    // of maps of SampleData lists; a missing row or any parse failure gives the JSON string
    // "Incident Data not found".
    String incidentData = ExecuteQuery.fetchIncidentDataFromIncidentTable(incidentid);
    logger.debug("IncidentData: {}", incidentData);
    if (incidentData != null) {
      data = String.valueOf(Cav.ML.Utility.Compress.deserializeObjectFromString(incidentData));
      try {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
        java.lang.reflect.Type type = new TypeToken<HashMap<String, HashMap<String, ArrayList<SampleData>>>>() {
        }.getType();
        HashMap<String, HashMap<String, ArrayList<SampleData>>> checkGraph = gson.fromJson(jsonObject, type);
        return Response.ok(gson.toJson(checkGraph), "application/json").build();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return Response.ok(gson.toJson("Incident Data not found"), "application/json").build();
  }

  /**
   * @param incident
   *          id
   * @return all details regarding incident id
   */

  @GET
  @Compress
  @Path("/incidentSummary")
  @Produces("application/json")
  public Response incidentSummary(@QueryParam("incidentid") String id) {

    DbConnect db = new DbConnect("incidentSummary");
    // Returns the summary object for one incident id; the id comes from the incidentid query
    // parameter.
    return Response.ok(gson.toJson(db.getIncidentSummary(id)), "application/json").build();

  }

  /**
   * @param startTime
   *          end-time
   * @return return the data of root tier analysis
   */

  @GET
  @Compress
  @Path("/rootTierAnalysis")
  @Produces("application/json")
  public Response rootTierAnalysis(@QueryParam("startTime") String startTime,
          @QueryParam("endTime") String endTime) {

    DbConnect db = new DbConnect("rootTierAnalysis");
    // Both times are trimmed and therefore required.
    return Response
            .ok(gson.toJson(db.getRootTierAnalysis(startTime.trim(), endTime.trim())), "application/json")
            .build();

  }

  /**
   * @param Unique
   *          ID
   * @return NV-session details
   */

  @GET
  @Compress
  @Path("/NVSessionDetails")
  @Produces("application/json")
  public Response nvSession(@QueryParam("sessionId") String sessionId) {

    DbConnect db = new DbConnect("NVSessionDetails");
    // Returns the stored details for one session id passed as received.
    return Response.ok(gson.toJson(db.getNVSessionDetails(sessionId)), "application/json").build();

  }

  /**
   * @param pageIds
   * @return status of a page
   */
  @PUT
  @Compress
  @Path("/pageStatus")
  @Produces("application/json")
  public Response pageStatus(String response) {

    DbConnect db = new DbConnect("pageStatus");
    com.google.gson.Gson localGson = new com.google.gson.Gson();
    java.lang.reflect.Type type = new TypeToken<PageProcessingStatus>() {
    }.getType();
    // The body is mapped onto PageProcessingStatus; the page list and session id are passed on
    // together.
    PageProcessingStatus pageNSessionId = localGson.fromJson(response, type);

    ArrayList<Integer> pages = pageNSessionId.getPages();
    String sessionId = pageNSessionId.getNvsessionid();

    return Response.ok(gson.toJson(db.getPageStatus(pages, sessionId)), "application/json").build();

  }

  /***
   * @page id
   * @description data related to pageId
   */

  @GET
  @Compress
  @Path("/readLogFile")
  @Produces("application/json")
  public Response getLogs(@QueryParam("sessionId") String sessionId, @QueryParam("pageId") String pageId) {

    DbConnect db = new DbConnect("readLogFile");

    // pageId is parsed with Integer.parseInt, so a non-numeric or missing value throws
    // NumberFormatException.
    return Response
            .ok(gson.toJson(db.readLogFile(sessionId, Integer.parseInt(pageId))), "application/json").build();

  }

  @GET
  @Compress
  @Path("/cancelThread")
  @Produces("application/json")
  public Response cancelThread(@QueryParam("sessionId") String sessionId, @QueryParam("pageId") String pageId) {

    DbConnect db = new DbConnect("cancelThread");

    // The result of cancelThread is returned as the body without Gson serialization.
    return Response.ok(db.cancelThread(sessionId, Integer.parseInt(pageId)), "application/json").build();

  }

  /**
   * @param sessionId
   * @return data related to logAnalyzerData
   */
  @GET
  @Compress
  @Path("/logAnalyzerData")
  @Produces("application/json")
  public Response logAnalyzerData(@QueryParam("sessionId") String sessionId) {

    DbConnect db = new DbConnect("logAnalyzerData");
    return Response.ok(gson.toJson(db.logAnalyzerData(sessionId)), "application/json").build();

  }

  @GET
  @Compress
  @Path("/distinctAlertData")
  @Produces("application/json")
  public Response distinctAlertData(@QueryParam("startTime") String startTime, @QueryParam("endTime") String endTime,
          @QueryParam("version") String version) {

    DbConnect db = new DbConnect("distinctAlertData");

    // The version parameter is passed along with the time range; a missing one is null.
    return Response.ok(gson.toJson(db.getDistinctAlertData(startTime, endTime, version)), "application/json")
            .build();

  }

  @GET
  @Compress
  @Path("/distinctIncidentData")
  @Produces("application/json")
  public Response distinctIncidentData(@QueryParam("startTime") String startTime,
          @QueryParam("endTime") String endTime,
          @QueryParam("version") String version) {

    DbConnect db = new DbConnect("distinctIncidentData");

    return Response
            .ok(gson.toJson(db.getDistinctIncidentData(startTime, endTime, version)), "application/json")
            .build();

  }

  @PUT
  @Compress
  @Path("/alertFilterCount")
  @Produces("application/json")
  public Response alertFilterCount(String response) {
    DbConnect db = new DbConnect("alertFilterCount");

    FilterRequest alertFilterRequest = gson.fromJson(response, FilterRequest.class);

    // The count is returned as the body directly, unlike /alertFilterData, which serializes its
    // result with gson.
    return Response.ok(db.getAlertFilterCount(alertFilterRequest), "application/json").build();
  }

  @PUT
  @Compress
  @Path("/alertFilterData")
  @Produces("application/json")
  public Response alertFilterData(String response) {

    DbConnect db = new DbConnect("alertFilterData");
    FilterRequest alertFilterRequest = gson.fromJson(response, FilterRequest.class);

    return Response.ok(gson.toJson(db.getAlertFilterData(alertFilterRequest)), "application/json").build();
  } 

  @PUT
  @Compress
  @Path("/incidentFilterCount")
  @Produces("application/json")
  public Response incidentFilterCount(String response) {
    DbConnect db = new DbConnect("incidentFilterCount");

    FilterRequest alertFilterRequest = gson.fromJson(response, FilterRequest.class);

    // Counterpart of /alertFilterCount for incidents; the body uses the same FilterRequest shape
    // and the count is returned unserialized.
    return Response.ok(db.getIncidentFilterCount(alertFilterRequest), "application/json").build();
  }

  @PUT
  @Compress
  @Path("/incidentFilterData")
  @Produces("application/json")
  public Response incidentFilterData(String response) {

    DbConnect db = new DbConnect("incidentFilterData");
    FilterRequest alertFilterRequest = gson.fromJson(response, FilterRequest.class);

    return Response.ok(gson.toJson(db.getIncidentFilterData(alertFilterRequest)), "application/json").build();
  }

  @PUT
  @Compress
  @Path("/redirectRequest")
  @Produces("application/json")
  public Response redirectRequest(String response) {

    DbConnect db = new DbConnect("redirectRequest");
    RequestMetaInfo requestMetaInfo = gson.fromJson(response, RequestMetaInfo.class);

    // The body is mapped onto RequestMetaInfo and getJsonData's result is returned as-is, without
    // further serialization.
    return Response.ok(db.getJsonData(requestMetaInfo), "application/json").build();
  }

  /**
   * @param
   * @description data related to eventLogs
   */
  @GET
  @Compress
  @Path("/eventLogs")
  @Produces("application/json")
  public Response eventLogs(@QueryParam("serverip") String serverip, @QueryParam("timestamp") String timestamp) {

    DbConnect db = new DbConnect("eventLogs");
    // Looks up event logs for one server ip at one timestamp, both passed as received.
    return Response.ok(gson.toJson(db.getEventLogs(serverip, timestamp)), "application/json").build();

  }

  /**
   * @param start
   *            time, end time
   * @return rca summary of service
   */

  @PUT
  @Compress
  @Path("/rcaSummary")
  @Produces("application/json")
  public Response rcaSummary(String content) {

    DbConnect db = new DbConnect("rcaSummary");
    RcaSummaryRequest rcaSummaryRequest = gson.fromJson(content, RcaSummaryRequest.class);

    // The body is mapped onto RcaSummaryRequest; absent fields stay at their defaults.
    return Response.ok(gson.toJson(db.getRcaSummary(rcaSummaryRequest)), "application/json").build();

  }

  @GET
  @Path("/updateManualThreshold")
  @Produces("application/json")
  public Response updateManualThreshold(@QueryParam("topology") String topology,
          @QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId,
          @QueryParam("groupName") String groupName, @QueryParam("graphName") String graphName,
          @QueryParam("threshold") String threshold) {

    DbConnect db = new DbConnect("updateManualThreshold");

    // All six values are trimmed and so required; note that they are passed in the order topology,
    // graphName, graphId, groupName, groupId, threshold, which differs from the query parameter
    // order.
    return Response.ok(
            gson.toJson(
                    db.updateManualThreshold(topology.trim(), graphName.trim(), graphId.trim(), groupName.trim(),
                            groupId.trim(), threshold.trim())),
            "application/json").build();

  }

  @GET
  @Path("/getManualThreshold")
  @Produces("application/json")
  public Response getManualThreshold(@QueryParam("topology") String topology, @QueryParam("groupId") String groupId,
          @QueryParam("graphId") String graphId) {

    DbConnect db = new DbConnect("getManualThreshold");

    // Reads back the threshold stored for a topology, group and graph, all trimmed.
    return Response.ok(gson.toJson(db.getMetricThreshold(topology.trim(), groupId.trim(), graphId.trim())),
            "application/json").build();

  }

  /**
   * 
   * @param NVsessionId
   * @return started status
   */

  @GET
  @Compress
  @Path("/findAnomalyLogAnalysis")
  @Produces("application/json")
  public Response findAnomalyLogAnalysis(@QueryParam("NVsessionId") Long sessionId) {

    DbConnect db = new DbConnect("findAnomalyLogAnalysis");
    // A com.Constants is built from the three log-analyzer files with "=" as separator and then
    // discarded, before the page-model check runs.
    new com.Constants(new File(Constants.drainConstFile_LogAnalyzer),
            new File(Constants.apiConstFile_LogAnalyzer), new File(Constants.ndSplunkConstFile_LogAnalyzer),
            "=");
    NVSessionAnomalyDetection.checkNVSessionPageModelModule(sessionId);
    // The body is a fixed status and does not reflect the outcome of the check.
    return Response.ok("{\"status\":\"started\"}", "application/json").build();
  }

  /**
   * 
   * @param startTime,EndTime and PageId
   * @return started status
   */

  @GET
  @Compress
  @Path("/trainLogAnalysisModel")
  @Produces("application/json")
  public Response trainLogAnalysisModel(@QueryParam("starttime") String starttime,
          @QueryParam("endtime") String endtime, @QueryParam("pageID") Integer pageID) {

    DbConnect db = new DbConnect("trainLogAnalysisModel");
    // Same com.Constants setup as /findAnomalyLogAnalysis, followed by training for the given time
    // range and page.
    new com.Constants(new File(Constants.drainConstFile_LogAnalyzer),
            new File(Constants.apiConstFile_LogAnalyzer), new File(Constants.ndSplunkConstFile_LogAnalyzer),
            "=");

    TrainingDataCollector trainingDataCollector = new TrainingDataCollector();
    trainingDataCollector.trainModelForTimeRange(starttime, endtime, pageID);
    return Response.ok("{\"status\":\"started\"}", "application/json").build();
  }
  
  @PUT
  @Path("/getExceptionAndHotspotStats")
  @Produces("application/json")
  public Response CallFirstAPI(String content) {

	  StatsSummaryRequest summaryrequest = gson.fromJson(content, StatsSummaryRequest.class);

	  DbConnect db = new DbConnect("getExceptionAndHotspotStats");

      // useExcp selects the exception summary with the first exception URL; otherwise the hotspot
      // summary runs with the first hotspot URL.
      if (summaryrequest.isUseExcp()) {

          return Response.ok(gson.toJson(db.getExceptionStatsSummary(summaryrequest, Constants.FirstExcpURL)),
                  "application/json").build();
      }
      else {
          return Response.ok(gson.toJson(db.getHotspotStatsSummary(summaryrequest, Constants.FirstHotspotURL)),
                  "application/json").build();

      }
  }
  
  @GET
  @Path("/getExceptionStatsSummary")
  @Produces("application/json")
  public Response CallSecondExceptionAPI(@QueryParam("TestRun") String TestRun,
          @QueryParam("machineIP") String machineIP, @QueryParam("tiername") String tiername,
          @QueryParam("servername") String servername, @QueryParam("ExceptionName") String ExceptionName,
          @QueryParam("exceptionClassId") String exceptionClassId, @QueryParam("throwingMethodId") String throwingMethodId,
          @QueryParam("throwingClassId") String throwingClassId, @QueryParam("Starttime") String Starttime,
          @QueryParam("Endtime") String Endtime) throws ParseException {

    DbConnect db = new DbConnect("getExceptionStatsSummary");
    // Passes the ten query values in order, followed by the second exception URL from Constants.
    return Response.ok(gson.toJson(db.getDetailedExceptionStatsSummary(TestRun, machineIP, tiername,
            servername, ExceptionName, exceptionClassId, throwingMethodId, throwingClassId, Starttime, Endtime,
            Constants.SecondExcpURL)), "application/json")
            .build();
  }
  
  @GET
  @Path("/getHotspotStatsSummary")
  @Produces("application/json")
  public Response CallSecondHotspotAPI(@QueryParam("TestRun") String TestRun,
          @QueryParam("machineIP") String machineIP, @QueryParam("tierID") String tierID,
          @QueryParam("serverID") String serverID, @QueryParam("appID") String appID,
          @QueryParam("ThreadID") String ThreadID, @QueryParam("hsTimeInMs") String hsTimeInMs,
          @QueryParam("hsDurationInMs") String hsDurationInMs, @QueryParam("instanceType") String instanceType) {

    DbConnect db = new DbConnect("getHotspotStatsSummary");
    // Passes the nine query values in order, followed by the second hotspot URL.
    return Response
            .ok(gson.toJson(db.getDetailedHotspotStatsSummary(TestRun, machineIP, tierID, serverID, appID,
                    ThreadID, hsTimeInMs, hsDurationInMs, instanceType, Constants.SecondHotspotURL)),
                    "application/json")
            .build();
  }
  
  
  @GET
  @Path("/deleteCustomAlert")
  @Produces("application/json")
  public Response deleteCustomAlert(@QueryParam("id") String id, @QueryParam("status") String status,
          @QueryParam("server") String server, @QueryParam("alerttime") String alerttime,
          @QueryParam("incidentid") String incidentid, @QueryParam("ip") String ip) {

    DbConnect db = new DbConnect("deleteCustomAlert");

    // All six identifying values are passed as received; any missing one arrives as null.
    return Response.ok(gson.toJson(db.deleteCustomAlert(id, status, server, alerttime, incidentid, ip)),
            "application/json").build();
  }

  @GET
  @Compress
  @Path("/getImageConfigurations")
  @Produces("application/json")
  public Response readImageConfig() throws IOException {
    DbConnect db = new DbConnect("getImageConfigurations");

    // The file's lines are concatenated without newlines; since newlines are JSON whitespace, a
    // multi-line document still parses into GroupWiseImageConf.
    String imageConfigPath = Constants.imageConfig;
    File file = new File(imageConfigPath + "imageConf.json");
    BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));
    String str;
    StringBuffer sb = new StringBuffer();
    while ((str = br.readLine()) != null) {
      sb.append(str);
    }
    br.close();
    Gson localGson = new Gson();
    Type type = new TypeToken<GroupWiseImageConf>() {
    }.getType();
    GroupWiseImageConf result = localGson.fromJson(sb.toString(), type);
    return Response.ok(new Gson().toJson(result), "application/json").build();
  }

  @PUT
  @Compress
  @Path("/updateImageConfigurations")
  @Produces("application/json")
  public Response updateImageConfigurations(String response) throws IOException {

    DbConnect db = new DbConnect("updateImageConfigurations");

    String imageConfigPath = Constants.imageConfig;

    // The body is written verbatim as imageConf.json without parsing, replacing the old file; any
    // exception yields false.
    boolean result;
    try {
      File file = new File(imageConfigPath + "imageConf.json");
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      
      FileWriter myWriter = new FileWriter(file.getAbsolutePath());
			
			myWriter.write(response);

      myWriter.close();
      result = true;
    } catch (Exception e) {
      result = false;
    }

    return Response.ok(new Gson().toJson(result), "application/json").build();

  }
  
  @PUT
  @Path("/getExceptionAndHotspotStatsv1")
  @Produces("application/json")
  public Response CallFirstAPIv1(String content) {

      StatsSummaryRequestv1 summaryrequest = gson.fromJson(content, StatsSummaryRequestv1.class);

      DbConnect db = new DbConnect("getExceptionAndHotspotStatsv1");

      // Same selection as /getExceptionAndHotspotStats but with the v1 request type and v1 summary
      // methods.
      if (summaryrequest.isUseExcp()) {

          return Response.ok(gson.toJson(db.getExceptionStatsSummaryv1(summaryrequest, Constants.FirstExcpURL)),
                  "application/json").build();
      }
      else {
          return Response.ok(gson.toJson(db.getHotspotStatsSummaryv1(summaryrequest, Constants.FirstHotspotURL)),
                  "application/json").build();

      }
  }
  
  @GET
  @Path("/getExceptionStatsSummaryv1")
  @Produces("application/json")
  public Response CallSecondExceptionAPIv1(@QueryParam("TestRun") String TestRun, @QueryParam("machineIP") String machineIP,
  		@QueryParam("tiername") String tiername, @QueryParam("servername") String servername,
      @QueryParam("ExceptionName") String ExceptionName, @QueryParam("exceptionClassId") String exceptionClassId,
      @QueryParam("throwingMethodId") String throwingMethodId, @QueryParam("throwingClassId") String throwingClassId,
      @QueryParam("Starttime") String Starttime, @QueryParam("Endtime") String Endtime,
      @QueryParam("Incidentid") String Incidentid) throws ParseException {

      DbConnect db = new DbConnect("getExceptionStatsSummaryv1");
      // Like /getExceptionStatsSummary with the incident id appended after the URL.
      return Response.ok(gson.toJson(db.getDetailedExceptionStatsSummaryv1(TestRun, machineIP, tiername, servername, ExceptionName,
      		exceptionClassId, throwingMethodId, throwingClassId, Starttime, Endtime, Constants.SecondExcpURL,Incidentid)),
      		"application/json").build();
  }

  
  @GET
  @Path("/getHotspotStatsSummaryv1")
  @Produces("application/json")
  public Response CallSecondHotspotAPIv1(@QueryParam("TestRun") String TestRun, @QueryParam("machineIP") String machineIP,
      @QueryParam("tierID") String tierID, @QueryParam("tierName") String tierName,
      @QueryParam("serverID") String serverID, @QueryParam("serverName") String serverName,
      @QueryParam("appID") String appID, @QueryParam("ThreadName") String ThreadName,
      @QueryParam("ThreadID") String ThreadID,
      @QueryParam("hsTimeInMs") String hsTimeInMs, @QueryParam("hsDurationInMs") String hsDurationInMs,
      @QueryParam("instanceType") String instanceType,
      @QueryParam("Incidentid") String Incidentid) {

      DbConnect db = new DbConnect("getHotspotStatsSummaryv1");
      // Passes ThreadName, tierName and serverName after the URL and incident id, so the argument
      // order differs from the query parameter order.
      return Response.ok(gson.toJson(db.getDetailedHotspotStatsSummaryv1(TestRun, machineIP, tierID, serverID, appID, ThreadID,
              hsTimeInMs, hsDurationInMs, instanceType, Constants.SecondHotspotURL,Incidentid,ThreadName,tierName,serverName)),
              "application/json").build();
  }
  
  @GET
  @Path("/getActiveNodeStats")
  @Produces("application/json")
  public Response ActiveNodeStats(@QueryParam("node") String node) {
      DbConnect db = new DbConnect("getActiveNodeStats");
      String[] nodeinfo = node.split(":");
      String activeNodeConfigPath = Constants.workDir + "/config/ActiveNodeConfig/nodeInfo_";
      File f = new File(activeNodeConfigPath + nodeinfo[0] + ".json");
      // The file is read only if its canonical path lies inside the ActiveNodeConfig directory and
      // exists; otherwise the response is "File not found".
      if (isInsideDirectory(new File(activeNodeConfigPath).getParentFile(), f) && f.exists()) {
          String data = Utils.ReadFromfile(f.getAbsolutePath(), "");
          try {

              JsonParser jsonParser = new JsonParser();
              JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();

              java.lang.reflect.Type type = new TypeToken<ActiveNodeSchema>() {
              }.getType();
              ActiveNodeSchema activenodedata = gson.fromJson(jsonObject, type);
              return Response.ok(gson.toJson(activenodedata), "application/json").build();

          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return Response.ok(gson.toJson("File not found"), "application/json").build();
  }
  
  /**
   * Compares canonical paths, which resolve ".." and links; the appended separator stops a sibling
   * such as ActiveNodeConfig2 from matching the prefix. An IOException counts as outside.
   */
  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }
  
  @GET
  @Path("/getActiveNodes")
  @Produces("application/json")
  public Response ActiveNode() {
      DbConnect db = new DbConnect("getActiveNodes");
      // Reads the node status file as a flat map of strings; a missing or unparsable file gives
      // "File not found".
      String activeNodeConfigPath = Constants.workDir + "/config/ActiveNodeConfig/activenodeStatus.json";
      File f = new File(activeNodeConfigPath);
      if (f.exists()) {
          String data = Utils.ReadFromfile(f.getAbsolutePath(), "");
          try {

              JsonParser jsonParser = new JsonParser();
              JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();

              java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
              }.getType();
              HashMap<String, String> activenodedata = gson.fromJson(jsonObject, type);
              return Response.ok(gson.toJson(activenodedata), "application/json").build();

          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return Response.ok(gson.toJson("File not found"), "application/json").build();
  }
  
  @GET
  @Compress
  @Path("/rcaPathById")
  @Produces("application/json")
  public String getRcaPathById(@QueryParam("alertId") String alertId, @QueryParam("incidentId") String incidentId){
    ResponseData resp = new ResponseData();
    DbConnect db = new DbConnect("rcaPathById");
    logger.info("Calling getRcaPathById endpoint.");
    // At least one id must be non-empty. If both are given, the incident lookup runs second and
    // its result replaces the alert result; if neither is given, a status of 200 with a message
    // and null data is returned.
    if((alertId != null && !alertId.isEmpty()) || (incidentId != null && !incidentId.isEmpty())) {
      logger.debug("ID IS PRESENT.");
        if(alertId != null && !alertId.isEmpty()) {
	      logger.debug("Alertid is not empty: {}", alertId);
	      resp = db.getRcaPathById(alertId, null);
        }
        if(incidentId != null && !incidentId.isEmpty()) {
 	      logger.debug("IncidentId is not empty: {}", incidentId);
 	      resp = db.getRcaPathById(null, incidentId);
        }
    }else{
    	logger.debug("Provide either AlertId or IncidentId");
      resp.setData(null);
      resp.setStatus(new Status(200, 200, "Provide either AlertId or IncidentId", "Provide either AlertId or IncidentId"));
    }
    
    logger.debug("API Response RcaPathById: {}", resp);
    // Returns the JSON string directly rather than a Response, so no content type is set here.
    return gson.toJson(resp );
  }
}
