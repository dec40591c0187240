/*
 * Models an NV session: page instances, page IDs, start time and a tier-to-server-to-logs map.
 * parse groups JSON rows into one object per session ID, and getCavEpochDiff reads a numeric
 * setting over HTTP through API. Each constructor call builds the base URL from NDSplunkConstants,
 * so those settings must be loaded first.
 */
package com.PrinoRia;

import com.PrinoRia.API.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class NVSessionData {
    ArrayList<Integer> pageInstances = new ArrayList<>();
    ArrayList<Integer> pageIDs = new ArrayList<>();
    Long sessStartTime;
    String sessID;
    HashMap<String, HashMap<String, ArrayList<LogData>>> logForSession;  //tiername as key , servername -> loglist
    String NVbaseURL;


    public NVSessionData() {

        logForSession = new HashMap<>();
        this.NVbaseURL = "https://" +NDSplunkConstants.integratedMachineBaseURL + ":" + NDSplunkConstants.NVPort + "/";
    }


    public ArrayList<Integer> getPageInstances() {
        return pageInstances;
    }

    public ArrayList<Integer> getPageIDs() {
        return pageIDs;
    }

    public Long getSessStartTime() {
        return sessStartTime;
    }

    public String getSessID() {
        return sessID;
    }

    public HashMap<String, HashMap<String, ArrayList<LogData>>> getLogForSession() {
        return logForSession;
    }

    public String getNVbaseURL() {
        return NVbaseURL;
    }



    public String getNVPort() {
        return NDSplunkConstants.NVPort;
    }

    /**
     * The cavEpochDiff value must be a JSON number, since its JSON text is parsed without removing
     * quotes. Any failure prints the URL and calls System.exit(0), ending the process, so the
     * return null below is not reached.
     */
    public Long getCavEpochDiff() {
        String cavEpochDiffAPI = this.NVbaseURL + "/netvision/reports/nvAppConfigService.jsp?strOprName=getAppConfigurations";
        try {

            JsonParser parser = new JsonParser();  //for parsing json data
            API api = new API();
            String jsonResponse = api.httpGetRequest(cavEpochDiffAPI);

            JsonElement je = parser.parse(jsonResponse);  //parse the json response
            JsonObject jo = (JsonObject) je;
            return Long.parseLong(String.valueOf(jo.get("cavEpochDiff")));

        } catch (Exception e) {
            System.out.println("NVSessionData(): Unable to set CavEpochDiff ; URL -> " + cavEpochDiffAPI);
            e.printStackTrace();
            System.exit(0);

        }
        return null;
    }

    /**
     * Expects an array of rows: index 0 session ID, 1 page instance, 2 start time, 4 page ID. A
     * session's first row sets its start time; later rows append page instance and page ID in
     * matching order.
     */
    public ArrayList<NVSessionData> parse(String NVJsonResponse) {
        ArrayList<NVSessionData> nvSessions = new ArrayList<>();
        HashMap<String, NVSessionData> allSessions = new HashMap<>();
        NVSessionData nvSessionData;
        Long epochDiff = 1388534400l;

        JsonParser parser = new JsonParser();
        // Parsing and the cast sit outside the try, so malformed JSON or a non-array top level
        // throws to the caller.
        JsonElement sessionsElement = parser.parse(NVJsonResponse);
        JsonArray sessionArray = (JsonArray) sessionsElement;
        String sessionID;
        try {

            for (JsonElement je : sessionArray) {
                JsonArray jsonEntry = (JsonArray) je;
                sessionID = String.valueOf(jsonEntry.get(0)).replace("\"", "");
                if (allSessions.containsKey(sessionID)) {

                    allSessions.get(sessionID).pageInstances.add(Integer.valueOf(String.valueOf(jsonEntry.get(1)).replace("\"", "")));
                    allSessions.get(sessionID).pageIDs.add(Integer.valueOf(String.valueOf(jsonEntry.get(4)).replace("\"", "")));
                    continue;
                }

                nvSessionData = new NVSessionData();
                nvSessionData.pageIDs.add(Integer.valueOf(String.valueOf(jsonEntry.get(4)).replace("\"", "")));
                nvSessionData.pageInstances.add(Integer.valueOf(String.valueOf(jsonEntry.get(1)).replace("\"", "")));
                // Start time plus epochDiff, scaled to milliseconds: a raw 100 gives (100 +
                // 1388534400) * 1000 = 1388534500000.
                nvSessionData.sessStartTime = (Long.parseLong(String.valueOf(jsonEntry.get(2)).replace("\"", "")) + epochDiff) * 1000l;
                nvSessionData.sessID = sessionID;

                allSessions.put(sessionID, nvSessionData);

            }
            // Sessions are added only after every row is read, so a bad row inside the loop leaves
            // the returned list empty; HashMap order decides the list order.
            nvSessions.addAll(allSessions.values());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nvSessions;
    }

}
