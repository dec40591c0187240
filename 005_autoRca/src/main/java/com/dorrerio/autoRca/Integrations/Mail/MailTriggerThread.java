/*
 * Sends incident mail through SendInfoToApi on a new thread for each triggerMail call, throttled
 * across all instances by the static lastMailTime. With serverFlag true, a mail goes out only if
 * some node in the adjacency list has a non-empty neighbour list. The class lock covers the time
 * check, the send and the update of lastMailTime, so concurrent triggers run one at a time and
 * each compares against the time the previous sender stored.
 */
package com.dorrerio.autoRca.Integrations.Mail;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.SendInfoToApi;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.schema.Incident;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MailTriggerThread {

  /**
   * Zero means no mail has been sent since the class loaded; it is read and written only under the
   * class-level lock.
   */
  public static long lastMailTime = 0l;
  ArrayList<Alert_Data> incidentAlerts;
  Incident incidentdb;
  HashMap<String, ArrayList<String>> adjList;
  boolean serverFlag;
  /**
   * Minimum gap in minutes between mails; 0 lets every trigger send.
   */
  Double mailFrequencyMin = 0.0;
  HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache;
  String configFilePath;
  Proxy proxy;
  String workDir;
  ConcurrentHashMap<String, MachineConfig> machineConfigMap;

  public MailTriggerThread(ArrayList<Alert_Data> incidentAlerts, Incident incidentdb, HashMap<String, ArrayList<String>> adjacencyList, boolean serverFlag, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> cache, double mailFrequencyMin, String configFilePath, Proxy proxy, String workDir, ConcurrentHashMap<String, MachineConfig> machineConfigMap) {
    this.incidentAlerts = incidentAlerts;
    this.incidentdb = incidentdb;
    this.adjList = adjacencyList;
    this.serverFlag = serverFlag;
    this.metricMapCache = cache;
    this.mailFrequencyMin = mailFrequencyMin;
    this.configFilePath = configFilePath;
    this.proxy = proxy;
    this.workDir = workDir;
    this.machineConfigMap = machineConfigMap;
  }

  /**
   * adjList stays null here, so this constructor suits serverFlag false, since triggerMail reads
   * adjList when serverFlag is true.
   */
  public MailTriggerThread(ArrayList<Alert_Data> alerts, Incident incidentdb, boolean servFlag, HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> cache, double mailFrequencyMin, String configFilePath, Proxy proxy, String workDir, ConcurrentHashMap<String, MachineConfig> machineConfigMap) {
    this.incidentAlerts = alerts;
    this.incidentdb = incidentdb;
    this.serverFlag = servFlag;
    this.metricMapCache = cache;
    this.mailFrequencyMin = mailFrequencyMin;
    this.configFilePath = configFilePath;
    this.proxy = proxy;
    this.workDir = workDir;
    this.machineConfigMap = machineConfigMap;
  }

  /**
   * The isolation check runs on the calling thread before the new thread starts, and the method
   * returns once that thread is started.
   */
  public void triggerMail() {
    boolean isolategraph = false;
    if (serverFlag) isolategraph = AllIsolatedNodes(adjList);

    final boolean isolatedGraph = isolategraph;


    // mails are sent at most once per mailFrequencyMin minutes
    Thread triggerMailThread = new Thread(() -> {
      // Starts the timer for the log line below, which prints even when the mail was skipped by
      // the isolation check or the interval.
      long startTimemillis = System.currentTimeMillis();
      if (!isolatedGraph) {
       synchronized (MailTriggerThread.class) {
        if (lastMailTime == 0) {
          SendInfoToApi incidentMail = new SendInfoToApi();

          incidentMail.sendMail(incidentAlerts, incidentdb, serverFlag, metricMapCache, configFilePath, proxy, workDir, machineConfigMap);
          lastMailTime = System.currentTimeMillis();

        } else {
          long latestincidentTime = System.currentTimeMillis();
          // The interval is compared in milliseconds, e.g. mailFrequencyMin 5 gives 300000, so a
          // trigger 200000 ms after the last mail sends nothing and leaves lastMailTime unchanged.
          if ((latestincidentTime - lastMailTime) >= (mailFrequencyMin * 60 * 1000)) {
            SendInfoToApi incidentMail = new SendInfoToApi();
            incidentMail.sendMail(incidentAlerts, incidentdb, serverFlag, metricMapCache, configFilePath, proxy, workDir, machineConfigMap);

            // Stores the time read before sending, whereas the first-mail branch stores the time
            // after sending.
            lastMailTime = latestincidentTime;
          }
        }
       }
      }

      System.out.println("mail sent Time :" + (System.currentTimeMillis() - startTimemillis));
    });
    triggerMailThread.start();
  }


  /**
   * Also returns true for an empty map, so no mail is sent when serverFlag is true and the graph
   * has no nodes.
   */
  private boolean AllIsolatedNodes(HashMap<String, ArrayList<String>> adjList) {
    for (Map.Entry<String, ArrayList<String>> kVp : adjList.entrySet()) {
      if (!kVp.getValue().isEmpty()) {
        return false;
      }
    }
    // if there is no incoming node in the entire graph and all "values" are empty
    // all the nodes are isolated
    return true;
  }

}
