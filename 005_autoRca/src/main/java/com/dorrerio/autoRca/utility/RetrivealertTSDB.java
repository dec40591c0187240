/*
 * Builds an event-history request from a JSON config string, the alert URL and two caller-set time
 * strings, then serializes it back to JSON. Call setFromTimeStamp and setToTimeStamp before init,
 * because init reads both fields. init fills in a query window and a context, then overwrites
 * several request fields. Any exception in init sets the request to null, so a later jsonify
 * throws IllegalStateException instead of returning JSON.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.TimeMorpher;

import com.dorrerio.tsdb.dto.data.Cctx;
import com.dorrerio.web.dto.alert.event.EventQuery;
import com.dorrerio.web.dto.alert.event.SeverityFilter;
import com.dorrerio.web.dto.alert.history.EventHistoryRequest;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class RetrivealertTSDB implements AlertRetrive  {
    String fromTimeStamp;
    String toTimeStamp;
    String alertUrl;
    EventHistoryRequest eventHistoryRequest;
    EventQuery eventQuery;
    public RetrivealertTSDB()
    {
    }

    @Override
    public void init(ConcurrentHashMap<String, String> props,String Url,String alertRequestconf) {
           try{
               Gson gson = new Gson();
               eventHistoryRequest =gson.fromJson(alertRequestconf,EventHistoryRequest.class);
               this.alertUrl=Url;
               // A malformed Url throws here and is caught below. That drops the partly built
               // request, so jsonify throws instead of serializing it.
               URL requestURL = new URL(Url);
               eventQuery =new EventQuery();

               // Both time strings must match this pattern; the end time is then reformatted with
               // hyphens in place of slashes and colons, for the pk.
               Long starttimemillis= TimeMorpher.dateToMillis(fromTimeStamp, "MM/dd/yyyy HH:mm:ss");
               Long endtimemillis = TimeMorpher.dateToMillis(toTimeStamp, "MM/dd/yyyy HH:mm:ss");

               String timeInString = TimeMorpher.millisToDate(endtimemillis, "MM-dd-yyyy HH-mm-ss");

               Cctx cx=new Cctx();
               cx.setCck("");
               // The pk is "dorrerio:", the URL host, ":", then the end time from the line above.
               cx.setPk("dorrerio:"+requestURL.getHost()+":"+timeInString);
               cx.setU("dorrerio");
               cx.setProdType("");


               // The severity, rule-name and other lists start empty, and the window is exactly
               // the parsed start and end millis.
               ArrayList<SeverityFilter> severity=new ArrayList<SeverityFilter>();
               eventQuery.setSeverityFilter(severity);
               eventQuery.setRuleNames(new ArrayList<String>());
               eventQuery.setOthers(new ArrayList<String>());
               eventQuery.setSt(starttimemillis);
               eventQuery.setEt(endtimemillis);

               // These setters run after parsing, so they replace any opType, appId, clientId,
               // cctx or eventQuery given in the config JSON.
               eventHistoryRequest.setOpType((short)-1);
               eventHistoryRequest.setAppId("");
               eventHistoryRequest.setClientId("");
               eventHistoryRequest.setCctx(cx);
               eventHistoryRequest.setEventQuery(eventQuery);
           
           } catch (Exception e) {
              e.printStackTrace();
              System.out.println("Information Missing in TSDB");
              eventHistoryRequest = null;
          }

    }
    @Override
    public void setFromTimeStamp(String fromTimeStamp) {

       this.fromTimeStamp=fromTimeStamp;
    }
    @Override
    public void setToTimeStamp(String toTimeStamp) {

        this.toTimeStamp=toTimeStamp;
    }
    @Override
    public String jsonify()
    {
          Gson gson = new Gson();
          String json ="";
          if (eventHistoryRequest == null)
              throw new IllegalStateException("Information Missing in TSDB");
          try {
              json = gson.toJson(eventHistoryRequest);
              return json;
          } catch (Exception e) {
             e.printStackTrace();
             return json;
         }
    }

}
