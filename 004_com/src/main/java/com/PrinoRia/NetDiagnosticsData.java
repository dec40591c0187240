/*
 * Looks up root flow path IDs for NV sessions and pages from an ND service over HTTP. The batch
 * method sends one form-encoded filter per session page instance in a single POST and matches each
 * returned RootFps entry back to its session and page by nvS and nvP, while the single-page method
 * posts one filter and keeps every returned entry. The base URL comes from NDSplunkConstants at
 * construction, so those settings must be loaded first.
 */
package com.PrinoRia;

import com.PrinoRia.API.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NetDiagnosticsData {
    private String NDbaseURL = "https://" + NDSplunkConstants.integratedMachineBaseURL + ":" + NDSplunkConstants.NDPort + "/";

    public NetDiagnosticsData() {

    }

    /**
     * Builds its result from the JSON literal below: the RFS array of the first object, each
     * string parsed as a long.
     */
    public ArrayList<Long> getRootFlowPathsFromND(String sessID, String NVPageID, Long startTime, Long endTime, String tiername) {  //sessID is basically NVSessionID and NVPageID is PageInstance

        String jsonResponse = "[{\"RFS\":[\"4611804545846015656\",\"4611804545861376474\",\"4611804545876736014\",\"4611804545892096295\",\"4611804545907455559\",\"4611804545922815596\",\"4611804545938176143\",\"4611804545953536193\",\"4611804545968896210\",\"4611804545984255489\",\"4611804545999615808\",\"4611804546014976135\",\"4611804546030336181\",\"4611804546045696245\",\"4611804546061055525\",\"4612086020818059045\",\"4612086020965099697\"]}]";

        ArrayList<Long> rootFlowPathIDs = new ArrayList<>();

        JsonParser jsonParser = new JsonParser();
        JsonElement responseBody = jsonParser.parse(jsonResponse);
        JsonArray RFS = responseBody.getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("RFS");

        for (JsonElement rootFlowID : RFS) {
            rootFlowPathIDs.add(Long.parseLong(rootFlowID.getAsString()));
        }
        return rootFlowPathIDs;
    }

    public HashMap<String, ArrayList<PageIDRootFlowMapping>> getRootFlowsForNVSessions(ArrayList<NVSessionData> nvSessions, Long startTime, Long endtime) {
        HashMap<String, ArrayList<PageIDRootFlowMapping>> sessionRFSMap = new HashMap<>();

        ArrayList<String> requestbodyArr = new ArrayList<>();
        for (NVSessionData eachNVSession : nvSessions) {
            for (Integer eachPageIntance : eachNVSession.getPageInstances()) {
                // PageInstance is sent as one less than the stored instance, and the matching loop
                // below compares nvP with the same decremented value.
                requestbodyArr.add("{\"NVSessionId\": \"" + eachNVSession.sessID + "\",\"PageInstance\": \"" + (eachPageIntance - 1) + "\"}");
            }
        }

        // Arrays.toString wraps the list as [[a, b]]; the replacements leave [a, b], and an empty
        // list becomes [].
        String requestBody = "genericFilters=" + Arrays.toString(new ArrayList[]{requestbodyArr}).replace("[[", "[").replace("]]", "]");
        String URl = NDbaseURL + "netdiagnostics/v1/cavisson/netdiagnostics/ddr/TrxFlowMapDataV1/" + NDSplunkConstants.testRun + "?testRun=" + NDSplunkConstants.testRun + "&start=0&end=10000&btCategory=&refresh=1&isCompress=0&isMDC=1&isSDC=1&onlyRootFps=1&strStartTime=" + startTime + "&strEndTime=" + endtime;

        System.out.println("NetDiagnosticsData: getRootFlowsForNVSessions -> going to hit api : " + URl + " body: " + requestBody);
        try {
            API api = new API();
            String responseJSON = api.httpPostRequestWithRequestForm(URl, requestBody);
            // The response must be a JSON array whose first object holds RootFps; each entry is
            // read for nvS, nvP and F with quotes stripped.
            JsonObject jsonObject = new JsonParser().parse(responseJSON).getAsJsonArray().get(0).getAsJsonObject();

            JsonArray rootfps = jsonObject.getAsJsonArray("RootFps");

            for (NVSessionData eachNVSession : nvSessions) {
                ArrayList<PageIDRootFlowMapping> allmapping = new ArrayList<>();
                for (Integer eachPageIntance : eachNVSession.getPageInstances()) {
                    PageIDRootFlowMapping pageIDRootFlowMapping = new PageIDRootFlowMapping();
                    // pageID here holds the page instance, not a value from pageIDs.
                    pageIDRootFlowMapping.pageID = eachPageIntance;

                    // Every page instance scans the full RootFps array, so cost grows with pages
                    // times entries.
                    for (JsonElement je : rootfps) {
                        JsonObject jo = je.getAsJsonObject();
                        if (String.valueOf(jo.get("nvS")).replace("\"", "").equals(eachNVSession.sessID)
                                && String.valueOf(jo.get("nvP")).replace("\"", "").equals(String.valueOf(eachPageIntance - 1))) {

                            pageIDRootFlowMapping.rootflows.add(String.valueOf(jo.get("F")).replace("\"", ""));

                        }

                    }

                    // Pages without any root flow are skipped, and a session is added only when at
                    // least one page matched.
                    if (pageIDRootFlowMapping.rootflows.size() > 0) {
                        allmapping.add(pageIDRootFlowMapping);
                    }

                }

                if (allmapping.size() > 0)
                    sessionRFSMap.put(eachNVSession.sessID, allmapping);
            }


        } catch (Exception e) {
            // Errors are printed and not rethrown; sessions stored before the failure stay in the
            // returned map.
            e.printStackTrace();
        }


        return sessionRFSMap;
    }

    public ArrayList<PageIDRootFlowMapping> getRootFlowPathsForSinglePageID(String NVSessionID, Integer pageID, Long startTime, Long endtime) throws Exception {
        ArrayList<PageIDRootFlowMapping> allMappings = new ArrayList<>();
        PageIDRootFlowMapping pageIDRootFlowMapping = new PageIDRootFlowMapping();
        API api = new API();
        pageIDRootFlowMapping.pageID = pageID;

        ArrayList<String> allRFS = new ArrayList<>();
        String responseJSON;
        // Page instance is decremented as in the batch request; this query asks for end=1000
        // rather than 10000.
        String requestBody = "genericFilters=[{ \"NVSessionId\": \"" + NVSessionID + "\",\"PageInstance\": \"" + (pageID - 1) + "\"  }]";
        String URl = NDbaseURL + "netdiagnostics/v1/cavisson/netdiagnostics/ddr/TrxFlowMapDataV1/" + NDSplunkConstants.testRun + "?testRun=" + NDSplunkConstants.testRun + "&start=0&end=1000&btCategory=&refresh=1&isCompress=0&isMDC=1&isSDC=1&onlyRootFps=1&strStartTime=" + startTime + "&strEndTime=" + endtime;

        try {
            System.out.println("NetDiagnosticsData: getRootFlowPathsForSinglePageID -> going to hit api : " + URl + " body: " + requestBody);
            responseJSON = api.httpPostRequestWithRequestForm(URl, requestBody);

            JsonObject jsonObject = new JsonParser().parse(responseJSON).getAsJsonArray().get(0).getAsJsonObject();
            JsonArray rootfps = jsonObject.getAsJsonArray("RootFps");

            // Entries are not filtered by nvS or nvP; every F value is kept.
            for (JsonElement je : rootfps) {
                JsonObject jo = je.getAsJsonObject();
                allRFS.add(String.valueOf(jo.get("F")).replace("\"", ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the method returns, the list holds exactly one mapping; after a caught failure its
        // rootflows hold only what was read before the error.
        pageIDRootFlowMapping.rootflows.addAll(allRFS);
        allMappings.add(pageIDRootFlowMapping);
        return allMappings;
    }
}
