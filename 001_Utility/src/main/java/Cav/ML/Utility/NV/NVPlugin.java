package Cav.ML.Utility.NV;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.NV.EventDetails.EventParser;
import Cav.ML.Utility.NV.EventDetails.SampleEventDetailsData;
import Cav.ML.Utility.NV.PageDetails.SamplePageDetailsData;
import Cav.ML.Utility.NV.PageDetails.sessionpageParser;
import Cav.ML.Utility.NV.SessionCategoy.CategorywiseSession;
import Cav.ML.Utility.NV.SessionDetails.SampleSessionDetailsData;
import Cav.ML.Utility.NV.SessionDetails.specificsidParser;

import com.google.gson.Gson;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NVPlugin 
{
	
	/**
	 * Fetches the metadata mapping once and shares it across all sessions. A failure in one
	 * session is caught per entry, so the other sessions still get fetched.
	 */
	public HashMap<String,SampleSessionDetailsData> SessionDetails(HashMap<String,ArrayList<String>> sessionID,String access_token,String NVIP,String url,String metadataurl,String eventurl)
	{
		/*
		 * sessionID as key and the pid info for which the user is required (e.g: 0,1,2,..)
		 * "-1" indicating all the pid for the sessionID
		  */
		
		
		HashMap<String,SampleSessionDetailsData> sessiondetails=new HashMap<String,SampleSessionDetailsData>();
		
		// Stays empty if the metadata call below fails, and session parsing then goes ahead with
		// no id-to-name mapping.
		HashMap<String, HashMap<String, String>>idtonamemap = new HashMap<>();	
		
		try
		
		{
			
			/*
			 *  get the Metadata mapping( parameter id -> parameter name) 
			 */
			
			String metadataURL=modifyMetadataURL(metadataurl,NVIP);
			System.out.println("metadataURL :---" + metadataURL);
			String metadataResponse = Connection.sendhttpGetrequest(metadataURL, null, null);
			EventParser ev= new EventParser();
			
			 idtonamemap=ev.callMetadataParser(metadataResponse);

		} 
		
		 catch (Exception e) 
			 
		{
				e.printStackTrace();
				System.out.println("failed to get metadata response");
				}
		
		       // Used only to number the logged URLs, starting at 1.
		       int i=1;
		      
		       
		       
			 /*
			  *  For each sessionID, it will pull the Session Details from NV (given in "url")
			  *  Get the response Json info and parse it for the given pid info
			  */
		
		
		for (Map.Entry<String,ArrayList<String>> entry : sessionID.entrySet()) 
			
		{
			
			 try 
            {
            	
                	 String sid = entry.getKey();
                	 
                	 ArrayList<String>pid=entry.getValue();
                	
                
                	 String modifiedSessionURL = modifySessionURL(sid, access_token, NVIP, url);
                	 System.out.println("SessionDetails URL:-  " + i + "-----" + modifiedSessionURL);
                	 String ResponseJson = Connection.sendhttpGetrequest(modifiedSessionURL, null, null);
                	 specificsidParser s=new specificsidParser();
                	 SampleSessionDetailsData sessiondetail = s.callSsessionDetailsParser(ResponseJson,idtonamemap,pid,eventurl,access_token,NVIP);
                
                	 		// Sessions whose parse reports no data are left out of the result. A
                	 		// session whose fetch or parse throws gets the parser's fallback entry
                	 		// instead.
                	 		if(sessiondetail.isProvideSessiondetailsdata())
                	 			
                	 		{
                	 			sessiondetails.put(sid, sessiondetail);
                	 			
                	 		}
                	 			
                	 
                	 	  }
                	 
                       	
                catch (Exception e) 
                    
                {
                        System.out.println("failed to get response from session details");
                        e.printStackTrace();
                        specificsidParser s=new specificsidParser();
                        SampleSessionDetailsData sessiondetail=s.callSsessionDetailsparser();
                        
                        sessiondetails.put(entry.getKey(), sessiondetail);
                        
                        
                        
                    }

			 i++;

			
		}
			    
			 return sessiondetails;
	
		}
	

	/**
	 * <p>
	 * To give the access token and the sessionID at url
	 * </p>
	 * 
	 * @param sessionid
	 *            sessionID - String
	 * @param access_token
	 *            Access_token - String
	 * @param IP
	 *            Current NV IP- String
	 * @param url
	 *            URL to make an API call
	 * @return updated URL where the URL contains the given IP ,Session ID and
	 *         access token id
	 */
	
	private String modifySessionURL(String sessionid,String access_token,String IP,String url)
    {  
         // Placeholders are case-sensitive and differ between URL builders: here "<sessionID>" and
         // "<access_token>". Only spaces are percent-encoded, and double quotes are removed,
         // including any inside the substituted values.
         url=url.replace("<IP>",IP).replace("<sessionID>",sessionid).replace("<access_token>",access_token).replace(" ","%20").replace("\"","");				
         return url;
    }
	
	
	
	
	/**
	 * Both branches fetch the same page URL and differ only in the parser. The URL is built before
	 * the try, so a null argument makes replace throw to the caller. Any later failure returns an
	 * empty list.
	 */
	public ArrayList<SamplePageDetailsData> PageDetails(String sessionID, String starttime,String endtime, String accessToken,String IP,String url,String eventURL, boolean eventCountonly,ArrayList<String> pids)
	{
		
		if(!eventCountonly) {
			
			String modifiedPageURL = modifyPageURL(starttime,endtime , sessionID, accessToken, IP, url);
			System.out.println("PageDetails URL :- " + modifiedPageURL);
			
			try 
			{
				sessionpageParser parser=new sessionpageParser();
				String resposeJson = Connection.sendhttpGetrequest(modifiedPageURL, null, null);
				ArrayList<SamplePageDetailsData> pagedata=parser.callsessionPageParser(resposeJson);
				// A "-1" anywhere in pids keeps every page; otherwise pages are filtered by pids.
				if(pids.contains("-1")){
					return pagedata;
				}else {
					ArrayList<SamplePageDetailsData> pdata=getOnlygivenPageidData(pagedata,pids);
					return pdata;
				}
			} 
			catch (Exception e)
			{
				System.out.println("Failed to get any Response from pageDetails");
				e.printStackTrace();
				
				return new ArrayList<>();
				
			}
		}else {
			
			String modifiedPageURL = modifyPageURL(starttime,endtime , sessionID, accessToken, IP, url);
			System.out.println("PageDetails URL :- " + modifiedPageURL);
			
			try 
			{
				sessionpageParser parser=new sessionpageParser();
				String resposeJson = Connection.sendhttpGetrequest(modifiedPageURL, null, null);
				ArrayList<SamplePageDetailsData> pagedata=parser.callEventCountParser(resposeJson,IP,accessToken,eventURL);
				if(pids.contains("-1")){
					return pagedata;
				}else {
					ArrayList<SamplePageDetailsData> pdata=getOnlygivenPageidData(pagedata,pids);
					return pdata;
				}
			} 
			catch (Exception e)
			{
				System.out.println("Failed to get any Response from pageDetails");
				e.printStackTrace();
				
				return new ArrayList<>();
				
			}
		}
	}
	
	/**
	 * Results follow the order of pids, then page order. A repeated pid adds its pages again. A
	 * non-numeric pid throws NumberFormatException, which the caller turns into an empty list.
	 */
	private ArrayList<SamplePageDetailsData> getOnlygivenPageidData(ArrayList<SamplePageDetailsData> pagedata, ArrayList<String> pids) {
		
		ArrayList<SamplePageDetailsData> dt=new ArrayList<>();
		for(String id:pids) {
			// page instances are numbered from 1, given pids from 0
			int pid=Integer.valueOf(id)+1;
			for(SamplePageDetailsData page:pagedata) {
				String pi=page.getPageinstance();
				String givenpid=String.valueOf(pid);
				if(pi.equalsIgnoreCase(givenpid)) {
					dt.add(page);
				}
			}
			
		}
		return dt;
	}

	/**
	 * <p>
	 * To give the startTime and endTime and sessionID at URL
	 * </p>
	 * 
	 * @param starttime
	 *            start time of the session - String
	 * @param endtime
	 *            end time of the session- String
	 * @param sessionId
	 *            sessionID - String
	 * @param accessToken
	 *            Access_token - String
	 * @param IP
	 *            Current NV IP- String
	 * @param url
	 *            URL to make an API call
	 * @return updated URL where the URL contains the given IP ,startTime and
	 *         endTime and sessionID
	 */
	private String modifyPageURL(String starttime, String endtime, String sessionId, String accessToken, String IP,String url)
	{
		url = url.replace("<IP>", IP).replace("<endTime>", endtime).replace("<startTime>", starttime)
					.replace("<SessionID>", sessionId).replace("<accessToken>", accessToken).replace(" ", "%20").replace("\"","");
		return url;
	}
	
	
	
	/**
	 * Duration is in seconds and is reformatted before substitution. If the call or parse fails,
	 * this returns the parser's fallback list rather than throwing.
	 */
	public ArrayList<SampleEventDetailsData> EventDetails(String currentSessionId,String pageInstance,String pageID,String Duration,String accessToken,String NVIP,String url)
	{
		// A non-integer duration becomes "", which is then substituted for "<Duration>".
		String durationMinute=Duration(Duration);
		String modifiedEventURL = modifyEventURL(currentSessionId,pageInstance, pageID, durationMinute, accessToken, NVIP, url);
		System.out.println("EventDetails URL:-  " +modifiedEventURL);
		
		try
		{
			
			String responseJson = Connection.sendhttpGetrequest(modifiedEventURL, null, null);
			EventParser ev= new EventParser();
			
			ArrayList<SampleEventDetailsData> eventdata = ev.callEventDetailsParser(responseJson);
			return eventdata;				
		} 
		catch (Exception e) 
		{
			System.out.println("Failed to get Event Response data");
			e.printStackTrace();
			EventParser ev= new EventParser();
			
			ArrayList<SampleEventDetailsData> eve = ev.callEventDetailsparser();
			return eve;
		}
		}
	
	/**
	 * <p>
	 * To give currentSessionID and PageInstance,pageID,Duration
	 *  and access token id
	 * </p>
	 * 
	 * @param currentSessionId
	 *            current session ID - String
	 * @param PageInstance
	 *            PageInstance - String
	 * @param PageID
	 * 			  pageid - String
	 * @param Duration
	 * 			   Duration - String
	 * @param accessToken
	 *            Access token - String
	 * @param IP
	 *            Current NV IP - String
	 * @param url
	 *            URL to get an API call
	 * @return updated URL where the URL contains the given IP , currentSessionID
	 *         and access token id
	 */

	private String modifyEventURL(String currentSessionId,String PageInstance,String PageID,String Duration,String accessToken,String IP,String url)
	{
		// Event URLs use "<currentSessionID>", "<pageInstance>" and "<pageID>", unlike the session
		// and page builders.
		url=url.replace("<IP>",IP).replace("<Duration>",Duration).replace("<currentSessionID>",currentSessionId).replace("<pageInstance>",PageInstance).replace("<pageID>",PageID).replace("<accessToken>",accessToken).replace(" ","%20").replace("\"","");
		return url;
	}
	
	/**
	 * Runs the full session fetch, then groups the resulting sessions by category.
	 */
	public HashMap<String,HashMap<String,ArrayList<String>>> getCategorywisedata(HashMap<String,ArrayList<String>> sessionIDs,String access_token,String NVIP,String url,String metadataurl,String eventurl)
	{
		HashMap<String,SampleSessionDetailsData> data =SessionDetails(sessionIDs,access_token,NVIP,url,metadataurl,eventurl);
		
		Gson gson= new Gson();
		gson.toJson(data);
		CategorywiseSession category=new CategorywiseSession();
		
		HashMap<String,HashMap<String,ArrayList<String>>> categorydata=category.callCategorywiseSession(data);
		return categorydata;
		
	}
	
	
	
private String modifyMetadataURL(String url,String NVIP)
{
	
	url=url.replace("<IP>",NVIP).replace(" ","%20").replace("\"","");
	return url;
}

	
	
	/**
	 * Converts seconds to hours:minutes:seconds, with hours not wrapped at 24. Later padding
	 * branches overwrite earlier ones. For example, 45296 gives "12:34:56" and 65 gives "0:01:05".
	 * Input that is not an int returns "".
	 */
	public String Duration(String duration)
	{
		try {
			int seconds=Integer.parseInt(duration);

			int p1 = seconds % 60;
			int p2 = seconds / 60;
			int p3 = p2 % 60;
			p2 = p2 / 60;
			String date="";
			if(p2<10)
			{
				date = "0"+p2 + ":" + p3 + ":" + p1;	
			}
			else
			{
				date = p2 + ":" + p3 + ":" + p1;
			}
			if(p3<10)
			{
				date = p2 + ":0" + p3 + ":" + p1;
			}
		    if(p1<10)
			{
				date = p2 + (p3<10 ? ":0" : ":") + p3 + ":0" + p1;
			}
			return date;
		}
		catch(Exception e)
		{
		return "";
		}
	}
	
	
/**
 * Each session needs "starttime" and "endtime" keys in the pattern HH:mm:ss MM/dd/yy. They are
 * rewritten as MM/dd/yy HH:mm:ss for the page URL. An unparseable time throws ParseException and
 * discards every session already fetched.
 */
public PageandEventDetailsSchema getEventWiseCount(HashMap<String,HashMap<String,String>> SessionDetails,String pageURL,String EventURL,String access_token,String nvip,boolean eventCountOnly,ArrayList<String> pids) throws ParseException {
	// eventCountOnly==true > get eventcount (versus EventDetails)
		HashMap<String,ArrayList<SamplePageDetailsData>> idpage= new HashMap<>();
		for(Map.Entry<String,HashMap<String, String>> entry:SessionDetails.entrySet()) {
			String sessionID=entry.getKey();
			HashMap<String, String> timedata=entry.getValue();
			
			String stime=timedata.get("starttime");
			String etime=timedata.get("endtime");
			
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing.
			SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss MM/dd/yy"); 
			Date d=sdf.parse(stime);
			Format f=new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			String sessionstarttime=f.format(d);
			
			
			Date d1=sdf.parse(etime);
			String sessionendtime=f.format(d1);
			
			
			ArrayList<SamplePageDetailsData> pages=PageDetails(sessionID, sessionstarttime, sessionendtime, access_token, nvip, pageURL,EventURL, eventCountOnly,pids);
			
			// Sessions whose page fetch failed are still stored, with an empty list.
			idpage.put(sessionID, pages);
		}
		PageandEventDetailsSchema pg=new PageandEventDetailsSchema();
		pg.setIDpageeventmap(idpage);
		HashMap<String,HashMap<String,Integer>> ideventcountmap=eventCount(idpage);
		pg.setEventcount(ideventcountmap);
		
		return pg;
		
	}

	/**
	 * Counts how often each event name occurs per session, summed across all of that session's
	 * pages. A session with no pages maps to an empty map. An exception returns only the sessions
	 * finished before it.
	 */
	public HashMap<String,HashMap<String,Integer>> eventCount(HashMap<String,ArrayList<SamplePageDetailsData>> idpage) {
		
		HashMap<String,HashMap<String,Integer>> ideventcount=new HashMap<>();
		try {
			for(Map.Entry<String,ArrayList<SamplePageDetailsData>> entry:idpage.entrySet()) {
				
				
				HashMap<String,Integer> eventnamecountmap= new HashMap<>();
				String id = entry.getKey();
				int count=0;
			 
				 ArrayList<SamplePageDetailsData> pagedata = entry.getValue();
				
				 for (int j = 0;j<pagedata.size();j++) 
				 { 
					 
					ArrayList<SampleEventDetailsData> eventdata = pagedata.get(j).getEventDetailedData();
					for(int a=0;a<eventdata.size();a++) { 
						String eventname= eventdata.get(a).getName();
						
						// HashMap accepts a null key, so events with no name are counted together
						// under null.
						if(eventnamecountmap.containsKey(eventname)) {
							 count=eventnamecountmap.get(eventname);
							count+=1;
							eventnamecountmap.put(eventname,count);
							
						}else {
							
							count=1;
							eventnamecountmap.put(eventname,count);
						} 
					}
				}
				ideventcount.put(id, eventnamecountmap);
			}
			return ideventcount;
		}catch(Exception e) {
			e.printStackTrace();
			return ideventcount;
		}
	}

}
