/*
 * Loads alerts from a debug file in the work directory into a cache for each thread and answers
 * time-window queries from it. fetchAlerts reads the file once per thread name and hands the lines
 * to jsonparserv1. jsonparserv1 turns each comma-separated record into an Alert_Data and drops
 * records that fail its severity, pattern and filter checks. fetchAlerts then sorts the list by
 * alert time and stores it under the thread's name. Every call ends in getAlertinTimerange, which
 * filters that thread's list by time and by the part of the thread name before the first '|'.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RcaFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  AlertHistoryFile implements AlertSimmulator {
  private static final Logger logger = LogManager.getLogger(AlertHistoryFile.class);
	private static  ArrayList<Alert_Data> alertHistory = new ArrayList<Alert_Data>();
        /**
         * Cache of parsed, time-sorted alerts keyed by the calling thread's name. It is static, so
         * all instances share it. Nothing in this class removes entries, so a thread keeps reusing
         * its first list.
         */
        private static ConcurrentHashMap<String , ArrayList<Alert_Data>> alertHistorymap = new ConcurrentHashMap<String , ArrayList<Alert_Data>>();
	private static AlertConstants alertConstants = new AlertConstants();
	
/**
 * Only constants, FromTime and Totime affect the result. The file is parsed only when the thread
 * has no cache entry, so a later change of CurrentDebugFileName is not seen by a thread that
 * already has a list.
 */
@Override
public ArrayList<Alert_Data> fetchAlerts(AlertRetrive retrievalDataObj, Constants constants, String alertURL,
      String FromTime, String Totime) throws Exception {
    String threadName = Thread.currentThread().getName();
    if(alertHistorymap.size() == 0 || !alertHistorymap.containsKey(threadName)) {

            BufferedReader br = null;
      File f = null;
      HashMap<String, HashSet<String>> alertdata = new HashMap<String, HashSet<String>>();
      HashSet<String> alerts = new HashSet<String>();

      // read from API file
      String line;
      f = new File(constants.sysConfig.get("workDir") + File.separator + constants.CurrentDebugFileName);
      br = new BufferedReader(new FileReader(f));
      int count = 0;

      // Reading stops at end of file or at the first line that is blank after trimming. The
      // HashSet drops duplicate lines and loses file order; the sort after parsing restores time
      // order.
      while ((line = br.readLine()) != null && (!line.trim().isEmpty())) {
        // The first line is treated as a header and skipped.
        if (count == 0){ //skip first line 
          count ++;
          continue;
        }
        alerts.add(line); 
      }
      // Keyed by file name because jsonparserv1 looks up the time offset and the test run by that
      // name.
      alertdata.put(constants.CurrentDebugFileName, alerts);

      br.close();
     
      ArrayList<Alert_Data> alertHistory = jsonparserv1(alertdata, constants, constants.CurrentDebugFileName);
      // Uses Alert_Data.compareTo, so each cached list is in ascending Alert_time order.
      Collections.sort(alertHistory);
      alertHistorymap.put(Thread.currentThread().getName(), alertHistory);
    }
    return getAlertinTimerange(FromTime, Totime);
}

/**
 * Both bounds are inclusive and parsed with Constants.INPUTFORMAT. An alert is kept when its time
 * is in range and the part of its Ip before "##" ends with the part of the thread name before '|'.
 * For example, thread "hostA|x" keeps Ip "svc-hostA##42" but not "hostB##42".
 */
private ArrayList<Alert_Data> getAlertinTimerange(String fromTimeStamp, String toTimeStamp) throws Exception {
  Long startMillis = TimeMorpher.dateToMillis(fromTimeStamp, Constants.INPUTFORMAT);
  Long endMillis = TimeMorpher.dateToMillis(toTimeStamp, Constants.INPUTFORMAT);
  ArrayList<Alert_Data> alertDataList = new ArrayList<Alert_Data>();
  ArrayList<Alert_Data> alerthistory = alertHistorymap.get(Thread.currentThread().getName());
  
  for (Alert_Data alert : alerthistory) {
    String ip = alert.getIp().split("##")[0];
    String val = Thread.currentThread().getName().split("\\|")[0];
    if(alert.Alert_time >= startMillis && alert.Alert_time <= endMillis && ip.endsWith(Thread.currentThread().getName().split("\\|")[0])){
      alertDataList.add(alert);
    }
  }
  return alertDataList;
}

/**
 * Uses the same record layout and checks as jsonparserv1, but takes one set of lines and a time
 * offset from the caller and stores constants.API alone as the Ip. The only catch wraps the whole
 * loop, so one bad line stops the rest of the set.
 */
private ArrayList<Alert_Data> jsonparser(HashSet<String> alertData, Long timeDiff, Constants constants) {
	ArrayList<Alert_Data> alerts = new ArrayList<Alert_Data>();
	HashSet<String> alertFilterRules = RcaFilter.getFilterRulesPatt("alert");
	Long startTime = System.currentTimeMillis();

	try {

		for(String alert : alertData){
			String[] alertDatasplit = alert.split(",");
			String alerttype = alertConstants.getAlertType(alertDatasplit[9].replace("\"", ""));
			String rName = alertDatasplit[7].replace("\"", "");
			if(alerttype.replace("\"", "").equalsIgnoreCase("Behavior"))
				if(!Pattern.matches(".*LIB.*" , rName)) 
					continue;

			String severity = alertDatasplit[2].replace("\"", "");
			String prevseverity = alertDatasplit[3].replace("\"", "");

			if ((!severity.isEmpty() && !prevseverity.isEmpty() && !severity.equalsIgnoreCase(null) && !prevseverity.equalsIgnoreCase(null))) {

				Integer sev = Integer.parseInt(severity);
				Integer psev = Integer.parseInt(prevseverity);

				if (sev > psev) {

          String[] mcsatisfiedggvs = alertConstants.removeDbencoding(alertDatasplit[44]).split(":");
          if (mcsatisfiedggvs.length > 1) {
            String groId = mcsatisfiedggvs[0].replace("\"", "");
            String graId = mcsatisfiedggvs[1].replace("\"", "");
            String vector = alertConstants.removeDbencoding(alertDatasplit[39].replace("\"", ""));
            String Tier = vector.split(">")[0];
            String Server = vector.split(">")[1];
            long timeStamp = Long.parseLong(alertDatasplit[1].trim()) + timeDiff;
            String alertVal = alertConstants.removeDbencoding(alertDatasplit[40].replace("\"", ""));
            String threshold = alertConstants.removeDbencoding(alertDatasplit[43].replace("\"", ""));
            String incidentid = alertDatasplit[21].replace("\"", "") + String.valueOf(timeStamp);
            logger.debug("incidentid: {}", incidentid);
            String report = "";
            Alert_Data alert_data = new Alert_Data(alertDatasplit[21].replace("\"", ""),
                   alerttype,
                   sev,
                   alertConstants.getAlertStatus(alertDatasplit[5].replace("\"", "")),
                   timeStamp,
                   alertDatasplit[12].replace("\"", ""), //messageType
                   Tier.replace("\"", ""),
                   vector,
                   Server.replace("\"", ""),
                   alertVal,
                   threshold,
                   alertDatasplit[33].replace("\"", ""),// checkgroupName
                   alertDatasplit[32].replace("\"", ""),// checkGraphName
                   alertDatasplit[15].replace("\"", ""),//instanceName
                   groId,
                   graId,
                   psev,
                   rName,
                   constants.API.trim(), report);
            //If checkGraphName(alertData.vector), then replace tierName with checkGroupName in vector 
            if(alert_data.getId().equals(constants.responseTimeMetricId) && vector.split(">").length == 2) {
              vector = Helper.getVectorFromCheckGraph(alert_data, vector, constants);
              alert_data.vName = vector;
            }

            if(RcaFilter.checkAlertFilterAlike(alert_data, alertFilterRules)) {
              continue;
            }
            alerts.add(alert_data);
          }
        }
      }
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  } 


  logger.info("Alert Parsing time: {}", (System.currentTimeMillis() - startTime) /60000, " min");
  return alerts;
}

/**
 * Each kept record has the file's epoch offset added to its time and carries API##testRun as its
 * Ip, which getAlertinTimerange later matches. The inner catch logs a failing record and moves on
 * to the next.
 */
private ArrayList<Alert_Data> jsonparserv1(HashMap<String, HashSet<String>> alertData, Constants constants, String debugfileName) {
  ArrayList<Alert_Data> alerts = new ArrayList<Alert_Data>();
  HashSet<String> alertFilterRules = RcaFilter.getFilterRulesPatt("alert");
  Long startTime = System.currentTimeMillis();

  try {
    for(Map.Entry<String, HashSet<String>> KVp : alertData.entrySet()){
      // Both lookups use debugfileName rather than the entry key; they match when fetchAlerts
      // passes its single-entry map. A missing timeDiff unboxes to null at the addition, so every
      // line is skipped.
      Long timeDiff = constants.alertFileNametocavEpoch.get(debugfileName);
      String testRun = constants.alertEpochtoTestrun.get(debugfileName);
      for(String alert : KVp.getValue()){
        try {
        // Fields sit at fixed positions. 1 is the time, 2 and 3 are severity and previous
        // severity, 5 is status, 7 is the rule name and 9 is the type. 21 is the id, 39 the
        // vector, 40 the value, 43 the threshold and 44 the group:graph id pair.
        String[] alertDatasplit = alert.split(",");
        String alerttype = alertConstants.getAlertType(alertDatasplit[9].replace("\"", ""));

        String rName = alertDatasplit[7].replace("\"", "");
        // Behavior alerts are kept only when the rule name contains LIB. Pattern.matches must
        // match the whole string, hence the .* on both sides.
        if(alerttype.replace("\"", "").equalsIgnoreCase("Behavior"))
          if(!Pattern.matches(".*LIB.*" , rName)) continue;

        String severity = alertDatasplit[2].replace("\"", "");
        String prevseverity = alertDatasplit[3].replace("\"", "");

        // A literal "null" is treated like an empty field, so the record is skipped before
        // parseInt.
        if ((!severity.isEmpty() && !prevseverity.isEmpty() && !severity.equalsIgnoreCase("null") && !prevseverity.equalsIgnoreCase("null"))) {

          Integer sev = Integer.parseInt(severity);
          Integer psev = Integer.parseInt(prevseverity);

          // Only escalations pass: severity 3 after 2 is kept, while 2 after 2 or 2 after 3 is
          // dropped.
          if (sev > psev) {

            String[] mcsatisfiedggvs = alertConstants.removeDbencoding(alertDatasplit[44]).split(":");
            // Field 44, once decoded, must split on ':' into at least a group id and a graph id;
            // otherwise the record is dropped.
            if (mcsatisfiedggvs.length > 1) {
              String groId = mcsatisfiedggvs[0].replace("\"", "");
              String graId = mcsatisfiedggvs[1].replace("\"", "");

              String vector = alertConstants.removeDbencoding(alertDatasplit[39].replace("\"", ""));
              // The vector is expected as Tier>Server. Without a '>' the [1] index throws, and the
              // inner catch skips the record.
              String Tier = vector.split(">")[0];
              String Server = vector.split(">")[1];
              // For example, a file time of 1000 with an offset of 500 gives 1500, and that value
              // is compared against the query window.
              long timeStamp = Long.parseLong(alertDatasplit[1].trim()) + timeDiff;
              String alertVal = alertConstants.removeDbencoding(alertDatasplit[40].replace("\"", ""));
              String threshold = alertConstants.removeDbencoding(alertDatasplit[43].replace("\"", ""));
              String incidentid = alertDatasplit[21].replace("\"", "") + String.valueOf(timeStamp);
              String report = "";
              logger.debug("incidentid: {}", incidentid);
              Alert_Data alert_data = new Alert_Data(alertDatasplit[21].replace("\"", ""),
                  alerttype,
                  sev,
                  alertConstants.getAlertStatus(alertDatasplit[5].replace("\"", "")),
                  timeStamp,
                  alertDatasplit[12].replace("\"", ""), //messageType
                  Tier.replace("\"", ""),
                  vector,
                  Server.replace("\"", ""),
                  alertVal,
                  threshold,
                  alertDatasplit[33].replace("\"", ""),// checkgroupName
                  alertDatasplit[32].replace("\"", ""),// checkGraphName
                  alertDatasplit[15].replace("\"", ""),//instanceName
                  groId,
                  graId,
                  psev,
                  rName,
                  constants.API.trim() + "##" + testRun, report);
              //If checkGraphName(alertData.vector), then replace tierName with checkGroupName in vector 
              if(alert_data.getId().equals(constants.responseTimeMetricId) && vector.split(">").length == 2) {
                vector = Helper.getVectorFromCheckGraph(alert_data, vector, constants);
                alert_data.vName = vector;
              }

              // Runs after the vector rewrite, so the filter rules see the final vName.
              if(RcaFilter.checkAlertFilterAlike(alert_data, alertFilterRules)) {
                continue;
              }
              alerts.add(alert_data);
            }
          }
        }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  } 


  // Integer division by 60000, so any parse shorter than a minute logs 0.
  logger.info("Alert Parsing time: {}", (System.currentTimeMillis() - startTime) /60000, " min");
  return alerts;
}
}
