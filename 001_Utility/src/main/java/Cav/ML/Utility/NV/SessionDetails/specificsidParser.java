/*
 * Turns a session-details JSON response into a SampleSessionDetailsData, resolving ids for
 * browser, channel, platform, location, events and pages through name tables in the metadata map,
 * keyed "browser", "channel", "platform", "location", "eventName", "strugglingEventId" and
 * "pagename". For each record in the "data" array, the main parser also fetches per-page events
 * through NVPlugin.EventDetails and decides from them whether the session should be reported.
 * Within this class, the lookup helpers are called only from that parser, and they read metadata
 * without changing it. A separate no-argument method builds a placeholder result filled with "NA".
 */
package Cav.ML.Utility.NV.SessionDetails;

import Cav.ML.Utility.NV.EventDetails.SampleEventDetailsData;
import Cav.ML.Utility.NV.NVPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class specificsidParser {
	
/**
 * Reads each element of the "data" array in turn and returns the object built for the last one;
 * with an empty array it returns the instance made by the no-argument constructor before the loop.
 * Fields read outside a try block are required: a missing key gives a null JsonElement, the
 * getAsString call throws, and the whole parse ends.
 */
public SampleSessionDetailsData callSsessionDetailsParser (String json, HashMap<String, HashMap<String, String>> metadata, ArrayList<String> pid, String Eventurl, String access_token, String nvip) {
		
		ArrayList<SampleSessionDetailsData> SessionDetails = new ArrayList<SampleSessionDetailsData>();

		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
        ArrayList<Boolean> keepSession = new ArrayList<>();
		// A response without a "data" member throws here, before any record is read.
		JsonArray dataArr = jsonObject.get("data").getAsJsonArray();

		// The optional fields are declared outside the loop, so a record lacking one keeps the
		// value read for the previous record, or the initial empty string for the first record.
		String accesstype, appsessionid = "", browserid, browser, browsercname, browserplugins, browserlanguage;
		String channelid, channel, clientip;
		String clientsessionid2 = "";
		String conType, devicetype, donottrack, duration, entrypage;
		String eventlist = "";
		String exitpage, ff1, ff2, ff3 = "";
		String flowpathinstances = "";
		String formattedEndTime = "";
		String formattedStartTime = "";
		String locationid, location = "";
		String loginid = "";
		String mobileappversion, mobileosversion;
		String monitorcolordepth, monitorpixeldepth;
		String ordercount = "";
		String ordertotal, pagecount, partitionID = "";
		String platformid, os;  
		String protocolVersion, screenresolution, sessionendtime, sessionexpirytime, sessionflag = "", sessionstarttime, sid, storeid, terminalid, trnum, useragent, userSegment = "";
		String strugglingFlag = "";
		ArrayList<String> event1 = new ArrayList<>();

		SampleSessionDetailsData sessionDetailsData = new SampleSessionDetailsData();

		for(int i=0; i<dataArr.size(); i++) {

			JsonObject dataObj = dataArr.get(i).getAsJsonObject();

			accesstype = dataObj.get("accesstype").getAsString();
			try {
				appsessionid = dataObj.get("appsessionid").getAsString();
			}
			catch (Exception e) {

			}
			browserid = dataObj.get("browser").getAsString();
			// An unknown browser, channel or platform id yields null, but a metadata map without
			// that table throws out of the parser, because these lookups are not wrapped.
			browser = getBrowsername(browserid, metadata);
			browsercname = dataObj.get("browsercname").getAsString();
			browserplugins = dataObj.get("browserplugins").getAsString();
			browserlanguage = dataObj.get("browserlanguage").getAsString();
			channelid = dataObj.get("channel").getAsString();
			channel = getChannelname(channelid, metadata);
			clientip = dataObj.get("clientip").getAsString();
			try {
				clientsessionid2 = dataObj.get("clientsessionid2").getAsString();
			}	
			catch (Exception e){

			}
			conType = dataObj.get("conType").getAsString();
			devicetype = dataObj.get("devicetype").getAsString();
			donottrack = dataObj.get("donottrack").getAsString();
			duration = dataObj.get("duration").getAsString();
			entrypage = dataObj.get("entrypage").getAsString();
			try {
				String eventid1 = dataObj.get("event").getAsString();
				// Both lookups take the same comma-separated event id string; a missing "event"
				// key leaves strugglingFlag and event1 as they were.
				strugglingFlag = getStrugglingorNot(eventid1, metadata);
				event1 = getEventName(eventid1, metadata);
			}
			catch (Exception e){

			}	
			try {
				eventlist = dataObj.get("eventlist").getAsString();
			}
			catch (Exception e){

			}
			exitpage = dataObj.get("exitpage").getAsString();
			ff1 = dataObj.get("ff1").getAsString();
			ff2 = dataObj.get("ff2").getAsString();
			try {
				ff3 = dataObj.get("ff3").getAsString();
			}
			catch (Exception e){

			}
			try {
				flowpathinstances = dataObj.get("flowpathinstances").getAsString();
			}
			catch (Exception e){

			}
			try {
				formattedEndTime = dataObj.get("formattedEndTime").getAsString();
			}
			catch (Exception e){

			}
			try {
				formattedStartTime = dataObj.get("formattedStartTime").getAsString();
			}
			catch (Exception e){

			}
			locationid = dataObj.get("location").getAsString();
			// Reset for each record, so a missing "location" table leaves an empty string, while a
			// table that lacks this id gives "NA".
			location = "";
			try {
				location = getLocationName(locationid, metadata);
				if(location == null) {
					location = "NA";
				}
			}
			catch (Exception e){

			}
			try {
				loginid = dataObj.get("loginid").getAsString();
			}
			catch (Exception e){

			}
			mobileappversion = dataObj.get("mobileappversion").getAsString();
			mobileosversion = dataObj.get("mobileosversion").getAsString();
			// When the OS version is the "-" placeholder, the app version is reported as "NA"; the
			// OS version itself is kept.
			if("-".equals(mobileosversion)) {
				mobileappversion="NA";
			}
			monitorcolordepth = dataObj.get("monitorcolordepth").getAsString();
			monitorpixeldepth = dataObj.get("monitorpixeldepth").getAsString();
			try {
				ordercount = dataObj.get("ordercount").getAsString();
			} 
			catch(Exception e){

			}
			ordertotal = dataObj.get("ordertotal").getAsString();
			pagecount = dataObj.get("pagecount").getAsString();
			try {
				partitionID = dataObj.get("partitionID").getAsString();
			}
			catch (Exception e){

			}
			platformid = dataObj.get("platform").getAsString();
			os = getPlatformName(platformid, metadata);
			protocolVersion = dataObj.get("protocolVersion").getAsString();
			screenresolution = dataObj.get("screenresolution").getAsString();
			sessionendtime = dataObj.get("sessionendtime").getAsString();
			sessionexpirytime = dataObj.get("sessionexpirytime").getAsString();
			try {
				sessionflag = dataObj.get("sessionflag").getAsString();
			}
			catch (Exception e){

			}
			sessionstarttime = dataObj.get("sessionstarttime").getAsString();
			sid = dataObj.get("sid").getAsString();
			storeid = dataObj.get("storeid").getAsString();
			terminalid = dataObj.get("terminalid").getAsString();
			trnum = dataObj.get("trnum").getAsString();
			useragent = dataObj.get("useragent").getAsString();
			try {
				userSegment = dataObj.get("userSegment").getAsString();
			}
			catch (Exception e){

			}

			// Page ids are deduplicated through a HashSet, so their order here does not follow
			// pid; this same list is stored in the result.
			ArrayList<String> pageids = new ArrayList<>();
			Set<String> removeDuplicatesPageids = new HashSet<>(pid);
			pageids.addAll(removeDuplicatesPageids);
			NVPlugin nv = new NVPlugin();
			HashMap<String, HashSet<String>> actualEvents = new HashMap<>();
            HashMap<String, ArrayList <SampleEventDetailsData>> EvtDET  = new HashMap<>();
			HashSet<String> pageInstance = new HashSet<>();
			HashSet<String> pd = new HashSet<>();
			boolean provideSessiondetails = true;
			for(int j = 0; j < pageids.size(); j++) {
			
				// Each id is parsed as an integer and shifted by one, e.g. "3" becomes "4"; the
				// shifted value is what EventDetails receives and what keys actualEvents, EvtDET
				// and pageInstance. A non-numeric id throws NumberFormatException out of the
				// parser.
				int p = Integer.parseInt(pageids.get(j));
				p = p + 1;
				// One remote event lookup is made per distinct page for every record, passing the
				// page, "-1" and the session's duration.
				ArrayList<SampleEventDetailsData> ev = nv.EventDetails(sid,String.valueOf(p), "-1" ,duration, access_token, nvip,Eventurl);
				HashSet<String> ae = new HashSet<>();
				for(int a = 0; a<ev.size(); a++) {
					String eve = ev.get(a).getName();
					ae.add(eve);
					String pi = ev.get(a).getPageid();
					if(pi!="NA") {
						pd.add(pi);
					}
				}
				pageInstance.add(String.valueOf(p));
				EvtDET.put(String.valueOf(p),ev);
				actualEvents.put(String.valueOf(p), ae);
			}
			
            // keepSession is shared across records, so it is emptied before collecting this
            // record's flags, one per page.
            keepSession.clear();

            // a page whose events are all "NA" does not count towards keeping the session
            for (Map.Entry<String, HashSet<String> > kvp : actualEvents.entrySet()) {
            HashSet<String> Vp = kvp.getValue();

            // A page with no events has c and countNA both zero, so it is also treated as not
            // worth keeping.
            int c = Vp.size();
            int countNA = 0;
            for(String st : Vp) {
                if(st == "NA")
                countNA++;
            
            }    

            if(c == countNA) {     
                provideSessiondetails = false;
            } 
            else
                provideSessiondetails = true;
                // Runs for every page whichever branch was taken, since only the first statement
                // after else belongs to it.
                keepSession.add(provideSessiondetails);

            
            }

	
			// Names are resolved only for page ids collected from the returned events, not for the
			// pid input.
			HashMap<String, String> pageName = getpagename(pd, metadata);
            // The session is reported if at least one page was kept: flags [false, true] give
            // true. With no page ids, keepSession is empty and the result is false.
            if(keepSession.contains(true)) {
                provideSessiondetails = true;
            }
            else
                provideSessiondetails = false;

			sessionDetailsData = new SampleSessionDetailsData(accesstype, appsessionid, browser, browsercname, browserlanguage, 
					browserplugins, channel, clientip, clientsessionid2, conType, devicetype, donottrack, duration, entrypage, 
					event1, eventlist, exitpage, ff1, ff2, ff3, flowpathinstances, formattedEndTime, formattedStartTime, location, loginid,
					mobileappversion, mobileosversion, monitorcolordepth, monitorpixeldepth, ordercount, ordertotal, pagecount, partitionID, 
					platformid, protocolVersion, screenresolution, sessionendtime, sessionexpirytime, sessionflag, sessionstarttime, sid, 
					storeid, terminalid, trnum, useragent, userSegment, strugglingFlag, pageids, os, actualEvents, EvtDET, pageInstance, pageName, provideSessiondetails);
			
			SessionDetails.add(sessionDetailsData);
		}
		
			return sessionDetailsData;
		}

    /**
     * Returns "1" when any of the comma-separated event ids maps to "1" in the strugglingEventId
     * table, otherwise "0"; for "5,7" with 5→"0" and 7→"1" the result is "1". Unknown ids map to
     * null and do not count. If the table is absent, the lookup throws, a message is printed and
     * "" is returned.
     */
    private String getStrugglingorNot(String eventid, HashMap<String, HashMap<String, String>> metadata) {
		
		String finalFlAG = "";
		try {
		
			String [] arr = eventid.split(",");
			ArrayList<String> x = new ArrayList<String>();
			for(int i = 0; i < arr.length; i++) {
				x.add(arr[i]);
			}
			HashMap<String, String> strugglingmap = metadata.get("strugglingEventId");
			ArrayList<String> stFlag = new ArrayList<>();
			for(int a = 0; a < x.size(); a++) {
				String strFlag = strugglingmap.get(x.get(a));
				stFlag.add(strFlag);
			}	
			if(stFlag.contains("1")){
				finalFlAG = "1";
			}
			else
				finalFlAG = "0";
			
			return finalFlAG;
			
		}		
		catch(Exception e) {
			System.out.println("can not get flag");
		}
        return finalFlAG;	
	}
    
    
    /**
     * Maps each collected page id to its name from the pagename table, with null for unknown ids.
     * A failure part way through returns a new empty map rather than the partial one; with an
     * empty pd nothing is looked up, so an empty map comes back even when the table is missing.
     */
    public static HashMap<String, String> getpagename(HashSet<String> pd,HashMap<String, HashMap<String, String>> metadata) {
  		
  		try {
  		HashMap<String, String> name = new HashMap<>();
  			HashMap<String, String> pagemap = metadata.get("pagename");
  			Iterator<String> x = pd.iterator();
  			while (x.hasNext()) {
  				String pageId = x.next();
  				String p = pagemap.get(pageId);
  				name.put(pageId,p);
  			}
  			return name;
  			
  		}
  		
  		catch(Exception e) {
  		}
      	 return new HashMap<>();
  		
  	}
    
    
	    
 
    /**
     * Translates comma-separated event ids into names through the eventName table, then removes
     * repeated names with a HashSet. So "3,3,9" yields at most two names in no fixed order, and
     * all unknown ids collapse into a single null entry. Any exception, such as a missing table,
     * gives an empty list.
     */
    private ArrayList<String> getEventName(String eventid, HashMap<String, HashMap<String, String>> metadata) {
		
    	try { 
    		String [] arr = eventid.split(",");
    		ArrayList<String> x = new ArrayList<String>();
    		for(int i = 0; i < arr.length; i++) {
    			x.add(arr[i]);
    		}
    		ArrayList<String> name= new ArrayList<>();
    		HashMap<String, String> eventmap = metadata.get("eventName");
    		for(int a = 0; a < x.size(); a++) {
        		String eventname = eventmap.get(x.get(a));
        		name.add(eventname);
        	}	
        	ArrayList<String> ev = new ArrayList<>();
			Set<String> removeDuplicatesEventids = new  HashSet<>(name);
			ev.addAll(removeDuplicatesEventids);
			return ev;
    	}
        		
    	catch (Exception e){
    		
    	}
    	 return new ArrayList<>();
    	   	
	}
    
    
    /**
     * Plain table lookup: returns null for an unknown id, and throws a NullPointerException if
     * metadata has no "platform" entry.
     */
    private String getPlatformName(String platformid, HashMap<String, HashMap<String, String>> metadata) {
		HashMap<String, String> platformmap = metadata.get("platform");
		String platformname = platformmap.get(platformid);
		return platformname;
	}


    /**
     * Builds a result in the same argument order as the parsed one: every text field is "NA"
     * except the struggling flag, which is empty. All collections are empty and the keep-session
     * flag is false.
     */
    public SampleSessionDetailsData callSsessionDetailsparser() {
    	SampleSessionDetailsData sessionDetailsData = new SampleSessionDetailsData("NA", "NA", "NA", "NA", "NA", "NA",
    			"NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", new ArrayList<String>(), "NA", "NA", "NA", "NA", "NA",
    			"NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA",
    			"NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "", new ArrayList<String>(), "NA",
    			new HashMap<String, HashSet<String>>(), new HashMap<String, ArrayList<SampleEventDetailsData>>(),
    			new HashSet<String>(), new HashMap<String, String>(), false);
		return sessionDetailsData;
	}
    
    /**
     * Same lookup against the "location" table; only this caller catches a missing table and
     * replaces a null name with "NA".
     */
    private String getLocationName(String locationid, HashMap<String, HashMap<String, String>> metadata) {
		HashMap<String, String> locationmap = metadata.get("location");
		String locationname = locationmap.get(locationid);
		return locationname;
	}

	
	/**
	 * Returns null for an unknown channel id; a missing "channel" table throws out of the parser.
	 */
	private String getChannelname(String channelid, HashMap<String, HashMap<String, String>> metadata) {
		HashMap<String, String> channelmap = metadata.get("channel");
		String channelname = channelmap.get(channelid);
		return channelname;
		
	}

	/**
	 * Returns null for an unknown browser id; a missing "browser" table throws out of the parser.
	 */
	private String getBrowsername(String id, HashMap<String, HashMap<String, String>> metadata) {
		HashMap<String, String> browsermap = metadata.get("browser");
		String browsername = browsermap.get(id);
		
		return browsername;
	}

}
