/*
 * Holds the query parameters for an alert request, filled from a property map by init and turned
 * into JSON by jsonify. Field defaults apply only until init runs. Because init reads most keys
 * unconditionally, a missing or non-numeric numeric key stops it part way, leaving earlier fields
 * updated and later ones as they were. jsonify serializes through the public getters with Jackson
 * and falls back to Gson if that fails.
 */
package com.dorrerio.autoRca.utility;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

public class RetrivealertRTG implements AlertRetrive {
  String fromTimeStamp;
  String toTimeStamp;
  String tier; 
  String server ;
  String instance ;
  
  public String getFromTimeStamp() {
     return fromTimeStamp;
  }
  
  @Override
  public void setFromTimeStamp(String fromTimeStamp) {
     this.fromTimeStamp = fromTimeStamp;
  }
  
  public String getToTimeStamp() { 
     return toTimeStamp;
  }
  
  @Override
  public void setToTimeStamp(String toTimeStamp) {
     this.toTimeStamp = toTimeStamp;
  }
  
  public String getTier() {
     return tier;
  }
  
  public void setTier(String tier) {
     this.tier = tier;
  }
  
  public String getServer() {
    return server;
  }
   
  public void setServer(String server) {
    this.server = server;
  }
  
  public String getInstance() {
    return instance;
  }
  
  public void setInstance(String instance) {
    this.instance = instance;
  }
  
  public int getStrFilterFieldNum() {
    return strFilterFieldNum;
  }
  
  public void setStrFilterFieldNum(int strFilterFieldNum) {
    this.strFilterFieldNum = strFilterFieldNum;
  }
  
  public String getAppliedStrFilter() {
    return appliedStrFilter;
  }
  
  public void setAppliedStrFilter(String appliedStrFilter) {
    this.appliedStrFilter = appliedStrFilter;
  }

  public int getTimeStamp() {
    return timeStamp;
  }
  
  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
  }
  
  public int getOperation() {
    return operation;
  }
  
  public void setOperation(int operation) {
    this.operation = operation;
  }
  
  public int getState() {
    return state;
  }
  
  public void setState(int state) {
    this.state = state;
  }
  
  public int getAlertType() {
    return alertType;
  }
  
  public void setAlertType(int alertType) {
    this.alertType = alertType;
  }
  
  public String getRuleName() {
    return ruleName;
  }
  
  public void setRuleName(String ruleName) {
    this.ruleName = ruleName;
  }
  
  public String getTestRun() {
    return testRun;
  }
  
  public void setTestRun(String testRun) {
    this.testRun = testRun;
  }
  
  public int getLimit() {
    return limit;
  }
  
  public void setLimit(int limit) {
    this.limit = limit;
  }
  
  public int getOffset() {
    return offset;
  }
  
  public void setOffset(int offset) {
    this.offset = offset;
  }
  
  public String getPreset() {
    return preset;
  }
  
  public void setPreset(String preset) {
    this.preset = preset;
  }
  
  public int getIncCurData() {
    return incCurData;
  }
  
  public void setIncCurData(int incCurData) {
    this.incCurData = incCurData;
  }
  
  public int getLastTimeStamp() {
    return lastTimeStamp;
  }
  
  public void setLastTimeStamp(int lastTimeStamp) {
    this.lastTimeStamp = lastTimeStamp;
  }

  /**
   * These defaults hold when init is not called or stops before reaching a field; init overwrites
   * all of them except strFilterFieldNum, appliedStrFilter and offset, which change only when
   * their key is present.
   */
  int strFilterFieldNum = -1;
  String appliedStrFilter = "";
  int timeStamp = -1;
  int operation = 0;
  int state = 1;
  int alertType = 2;
  String ruleName = "ALL";
  String testRun = "2451"; 
  int limit = -1;
  int offset = 0;
  String preset = "Custom";
  int incCurData = 0;
  int lastTimeStamp = 2;
  String alertUrl;
  /**
   * The RTG request has no JSON template; alertRequestconf is ignored.
   */
  @Override
  public void init(ConcurrentHashMap<String, String> props, String Url, String alertRequestconf) {
    init(props, Url);
  }
  /**
   * String keys such as tier, ruleName and preset are read with get and become null when absent,
   * while Integer.parseInt throws on an absent numeric key. For example, without "state",
   * timeStamp and operation are already set, but state through lastTimeStamp keep their old values
   * and the time window is not read.
   */
  public void init (ConcurrentHashMap<String, String> props, String Url) {
    try {
      alertUrl = Url;
      tier = props.get("tier");
      server = props.get("server");
      instance = props.get("instance");
      if (props.containsKey("strFilterFieldNum"))
        strFilterFieldNum = Integer.parseInt(props.get("strFilterFieldNum"));
      if (props.containsKey("appliedStrFilter"))
        appliedStrFilter = props.get("appliedStrFilter");
      if (props.containsKey("offset"))
        offset = Integer.parseInt(props.get("offset"));

      timeStamp = Integer.parseInt(props.get("timeStamp"));
      operation = Integer.parseInt(props.get("operation"));

      state = Integer.parseInt(props.get("state"));
      alertType = Integer.parseInt(props.get("alertType"));
      ruleName = props.get("ruleName") ;
      testRun = props.get("testRun") ;

      limit = Integer.parseInt(props.get("limit"));
      preset = props.get("preset") ;
      incCurData =  Integer.parseInt(props.get("incCurData")); 
      lastTimeStamp = Integer.parseInt(props.get("lastTimeStamp"));

      // A window already set by the caller is kept; the props give it only when none is set.
      if (fromTimeStamp == null)
        fromTimeStamp = props.get("fromTimeStamp");
      if (toTimeStamp == null)
        toTimeStamp = props.get("toTimeStamp");

    }
    catch(Exception e) {
   // The exception is printed and not rethrown, so callers cannot tell a partial init from a
   // complete one.
   e.printStackTrace();
      System.out.println("Information Missing");
    } 
  } 
  public String getAlertUrl() {
    return alertUrl;
  }
  public void setAlertUrl(String alertUrl) {
    this.alertUrl = alertUrl;
  }
  @Override
  public String jsonify() { 
  Gson gson = new Gson(); 
  try {
    ObjectWriter ow = new ObjectMapper().writer();
    String json = ow.writeValueAsString(this);
    return json;
  } 
  catch(Exception e) { 
    e.printStackTrace(); 
    return gson.toJson(this);
  }
  }
}
