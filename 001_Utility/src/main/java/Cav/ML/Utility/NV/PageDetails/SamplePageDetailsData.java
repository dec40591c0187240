/*
 * Holds one page view's attributes as Strings, plus an optional list of SampleEventDetailsData for
 * the events tied to that page; it is the element type of SessionPage's data list. Three
 * constructors fill different subsets: the full set without events, the full set with events, or
 * only session id, page instance, duration and the event list. Fields are package-private and only
 * the event list has a setter, so outside this package the other values are fixed at construction
 * and read back through getters.
 */
package Cav.ML.Utility.NV.PageDetails;

import Cav.ML.Utility.NV.EventDetails.SampleEventDetailsData;

import java.util.ArrayList;

public class SamplePageDetailsData {
    /**
     * Every attribute is stored as a String exactly as passed, including those whose names suggest
     * times, counts, sizes or flags. Any comparison or arithmetic therefore needs the caller to
     * parse the value and to handle null for fields the chosen constructor left unset.
     */
    String appsessionid;
    String bandWidth;
    String browser;
    String bytesIn;
    String cachelookuptime;
    String channel;
    String clientip;
    String connectiontime;
    String contentloadtime;
    String conType;
    String cookie;
    String devicetype;
    String dnstime;
    String domInteractiveTime;
    String domtime;
    String donottrack;
    String duration;
    String entrypage;
    /**
     * event and eventType are single Strings kept apart from eventDetailedData; nothing in this
     * class keeps them consistent with that list.
     */
    String event;
    String eventType;
    String exitpage;
    String fetchtime;
    String ff1;
    String firstbytetime;
    String firstcontentpaint;
    String firstinputdelay;
    String firstpaint;
    String flowpathid;
    String flowpathinstance;
    String hostname;
    String interestingPageFlag;
    String interestingSessionFlag;
    String loadeventtime;
    String location;
    String loginid;
    String mobileappversion;
    String mobileosversion;
    String monitorcolordepth;
    String monitorpixeldepth;
    String navigationstarttime;
    String navigationstarttimestamp;
    /**
     * navigationtype and navType are distinct fields filled from distinct parameters. The class
     * neither copies one into the other nor checks that they agree.
     */
    String navigationtype;
    String navType;
    String ordertotal;
    String pageinstance;
    String pagename;
    String perceivedRenderTime;
    String platform;
    String protocolVersion;
    String redirectioncount;
    String redirectionduration;
    String referrer;
    String responsetime;
    String screenresolution;
    String secureconnectiontime;
    String sessionendtime;
    String sessionexpirytime;
    String sessionFlag;
    /**
     * sessionId and appsessionid are separate fields with separate getters; only sessionId is set
     * by the short constructor.
     */
    String sessionId;
    String sessionstarttime;
    String status;
    String storeid;
    String tabid;
    String terminalid;
    String timetodomcomplete;
    String timetointeractive;
    String timetoload;
    String transactionid;
    String trnum;
    String unloadtime;
    String url;
    String useragent;
    String userSegment;
    /**
     * The only non-String field and the only one with a setter. Its type matches what both of
     * EventParser's event-details methods return, so either result can be stored here directly. It
     * stays null under the first full constructor and the no-argument one until
     * setEventDetailedData is called.
     */
    ArrayList<SampleEventDetailsData> eventDetailedData;

    /**
     * Leaves every field null, the event list included. Since only the list has a setter, nothing
     * else can be filled on such an instance from outside this package.
     */
    public SamplePageDetailsData() {
    }

    /**
     * Takes every String attribute positionally and leaves eventDetailedData null. Because every
     * parameter is a String, swapping two arguments still compiles and silently stores each value
     * under the wrong field. Call sites must therefore follow this exact order, in which conType
     * comes right after contentloadtime rather than where the field list puts it.
     */
    public SamplePageDetailsData(String appsessionid, String bandWidth, String browser, String bytesIn, String cachelookuptime, String channel,
                                 String clientip, String connectiontime, String contentloadtime, String conType, String cookie,
                                 String devicetype, String dnstime, String domInteractiveTime, String domtime, String donottrack, String duration,
                                 String entrypage, String event, String eventType, String exitpage, String fetchtime, String ff1, String firstbytetime,
                                 String firstcontentpaint, String firstinputdelay, String firstpaint, String flowpathid, String flowpathinstance,
                                 String hostname, String interestingPageFlag, String interestingSessionFlag, String loadeventtime, String location,
                                 String loginid, String mobileappversion, String mobileosversion, String monitorcolordepth, String monitorpixeldepth,
                                 String navigationstarttime, String navigationstarttimestamp, String navigationtype, String navType, String ordertotal,
                                 String pageinstance, String pagename, String perceivedRenderTime, String platform, String protocolVersion, String redirectioncount,
                                 String redirectionduration, String referrer, String responsetime, String screenresolution, String secureconnectiontime,
                                 String sessionendtime, String sessionexpirytime, String sessionFlag, String sessionId, String sessionstarttime, String status,
                                 String storeid, String tabid, String terminalid, String timetodomcomplete, String timetointeractive, String timetoload,
                                 String transactionid, String trnum, String unloadtime, String url, String useragent, String userSegment) {
        this.appsessionid = appsessionid;
        this.bandWidth = bandWidth;
        this.browser = browser;
        this.bytesIn = bytesIn;
        this.cachelookuptime = cachelookuptime;
        this.channel = channel;
        this.clientip = clientip;
        this.connectiontime = connectiontime;
        this.contentloadtime = contentloadtime;
        this.cookie = cookie;
        this.devicetype = devicetype;
        this.dnstime = dnstime;
        this.domInteractiveTime = domInteractiveTime;
        this.domtime = domtime;
        this.donottrack = donottrack;
        this.duration = duration;
        this.entrypage = entrypage;
        this.event = event;
        this.eventType = eventType;
        this.exitpage = exitpage;
        // conType is assigned after exitpage, out of parameter order. Each assignment is
        // independent, so the order of these lines has no effect on the result.
        this.conType = conType;
        this.fetchtime = fetchtime;
        this.ff1 = ff1;
        this.firstbytetime = firstbytetime;
        this.firstcontentpaint = firstcontentpaint;
        this.firstinputdelay = firstinputdelay;
        this.firstpaint = firstpaint;
        this.flowpathid = flowpathid;
        this.flowpathinstance = flowpathinstance;
        this.hostname = hostname;
        this.interestingPageFlag = interestingPageFlag;
        this.interestingSessionFlag = interestingSessionFlag;
        this.loadeventtime = loadeventtime;
        this.location = location;
        this.loginid = loginid;
        this.mobileappversion = mobileappversion;
        this.mobileosversion = mobileosversion;
        this.monitorcolordepth = monitorcolordepth;
        this.monitorpixeldepth = monitorpixeldepth;
        this.navigationstarttime = navigationstarttime;
        this.navigationstarttimestamp = navigationstarttimestamp;
        this.navigationtype = navigationtype;
        this.navType = navType;
        this.ordertotal = ordertotal;
        this.pageinstance = pageinstance;
        this.pagename = pagename;
        this.perceivedRenderTime = perceivedRenderTime;
        this.platform = platform;
        this.protocolVersion = protocolVersion;
        this.redirectioncount = redirectioncount;
        this.redirectionduration = redirectionduration;
        this.referrer = referrer;
        this.responsetime = responsetime;
        this.screenresolution = screenresolution;
        this.secureconnectiontime = secureconnectiontime;
        this.sessionendtime = sessionendtime;
        this.sessionexpirytime = sessionexpirytime;
        this.sessionFlag = sessionFlag;
        this.sessionId = sessionId;
        this.sessionstarttime = sessionstarttime;
        this.status = status;
        this.storeid = storeid;
        this.tabid = tabid;
        this.terminalid = terminalid;
        this.timetodomcomplete = timetodomcomplete;
        this.timetointeractive = timetointeractive;
        this.timetoload = timetoload;
        this.transactionid = transactionid;
        this.trnum = trnum;
        this.unloadtime = unloadtime;
        this.url = url;
        this.useragent = useragent;
        this.userSegment = userSegment;
    }

    /**
     * Same parameter list and order as the constructor above, with the event list appended last.
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getEventDetailedData.
     */
    public SamplePageDetailsData(String appsessionid, String bandWidth, String browser, String bytesIn, String cachelookuptime, String channel, String clientip,
                                 String connectiontime, String contentloadtime, String conType, String cookie, String devicetype, String dnstime, String domInteractiveTime,
                                 String domtime, String donottrack, String duration, String entrypage, String event, String eventType, String exitpage, String fetchtime,
                                 String ff1, String firstbytetime, String firstcontentpaint, String firstinputdelay, String firstpaint, String flowpathid,
                                 String flowpathinstance, String hostname, String interestingPageFlag, String interestingSessionFlag, String loadeventtime,
                                 String location, String loginid, String mobileappversion, String mobileosversion, String monitorcolordepth, String monitorpixeldepth,
                                 String navigationstarttime, String navigationstarttimestamp, String navigationtype, String navType, String ordertotal,
                                 String pageinstance, String pagename, String perceivedRenderTime, String platform, String protocolVersion, String redirectioncount,
                                 String redirectionduration, String referrer, String responsetime, String screenresolution, String secureconnectiontime,
                                 String sessionendtime, String sessionexpirytime, String sessionFlag, String sessionId, String sessionstarttime, String status,
                                 String storeid, String tabid, String terminalid, String timetodomcomplete, String timetointeractive, String timetoload,
                                 String transactionid, String trnum, String unloadtime, String url, String useragent, String userSegment,
                                 ArrayList<SampleEventDetailsData> eventDetailedData) {
        this.appsessionid = appsessionid;
        this.bandWidth = bandWidth;
        this.browser = browser;
        this.bytesIn = bytesIn;
        this.cachelookuptime = cachelookuptime;
        this.channel = channel;
        this.clientip = clientip;
        this.connectiontime = connectiontime;
        this.contentloadtime = contentloadtime;
        this.cookie = cookie;
        this.devicetype = devicetype;
        this.dnstime = dnstime;
        this.domInteractiveTime = domInteractiveTime;
        this.domtime = domtime;
        this.donottrack = donottrack;
        this.duration = duration;
        this.entrypage = entrypage;
        this.event = event;
        this.eventType = eventType;
        this.exitpage = exitpage;
        this.conType = conType;
        this.fetchtime = fetchtime;
        this.ff1 = ff1;
        this.firstbytetime = firstbytetime;
        this.firstcontentpaint = firstcontentpaint;
        this.firstinputdelay = firstinputdelay;
        this.firstpaint = firstpaint;
        this.flowpathid = flowpathid;
        this.flowpathinstance = flowpathinstance;
        this.hostname = hostname;
        this.interestingPageFlag = interestingPageFlag;
        this.interestingSessionFlag = interestingSessionFlag;
        this.loadeventtime = loadeventtime;
        this.location = location;
        this.loginid = loginid;
        this.mobileappversion = mobileappversion;
        this.mobileosversion = mobileosversion;
        this.monitorcolordepth = monitorcolordepth;
        this.monitorpixeldepth = monitorpixeldepth;
        this.navigationstarttime = navigationstarttime;
        this.navigationstarttimestamp = navigationstarttimestamp;
        this.navigationtype = navigationtype;
        this.navType = navType;
        this.ordertotal = ordertotal;
        this.pageinstance = pageinstance;
        this.pagename = pagename;
        this.perceivedRenderTime = perceivedRenderTime;
        this.platform = platform;
        this.protocolVersion = protocolVersion;
        this.redirectioncount = redirectioncount;
        this.redirectionduration = redirectionduration;
        this.referrer = referrer;
        this.responsetime = responsetime;
        this.screenresolution = screenresolution;
        this.secureconnectiontime = secureconnectiontime;
        this.sessionendtime = sessionendtime;
        this.sessionexpirytime = sessionexpirytime;
        this.sessionFlag = sessionFlag;
        this.sessionId = sessionId;
        this.sessionstarttime = sessionstarttime;
        this.status = status;
        this.storeid = storeid;
        this.tabid = tabid;
        this.terminalid = terminalid;
        this.timetodomcomplete = timetodomcomplete;
        this.timetointeractive = timetointeractive;
        this.timetoload = timetoload;
        this.transactionid = transactionid;
        this.trnum = trnum;
        this.unloadtime = unloadtime;
        this.url = url;
        this.useragent = useragent;
        this.userSegment = userSegment;
        this.eventDetailedData = eventDetailedData;

    }

    /**
     * Short form for records that need only session id, page instance, duration and events. Its
     * parameter order (sessionId, pageinstance, duration) differs from the order of the fields, so
     * callers must follow the signature. Every other String field stays null, so getters such as
     * getUrl or getBrowser return null on these objects.
     */
    public SamplePageDetailsData(String sessionId, String pageinstance, String duration, ArrayList<SampleEventDetailsData> eventDetailedData) {
        this.pageinstance = pageinstance;
        this.sessionId = sessionId;
        this.duration = duration;

        this.eventDetailedData = eventDetailedData;
    }

    /**
     * Getters return the stored field unchanged, with no defaulting or parsing. Their names follow
     * each field's own capitalization, for example getBandWidth, getConType and getFf1, so a
     * lookup by property name must use that spelling.
     */
    public String getAppsessionid() {
        return appsessionid;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    /**
     * browser, channel, location, pagename and platform share names with keys of the map from
     * EventParser.callMetadataParser. This class does not resolve ids through that map, so each
     * getter returns exactly what the constructor received.
     */
    public String getBrowser() {
        return browser;
    }

    public String getBytesIn() {
        return bytesIn;
    }

    public String getCachelookuptime() {
        return cachelookuptime;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientip() {
        return clientip;
    }

    public String getConnectiontime() {
        return connectiontime;
    }

    public String getContentloadtime() {
        return contentloadtime;
    }

    public String getConType() {
        return conType;
    }

    public String getCookie() {
        return cookie;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getDnstime() {
        return dnstime;
    }

    public String getDomInteractiveTime() {
        return domInteractiveTime;
    }

    public String getDomtime() {
        return domtime;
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

    public String getEvent() {
        return event;
    }

    public String getEventType() {
        return eventType;
    }

    public String getExitpage() {
        return exitpage;
    }

    public String getFetchtime() {
        return fetchtime;
    }

    public String getFf1() {
        return ff1;
    }

    public String getFirstbytetime() {
        return firstbytetime;
    }

    public String getFirstcontentpaint() {
        return firstcontentpaint;
    }

    public String getFirstinputdelay() {
        return firstinputdelay;
    }

    public String getFirstpaint() {
        return firstpaint;
    }

    public String getFlowpathid() {
        return flowpathid;
    }

    public String getFlowpathinstance() {
        return flowpathinstance;
    }

    public String getHostname() {
        return hostname;
    }

    public String getInterestingPageFlag() {
        return interestingPageFlag;
    }

    public String getInterestingSessionFlag() {
        return interestingSessionFlag;
    }

    public String getLoadeventtime() {
        return loadeventtime;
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

    public String getNavigationstarttime() {
        return navigationstarttime;
    }

    public String getNavigationstarttimestamp() {
        return navigationstarttimestamp;
    }

    public String getNavigationtype() {
        return navigationtype;
    }

    public String getNavType() {
        return navType;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    /**
     * pageinstance, sessionId and duration are the only String fields that every argument-taking
     * constructor sets. Any other getter can return null on a record built with the short
     * constructor.
     */
    public String getPageinstance() {
        return pageinstance;
    }

    public String getPagename() {
        return pagename;
    }

    public String getPerceivedRenderTime() {
        return perceivedRenderTime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getRedirectioncount() {
        return redirectioncount;
    }

    public String getRedirectionduration() {
        return redirectionduration;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getResponsetime() {
        return responsetime;
    }

    public String getScreenresolution() {
        return screenresolution;
    }

    public String getSecureconnectiontime() {
        return secureconnectiontime;
    }

    public String getSessionendtime() {
        return sessionendtime;
    }

    public String getSessionexpirytime() {
        return sessionexpirytime;
    }

    public String getSessionFlag() {
        return sessionFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionstarttime() {
        return sessionstarttime;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getTabid() {
        return tabid;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public String getTimetodomcomplete() {
        return timetodomcomplete;
    }

    public String getTimetointeractive() {
        return timetointeractive;
    }

    public String getTimetoload() {
        return timetoload;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getTrnum() {
        return trnum;
    }

    public String getUnloadtime() {
        return unloadtime;
    }

    public String getUrl() {
        return url;
    }

    public String getUseragent() {
        return useragent;
    }

    public String getUserSegment() {
        return userSegment;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements changes this
     * object's events. The result is null when no constructor or setter supplied a list.
     */
    public ArrayList<SampleEventDetailsData> getEventDetailedData() {
        return eventDetailedData;
    }

    /**
     * Replaces the list reference wholesale rather than merging, and accepts null. This is how a
     * record built without events later gets them, for example the list returned by
     * EventParser.callEventDetailsParser.
     */
    public void setEventDetailedData(ArrayList<SampleEventDetailsData> eventDetailedData) {
        this.eventDetailedData = eventDetailedData;
    }
}
