/*
 * Loads the service's runtime settings into public static fields and then rebuilds the database
 * connection pool from them. init reads prop.properties first. It then reads hostWebInf.conf to
 * find the config root, then hostDetails.conf for database and host details, then
 * ConstantsFile.txt, APIFile.conf and the proxy file, and last it resets the data source. Each
 * config file after prop.properties is read in its own try block, so one failure only appends a
 * tag to the returned status string and the remaining steps still run. The fields are shared
 * global state, and MakeConnection reads the database fields at call time.
 */
package database;

import java.io.File;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Properties;

public class Constants
{
  // Database parameters - sysConfig file
  public static String dbName = "";
  public static String userName = "";
  public static String passWord = "";

  public static String confDelimiter = "=";

  public static String cacheLoc;
  public static String dateTimeFormat;
  public static String dateTimeFormatCheckgraph;
  // Parameters - constants properties
  public static int batchSize;
  public static int hikariCP;// 1-use connection pool, otherwise plain JDBC
  public static int poolSize;
  public static int minIdle;
  public static int debugMode;
  public static String SourceAlertpath = "/home/appuser/Testing/AlertCorr/AlertCorrFiles/activeIncidentjson.out";
  public static String IP;
  public static long sleepMillis;

  public static SimpleDateFormat dateFormat;
  public static String RCAConfig;
  public static String rcarestartshell;

  public static String workDir;
  public static String tomcatPort;
  public static String eventLogDir;
  public static Proxy hostProxy;
  public static String hostProxyFile;

  public static String imageConfig;

  public static String drainConstFile_LogAnalyzer;

  public static String apiConstFile_LogAnalyzer;
  public static String ndSplunkConstFile_LogAnalyzer;

  public static String FirstExcpURL;
  public static String SecondExcpURL;
  public static String FirstHotspotURL;
  public static String SecondHotspotURL;

  public static int connectionTimeoutMillis;
  public static String integrationTierprefix;
  public static int confidenceScore;
  public static String fetchAPIURL;
  public static String CheckGraphAPIURL;
  public static String tierLvlAggMode;
  public static boolean fetchApiBool;
  public static String ndApiDateTimeFormat;
  public static int vecInstancePos;
  public static int pluginTimeSub;


  // Protocol used
  public static String protocol;

  /**
   * Returns a status trace such as "Status:[Error:hostWebInf][Completed]". If a required key in
   * prop.properties is missing, trim throws, the outer catch appends "[Error:properties]", and
   * every later step, including the pool reset, is skipped.
   */
  public static String init() 
  {
    String Status = "Status:";
    Utils utils = new Utils();

    try
    {
      utils.consoleOut("ML Service Init...");

      // The path is relative, so it resolves against the process working directory.
      Properties prop = utils.readProp("apiconfig" + File.separator + "prop.properties");

      // Load all constants as per config file - prop.properties
      sleepMillis = Long.parseLong(prop.getProperty("sleepMillis").trim());
      batchSize = Integer.parseInt(prop.getProperty("batchSize").trim());
      dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
      ndApiDateTimeFormat = "MM/dd/yyyy HH:mm:ss";
      dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      hikariCP = Integer.parseInt(prop.getProperty("hikariCP").trim());
      poolSize = Integer.parseInt(prop.getProperty("poolSize").trim());
      minIdle = Integer.parseInt(prop.getProperty("minIdle").trim());
      vecInstancePos = Integer.parseInt(prop.getProperty("vecInstancePos").trim());
      debugMode = Integer.parseInt(prop.getProperty("debugMode").trim());
      tierLvlAggMode = prop.getProperty("aggregationApiMode").trim();

      // The file gives seconds and the field holds milliseconds, so 30 becomes 30000. Values above
      // 2147483 wrap around in int arithmetic.
      connectionTimeoutMillis = Integer.parseInt(prop.getProperty("connectionTimeoutSec").trim()) * 1000;

      drainConstFile_LogAnalyzer = prop.getProperty("drainConstFile_LogAnalyzer").trim();
      apiConstFile_LogAnalyzer = prop.getProperty("apiConstFile_LogAnalyzer").trim();
      ndSplunkConstFile_LogAnalyzer = prop.getProperty("ndSplunkConstFile_LogAnalyzer").trim();

      FirstExcpURL = prop.getProperty("FirstExcpURL").trim();
      SecondExcpURL = prop.getProperty("SecondExcpURL").trim();
      FirstHotspotURL = prop.getProperty("FirstHotspotURL").trim();
      SecondHotspotURL = prop.getProperty("SecondHotspotURL").trim();
      pluginTimeSub = Integer.parseInt(prop.getProperty("pluginTimeSub").trim());      

      // read workDir from webapps/aiopsWeb/hostWebInf.conf
      String webDir = "";
      // webDir is empty, so this resolves to the relative path webapps/aiopsWeb/hostWebInf.conf.
      String hostWebInf = webDir + "webapps" + File.separator + "aiopsWeb" + File.separator + "hostWebInf.conf";

      // If hostWebInf.conf cannot be read, this stays empty, and the later file paths start at
      // File.separator, for example /config/sysConfig/hostDetails.conf.
      String sysConfigPath = "";
      try {
        Map<String, String> mapHost = utils.getConfMap(hostWebInf, confDelimiter);
        sysConfigPath  = mapHost.get("workDir").trim();
      } catch (Exception e) {
          e.printStackTrace();
          Status = Status + "[Error:hostWebInf]";
      }

      try {
        // Database Details
        String hostDetails =  sysConfigPath + File.separator + "config" + File.separator + "sysConfig"+ File.separator + "hostDetails.conf";
        Map<String, String> map = utils.getConfMap(hostDetails, confDelimiter);
        dbName = map.get("dbName").trim();
        userName = map.get("dbUserName").trim();
        passWord = map.get("dbPassWord").trim();
        IP = map.get("hostName").trim();
        tomcatPort = map.get("tomcatPort").trim();
        protocol = map.get("protocol").trim();

        // The port is appended only when it is neither "-" nor empty, so host "h" with tomcatPort
        // "8080" gives IP "h:8080".
        if(!tomcatPort.equals("-") && !tomcatPort.equals("")) 
        {
          IP += ":"+tomcatPort;
        }
        // workDir comes from hostDetails.conf and drives the directory fields below, while the
        // other config files are found through sysConfigPath from hostWebInf.conf. The two values
        // can differ.
        workDir = map.get("workDir").trim();
      } catch (Exception e) {
          e.printStackTrace();
          Status = Status + "[Error:hostDetails]";
      }
      //set dynamic directory path
      imageConfig = workDir + File.separator + "config" + File.separator + "rcaConfig" + File.separator;
      cacheLoc = workDir + File.separator + "logs" + File.separator + "IncidentData" + File.separator;
      RCAConfig = workDir + File.separator + "config" + File.separator + "rcaConfig" + File.separator;
      rcarestartshell = workDir + File.separator + "utility" + File.separator + "bin" + File.separator + "aiops_core.sh";
      eventLogDir = workDir + File.separator + "logs" + File.separator + "EventLogs";
      hostProxyFile = workDir + File.separator + "config" + File.separator + "sysConfig" + File.separator + "ProxySettings.conf";

      try {
        //read integration tier prefix, confidence score and fetch API flag from file 
        String rcaConstants = sysConfigPath + File.separator + "config" + File.separator + "rcaConfig" + File.separator+ "ConstantsFile.txt";
        Map<String, String> rcamap = utils.getConfMap(rcaConstants, confDelimiter);
        // Unlike the other values, this one is not trimmed, and a missing key leaves it null
        // without raising an error.
        integrationTierprefix = rcamap.get("integrationTierprefix");
        confidenceScore = Integer.parseInt(rcamap.get("confidenceScore").trim());
        fetchApiBool = Boolean.parseBoolean(rcamap.get("usefetchApi").trim());
      } catch (Exception e) {
          e.printStackTrace();
          Status = Status + "[Error:ConstantsFile]";
      }

      try{
        String rcaAPIFile = sysConfigPath + File.separator + "config" + File.separator + "rcaConfig" + File.separator+ "APIFile.conf";
        Map<String, String> rcaAPImap = utils.getConfMap(rcaAPIFile, confDelimiter);
        // A missing key stores null here without raising an error, because neither value is
        // trimmed.
        fetchAPIURL = rcaAPImap.get("fetchAPI");
        CheckGraphAPIURL = rcaAPImap.get("CheckGraphAPI");
      } catch (Exception e) {
          e.printStackTrace();
          Status = Status + "[Error:APIFile]";
      }
      //-- PROXY SETTING--//
      try
      {
        hostProxy = utils.setProxyConfiguration(hostProxyFile,"=");
        // A null result is reported as "no proxy", not as an error.
        if(hostProxy != null)
        {
          utils.consoleOut("System proxy configured:"+hostProxy.toString());
        }
        else
        {
          utils.consoleOut("System proxy not configured!");
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
        Status = Status + "[Error:ProxySettings]";
      }

      // The reset runs after the database fields are loaded so the new pool uses them. If
      // hostDetails.conf failed, the credentials from before this call are used instead.
      reintializeDataSource(hikariCP);

      // "[Completed]" is appended even when earlier inner steps added error tags.
      Status = Status + "[Completed]";
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      Status = Status + "[Error:properties]";
    }

    return Status;
  }

  /**
   * Closes both the db.psql pool and the local pool before building anew. With HCP 1, one local
   * pool is opened and its reference is handed to db.psql.MakeConnection, so both classes share
   * it. Any other value skips the pool and uses the three-argument db.Constants constructor.
   */
  private synchronized static void reintializeDataSource(int HCP) 
  {
    destroyDataSource();// Destroy Old Database Connection before ReConnection
    if(HCP == 1) 
    {
      MakeConnection.initializeDataSource();// Initialize
      new db.Constants(dbName, userName, passWord, true);
      db.psql.MakeConnection.setHCPDatasource(MakeConnection.getHCPDatasource());            
    } 
    else
      new db.Constants(dbName, userName, passWord);
  }

  public static synchronized void destroyDataSource() 
  {
    db.psql.MakeConnection.shutdownDataSource();
    MakeConnection.shutdownDataSource();
  }
}
