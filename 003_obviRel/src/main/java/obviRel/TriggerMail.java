/*
 * Builds one HTML mail for an incident and returns "failed" or whatever MailGraph.Mail returns.
 * sendMail validates the incident and its alerts with checkMailVailidations, reads settings files
 * under the config directory, writes HTML pages and images there, and appends tables and images to
 * one StringBuilder. The graph part takes one of four routes: v2 response-time, v2
 * overall-metrics, v2 consolidated, or non-v2; at server level a Selenium screenshot of the
 * incident page replaces all four. Each call overwrites public static fields such as testConf,
 * metricName, metricId, cacheLoc, protocol, colorstier and the file-location sets, so two calls
 * must not run at once.
 */
package obviRel;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;
import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;

import VelleZo.ConsolidatedGraph;

import Schema.MetricInfo;
import Schema.StatsExceptionSummary;
import Schema.StatsHotspotSummary;
import Schema.Testrun;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.Incident;

import java.io.File;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zalsaTor.SeleniumCaptureImage;

import elneVan.MakeHTML;

import renveRix.IncidentRCAnomalous;
import renveRix.TierAnamolous;
import renveRix.TierRCAMainJSON;

public class TriggerMail {
	
	private static Logger logger = LogManager.getLogger(TriggerMail.class);
	/**
	 * Base directory that every settings and output path is built on by plain string
	 * concatenation, so it must end with a file separator.
	 */
	String mailConfigPath;

	/**
	 * Test run per key: first filled from hostRCAMon.conf, then from the machine map for keys
	 * still missing. It is never cleared, so entries from earlier calls stay.
	 */
	public static HashMap<String, Testrun> testConf = new HashMap<String, Testrun>();
	/**
	 * Paths of the HTML files generated for the current incident. sendMail clears it before each
	 * mail.
	 */
	public static HashSet<String> fileLocationInfo = new HashSet<String>();
	/**
	 * Image paths produced by the server-level screenshot route. sendMail clears it at the start
	 * of each call.
	 */
	public static HashSet<String> fileLocationInfoImage = new HashSet<String>();
	/**
	 * Replaced on each sendMail call by the map the caller passes in; it is not merged.
	 */
	public static ConcurrentHashMap<String, MachineConfig>machineMap=new ConcurrentHashMap<String, MachineConfig>();

	/**
	 * Set from the GroupGraphName and GroupGraphId entries of the incident's probableRootCause
	 * JSON on every non-server-level route except the consolidated one.
	 */
	public static String metricName = "";
	public static String metricId = "";
	/**
	 * Read from hostDetails.conf on each call. A missing key or a non-numeric value throws before
	 * any mail is built.
	 */
	public static int metricDataInterval;
	/**
	 * Directory workDir/logs/IncidentData/ under the workDir read from hostDetails.conf, rebuilt
	 * on each call.
	 */
	public static String cacheLoc="";
	
	/**
	 * Handed to each MailGraph built by sendMail. This class never adds entries to it.
	 */
	HashMap<String, MetricInfo> metricMap = new HashMap<String, MetricInfo>();

	/**
	 * Tier colour lines from TierColor.conf, searched by getTierColor. The list is empty until the
	 * first sendMail call gets past validation.
	 */
	static ArrayList<String> colorstier = new ArrayList<String>();
	/**
	 * Value of CheckGraphAPI from APIFile.conf. It is null when the file cannot be read or lacks
	 * that key.
	 */
	static String checkGraphTemplate = "";
	public static String protocol = "http://";
	public static Proxy systemProxy;
	public static int connectionTimeoutinmillis;
	/**
	 * sendMail declares local maps with these same names, so it reads and fills only its locals
	 * and leaves these static maps as they are.
	 */
	public static HashMap<String , HashMap<String , ArrayList<SampleExceptionData>>> exception_details = new HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>>() ;
	public static HashMap<String, HashMap<String, ArrayList<Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata>>> hotspot_details = new HashMap<String, HashMap<String, ArrayList<Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata>>>() ;
	public static ArrayList<Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata> individual_hotspot_details = new ArrayList<Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata>();
	
	/**
	 * Leaves mailConfigPath null. sendMail then throws a NullPointerException when it builds the
	 * image path, so this form suits only the static helpers.
	 */
	public TriggerMail() {
		
	}

	public TriggerMail(String mailConfigPath) {
	
		this.mailConfigPath = mailConfigPath ;
	}

	/**
	 * Returns "failed" when validation fails, when every alert is a custom alert, or when any step
	 * inside the main try block throws. Otherwise it returns the result of MailGraph.Mail. Setup
	 * steps outside the try, such as parsing the settings files, propagate their exceptions to the
	 * caller. The incoming systemProxy and connectionTimeoutinmillis shadow the static fields of
	 * the same names and are not stored.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	public String sendMail(Incident incidentmail,  ArrayList<Alert> alertmail ,boolean serverLevel , HashSet<String> to,HashSet<String> cc,  HashMap<String, HashMap<String ,  HashMap<String, ArrayList<SampleData>>> > metricMapCache ,  ConcurrentHashMap<String, MachineConfig>machineConfigMap, Proxy systemProxy, int connectionTimeoutinmillis) {
		
		 // Start time for the duration printed just before returning.
		 long mailStartTime = System.currentTimeMillis();
		 String mailConfigPath = this.mailConfigPath;
		 System.out.println("INCIDENT"+incidentmail+"||ArrayList<Alert>"+alertmail+"||server Level "+serverLevel+" ||TO"+to+"|| CC"+cc);
		 // Passing true fetches the exception summary and passing false fetches the hotspot
		 // summary. An empty string means no data and an empty table. The maps are this call's own, so
		 // no earlier incident's rows get in; the engine builds one mail at a time, under its lock on
		 // TriggerMail.class (005 SendInfoToApi).
		 HashMap<String, HashMap<String, ArrayList<SampleExceptionData>>> exception_details = new HashMap<>();
		 HashMap<String, HashMap<String, ArrayList<Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata>>> hotspot_details = new HashMap<>();
		 // The DB summaries are fetched before validation, so they are queried even for incidents
		 // that are then rejected.
		 String data1 = ExecuteQuery.fetchAggregateDetails(incidentmail.getId(), incidentmail.getTier(), true);
		 System.out.println(data1);
		 if (!data1.equals("")) {
			 Gson gson = new Gson();
			 // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
			 // StatsExceptionSummary with its nested maps instead of raw maps.
			 Type type = new TypeToken<StatsExceptionSummary>(){}.getType();
			 StatsExceptionSummary exceptionDetails = gson.fromJson(data1, type);
			 exception_details =  exceptionDetails.getException_details();
		 }  
		String data2 = ExecuteQuery.fetchAggregateDetails(incidentmail.getId(), incidentmail.getTier(), false);
		  if (!data2.equals("")) {
			  Gson gson = new Gson();
			  Type Hotspottype = new TypeToken<StatsHotspotSummary>(){}.getType();
			  StatsHotspotSummary Hotspotdetails = gson.fromJson(data2, Hotspottype);
			  hotspot_details =  Hotspotdetails.getHotspot_details();
			  }
		  
		 // Both sets are emptied here, so only files from this incident are listed once the mail
		 // is built.
		 fileLocationInfoImage.clear();
		 fileLocationInfo.clear();

		 machineMap = machineConfigMap;
		 // Directory that holds APIFile.conf and TierColor.conf.
		 String rcaConfigPath = mailConfigPath + "rcaConfig"+File.separator;
		 

		String resu = "";

		logger.debug("\nMail IncidentID: {}", incidentmail.getId());

		// Every later step assumes a real root cause and at least one alert with usable group and
		// graph ids, which this check enforces.
		resu = checkMailVailidations(incidentmail, alertmail);
		if(resu.equals("failed")){
			logger.error("Mail not sent reason: Validations failed");
			return resu;
		}
		logger.debug("Validations Passed");


		HashMap<String, String> constantsCredAPIConf = new HashMap<String, String>();

		try {
			// If reading fails, the stack trace is printed and the empty map stays, so the lookup
			// below yields null without stopping the mail.
			constantsCredAPIConf = Utils.extractProperties(rcaConfigPath+"APIFile.conf", "=");
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkGraphTemplate =  constantsCredAPIConf.get("CheckGraphAPI");
		
		System.out.println("SOP"+checkGraphTemplate);
		logger.debug("API: {}", checkGraphTemplate);

		// mkdir creates only the last directory level. If mailConfig itself is missing, the
		// directory is not created, and later file writes inside the try fail and yield "failed".
		String htmlFilePath = mailConfigPath + "mailConfig"+File.separator+"mailingfiles"+File.separator; // Directory where table html files are saved
		File fDirHtml = new File(htmlFilePath);
		if(!fDirHtml.exists()){
			fDirHtml.mkdir();
		}
		
		String scriptPath = mailConfigPath +"mailConfig"+File.separator+"PhantomScript"+File.separator; // Phantomjs script
		File fScript = new File(scriptPath);
		if(!fScript.exists()){
			fScript.mkdir();
		}
		
		// Backslashes become forward slashes, so a Windows base such as C:\cfg\ gives
		// C:/cfg/mailConfig/Graphimg/.
		String imgPath = mailConfigPath.replace("\\", "/")+"mailConfig/Graphimg/" ;
		File fImg = new File(imgPath);
		if(!fImg.exists()){
			fImg.mkdir();
		}
		
		
		// The OS name picks the Windows or Linux PhantomJS bin directory and the form of the HTML
		// path given to the script.
		String systemConf = System.getProperty("os.name"); // check for windows or linux machine
		String phantomPath = "";
		if(systemConf.startsWith("Windows"))
			phantomPath = mailConfigPath +"mailConfig"+File.separator+"phantomjs-windows"+File.separator+"bin"+File.separator; // PhantomJS executable path
		else
			phantomPath = mailConfigPath +"mailConfig"+File.separator+"phantomjs-linux"+File.separator+"bin"+File.separator; // PhantomJS executable path
		
		

		String htmlPathPhantom = "";
		if(systemConf.startsWith("Windows"))
			htmlPathPhantom = "file:///" + mailConfigPath.replace("\\","/") + "mailConfig/mailingfiles/"; // html file path from phantomjs javascript
		else
			htmlPathPhantom = mailConfigPath + "mailConfig"+File.separator+"mailingfiles"+File.separator;


		/**Get mail settings Start**/
		ArrayList<String> specMailConf = MailGraph.getDataFromFile(mailConfigPath + "sysConfig"+File.separator+"hostMail.conf");


		HashMap<String, String> constantsCredMailConf = new HashMap<String, String>();
			// Each line is split at '='. The first piece is the key and the second the value, so a
			// value that itself contains '=' is cut at that sign. A line without '=' throws
			// ArrayIndexOutOfBoundsException.
			for(String line: specMailConf){
				String[] str = line.split("=");
				constantsCredMailConf.put(str[0], str[1]);
			}
		String fromUser = constantsCredMailConf.get("fromUser").trim();
		String fromPasswd = constantsCredMailConf.get("fromPassword").trim();
		String mailHost = constantsCredMailConf.get("host").trim();
		String mailPort = constantsCredMailConf.get("port").trim();
		String subject = constantsCredMailConf.get("subject").trim();
		// Unlike the other settings this value is not trimmed, so a trailing space makes parseInt
		// throw.
		int table_limit = Integer.parseInt(constantsCredMailConf.get("table_limit"));
		/**Get mail settings End**/

		/**Get Host Details Start**/
		ArrayList<String> specHostDetails = MailGraph.getDataFromFile(mailConfigPath + "sysConfig"+File.separator+"hostDetails.conf");

		HashMap<String, String> constantsCredHostDetails = new HashMap<String, String>();
			for(String line: specHostDetails){
				String[] str = line.split("=");
				constantsCredHostDetails.put(str[0], str[1]);
			}
				// First dashboard address: hostName, plus ":tomcatPort" unless the port is "-".
				// The master block below rebuilds it.
				String dashboardIP = constantsCredHostDetails.get("hostName").trim();
				String dbName = constantsCredHostDetails.get("dbName").trim();
				String user = constantsCredHostDetails.get("dbUserName").trim();
				String passwd = constantsCredHostDetails.get("dbPassWord").trim();
				String workDir = constantsCredHostDetails.get("workDir").trim();
				metricDataInterval =  Integer.parseInt(constantsCredHostDetails.get("metricDataInterval").trim());
		        if(!constantsCredHostDetails.get("tomcatPort").trim().equals("-")){
		        	dashboardIP = dashboardIP +":"+ constantsCredHostDetails.get("tomcatPort");
		 		}
		        
		        /**Master Config fetching**/
		        HashMap<String, String> masterConfig = new HashMap<String, String>();
		        HashMap<String, String>  tempMasterConfig = new HashMap<String, String>();
		        try {
		        	System.out.println(mailConfigPath + "fpgConfig"+File.separator+"masterdcinf.conf=");
		        	// The same hostDetails.conf is read again as properties. On success
		        	// dashboardIP becomes masterName with its port, replacing the value built
		        	// above. On failure the earlier value stays.
		        	tempMasterConfig.putAll(Utils.extractProperties(mailConfigPath + "sysConfig"+File.separator+"hostDetails.conf", "="));			     
		        	masterConfig.put("masterWorkDir", tempMasterConfig.get("workDir"));
		        	masterConfig.put("masterName", tempMasterConfig.get("hostName"));
		        	masterConfig.put("masterTomcatPort", tempMasterConfig.get("tomcatPort"));
		        	masterConfig.put("masterTestRun", tempMasterConfig.get("testRun"));
		        	masterConfig.put("masterProtocol", tempMasterConfig.get("protocol"));
		        	dashboardIP  =  masterConfig.get("masterName");
		        	
		        	if(!masterConfig.get("masterTomcatPort").trim().equals("-")) {
		        		dashboardIP = dashboardIP+":"+ masterConfig.get("masterTomcatPort").trim();
		        	}
			        

		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		        protocol  =    constantsCredHostDetails.get("protocol").trim()+"://";
			    dashboardIP = constantsCredHostDetails.get("protocol").trim()+"://" + dashboardIP;
			    cacheLoc = workDir+File.separator+"logs"+File.separator+"IncidentData"+File.separator;
		// Lines are read here, but each is split only later at the first '|'. Piece 0 is the key
		// and piece 1 the test run.
		ArrayList<String> testSpec =  MailGraph.getDataFromFile(mailConfigPath + "sysConfig"+File.separator+"hostRCAMon.conf");	
	
		/**Get Host Details End**/
		
				
		mailConfigPath = mailConfigPath +"mailConfig"+File.separator+"config"+File.separator;
		// From here on mailConfigPath points at mailConfig/config/, which holds hostcred.conf, and
		// every later helper receives this narrower path.
		File fConfig = new File(mailConfigPath);
		if(!fConfig.exists()){
			fConfig.mkdir();
		}
		// These static flags may have been set by an earlier mail and are reset so that each
		// incident starts from false. The consolidated route may later set changeAddress to true.
		MakeHTML.changeAddressServer = false;
		TierRCAMainJSON.changeAddress = false;
		
		fileLocationInfo.clear();
		if(alertmail.size()==0){
			return resu;
		}
		// A list of custom alerts alone is not mailed; with a real alert among them it is, as in
		// the validation.
		if(alertmail.stream().allMatch(alert -> alert.getAlert_Message().equals("CA : Custom Generated Alert"))){
			  return "failed";
		}
		
		// Removes output left in the HTML and image directories for this incident id before new
		// files are written.
		HelperMail utility = new HelperMail(mailConfigPath);
		utility.deletefile(htmlFilePath,incidentmail.getId());
		utility.deletefile(imgPath,incidentmail.getId());
		HashMap<String, String> constantsCred = new HashMap<String, String>();
		ArrayList<String> spec = MailGraph.getDataFromFile(mailConfigPath +"hostcred.conf");//fetching all the host specific details
		ArrayList<String> tierColor = MailGraph.getDataFromFile(rcaConfigPath+"TierColor.conf");
		
		colorstier = tierColor;
		// Values from hostRCAMon.conf are put first. The loop below adds test runs from the
		// machine map only for keys still missing, so the file wins on conflict.
		for(String s: testSpec ){
			String conf[] = s.split("\\|");
			Testrun testcreate = new Testrun();
			testcreate.setTestrun(conf[1]);
			testConf.put(conf[0], testcreate);
			
		}
		for(Map.Entry<String, MachineConfig> entry :  machineMap.entrySet()){
			if(!testConf.containsKey(entry.getKey())){
				Testrun testcreate = new Testrun();
				testcreate.setTestrun(entry.getValue().getNdTestrun());
				testConf.put(entry.getKey(), testcreate);
			}
		}
		
		// Same key=value split as above. hostcred.conf must contain alternateTolist, or the lookup
		// inside the try throws and the mail fails.
		for(String line: spec){
			String[] str = line.split("=");
			constantsCred.put(str[0], str[1]);
		}
		// Static counter in MakeHTML, reset so that it does not carry over from the previous mail.
		MakeHTML.dummyNodeSize = 0;
		
		
		Incident incidentTable = incidentmail;
		ArrayList<Alert> alertTable = alertmail;
		String incidentGraph = incidentmail.getGraph();

		try{
			// Registered for every mail, but deleted and recreated empty only at server level.
			File f = new File(htmlFilePath+""+incidentmail.getId()+".html");
			fileLocationInfo.add(f.toString());
			if(serverLevel){
				if(f.exists()){ f.delete();}
				f.createNewFile();
			}
						
			/**Line Chart Start**/
			 File Linechart = new File(htmlFilePath+incidentmail.getId()+"LC.html");
			 // Line-chart page for this incident, always recreated empty. The tier and
			 // consolidated routes write their anomalous line charts into it.
			 fileLocationInfo.add(Linechart.toString());
			 if(Linechart.exists()){ Linechart.delete();}
			 Linechart.createNewFile();
			 StringBuilder br = new StringBuilder();
			
			// mk works on the shared StringBuilder and on metricMapCache. The master table it
			// returns starts the body that every later step appends to.
			MakeHTML mk = new MakeHTML(dbName, user, passwd, htmlFilePath, incidentTable.getId(), incidentTable , br, dashboardIP, alertTable, serverLevel,mailConfigPath, incidentTable.getVersion(),metricMapCache);
			List<String> keyarr = new ArrayList<String>();
			br = mk.makeMasterTable(incidentTable, alertTable); // make html for master table
			HashMap<File, String> params = new HashMap<File, String>();
			int JSONsize = 0;
			HTMLtoPNGPhantom html = new HTMLtoPNGPhantom();
			// A comma-separated value becomes several entries, and a value without a comma becomes
			// one entry; for example "a@x,b@y" gives two. The list goes to MailGraph.Mail as its
			// falseMailToList argument.
			String alternateToList =  constantsCred.get("alternateTolist");
			ArrayList<String> falseMailToList = new ArrayList<String>();
			
			if(alternateToList.contains(",")) {
				String[] alternateList = alternateToList.split(",");
				for(String alt : alternateList) {
					falseMailToList.add(alt);
				}
			}else {
				falseMailToList.add(alternateToList);
			}
			
			
			// Non-server-level mails draw graphs from the incident's stored JSON; server-level
			// mails capture the incident page instead.
			if(!serverLevel){
				
				if(incidentmail.getVersion().equals("v2")) {
					JsonParser jsonParser = new JsonParser();
					// The v2 graph JSON must contain the boolean responsetimeIncident, and
					// overallMetrics when that is false. A missing key throws and the mail fails.
					JsonObject jsonObject = jsonParser.parse(incidentGraph).getAsJsonObject();
					Boolean responsetimeIncident = jsonObject.get("responsetimeIncident").getAsBoolean();										
					JsonObject rcaresult = null;
					
					// Response-time route: responseRca sits directly in the incident graph.
					if(responsetimeIncident) {
						Gson gsonResponse = new Gson();
						Type typeResponse = new TypeToken<HashMap<String, String>>(){}.getType();
						// probableRootCause is parsed as a flat string map, and only its
						// GroupGraphName and GroupGraphId entries are used.
						HashMap<String, String> probableRootCauseResponseTime = gsonResponse.fromJson(incidentmail.getProbableRootCause(), typeResponse);
						metricName = probableRootCauseResponseTime.get("GroupGraphName");
						metricId = probableRootCauseResponseTime.get("GroupGraphId");
						JsonObject responseRca = jsonObject.get("responseRca").getAsJsonObject();
						
						TierRCAMainJSON tierJSON = new TierRCAMainJSON(getTierColor(incidentmail.getTier()), dbName, user, passwd , serverLevel,  alertTable.get(0).getAlertTime(), incidentTable.getVersion(),metricMapCache);
						// The size returned here sets how many graphs the PhantomJS step converts
						// and how many graphs MailGraph.Mail is told to expect.
						JSONsize = tierJSON.getTierJSON(responseRca, htmlFilePath, incidentTable.getId(), br,mailConfigPath);
						HashMap<String, HashSet<String>> serverAffect = tierJSON.getAffectedServers();
						br = tierJSON.impactedTxns(br);
						// Only this route fills keyarr; every other route passes an empty list to
						// MailGraph.Mail.
						keyarr = tierJSON.impactedTxnsval();
						
						// Placeholder image with content id 1001, 900 by 350 pixels. The same
						// markup follows the impacted transactions on every tier route.
						br.append("<br><img src= cid:1001 height=350 width=900 style=\"min-height:350px; min-width:900px;\"><br>");
						br = mk.makeList(br,serverAffect);
						HashMap<String, JsonArray> checkData = tierJSON.getAnomalousData();
						TierAnamolous anam = new TierAnamolous();
						// Anomalous series from the tier JSON are drawn into the LC page created
						// above.
						anam.lineChart(checkData,Linechart,mailConfigPath);
						/*Phantomjs*/
						html.convertByPhantomTier(scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), JSONsize,htmlFilePath);
						// Graph attributes keyed by file are read only after the conversion step
						// and are used to place the images.
						params = tierJSON.GraphAttr();
						br = ImageHTMLAppend.makeImageTier(incidentTable, serverLevel, br, dashboardIP, params, JSONsize, htmlFilePath, incidentmail.getId(), incidentmail);
					}else if(jsonObject.get("overallMetrics").getAsBoolean()){
						JsonObject incidentRca = jsonObject.get("incidentRca").getAsJsonObject();
						Gson gsonIncident = new Gson();
				        Type typeIncident = new TypeToken<HashMap<String, Incident>>(){}.getType();
				        HashMap<String, Incident> result = gsonIncident.fromJson(incidentRca, typeIncident);
				        Incident processIncident = new Incident();

				        // Keeps only the value met last. With several entries HashMap order
				        // decides which one is used, so in practice incidentRca is expected to
				        // hold one entry.
				        for(Map.Entry<String, Incident> entry : result.entrySet()){
				        	 processIncident = entry.getValue();
					     }	  
						// The nested incident takes the parent's id, so the files it produces are
						// named after the mailed incident.
						processIncident.setId(incidentmail.getId());
						
						 /**Get the TBasedJSON**/
						JsonParser jsonParserTbased = new JsonParser();
						// The nested incident's own graph string is parsed, and responseRca is
						// read from it instead of from the outer JSON.
						JsonObject jsonObjectTbasedOverAll = jsonParserTbased.parse(processIncident.getGraph()).getAsJsonObject();
						
						Gson gsonResponseRCAOverall = new Gson();
						Type typeResponseRCAOverAll = new TypeToken<HashMap<String, String>>(){}.getType();
						HashMap<String, String> probableRootCauseResponseTime = gsonResponseRCAOverall.fromJson(incidentmail.getProbableRootCause(), typeResponseRCAOverAll);
						metricName = probableRootCauseResponseTime.get("GroupGraphName");
						metricId = probableRootCauseResponseTime.get("GroupGraphId");
						JsonObject responseRca = jsonObjectTbasedOverAll.get("responseRca").getAsJsonObject();
										
						TierRCAMainJSON tierJSON = new TierRCAMainJSON(getTierColor(incidentmail.getTier()), dbName, user, passwd , serverLevel,  alertTable.get(0).getAlertTime(), incidentTable.getVersion(),metricMapCache);
						JSONsize = tierJSON.getTierJSON(responseRca, htmlFilePath, incidentTable.getId(), br,mailConfigPath);
						HashMap<String, HashSet<String>> serverAffect = tierJSON.getAffectedServers();
						br = tierJSON.impactedTxns(br);
						br.append("<br><img src= cid:1001 height=350 width=900 style=\"min-height:350px; min-width:900px;\"><br>");
						br = mk.makeList(br,serverAffect);
						HashMap<String, JsonArray> checkData = tierJSON.getAnomalousData();
						TierAnamolous anam = new TierAnamolous();
						anam.lineChart(checkData,Linechart,mailConfigPath);
						/*Phantomjs*/
						html.convertByPhantomTier(scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), JSONsize,htmlFilePath);
						params = tierJSON.GraphAttr();
						br = ImageHTMLAppend.makeImageTier(incidentTable, serverLevel, br, dashboardIP, params, JSONsize, htmlFilePath, incidentmail.getId(), incidentmail);
					}	
					else {
						// Consolidated route: every nested incident goes into one combined graph,
						// and the count passed on is fixed at 1.
						JsonObject incidentRca = jsonObject.get("incidentRca").getAsJsonObject();
						Gson gsonIncident = new Gson();
				        Type typeIncident = new TypeToken<HashMap<String, Incident>>(){}.getType();
				        HashMap<String, Incident> result = gsonIncident.fromJson(incidentRca, typeIncident);
						HashSet<Incident> incidents = new HashSet<Incident>();

				        for(Map.Entry<String, Incident> entry : result.entrySet()){
				        	 Incident processIncident = entry.getValue();
							 // Each nested id becomes the parent id followed by its map key; for
							 // example incident I42 with key t1 becomes I42t1, which keeps their
							 // files apart.
							 processIncident.setId(incidentmail.getId()+entry.getKey());
							 result.put(entry.getKey(), processIncident);
							 incidents.add(entry.getValue());
				         }
									        
				        // Separate HTML page for the consolidated graph, next to the main and LC
				        // pages.
				        File f1 = new File(htmlFilePath+""+incidentmail.getId()+"Consolid1.html");
				        ConsolidatedGraph consolidate = new ConsolidatedGraph(dbName, user, passwd, f1, htmlFilePath, incidentTable.getId(), serverLevel,mailConfigPath, incidentTable.getVersion());
				        // Renders the combined graph for all nested incidents and returns the
				        // image parameters used when the images are appended below.
				        params = consolidate.TBasedConsolidated(incidents,"integrationfromTier",br,1);
				        // Sets the static TierRCAMainJSON.changeAddress flag only when the graph
				        // reports true, leaving the false set earlier otherwise.
				        if(consolidate.mailStatus()) { TierRCAMainJSON.changeAddress = consolidate.mailStatus(); }		        
				        IncidentRCAnomalous anom = new IncidentRCAnomalous();
				        // Draws one anomalous line chart for all nested incidents into the LC
				        // page, using the cached metric data.
				        anom.makeConsolidatedAnomalous(incidents, Linechart, metricMapCache, incidentmail,mailConfigPath);	
						/**Convert By Phantomjs**/
						html.convertByPhantomTier(scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), 1 , htmlFilePath);
						/**Append mail**/
						br = ImageHTMLAppend.makeImageTier(incidentTable, serverLevel, br, dashboardIP, params, 1, htmlFilePath, incidentmail.getId(), incidentmail);
					 }
					
				}else {
					
					// Non-v2 incidents pass the raw graph string rather than a parsed responseRca
					// object. The metric comes from probableRootCause as on the v2 paths.
					HashMap<String, String> probableRootCauseTier = new Gson().fromJson(incidentmail.getProbableRootCause(), new TypeToken<HashMap<String, String>>(){}.getType());
					metricName = probableRootCauseTier.get("GroupGraphName");
					metricId = probableRootCauseTier.get("GroupGraphId");
					TierRCAMainJSON tierJSON = new TierRCAMainJSON(getTierColor(incidentmail.getTier()), dbName, user, passwd , serverLevel,  alertTable.get(0).getAlertTime(), incidentTable.getVersion(),metricMapCache);
					JSONsize = tierJSON.getTierJSON(incidentGraph, htmlFilePath, incidentTable.getId(), br,mailConfigPath);
					HashMap<String, HashSet<String>> serverAffect = tierJSON.getAffectedServers();
					br = tierJSON.impactedTxns(br);
					br.append("<br><img src= cid:1001 height=350 width=900 style=\"min-height:350px; min-width:900px;\"><br>");
					br = mk.makeList(br,serverAffect);
					HashMap<String, JsonArray> checkData = tierJSON.getAnomalousData();
					TierAnamolous anam = new TierAnamolous();
					anam.lineChart(checkData,Linechart,mailConfigPath);
					/*Phantomjs*/
					html.convertByPhantomTier(scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), JSONsize,htmlFilePath);
					params = tierJSON.GraphAttr();
					br = ImageHTMLAppend.makeImageTier(incidentTable, serverLevel, br, dashboardIP, params, JSONsize, htmlFilePath, incidentmail.getId(), incidentmail);
				}
			}

			else{
				 
				// The page is always fetched over https at the incident's IP, whatever protocol
				// hostDetails.conf sets.
				String baseUrl = "https://" + incidentmail.getIp();
				String incidentId = incidentmail.getId();
				// Registers the two image names this route expects: the main graph as <id>.jpg and
				// the line chart as <id>LC.jpg.
				fileLocationInfoImage.add(imgPath + incidentId + ".jpg");
				fileLocationInfoImage.add(imgPath + incidentId + "LC.jpg");
				SeleniumCaptureImage seleniumCaptureImage = new SeleniumCaptureImage();
				seleniumCaptureImage.captureImage(baseUrl, incidentId, imgPath);			
				int height = 350;
				int width = 900;
				
				// Image slot size matches the 900 by 350 placeholder used by the tier routes.
				br = ImageHTMLAppend.makeServerImage(br, height, width);
				br = ImageHTMLAppend.makeAnomalousImage(br);
				
			}
			
			// The exception and hotspot tables are appended on every path, using the maps
			// filled at the start of this call.
			br = br.append(mk.makeExceptionTable(incidentTable, exception_details, table_limit, scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), htmlFilePath,mailConfigPath));
			br = br.append(mk.makeHotspotTable(incidentTable, hotspot_details, table_limit, scriptPath, phantomPath, imgPath, htmlPathPhantom, incidentmail.getId(), htmlFilePath,mailConfigPath));
			// Link to the dashboard, built from the address that carries the protocol prefix.
			br = ImageHTMLAppend.makeLink(br, dashboardIP, incidentTable);
			ArrayList <String> TO=  new  ArrayList <String>();  ArrayList<String> cC = new ArrayList<String>();
			 // A null recipient set becomes an empty list instead of failing.
			 if(to !=null) { TO = new ArrayList<String>(to); }
			 if(cc!=null) {  cC= new  ArrayList<String>(cc); }
			 
			// A new MailGraph each call, given the incident version, with metricMap as its first
			// argument.
			MailGraph mg = new MailGraph(metricMap, incidentmail.getVersion());		
			// The graph count passed matches what the conversion step used: 1 on the v2
			// consolidated route, otherwise JSONsize. JSONsize is still 0 on the server-level
			// route.
			if(!serverLevel && incidentmail.getVersion().equals("v2")) {
				JsonParser jsonParser = new JsonParser();
				JsonObject jsonObject = jsonParser.parse(incidentGraph).getAsJsonObject();
				Boolean responsetimeIncident = jsonObject.get("responsetimeIncident").getAsBoolean();				
				if(!responsetimeIncident){
					if(jsonObject.get("overallMetrics").getAsBoolean()){
						resu = mg.Mail(TO, cC, incidentmail.getId(), fromUser,fromPasswd, br,imgPath,alertTable,mailHost,mailPort,keyarr ,serverLevel,JSONsize,falseMailToList,subject);
					}else {
						resu = mg.Mail(TO, cC, incidentmail.getId(), fromUser,fromPasswd, br,imgPath,alertTable,mailHost,mailPort,keyarr ,serverLevel,1,falseMailToList,subject);
					}
				}else {
					resu = mg.Mail(TO, cC, incidentmail.getId(), fromUser,fromPasswd, br,imgPath,alertTable,mailHost,mailPort,keyarr ,serverLevel,JSONsize,falseMailToList,subject);
				}
			}else {
				resu = mg.Mail(TO, cC, incidentmail.getId(), fromUser,fromPasswd, br,imgPath,alertTable,mailHost,mailPort,keyarr ,serverLevel,JSONsize,falseMailToList,subject);
			}
			
		}catch(Exception e){
			// Any failure after setup, including a missing JSON key or config entry, turns the
			// whole mail into "failed" without rethrowing.
			resu = "failed"; 
			e.printStackTrace();
		}

		// Integer division drops the fraction, so 2,500 ms prints as 2 seconds.
		System.out.println("Time taken by Mail thread = " + (System.currentTimeMillis()-mailStartTime)/1000 + " seconds");

		return resu;
	}
	
	/**
	 * Returns the last colour entry that occurs as a substring of tier, or "" if none does. With
	 * entries Tier and Tier1 in that order, tier "Tier1-web" matches both and "Tier1" is returned,
	 * so file order decides overlaps. A null tier throws.
	 */
	public static String getTierColor(String tier) {
		String color = "";
		for(String tierColor  : colorstier) {
			if(tier.contains(tierColor)) {
				color = tierColor;
			}
		}
		return color;	
	}
	
	/**
	 * Returns "success" or "failed". Root must be neither "NA" nor empty, and there must be at
	 * least one alert. A lone alert must not be the custom alert. Every alert needs non-null graph
	 * and group ids, and neither id may contain "NA" anywhere.
	 */
	public static String checkMailVailidations(Incident incident, ArrayList<Alert> alertArr){
		logger.info("Checking Data Validations");
		String result = "success";
		// A root cause of "NA" or "" fails straight away, before any alert is looked at.
		if(!(incident.getRoot().equals("NA"))  && !(incident.getRoot().equals(""))){

			if(alertArr.size() <= 0){	
				logger.debug("No Alerts present");
				result = "failed";
				return result;
			}

			// A custom alert fails here only when it is the only alert. Mixed lists pass this
			// check and are tested again in sendMail.
			if(alertArr.size() == 1){
				if(alertArr.get(0).getAlert_Message().equals("CA : Custom Generated Alert")){
					logger.info("Only 1 Custom Alert Present");
					result = "failed";					
					return result;
				}
			}
			for(Alert alert : alertArr){				
				// Null ids are checked first so that the contains checks below cannot throw.
				if((alert.getGraphId()==null) || (alert.getGroupId()==null)){
					logger.info("GroupId and GraphId are NULL in alerts");
					result = "failed";
					return result;
				}
				// contains matches a substring, so an id such as "DNA1" also counts as containing
				// NA and fails the check.
				if(!(alert.getGraphId().contains("NA")) && !(alert.getGroupId().contains("NA"))){
					continue;
				}else{
					logger.info("GroupId and GraphId contains NA in alerts");
					result = "failed";
					return result;
				}		
			}

		}else{
			logger.trace("RootCause NA or Empty");
			result = "failed";
			return result;
		}
		
		return result;
	}

}
