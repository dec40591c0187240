/*
 * Runs as a pool task and processes one page instance of one session. It writes progress stages 2
 * to 7 to the processing status table. It fetches the page's root flow paths, gets their logs
 * through the NetForest interface, and loads the page's Drain tree from the stored details. It
 * then turns each root flow path's logs into a sequence of hashcode strings and posts the
 * sequences to the anomaly service. It flags each log from the boolean reply, writes the flagged
 * logs as JSON to a per-session file, and stores that file's path. Errors after stage 2 are
 * printed, and call returns null in every case.
 */
package com;

import com.MivaZo.Drain;
import com.PrinoRia.API.API;
import com.PrinoRia.API.APIConstants;
import com.PrinoRia.LogData;
import com.PrinoRia.NDSplunkConstants;
import com.PrinoRia.NetDiagnosticsData;
import com.PrinoRia.NetForestData;
import com.PrinoRia.PageIDRootFlowMapping;
import com.PrinoRia.SessionLogMapping;
import com.PrinoRia.SplunkData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import db.psql.ExecuteQuery;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings("ALL")

public class NVSessionThread implements Callable<Object> {

    /**
     * Set only by the constructor. NVSessionID must parse as a long, because every status update
     * parses it.
     */
    private int pageInstance,pageID;
    private Long startTime,endTime;
    private String NVSessionID;

    public NVSessionThread(int pageInstance,int pageID,String NVSessionID,Long startTime,Long endTime){
        this.pageInstance=pageInstance;
        this.NVSessionID=NVSessionID;
        this.startTime=startTime;
        this.endTime=endTime;
        this.pageID=pageID;
    }


    @Override
    public Object call() throws Exception {
        // Stage 2 is written outside the try, so a failure here escapes call and reaches the
        // caller through the Future.
        ExecuteQuery.updateThreadNameInProcessingStatus(Long.parseLong(NVSessionID),pageInstance,(short)2);
        SessionLogMapping sessionLogsMapping=new SessionLogMapping();
        NetDiagnosticsData dataFromND=new NetDiagnosticsData();
        Drain drain = new Drain();
        // This Gson serializes and reads only fields marked @Expose, both in the request and in
        // the written file.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        API api=new API();
        try {

                ExecuteQuery.updateProcessingStatus(Long.parseLong(NVSessionID),pageInstance,(short)3);
                ArrayList<PageIDRootFlowMapping> sessionRFSMap = dataFromND.getRootFlowPathsForSinglePageID(NVSessionID,pageInstance,startTime,endTime);
                ExecuteQuery.updateProcessingStatus(Long.parseLong(NVSessionID),pageInstance,(short)4);

                // Only the "nf" branch assigns sessionLogsMapping. For any other selector it keeps
                // the freshly constructed value.
                if (APIConstants.interfaceSelector.equals("nf")) {
                    NetForestData netForestData = new NetForestData(NDSplunkConstants.NFSearchIndex, startTime, endTime);
                    sessionLogsMapping = netForestData.getLogsForSingleNVSessionID(NVSessionID, sessionRFSMap);
                } else if (APIConstants.interfaceSelector.equals("splunk")) {
                    SplunkData splunkData=new SplunkData();
                    splunkData.getAndStoreLogs();
                }

                // Indexes 0, 1 and 2 are read. A shorter list throws into the catch.
                ArrayList<String> details=ExecuteQuery.getDetailsForPageID(pageID);
                // Index 0 is the path passed to deserialize. Indexes 1 and 2 go to
                // FlaskRequestData.
                drain.deserialize(details.get(0));

                ExecuteQuery.updateProcessingStatus(Long.parseLong(NVSessionID),pageInstance,(short)5);
                ExecuteQuery.updateProcessingStatus(Long.parseLong(NVSessionID),pageInstance,(short)6);

                FlaskRequestData flaskData=new FlaskRequestData(details.get(1),details.get(2));
                HashMap<String, ArrayList<String>> parentlist = new HashMap<>();
                // Each root flow path key of this page instance becomes a list of hashcode strings
                // under the same key.
                for (Map.Entry<String, ArrayList<LogData>> eachRootFlowpath : sessionLogsMapping.getPageIDLogMapping().get(pageInstance).entrySet()) {
                    parentlist.put(eachRootFlowpath.getKey(), drain.convertLogDataToHashcodeString(eachRootFlowpath.getValue()));
                }
                flaskData.sequences=parentlist;
                File file= fileWithDirectoryAssurance("SessionData/"+NVSessionID,pageInstance+".json");
                String responseJSON=api.httpPostRequestWithJson(NDSplunkConstants.findAnomalyURL,gson.toJson(flaskData));
                HashMap<String,ArrayList<LogData>> allRFSmap=sessionLogsMapping.getPageIDLogMapping().get(pageInstance);
                Type allRFSBools = new TypeToken<HashMap<String,HashMap<String ,ArrayList<Boolean>>>>(){}.getType();
                HashMap<String,HashMap<String,ArrayList<Boolean>>> flaskResponseMap = gson.fromJson(responseJSON, allRFSBools);
                // The reply must map "AnomalousLogsBool" to a boolean list for each root flow
                // path. Flag i is set on log i. A missing key, an unknown path, or a list longer
                // than the logs throws into the catch, and the file and stage 7 are then never
                // written.
                for (Map.Entry<String,ArrayList<Boolean>> eachRFS : flaskResponseMap.get("AnomalousLogsBool").entrySet()) {
                    ArrayList<LogData> logDataArrayList=allRFSmap.get(eachRFS.getKey());
                    for(int i=0;i<eachRFS.getValue().size();i++)
                        logDataArrayList.get(i).setAnomalous(eachRFS.getValue().get(i));
                }
                // The file is written after the flags are set, so it holds the anomaly results.
                try (BufferedWriter bf = new BufferedWriter(new FileWriter(file))) {
                    bf.write(gson.toJson(allRFSmap));
                    bf.flush();
                    bf.close();
                }
                // Stage 7 records the absolute path of the written file.
                ExecuteQuery.writelogfilePathStatus(Long.parseLong(NVSessionID),pageInstance,file.getAbsolutePath(),7);
            }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

/**
 * The directory and the returned file are both under NDSplunkConstants.projectWorkingDir. A null
 * filename yields a path ending in "/null".
 */
public static File fileWithDirectoryAssurance(String directory,String filename){
    // projectWorkingDir is joined with no separator, so it must end in one for the directory to
    // sit inside it. The result of mkdirs is not checked.
    File dir = new File(NDSplunkConstants.projectWorkingDir+directory);
    if (!dir.exists()) dir.mkdirs();
    return new File(NDSplunkConstants.projectWorkingDir+directory+"/"+filename);
}
}
