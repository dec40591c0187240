/*
 * Builds training data for one page over one time window as a Callable task. call fetches the
 * page's user sessions from an HTTP report service, maps them to root flows and collects each
 * session's logs when the interface selector is "nf". It then feeds every log line into the given
 * Drain and writes all collected log lists to a JSON file under the page's trainingData folder.
 * Errors are printed, and the task always returns null.
 */
package com;

import com.MivaZo.Drain;
import com.PrinoRia.API.API;
import com.PrinoRia.API.APIConstants;
import com.PrinoRia.Helper;
import com.PrinoRia.LogData;
import com.PrinoRia.NDSplunkConstants;
import com.PrinoRia.NVSessionData;
import com.PrinoRia.NetDiagnosticsData;
import com.PrinoRia.NetForestData;
import com.PrinoRia.PageIDRootFlowMapping;
import com.PrinoRia.SessionLogMapping;
import com.PrinoRia.SplunkData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class TrainingDataThread implements Callable<Object> {

    /**
     * Window bounds as long timestamps passed to the date formatter and the data fetchers;
     * startTime also names the output file.
     */
    Long startTime,  endTime;
    Integer pageID;
    Drain drain;

    public TrainingDataThread(Long starttime, Long endTime, Integer PageID, Drain drain ) {
        this.startTime = starttime;
        this.endTime = endTime;
        this.pageID = PageID;
        this.drain = drain;

    }


    @Override
    public Object call() throws Exception {
        NVSessionData nvSessionData = new NVSessionData();
        HashMap<String, SessionLogMapping> sessionLogsMapping = new HashMap<>();
        ArrayList<NVSessionData> nvSessions = new ArrayList<>();
        API api = new API();

        try {
            // Both bounds are formatted as month/day/year with 24-hour time for the report query's
            // time filter.
            String startString = Helper.convertLongtoDateString(startTime, "MM/dd/yyyy HH:mm:ss");
            String endString = Helper.convertLongtoDateString(endTime, "MM/dd/yyyy HH:mm:ss");
            // The query asks for at most 10000 records from offset 0, filtered to this page and
            // this window.
            String NVreturnJson, NVAPI = "https://" + NDSplunkConstants.integratedMachineBaseURL + ":" + NDSplunkConstants.NVPort +
                    "/netvision/reports/nvDataService.jsp?strOprName=pageInfo&filterCriteria={'timeFilter':{'last':'','startTime':'" + startString + "','endTime':'" + endString + "'},'offset':0,'limit':10000,'pages':'" + pageID + "'}";

            System.out.println("Going to hit NVAPI: " + NVAPI);
            // A socket timeout is retried exactly once; a second timeout goes to the outer catch,
            // and the task ends with nothing written.
            try {
                NVreturnJson = api.httpGetRequest(NVAPI);
            } catch (SocketTimeoutException s) {
                System.out.println("Socket timed out : Going to retry fetching data from ->"+NVAPI);
                NVreturnJson = api.httpGetRequest(NVAPI);
            }
            nvSessions = nvSessionData.parse(NVreturnJson);

        /*
        Getting all the PageID-->RootFlowUUID mapping for the user sessions
         */

            NetDiagnosticsData dataFromND = new NetDiagnosticsData();
            HashMap<String, ArrayList<PageIDRootFlowMapping>> sessionRFSMap = dataFromND.getRootFlowsForNVSessions(nvSessions, startTime, endTime);

            // Only the "nf" branch fills sessionLogsMapping. With any other selector value it
            // stays empty, so no lines reach the Drain and no file is written.
            if (APIConstants.interfaceSelector.equals("nf")) {
                NetForestData netForestData = new NetForestData(NDSplunkConstants.NFSearchIndex, startTime, endTime);
                sessionLogsMapping = netForestData.getLogsForMultipleSessions(sessionRFSMap);
            } else if (APIConstants.interfaceSelector.equals("splunk")) {
                SplunkData splunkData = new SplunkData();
                splunkData.getAndStoreLogs();
            }

            ArrayList<ArrayList<LogData>> allLogArrays = new ArrayList<>();

            // Walks each session, then its page mapping, then each inner list, adding every line
            // to the Drain before keeping the list for output. addToLogGroup sets each line's
            // logeventkey on every path, so the written lines carry their group keys.
            for(SessionLogMapping sessionLogMapping: sessionLogsMapping.values()){
                for(HashMap<String, ArrayList<LogData>> map : sessionLogMapping.getPageIDLogMapping().values()) {
                    for (ArrayList<LogData> logDataArrayList : map.values()) {

                        for (LogData log : logDataArrayList) {

                            drain.addToLogGroup(log);

                        }
                        allLogArrays.add(logDataArrayList);
                    }
                }
            }
            // A file is written only when at least one log list was gathered.
            if(allLogArrays.size()>0) {
                // Output path per page and window under projectWorkingDir, e.g. pageID 7 gives
                // Kbase/7/trainingData/<startTime>.json.
                Helper.serializeAllRFS(allLogArrays, NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/trainingData/" + startTime + ".json");
            }
        } catch (Exception e) {
            // Any failure, including fetch, parse or write errors, is only printed; the caller
            // still gets a normal null result.
            e.printStackTrace();
        }


        return null;
    }

}
