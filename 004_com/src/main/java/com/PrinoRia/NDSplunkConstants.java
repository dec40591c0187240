/*
 * Holds program-wide settings in static fields that one constructor call loads from a string map.
 * NVSessionData, NetDiagnosticsData and LogData read these fields directly, so the constructor
 * must run before those objects build their base URLs or LogData converts timestamps.
 */
package com.PrinoRia;

import java.util.HashMap;

public class NDSplunkConstants {
    /**
     * Milliseconds subtracted from each parsed timestamp in LogData.changeTimestamp; for example
     * 3600000 shifts it back by one hour.
     */
    static long timezoneDifference;
    static String NDPort = "";
    static public String integratedMachineBaseURL = "";
    static public int testRun;
    static public int flaskPort;
    static String NFDBPort = "";
    static String NFURL = "";
    static public String NVPort = "";
    static public String NFSearchIndex = "";
    static String SplunkURL = "";
    static String username = "";
    static String password = "";
    static String proxy = "";
    static String browserDriverPath = "";
    static public String dbName = "";
    static public String dbUserName = "";
    static public String dbPassword = "";
    static public String trainModelURL = "";
    static public String findAnomalyURL = "";
    public static int connectTimeoutMinutes;
    public static int writeTimeoutMinutes;
    public static int readTimeoutMinutes;
    public static String projectWorkingDir = "";

    /**
     * Each construction overwrites the shared statics for the whole program. A key missing from
     * the map leaves its string field null, while a missing or non-numeric value for
     * timezoneDifference, testRun, flaskPort or a timeout throws NumberFormatException and stops
     * the remaining assignments.
     */
    public NDSplunkConstants(HashMap<String, String> ndSplunkConstants){
        this.timezoneDifference = Long.parseLong(ndSplunkConstants.get("timezoneDifference"));
        this.NDPort = ndSplunkConstants.get("NDPort");
        this.integratedMachineBaseURL = ndSplunkConstants.get("integratedMachineBaseURL");
        this.testRun = Integer.parseInt(ndSplunkConstants.get("testRun"));
        this.flaskPort = Integer.parseInt(ndSplunkConstants.get("flaskPort"));
        this.NFDBPort = ndSplunkConstants.get("NFDBPort");
        this.NFURL = ndSplunkConstants.get("NFURL");
        this.NVPort = ndSplunkConstants.get("NVPort");
        this.NFSearchIndex = ndSplunkConstants.get("NFSearchIndex");
        this.SplunkURL = ndSplunkConstants.get("SplunkURL");
        this.username = ndSplunkConstants.get("username");
        this.password = ndSplunkConstants.get("password");
        this.proxy = ndSplunkConstants.get("proxy");
        this.dbName = ndSplunkConstants.get("dbName");
        this.dbPassword = ndSplunkConstants.get("dbPassword");
        this.dbUserName = ndSplunkConstants.get("dbUserName");
        this.trainModelURL = ndSplunkConstants.get("trainModelURL");
        this.findAnomalyURL = ndSplunkConstants.get("findAnomalyURL");
        this.browserDriverPath = ndSplunkConstants.get("browserDriverPath");
        this.readTimeoutMinutes = Integer.parseInt(ndSplunkConstants.get("readTimeoutMinutes"));
        this.writeTimeoutMinutes = Integer.parseInt(ndSplunkConstants.get("writeTimeoutMinutes"));
        this.connectTimeoutMinutes = Integer.parseInt(ndSplunkConstants.get("connectTimeoutMinutes"));
        this.projectWorkingDir = ndSplunkConstants.get("projectWorkingDir");

    }


}
