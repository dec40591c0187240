/*
 * Turns a JSON response holding a "data" array of page records into a list of
 * SamplePageDetailsData, one entry per array element, in array order. Both methods share the same
 * per-record field extraction. callsessionPageParser also copies the top-level fields into a
 * SessionPage and returns that object's data list. callEventCountParser skips the top-level fields
 * and, for each record, fetches that page's events through NVPlugin.EventDetails and attaches
 * them. Most record keys are required: a missing key or a JSON null makes Gson throw, the
 * exception leaves the method, and no list is returned.
 */
package Cav.ML.Utility.NV.PageDetails;

import Cav.ML.Utility.NV.EventDetails.SampleEventDetailsData;
import Cav.ML.Utility.NV.NVPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Keeps no fields, so each call builds everything from its arguments alone.
 */
public class sessionpageParser {

	/**
	 * Expects jsonstringdata to be the text of a JSON object. Gson's parse throws
	 * JsonSyntaxException on malformed text, and getAsJsonObject throws IllegalStateException when
	 * the top-level value is an array or primitive. An empty data array gives an empty list.
	 */
	public ArrayList<SamplePageDetailsData> callsessionPageParser(String jsonstringdata)
	
	{
		SessionPage sessionpage=new SessionPage();
		 JsonParser jp = new JsonParser();
	        JsonObject j = jp.parse(jsonstringdata).getAsJsonObject();
	        
	        // getAsString accepts JSON strings, numbers and booleans alike, so a count sent as 25
	        // is stored as "25". A missing key makes get return null, and the call then throws
	        // NullPointerException before any record is read.
	        sessionpage.setComplete(j.get("complete").getAsString());
	        
	        sessionpage.setCount(j.get("count").getAsString());
	        
	        sessionpage.setError(j.get("error").getAsString());
	        
	        sessionpage.setLimit(j.get("limit").getAsString());
	        
	        sessionpage.setOffset(j.get("offset").getAsString());
	        
	        // redirectUrl is the only optional top-level key. When it is absent or null, the
	        // setter is not called and the SessionPage keeps whatever value it had after
	        // construction.
	        try {
				sessionpage.setRedirectUrl(j.get("redirectUrl").getAsString());
			} catch (Exception e) {
				/*do nothing*/
			}
	        
	        // scanoffset and uUID are required like the keys above. Keys are matched
	        // case-sensitively, so "uuid" would not satisfy "uUID".
	        sessionpage.setScanoffset(j.get("scanoffset").getAsString());
	        
	        sessionpage.setuUID(j.get("uUID").getAsString());
	        
	        // The data key is required. If it is missing, or holds a value that is not an array,
	        // the call throws and nothing is returned.
	        JsonArray jdata=j.get("data").getAsJsonArray();
	        // These six optional fields are declared outside the loop and reset to the empty
	        // string at the start of each record, so a record that lacks one gets the empty string.
	        String appsessionid="";
	        String eventType="";
	        String protocolVersion="";
	        String transactionid="";
	        String event="";
	        String loginid="";
	        ArrayList<SamplePageDetailsData> data=new ArrayList<SamplePageDetailsData>();
	        // Each record is appended as it is read, so index i of the result matches index i of
	        // the data array.
	        for(int i=0;i<jdata.size();i++)
	        {
	            // Each element must be a JSON object; a string or number in the array makes
	            // getAsJsonObject throw IllegalStateException.
	            JsonObject tmpdata = jdata.get(i).getAsJsonObject();	
	            appsessionid=""; eventType=""; protocolVersion=""; transactionid=""; event=""; loginid="";
	            // The catch covers both an absent key and a JSON null value. In either case the
	            // variable keeps the empty string set above.
	            try {
					// appsessionid is the first of seven optional record keys; the others are
					// event, eventType, loginid, protocolVersion, referrer and transactionid.
					appsessionid = tmpdata.get("appsessionid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            // Every key read without a try block is required. A record lacking, for example,
	            // bandWidth throws NullPointerException, which ends the whole parse rather than
	            // skipping that one record.
	            String bandWidth = tmpdata.get("bandWidth").getAsString();
	            String browser = tmpdata.get("browser").getAsString();
	            String bytesIn = tmpdata.get("bytesIn").getAsString();
	            String cachelookuptime = tmpdata.get("cachelookuptime").getAsString();
	            String channel = tmpdata.get("channel").getAsString();
	            String clientip = tmpdata.get("clientip").getAsString();
	            String connectiontime = tmpdata.get("connectiontime").getAsString();
	            String contentloadtime = tmpdata.get("contentloadtime").getAsString();
	            String conType = tmpdata.get("conType").getAsString();
	            String cookie = tmpdata.get("cookie").getAsString();
	            String devicetype = tmpdata.get("devicetype").getAsString();
	            String dnstime = tmpdata.get("dnstime").getAsString();
	            String domInteractiveTime = tmpdata.get("domInteractiveTime").getAsString();
	            String domtime = tmpdata.get("domtime").getAsString();
	            String donottrack = tmpdata.get("donottrack").getAsString();
	            String duration = tmpdata.get("duration").getAsString();
	            String entrypage = tmpdata.get("entrypage").getAsString();
	            // event and eventType are read in separate try blocks, so a record may carry one
	            // without the other and still keep the one it has.
	            try {
					event = tmpdata.get("event").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            try {
					eventType = tmpdata.get("eventType").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String exitpage = tmpdata.get("exitpage").getAsString();
	            String fetchtime = tmpdata.get("fetchtime").getAsString();
	            String ff1 = tmpdata.get("ff1").getAsString();
	            String firstbytetime = tmpdata.get("firstbytetime").getAsString();
	            String firstcontentpaint = tmpdata.get("firstcontentpaint").getAsString();
	            String firstinputdelay = tmpdata.get("firstinputdelay").getAsString();
	            String firstpaint = tmpdata.get("firstpaint").getAsString();
	            String flowpathid = tmpdata.get("flowpathid").getAsString();
	            String flowpathinstance = tmpdata.get("flowpathinstance").getAsString();
	            String hostname = tmpdata.get("hostname").getAsString();
	            String interestingPageFlag = tmpdata.get("interestingPageFlag").getAsString();
	            String interestingSessionFlag = tmpdata.get("interestingSessionFlag").getAsString();
	            String loadeventtime = tmpdata.get("loadeventtime").getAsString();
	            String location = tmpdata.get("location").getAsString();
	            try {
	            	loginid = tmpdata.get("loginid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String mobileappversion = tmpdata.get("mobileappversion").getAsString();
	            String mobileosversion = tmpdata.get("mobileosversion").getAsString();
	            String monitorcolordepth = tmpdata.get("monitorcolordepth").getAsString();
	            String monitorpixeldepth = tmpdata.get("monitorpixeldepth").getAsString();
	            String navigationstarttime = tmpdata.get("navigationstarttime").getAsString();
	            String navigationstarttimestamp = tmpdata.get("navigationstarttimestamp").getAsString();
	            String navigationtype = tmpdata.get("navigationtype").getAsString();
	            String navType = tmpdata.get("navType").getAsString();
	            String ordertotal = tmpdata.get("ordertotal").getAsString();
	            String pageinstance = tmpdata.get("pageinstance").getAsString();
	            String pagename = tmpdata.get("pagename").getAsString();
	            String perceivedRenderTime = tmpdata.get("perceivedRenderTime").getAsString();
	            String platform = tmpdata.get("platform").getAsString();
	            try {
					protocolVersion = tmpdata.get("protocolVersion").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String redirectioncount = tmpdata.get("redirectioncount").getAsString();
	            String redirectionduration = tmpdata.get("redirectionduration").getAsString();
	            // Like the other optional fields, referrer is reset to the empty string for
	            // every record, so it never carries over from the previous one.
	            String referrer = "";
	            // The catch also covers a referrer that is a nested JSON object, which getAsString
	            // rejects, so such a value is recorded as the empty string.
	            try {
					referrer = tmpdata.get("referrer").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String responsetime = tmpdata.get("responsetime").getAsString();
	            String screenresolution = tmpdata.get("screenresolution").getAsString();
	            String secureconnectiontime = tmpdata.get("secureconnectiontime").getAsString();
	            String sessionendtime = tmpdata.get("sessionendtime").getAsString();
	            String sessionexpirytime = tmpdata.get("sessionexpirytime").getAsString();
	            String sessionFlag = tmpdata.get("sessionFlag").getAsString();
	            String sessionId = tmpdata.get("sessionId").getAsString();
	            String sessionstarttime = tmpdata.get("sessionstarttime").getAsString();
	            String status = tmpdata.get("status").getAsString();
	            String storeid = tmpdata.get("storeid").getAsString();
	            String tabid = tmpdata.get("tabid").getAsString();
	            String terminalid = tmpdata.get("terminalid").getAsString();
	            String timetodomcomplete = tmpdata.get("timetodomcomplete").getAsString();
	            String timetointeractive = tmpdata.get("timetointeractive").getAsString();
	            String timetoload = tmpdata.get("timetoload").getAsString();
	            // A numeric transactionid such as 42 becomes "42", because getAsString turns JSON
	            // numbers into text.
	            try {
					transactionid = tmpdata.get("transactionid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String trnum = tmpdata.get("trnum").getAsString();
	            String unloadtime = tmpdata.get("unloadtime").getAsString();
	            String url = tmpdata.get("url").getAsString();
	            String useragent = tmpdata.get("useragent").getAsString();
	            String userSegment = tmpdata.get("userSegment").getAsString();
	           
	            
	            
	            // All arguments are Strings, so the compiler cannot catch two of them being
	            // swapped. The order here must match the constructor's parameter order exactly, or
	            // values land in the wrong fields without any error.
	            SamplePageDetailsData pagedata=new SamplePageDetailsData(appsessionid, bandWidth, browser, bytesIn, cachelookuptime, channel, clientip, connectiontime, contentloadtime, conType, cookie, devicetype, dnstime, domInteractiveTime, domtime, donottrack, duration, entrypage, event, eventType, exitpage, fetchtime, ff1, firstbytetime, firstcontentpaint, firstinputdelay, firstpaint, flowpathid, flowpathinstance, hostname, interestingPageFlag, interestingSessionFlag, loadeventtime, location, loginid, mobileappversion, mobileosversion, monitorcolordepth, monitorpixeldepth, navigationstarttime, navigationstarttimestamp, navigationtype, navType, ordertotal, pageinstance, pagename, perceivedRenderTime, platform, protocolVersion, redirectioncount, redirectionduration, referrer, responsetime, screenresolution, secureconnectiontime, sessionendtime, sessionexpirytime, sessionFlag, sessionId, sessionstarttime, status, storeid, tabid, terminalid, timetodomcomplete, timetointeractive, timetoload, transactionid, trnum, unloadtime, url, useragent, userSegment);
	            
	            data.add(pagedata);
        	}
	        
	      // The list is handed to the SessionPage, and the method then returns what getData gives
	      // back. Callers therefore receive the page records but not the top-level values such as
	      // count or offset.
	      sessionpage.setData(data);
	
	      return sessionpage.getData();
		
	}
	/**
	 * Parses the same record layout as callsessionPageParser but reads no top-level key other than
	 * data, so complete, count and the rest may be absent here. IP, accessToken and eventURL play
	 * no part in parsing; they are only passed on to NVPlugin.EventDetails for each record.
	 */
	public ArrayList<SamplePageDetailsData> callEventCountParser(String jsonstringdata,String IP,String accessToken,String eventURL)
	
	{
		
	      
	        // Built and returned directly, with no SessionPage involved.
	        ArrayList<SamplePageDetailsData> data=new ArrayList<SamplePageDetailsData>();
	        JsonParser jp = new JsonParser();
	        JsonObject j = jp.parse(jsonstringdata).getAsJsonObject();
	      
	        // As in the other method, a missing or non-array data value throws before any record
	        // or event lookup happens.
	        JsonArray jdata=j.get("data").getAsJsonArray();
	        // As in callsessionPageParser, these optional values are reset for each record, so
	        // a record that lacks the key gets the empty string.
	        String appsessionid="";
	        String eventType="";
	        String protocolVersion="";
	        String transactionid="";
	        String event="";
	        String loginid="";
	        // Event details are fetched inside the loop. A data array of n records therefore leads
	        // to n EventDetails calls, made one after another before the method returns.
	        for(int i=0;i<jdata.size();i++)
	        {
	            JsonObject tmpdata = jdata.get(i).getAsJsonObject();	
	            appsessionid=""; eventType=""; protocolVersion=""; transactionid=""; event=""; loginid="";
	            try {
					appsessionid = tmpdata.get("appsessionid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            // Required keys behave as in callsessionPageParser. If a later record lacks one,
	            // the exception discards the list built so far, including event details already
	            // fetched for earlier records.
	            String bandWidth = tmpdata.get("bandWidth").getAsString();
	            String browser = tmpdata.get("browser").getAsString();
	            String bytesIn = tmpdata.get("bytesIn").getAsString();
	            String cachelookuptime = tmpdata.get("cachelookuptime").getAsString();
	            String channel = tmpdata.get("channel").getAsString();
	            String clientip = tmpdata.get("clientip").getAsString();
	            String connectiontime = tmpdata.get("connectiontime").getAsString();
	            String contentloadtime = tmpdata.get("contentloadtime").getAsString();
	            String conType = tmpdata.get("conType").getAsString();
	            String cookie = tmpdata.get("cookie").getAsString();
	            String devicetype = tmpdata.get("devicetype").getAsString();
	            String dnstime = tmpdata.get("dnstime").getAsString();
	            String domInteractiveTime = tmpdata.get("domInteractiveTime").getAsString();
	            String domtime = tmpdata.get("domtime").getAsString();
	            String donottrack = tmpdata.get("donottrack").getAsString();
	            String duration = tmpdata.get("duration").getAsString();
	            String entrypage = tmpdata.get("entrypage").getAsString();
	            try {
					event = tmpdata.get("event").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            try {
					eventType = tmpdata.get("eventType").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String exitpage = tmpdata.get("exitpage").getAsString();
	            String fetchtime = tmpdata.get("fetchtime").getAsString();
	            String ff1 = tmpdata.get("ff1").getAsString();
	            String firstbytetime = tmpdata.get("firstbytetime").getAsString();
	            String firstcontentpaint = tmpdata.get("firstcontentpaint").getAsString();
	            String firstinputdelay = tmpdata.get("firstinputdelay").getAsString();
	            String firstpaint = tmpdata.get("firstpaint").getAsString();
	            String flowpathid = tmpdata.get("flowpathid").getAsString();
	            String flowpathinstance = tmpdata.get("flowpathinstance").getAsString();
	            String hostname = tmpdata.get("hostname").getAsString();
	            String interestingPageFlag = tmpdata.get("interestingPageFlag").getAsString();
	            String interestingSessionFlag = tmpdata.get("interestingSessionFlag").getAsString();
	            String loadeventtime = tmpdata.get("loadeventtime").getAsString();
	            String location = tmpdata.get("location").getAsString();
	            try {
	            	loginid = tmpdata.get("loginid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String mobileappversion = tmpdata.get("mobileappversion").getAsString();
	            String mobileosversion = tmpdata.get("mobileosversion").getAsString();
	            String monitorcolordepth = tmpdata.get("monitorcolordepth").getAsString();
	            String monitorpixeldepth = tmpdata.get("monitorpixeldepth").getAsString();
	            String navigationstarttime = tmpdata.get("navigationstarttime").getAsString();
	            String navigationstarttimestamp = tmpdata.get("navigationstarttimestamp").getAsString();
	            String navigationtype = tmpdata.get("navigationtype").getAsString();
	            String navType = tmpdata.get("navType").getAsString();
	            String ordertotal = tmpdata.get("ordertotal").getAsString();
	            String pageinstance = tmpdata.get("pageinstance").getAsString();
	            String pagename = tmpdata.get("pagename").getAsString();
	            String perceivedRenderTime = tmpdata.get("perceivedRenderTime").getAsString();
	            String platform = tmpdata.get("platform").getAsString();
	            try {
					protocolVersion = tmpdata.get("protocolVersion").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String redirectioncount = tmpdata.get("redirectioncount").getAsString();
	            String redirectionduration = tmpdata.get("redirectionduration").getAsString();
	            // Declared inside the loop, so each record starts with the empty string even if
	            // the previous record had a referrer.
	            String referrer = "";
	            try {
					referrer = tmpdata.get("referrer").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String responsetime = tmpdata.get("responsetime").getAsString();
	            String screenresolution = tmpdata.get("screenresolution").getAsString();
	            String secureconnectiontime = tmpdata.get("secureconnectiontime").getAsString();
	            String sessionendtime = tmpdata.get("sessionendtime").getAsString();
	            String sessionexpirytime = tmpdata.get("sessionexpirytime").getAsString();
	            String sessionFlag = tmpdata.get("sessionFlag").getAsString();
	            String sessionId = tmpdata.get("sessionId").getAsString();
	            String sessionstarttime = tmpdata.get("sessionstarttime").getAsString();
	            String status = tmpdata.get("status").getAsString();
	            String storeid = tmpdata.get("storeid").getAsString();
	            String tabid = tmpdata.get("tabid").getAsString();
	            String terminalid = tmpdata.get("terminalid").getAsString();
	            String timetodomcomplete = tmpdata.get("timetodomcomplete").getAsString();
	            String timetointeractive = tmpdata.get("timetointeractive").getAsString();
	            String timetoload = tmpdata.get("timetoload").getAsString();
	            try {
					transactionid = tmpdata.get("transactionid").getAsString();
				} catch (Exception e) {
					/*do nothing*/
				}
	            String trnum = tmpdata.get("trnum").getAsString();
	            String unloadtime = tmpdata.get("unloadtime").getAsString();
	            String url = tmpdata.get("url").getAsString();
	            String useragent = tmpdata.get("useragent").getAsString();
	            String userSegment = tmpdata.get("userSegment").getAsString();
	           
	           // A new NVPlugin is created for each record rather than once per call.
	           NVPlugin nv = new NVPlugin();
	           // sessionId, pageinstance and duration come from the current record, and the third
	           // argument is the fixed string "-1". accessToken is passed before IP, the reverse
	           // of this method's own parameter order. The call comes before the constructor so
	           // that its result can be passed in. If it throws, the loop stops and the method
	           // returns nothing.
	           ArrayList<SampleEventDetailsData> event_list = nv.EventDetails(sessionId,pageinstance,"-1",duration,accessToken,IP,eventURL);
	            
	            // Takes the same arguments as the constructor call in callsessionPageParser with
	            // event_list appended, so this resolves to a SamplePageDetailsData constructor
	            // whose last parameter is the event list.
	            SamplePageDetailsData pagedata=new SamplePageDetailsData(appsessionid, bandWidth, browser, bytesIn, cachelookuptime, channel, clientip, connectiontime, contentloadtime, conType, cookie, devicetype, dnstime, domInteractiveTime, domtime, donottrack, duration, entrypage, event, eventType, exitpage, fetchtime, ff1, firstbytetime, firstcontentpaint, firstinputdelay, firstpaint, flowpathid, flowpathinstance, hostname, interestingPageFlag, interestingSessionFlag, loadeventtime, location, loginid, mobileappversion, mobileosversion, monitorcolordepth, monitorpixeldepth, navigationstarttime, navigationstarttimestamp, navigationtype, navType, ordertotal, pageinstance, pagename, perceivedRenderTime, platform, protocolVersion, redirectioncount, redirectionduration, referrer, responsetime, screenresolution, secureconnectiontime, sessionendtime, sessionexpirytime, sessionFlag, sessionId, sessionstarttime, status, storeid, tabid, terminalid, timetodomcomplete, timetointeractive, timetoload, transactionid, trnum, unloadtime, url, useragent, userSegment, event_list);
	            
	            data.add(pagedata);
        	}
	        
	      
	      // Holds one entry per data element, each carrying the event list fetched for its own
	      // sessionId and pageinstance.
	      return data;
		
	}
	
	
	
	
	
}
