/*
 * Holds one session's attributes as plain values for other code to read, including the category
 * grouping, which reads channel, location, os, devicetype and browser and files null ones under
 * "NA". Fields are package-private, so classes in this package can also read and write them
 * directly. A record is either filled all at once through the long constructor, or created empty
 * by the no-arg one and then partly filled through the setters. Setters exist only for pageids,
 * os, actualEvents, eventDetails, pageInstance, pageName and provideSessiondetailsdata.
 * Collections are stored and returned by reference, so a caller changing a returned list or map
 * changes this record too.
 */
package Cav.ML.Utility.NV.SessionDetails;

import Cav.ML.Utility.NV.EventDetails.SampleEventDetailsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SampleSessionDetailsData {
	String	accesstype;
	String	appsessionid;
	String	browser;
	String	browsercname;
	String	browserplugins;
	String	browserlanguage; 
	String	channel;
	String	clientip;
	String	clientsessionid2;
	String	conType;
	/**
	 * Named devicetype here, but the grouping files its value under the "device" key.
	 */
	String	devicetype;
	String	donottrack;
	String	duration;
	String	entrypage;
	/**
	 * List form of events, kept alongside the single-string eventlist below; nothing in this class
	 * keeps the two in step.
	 */
	ArrayList<String> event;
	String	eventlist;
	String	exitpage;
	String	ff1;
	String	ff2;
	String	ff3;
	String	flowpathinstances;
	String	formattedEndTime;
	String	formattedStartTime;
	String	location;
	String	loginid;
	String	mobileappversion;
	String	mobileosversion;
	String	monitorcolordepth;
	String	monitorpixeldepth;
	/**
	 * ordercount, ordertotal and pagecount, like duration above, are held as strings. Callers must
	 * parse them before any arithmetic, and a null or non-numeric value is stored without checks.
	 */
	String	ordercount;
	String	ordertotal;
	String	pagecount;
	String	partitionID;
	String	platform;
	String	protocolVersion;
	String	screenresolution;
	String	sessionendtime;
	String	sessionexpirytime;
	String	sessionflag;
	String	sessionstarttime;
	String	sid;
	String	storeid;
	String	terminalid;
	String	trnum;
	String	useragent;
	String	userSegment;
	ArrayList<String> pageids;
	String os;
	/**
	 * Both event maps use String keys. Each key in actualEvents holds a set, so a repeated value
	 * under one key is stored once, while eventDetails keeps every SampleEventDetailsData in list
	 * order, duplicates included.
	 */
	HashMap<String, HashSet<String>> actualEvents;
	HashMap<String, ArrayList<SampleEventDetailsData>> eventDetails;
	/**
	 * A set, so adding the same string twice leaves a single entry.
	 */
	HashSet<String> pageInstance;
	HashMap<String, String> pageName;
	boolean provideSessiondetailsdata;
	/**
	 * Kept as a String rather than a boolean, and settable only through the long constructor or
	 * direct package access.
	 */
	String strugglingFlag;

	/**
	 * Leaves every reference field null and provideSessiondetailsdata false. The category grouping
	 * would then file such a record under "NA" in all five categories.
	 */
	public SampleSessionDetailsData(){
		
	}
	
	/**
	 * Every argument is stored as given, with no null checks or copies. The parameter order
	 * differs from the field order: browserlanguage comes before browserplugins, and
	 * strugglingFlag follows userSegment. Since nearly all parameters are Strings, passing
	 * arguments in field order compiles but silently swaps values.
	 */
	public SampleSessionDetailsData(String accesstype, String appsessionid, String browser, String browsercname,
			String browserlanguage, String browserplugins, String channel, String clientip, String clientsessionid2, String conType,
			String devicetype, String donottrack, String duration, String entrypage, ArrayList<String> event,
			String eventlist, String exitpage, String ff1, String ff2, String ff3, String flowpathinstances,
			String formattedEndTime, String formattedStartTime, String location, String loginid, String mobileappversion,
			String mobileosversion, String monitorcolordepth, String monitorpixeldepth, String ordercount,
			String ordertotal, String pagecount, String partitionID, String platform, String protocolVersion,
			String screenresolution, String sessionendtime, String sessionexpirytime, String sessionflag,
			String sessionstarttime, String sid, String storeid, String terminalid, String trnum, String useragent, String userSegment,
			String strugglingFlag, ArrayList<String> pageids, String os, HashMap<String, HashSet<String>> actualEvents, 
			HashMap<String, ArrayList<SampleEventDetailsData>> eventDetails, HashSet<String> pageInstance, HashMap<String, String> pageName,
			boolean provideSessiondetailsdata) {
		super();
		this.accesstype = accesstype;
		this.appsessionid = appsessionid;
		this.browser = browser;
		this.browsercname = browsercname;
		this.browserlanguage = browserlanguage;
		this.browserplugins = browserplugins;
		this.channel = channel;
		this.clientip = clientip;
		this.clientsessionid2 = clientsessionid2;
		this.conType = conType;
		this.devicetype = devicetype;
		this.donottrack = donottrack;
		this.duration = duration;
		this.entrypage = entrypage;
		this.event = event;
		this.eventlist = eventlist;
		this.exitpage = exitpage;
		this.ff1 = ff1;
		this.ff2 = ff2;
		this.ff3 = ff3;
		this.flowpathinstances = flowpathinstances;
		this.formattedEndTime = formattedEndTime;
		this.formattedStartTime = formattedStartTime;
		this.location = location;
		this.loginid = loginid;
		this.mobileappversion = mobileappversion;
		this.mobileosversion = mobileosversion;
		this.monitorcolordepth = monitorcolordepth;
		this.monitorpixeldepth = monitorpixeldepth;
		this.ordercount = ordercount;
		this.ordertotal = ordertotal;
		this.pagecount = pagecount;
		this.partitionID = partitionID;
		this.platform = platform;
		this.protocolVersion = protocolVersion;
		this.screenresolution = screenresolution;
		this.sessionendtime = sessionendtime;
		this.sessionexpirytime = sessionexpirytime;
		this.sessionflag = sessionflag;
		this.sessionstarttime = sessionstarttime;
		this.sid = sid;
		this.storeid = storeid;
		this.terminalid = terminalid;
		this.trnum = trnum;
		this.useragent = useragent;
		this.userSegment = userSegment;
		this.strugglingFlag = strugglingFlag;
		this.pageids = pageids;
		this.os = os;
		this.actualEvents = actualEvents;
		this.eventDetails = eventDetails;
		this.pageInstance = pageInstance;
		this.pageName = pageName;
		this.provideSessiondetailsdata = provideSessiondetailsdata;
	}

	public String getAccesstype() {
		return accesstype;
	}

	public String getAppsessionid() {
		return appsessionid;
	}

	public String getBrowser() {
		return browser;
	}

	public String getBrowsercname() {
		return browsercname;
	}

	public String getBrowserplugins() {
		return browserplugins;
	}

	public String getChannel() {
		return channel;
	}

	public String getClientip() {
		return clientip;
	}


	public String getClientsessionid2() {
		return clientsessionid2;
	}

	public String getConType() {
		return conType;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getDonottrack() {
		return donottrack;
	}

	public String getDuration() {
		return duration;
	}

	public String getEntrypage() {
		return entrypage;
	}

	

	public ArrayList<String> getEvent() {
		return event;
	}

	public String getEventlist() {
		return eventlist;
	}

	public String getExitpage() {
		return exitpage;
	}

	public String getFf1() {
		return ff1;
	}

	public String getFf2() {
		return ff2;
	}

	public String getFf3() {
		return ff3;
	}

	public String getFlowpathinstances() {
		return flowpathinstances;
	}

	public String getFormattedEndTime() {
		return formattedEndTime;
	}

	public String getFormattedStartTime() {
		return formattedStartTime;
	}

	public String getLocation() {
		return location;
	}

	

	public String getLoginid() {
		return loginid;
	}

	public String getMobileappversion() {
		return mobileappversion;
	}

	public String getMobileosversion() {
		return mobileosversion;
	}

	public String getMonitorcolordepth() {
		return monitorcolordepth;
	}

	public String getMonitorpixeldepth() {
		return monitorpixeldepth;
	}

	public String getOrdercount() {
		return ordercount;
	}

	

	public String getOrdertotal() {
		return ordertotal;
	}

	public String getPagecount() {
		return pagecount;
	}

	public String getPartitionID() {
		return partitionID;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getScreenresolution() {
		return screenresolution;
	}

	public String getSessionendtime() {
		return sessionendtime;
	}

	public String getSessionexpirytime() {
		return sessionexpirytime;
	}

	public String getSessionflag() {
		return sessionflag;
	}

	public String getSessionstarttime() {
		return sessionstarttime;
	}

	public String getSid() {
		return sid;
	}

	

	public String getStoreid() {
		return storeid;
	}

	public String getTerminalid() {
		return terminalid;
	}

	public String getTrnum() {
		return trnum;
	}

	public String getUseragent() {
		return useragent;
	}

	public String getUserSegment() {
		return userSegment;
	}

	public String getBrowserlanguage() {
		return browserlanguage;
	}

	
	public String getStrugglingFlag() {
		return strugglingFlag;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding to it changes this record.
	 */
	public ArrayList<String> getPageids() {
		return pageids;
	}

	public void setPageids(ArrayList<String> pageids) {
		this.pageids = pageids;
	}
	
	/**
	 * Read by the grouping as the "os" category; unlike browser, channel and location, it can be
	 * changed after construction.
	 */
	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public HashMap<String, HashSet<String>> getActualEvents() {
		return actualEvents;
	}

	public void setActualEvents(HashMap<String, HashSet<String>> actualEvents) {
		this.actualEvents = actualEvents;
	}
	
	public HashMap<String, ArrayList<SampleEventDetailsData>> getEventDetails() {
		return eventDetails;
	}

	public void setEventDetails(HashMap<String, ArrayList<SampleEventDetailsData>> eventDetails) {
		this.eventDetails = eventDetails;
	}
	
		
	public HashSet<String> getPageInstance() {
		return pageInstance;
	}

	public void setPageInstance(HashSet<String> pageInstance) {
		this.pageInstance = pageInstance;
	}

	public HashMap<String, String> getPageName() {
		return pageName;
	}

	public void setPageName(HashMap<String, String> pageName) {
		this.pageName = pageName;
	}	
	
	public boolean isProvideSessiondetailsdata() {
		return provideSessiondetailsdata;
	}

	public void setProvideSessiondetailsdata(boolean provideSessiondetailsdata) {
		this.provideSessiondetailsdata = provideSessiondetailsdata;
	}

}
