/*
 * Fetches exception data over HTTP in two stages. callAPIs stores the request in the static info
 * field, fills the first URL template from it, sends it through Connection.sendhttpGetrequest and
 * keeps the parsed map in the static expdata field. getFirstExceptionAPIResponseData then picks
 * entries from that map by tier>server key. getSecondExceptionAPIResponseData fills a second
 * template for one exception and parses the reply. All state is static, so the latest callAPIs
 * result is shared by every caller, and the date helpers read info, so callAPIs must run before
 * them.
 */
package Cav.ML.Utility.plugin;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.plugin.exception.ExceptionReportApiParser;
import Cav.ML.Utility.plugin.exception.GroupExceptionDataApiParser;
import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.MetricException;
import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ExceptionPlugin implements RCAPlugin{



    /**
     * Static although set through an instance call, so the static URL and date helpers read
     * whichever MetricInfo the latest callAPIs stored.
     */
    private static MetricInfo info;
    private String first_url;
    //Raw Data
    public static HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>> expdata = new HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>>();
    /**
     * The last parsed first-stage response; callAPIs replaces it and takes its exception map into
     * expdata.
     */
    public static MetricException data = new MetricException();

    /**
     * Order matters: info must be set before modifyFirstURL reads it, including the minute offset
     * it needs for a zero-length window. expdata is cleared before the request, so if sending or
     * parsing throws, it stays empty instead of keeping the previous result.
     */
    @Override
    public void callAPIs(MetricInfo info) throws Exception {

        this.info = info;
        first_url = modifyFirstURL();
        expdata.clear();

        System.out.println("GroupExceptionData:- "+first_url);
        String jsonResponse = Connection.sendhttpGetrequest(first_url);
        data= GroupExceptionDataApiParser.callParser(jsonResponse);
        expdata = data.getExceptiondata();

    }

    /**
     * When servername contains "Overall", returns expdata itself rather than a copy, or a single
     * empty tiername>Overall entry if nothing was fetched. Otherwise every listed server gets a
     * tiername>server key: for tier T and servers [A, B] with only T>A fetched, the result has T>A
     * with its data and T>B with an empty map.
     */
    public static HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>> getFirstExceptionAPIResponseData(String tiername,ArrayList<String> servername){

        HashMap<String,HashMap<String,ArrayList<SampleExceptionData>>> reqExpData = new HashMap<String, HashMap<String,ArrayList<SampleExceptionData>>>();
        if(servername.contains("Overall")) {
            if (expdata.size() != 0) {
                reqExpData = expdata;
            }
            else {
                // With no data, the single placeholder key joins tiername and "Overall" with the ">" separator.
                reqExpData.put(tiername + ">" + "Overall", new HashMap<String, ArrayList<SampleExceptionData>>());
            }
        }
        else{
            // Servers missing from expdata still get an entry, so callers can loop over every
            // requested server without null checks.
            for(int i=0;i<servername.size();i++){
                String Vector = tiername+">"+servername.get(i);
                if(expdata.containsKey(Vector)){
                    reqExpData.put(Vector,expdata.get(Vector));
                }
                else{
                    reqExpData.put(Vector,new HashMap<String, ArrayList<SampleExceptionData>>());
                }
            }
        }

        return reqExpData;
    }


    /**
     * Sends the second-stage request for one exception and returns its samples found under
     * tiername>servername and then exceptionname. Any exception, including a date parse failure or
     * a tier>server key missing from the reply, is caught and printed and gives an empty list. If
     * the key is present but lacks that exception name, the result is null instead.
     */
    public static ArrayList<Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData> getSecondExceptionAPIResponseData(String testrun, String machineIp, String tiername,
                                                                                                                                                        String servername, String exceptionname,String excpClassID,
                                                                                                                                                        String throwingMethodID,String throwingClassID,String starttime,String endtime,String url){

        HashMap<String,HashMap<String,ArrayList<Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData>>> resexpdata = new HashMap<String,HashMap<String,ArrayList<Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData>>>();

        String vector = tiername+">"+servername;
        String second_url = "";

        try{
            // Throws from date parsing if starttime or endtime does not match MM/dd/yy HH:mm:ss,
            // which sends control to the catch below.
            second_url = modifySecondURL(testrun, machineIp, tiername, exceptionname, excpClassID, throwingMethodID, throwingClassID, starttime, endtime, url);

            System.out.println("ExceptionReport:- "+second_url);
            String json = Connection.sendhttpGetrequest(second_url);
            Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.MetricException data2= ExceptionReportApiParser.callparser(json);
            resexpdata = data2.getExceptionData();
            ArrayList<Cav.ML.Utility.plugin.exception.exceptionReportApiResJson.SampleExceptionData> returndata = resexpdata.get(vector).get(exceptionname);
            return  resexpdata.get(vector).get(exceptionname);
        }

        catch (Exception e)
        {
            System.out.println("No server Present in that tier");
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Fills the first template from info. Times become epoch milliseconds and the exception class
     * name placeholder becomes an empty string. Spaces become %20 and double quotes are dropped
     * only after all substitutions, so substituted values containing spaces are encoded too.
     */
    public String modifyFirstURL() throws ParseException
    {
        String str_s_date = String.valueOf(dateToMillis(info.getStart_date()));
        String str_e_date = String.valueOf(dateToMillis(info.getEnd_date()));
        // Equal start and end would give a zero-length window, so the start is moved back by
        // pluginTimeSub minutes; with both at 10:00:00 and pluginTimeSub 5, the start becomes
        // 09:55:00.
        if (str_s_date.equals(str_e_date)){
            str_s_date = String.valueOf(dateToMillissub(info.getStart_date()));
        }
        String url = info.getUrl();
        url=url.replace("<IP>",info.getIp())
                .replace("<TestRun>",info.getTest_run())
                .replace("<TierName>",info.getTier_name())
                .replace("<Starttime>",str_s_date)
                .replace("<Endtime>", str_e_date)
                .replace("<ExceptionClassName>","")
                .replace(" ","%20")
                .replace("\"","");


        return url;
    }

    /**
     * Uses the same scheme as modifyFirstURL for the second template, adding the exception class,
     * throwing method and throwing class IDs and the exception name. Although static, it needs
     * info from callAPIs, because a zero-length window calls dateToMillissub.
     */
    public static String modifySecondURL(String testrun,String machineIP,String tiername,String exceptionname,String Exception_ClassID,
                                         String Throwing_MethodID,String Throwing_ClassID,String starttime,String endtime ,String url) throws ParseException
    {
        String str_s_date = String.valueOf(dateToMillis(starttime));
        String str_e_date = String.valueOf(dateToMillis(endtime));
        if (str_s_date.equals(str_e_date)){
            str_s_date = String.valueOf(dateToMillissub(starttime));
        }
        url=url.replace("<IP>",machineIP)
                .replace("<TestRun>",testrun)
                .replace("<TierName>",tiername)
                .replace("<exceptionClassId>",Exception_ClassID)
                .replace("<throwingMethodId>",Throwing_MethodID)
                .replace("<throwingClassId>",Throwing_ClassID)
                .replace("<Starttime>",str_s_date)
                .replace("<Endtime>", str_e_date)
                .replace("<ExceptionClassName>",exceptionname)
                .replace(" ","%20")
                .replace("\"","");


        return url;
    }

    /**
     * Parses with pattern MM/dd/yy HH:mm:ss in the JVM default time zone; input not matching the
     * pattern throws ParseException.
     */
    public static long dateToMillis(String date) throws ParseException {

        String InputFormat = "MM/dd/yy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
        Date d = sdf.parse(date);
        return d.getTime();
    }

    /**
     * Subtracts pluginTimeSub minutes through Calendar, which handles rolling back across an hour
     * or day boundary. The result is then formatted and parsed again in the same pattern before
     * being returned as epoch milliseconds.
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
     * Mirrors dateToMillissub but adds pluginTimeSub minutes instead, and likewise needs info to
     * be set first.
     */
    public static long dateToMillisadd(String date) throws ParseException {

        String InputFormat = "MM/dd/yy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
        Date d = sdf.parse(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int timesub= info.getPluginTimeSub();
        c.add(Calendar.MINUTE, timesub);
        String dt = sdf.format(c.getTime());
        Date upd = sdf.parse(dt);
        long updatedtime = upd.getTime();
        return updatedtime;
    }


}
