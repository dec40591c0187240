/*
 * Turns JSON text into event records and id-to-label lookup tables using Gson's tree model.
 * callEventDetailsParser maps each object of a top-level array to a SampleEventDetailsData.
 * callEventDetailsparser builds the one-item "NA" list that the parser also returns for an empty
 * array. callMetadataParser reads several id-keyed sections of one object into a map of maps. No
 * state is kept between calls, so the methods can be called in any order.
 */
package Cav.ML.Utility.NV.EventDetails;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class EventParser {
    /**
     * Input must be a JSON array of objects, or getAsJsonArray and getAsJsonObject throw. Every
     * element needs all eight keys: a missing key makes get return null, and the getAsString after
     * it throws. That fails the whole call instead of skipping the element, since nothing here
     * catches it.
     */
    public ArrayList<SampleEventDetailsData> callEventDetailsParser(String json) {
        ArrayList<SampleEventDetailsData> EventDetails=new ArrayList<SampleEventDetailsData>();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArr = jsonParser.parse(json).getAsJsonArray();
        // An empty array yields one placeholder whose eight fields are all "NA". For example "[]"
        // returns a list of size 1, so a successful call never returns an empty list.
        if (jsonArr.size() == 0) {
            SampleEventDetailsData dt = new SampleEventDetailsData("NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA");
            EventDetails.add(dt);
        }


        for (int i = 0; i < jsonArr.size(); i++) {
            JsonObject dataObj = jsonArr.get(i).getAsJsonObject();



            String eventData = dataObj.get("eventData").getAsString();
            String eventId = dataObj.get("eventId").getAsString();
            String name = dataObj.get("name").getAsString();
            String description = dataObj.get("description").getAsString();
            String icon = dataObj.get("icon").getAsString();
            String sid = dataObj.get("sid").getAsString();
            String pageid = dataObj.get("pageid").getAsString();
            String pageinstance = dataObj.get("pageinstance").getAsString();

            SampleEventDetailsData dt = new SampleEventDetailsData(eventData, eventId, name, description, icon, sid, pageid, pageinstance);
            EventDetails.add(dt);
        }
        return EventDetails;
    }

    /**
     * Gives the same single "NA" record list without any JSON input; each call creates a new list
     * and a new record.
     */
    public ArrayList<SampleEventDetailsData> callEventDetailsparser() {

        ArrayList<SampleEventDetailsData> e = new ArrayList<SampleEventDetailsData>();

        SampleEventDetailsData dt = new SampleEventDetailsData("NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA");
        e.add(dt);
        return e;
    }

    /**
     * Expects one JSON object holding arrays named events, browser, channel, location, pages and
     * platform. A missing section makes get return null, and getAsJsonArray then throws outside
     * any try block, so the whole call fails. Only per-entry failures are absorbed. Within a
     * section a repeated id overwrites the earlier value, so the last entry wins.
     */
    public HashMap<String, HashMap<String, String>> callMetadataParser(String json) {
        HashMap<String, HashMap<String, String>> mapping = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> ids = new HashMap<String, String>();

        //----Struggling Flag----------------------------
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

        JsonArray dataArr = jsonObject.get("events").getAsJsonArray();

        // Malformed entries are skipped in every section below
        for (int i = 0; i < dataArr.size(); i++) {
            try {


                JsonObject dataObj = dataArr.get(i).getAsJsonObject();

                String strugglingID = dataObj.get("id").getAsString();
                String strugglingflag = dataObj.get("strugglingflag").getAsString();
                ids.put(strugglingID, strugglingflag);
            } catch (Exception e) {
            }
        }

        //---------Browser----------------------------

        HashMap<String, String> browser = new HashMap<String, String>();

        JsonArray br = jsonObject.get("browser").getAsJsonArray();
        for (int j = 0; j < br.size(); j++) {
            try {

                JsonObject dataObj = br.get(j).getAsJsonObject();

                String brow = dataObj.get("name").getAsString();
                String browid = dataObj.get("id").getAsString();

                browser.put(browid, brow);
            } catch (Exception e) {
            }
        }

//--------------channel-----------------



        HashMap<String, String> channel = new HashMap<String, String>();


        JsonArray ch = jsonObject.get("channel").getAsJsonArray();

        for (int a = 0; a < ch.size(); a++) {
            try {


                JsonObject dataObj = ch.get(a).getAsJsonObject();

                String chnnel = dataObj.get("name").getAsString();

                String chnnelid = dataObj.get("id").getAsString();


                channel.put(chnnelid, chnnel);


            } catch (Exception e) {
            }
        }
//--------------EVENTNAME--------------------

        HashMap<String, String> eventname = new HashMap<String, String>();


        JsonArray eve = jsonObject.get("events").getAsJsonArray();

        // eve and dataArr both point to the same events array, so dataArr's size bounds the loop
        // over eve.
        for (int b = 0; b < dataArr.size(); b++) {
            try {


                JsonObject dataObj = eve.get(b).getAsJsonObject();

                String event = dataObj.get("name").getAsString();

                String evid = dataObj.get("id").getAsString();


                eventname.put(evid, event);
            } catch (Exception e) {
            }
        }

//----------------------location------------
        HashMap<String, String> location = new HashMap<String, String>();


        JsonArray loc = jsonObject.get("location").getAsJsonArray();

        for (int c = 0; c < loc.size(); c++) {
            try {


                JsonObject dataObj = loc.get(c).getAsJsonObject();

                // Location labels come from the region field, not from name as in the other
                // sections.
                String l = dataObj.get("region").getAsString();

                String lid = dataObj.get("id").getAsString();


                location.put(lid, l);
            } catch (Exception e) {
            }
        }
//------------------pagename---------------------------
        HashMap<String, String> pagename = new HashMap<String, String>();

        JsonArray pg = jsonObject.get("pages").getAsJsonArray();

        for (int k = 0; k < pg.size(); k++) {
            try {


                JsonObject dataObj = pg.get(k).getAsJsonObject();

                String pid = dataObj.get("id").getAsString();
                String n = dataObj.get("name").getAsString();

                pagename.put(pid, n);
            } catch (Exception e) {
            }
        }
//------------------------platform--------------------------

        HashMap<String, String> platform = new HashMap<String, String>();


        JsonArray plat = jsonObject.get("platform").getAsJsonArray();

        for (int q = 0; q < plat.size(); q++) {
            try {


                JsonObject dataObj = plat.get(q).getAsJsonObject();

                String form = dataObj.get("name").getAsString();
                String platid = dataObj.get("id").getAsString();
                String version = dataObj.get("version").getAsString();
                // For name "Android" and version "9" the label is "Android(Version - 9)". If
                // version is the text "null", the replace below strips the suffix and leaves
                // "Android". A missing version key makes get return null, and the catch then skips
                // that entry.
                String platformname = form + "(Version - " + version + ")";
                String ver = platformname.replace("(Version - null)", "");
                platform.put(platid, ver);
            } catch (Exception e) {
            }
        }

        // The output keys differ from the input section names. Input events feeds both "eventName"
        // and "strugglingEventId", and input pages becomes "pagename". All seven keys are present;
        // a section with no usable entries gives an empty map.
        mapping.put("platform", platform);
        mapping.put("location", location);
        mapping.put("eventName", eventname);
        mapping.put("strugglingEventId", ids);
        mapping.put("channel", channel);
        mapping.put("browser", browser);
        mapping.put("pagename", pagename);

        return mapping;
    }

}
