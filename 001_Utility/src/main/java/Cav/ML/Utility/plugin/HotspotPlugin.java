/*
 * Fetches hotspot data over HTTP in two stages. callAPIs stores the request in the static info
 * field, fills the hotspot URL template, sends it through Connection.sendhttpGetrequest and keeps
 * the parsed map in the static hotspotdata field. getFirstHotspotAPIResponse selects entries from
 * that map by tier>server key. getSecondHotspotAPIResponseData fetches stack-trace details for one
 * hotspot from a second template. State is static, so the latest callAPIs result serves every
 * caller.
 */
package Cav.ML.Utility.plugin;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiParser;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiParser;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.MetricHotspot;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HotspotPlugin implements RCAPlugin {

    /**
     * Public and static: callAPIs sets it and the date helpers read it, so those helpers need a
     * prior callAPIs or they dereference null.
     */
    public static MetricInfo info;
    private String url;

    //Raw Data
    public static HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>> hotspotdata = new HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>>();

    /**
     * Sets info before modifyURL, which reads it. hotspotdata is cleared before the request, so if
     * sending or parsing throws, it stays empty instead of holding an earlier result.
     */
    @Override
    public void callAPIs(MetricInfo info) throws Exception{

        this.info = info;
        url = modifyURL();
        hotspotdata.clear();

        System.out.println("hotspotDataEXApi:- "+url);
        String jsonResponse = Connection.sendhttpGetrequest(url);
        MetricHotspot hotspotrespone =  hotspotDataEXApiParser.callParser(jsonResponse);
        // Replaces the field with the parser's own map reference.
        hotspotdata = hotspotrespone.getHotspotdata();

    }

    /**
     * When servername contains "Overall", returns hotspotdata itself, or a single empty
     * tiername>Overall entry if nothing was fetched. Otherwise every listed server gets a
     * tiername>server key, with an empty inner map when the fetch had no data for it. For example,
     * tier T with servers [A, B] and only T>A fetched gives T>A with its data and T>B empty.
     */
    public static HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>> getFirstHotspotAPIResponse(String tiername,ArrayList<String> servername){

        HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>> reqHotspotData = new HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>>();

        if(servername.contains("Overall")) {
            if (hotspotdata.size() != 0){
                reqHotspotData = hotspotdata;
            }
            else {
                // The placeholder key joins tiername and "Overall" with the ">" separator.
                reqHotspotData.put(tiername + ">" + "Overall", new HashMap<String, ArrayList<SampleHotspotdata>>());
            }
        }
        else{
            for(int i=0;i<servername.size();i++){
                String Vector = tiername+">"+servername.get(i);
                if(hotspotdata.containsKey(Vector)){
                    reqHotspotData.put(Vector,hotspotdata.get(Vector));
                }
                else{
                    reqHotspotData.put(Vector, new HashMap<String, ArrayList<SampleHotspotdata>>());
                }
            }
        }


        return reqHotspotData;
    }

    /**
     * Fills the stack-trace template, fetches and parses the reply, and returns the parser's
     * detail list. Every Exception from inside the try is caught, printed and turned into an empty
     * list, so none escapes through the declared throws clause.
     */
    public static ArrayList<Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata> getSecondHotspotAPIResponseData(String testrun, String machineIP,
                                                                                                                                                 String tierID, String serverID, String appID,
                                                                                                                                                 String threadID, String hsTimeInMs,
                                                                                                                                                 String hsDurationInMs,String instanceType, String url) throws Exception {
        String secondURL = "";

        try {
            // Arguments follow the order modifySecondURL declares, with instanceType ahead of the
            // two hotspot times.
            secondURL = modifySecondURL(testrun, machineIP, tierID, serverID, appID, threadID, instanceType, hsTimeInMs, hsDurationInMs, url);

            System.out.println("asstackTraceDataApi:- "+secondURL);
            String jsonResponse = Connection.sendhttpGetrequest(secondURL);
            Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.MetricHotspot metricHotspot = asstackTraceDataApiParser.callparser(jsonResponse);
            ArrayList<Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata> detailed_hotspot_data = metricHotspot.getHotspot_details();
            return detailed_hotspot_data;
        }
        catch (Exception e){
            System.out.println("Data is not present.");
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Fills the first template from info: times become epoch milliseconds and the instance name
     * placeholder becomes empty. Spaces become %20 and double quotes are dropped last, so
     * substituted values are encoded too.
     */
    public String modifyURL() throws ParseException
    {
        String str_s_date = String.valueOf(dateToMillis(info.getStart_date()));
        String str_e_date = String.valueOf(dateToMillis(info.getEnd_date()));
        // When start and end are equal, the start is moved back by pluginTimeSub minutes; for
        // example, 10:00:00 with 5 becomes 09:55:00.
        if (str_s_date.equals(str_e_date)){
            str_s_date = String.valueOf(dateToMillissub(info.getStart_date()));
        }
        String url = info.getUrl();
        url=url.replace("<IP>",info.getIp())
                .replace("<TestRun>",info.getTest_run())
                .replace("<InstanceName>","")
                .replace("<ServerName>",info.getServer_name())
                .replace("<TierName>",info.getTier_name())
                .replace("<Starttime>",str_s_date)
                .replace("<Endtime>", str_e_date)
                .replace(" ","%20")
                .replace("\"","");

        return url;
    }


    /**
     * Takes the hotspot time and duration as plain strings with no date parsing, so unlike
     * modifyURL it does not read info and throws no checked exception.
     */
    public static String modifySecondURL(String testrun,String machineIP,String tierid,String serverid,
                                         String appid,String threadid,String instancetype,String hsTimeInMs,String hotSpotDuration,String url)
    {
        url=url.replace("<IP>",machineIP)
                .replace("<TestRun>",testrun)
                .replace("<tierid>",tierid)
                .replace("<serverid>",serverid)
                .replace("<appid>",appid)
                .replace("<threadid>",threadid)
                .replace("<hsTimeInMs>",hsTimeInMs)
                .replace("<hotSpotDuration>",hotSpotDuration)
                .replace("<instancetype>",instancetype)
                .replace(" ","%20")
                .replace("\"","");


        return url;
    }




    /**
     * Parses with pattern MM/dd/yy HH:mm:ss in the JVM default time zone; other input throws
     * ParseException.
     */
    public static long dateToMillis(String date) throws ParseException {

        String InputFormat = "MM/dd/yy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
        Date d = sdf.parse(date);
        return d.getTime();
    }

    /**
     * Subtracts pluginTimeSub minutes through Calendar, so hour and day rollovers are handled,
     * then formats and reparses in the same pattern before returning epoch milliseconds.
     */
    public static long dateToMillissub(String date) throws ParseException {

        String InputFormat = "MM/dd/yy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
        Date d = sdf.parse(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int timesub= info.getPluginTimeSub();
        c.add(Calendar.MINUTE, -timesub);
        String dt = sdf.format(c.getTime());
        Date upd = sdf.parse(dt);
        long updatedtime = upd.getTime();
        return updatedtime;
    }

    /**
     * Adds pluginTimeSub minutes and otherwise matches dateToMillissub, including its need for
     * info.
     */
    public static long dateToMillisadd(String date) throws ParseException {

        String InputFormat = "MM/dd/yy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
        Date d = sdf.parse(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int timeadd= info.getPluginTimeSub();
        c.add(Calendar.MINUTE, timeadd);
        String dt = sdf.format(c.getTime());
        Date upd = sdf.parse(dt);
        long updatedtime = upd.getTime();
        return updatedtime;
    }
}
