/*
 * Collects training data and requests a model for one page over a time range. The arguments are
 * the three constant files, then the page ID as args[3], then the start and end times as args[4]
 * and args[5]. It loads the page's stored Drain tree if there is one and records the model as
 * unavailable at stage 1. It splits the range into two-minute TrainingDataThread tasks that all
 * share that Drain. After the pool finishes, it serializes the tree and turns each file in the
 * trainingData directory into hashcode lines in trainingData.txt. It then posts the paths to the
 * training service and records stage 2 when the service reports a model.
 */
package com;

import com.MivaZo.Drain;
import com.PrinoRia.API.API;
import com.PrinoRia.API.APIConstants;
import com.PrinoRia.Helper;
import com.PrinoRia.LogData;
import com.PrinoRia.NDSplunkConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import db.psql.ExecuteQuery;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

    public class TrainingDataCollector {
        /**
         * Set from the arguments at the start of trainModelForTimeRange and read only in that
         * method.
         */
        Long startTime,endTime;
        public static void main(String[]args) {
            Constants constants=new Constants(new File(args[0]), new File(args[1]), new File(args[2]), "=");
            TrainingDataCollector trainingDataCollector = new TrainingDataCollector();
            trainingDataCollector.trainModelForTimeRange(args[4],args[5],Integer.parseInt(args[3]));
        }

    public void trainModelForTimeRange(String starttime,String endtime,Integer pageID) {
        db.Constants constants=new db.Constants(NDSplunkConstants.dbName,NDSplunkConstants.dbUserName,NDSplunkConstants.dbPassword);
        // The format has no space between date and time, so both arguments are written as one
        // token.
        this.startTime =Helper.datetomillis(starttime,"MM/dd/yyyyHH:mm:ss");
        this.endTime = Helper.datetomillis(endtime,"MM/dd/yyyyHH:mm:ss");
            ArrayList<String> pageDetails = new ArrayList<>();
            Drain drain = new Drain();
            // If the detail lookup throws, three nulls are added so indexes 0 to 2 can still be
            // read. If only deserialize throws, the nulls come after the returned entries.
            try{
                pageDetails= ExecuteQuery.getDetailsForPageID(pageID);
                drain.deserialize(pageDetails.get(0));
            }
            catch (Exception e){
                pageDetails.add(null);pageDetails.add(null);pageDetails.add(null);
            }
            try{
                // Records stage 1 with the model marked unavailable. If this fails, the process
                // ends with exit status 0.
                ExecuteQuery.writePageIdModel(pageID, false,pageDetails.get(1), pageDetails.get(0),pageDetails.get(2),1);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
            try{
                ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(APIConstants.parallelThreadCount);
                Long currTime= startTime;
                // Makes sure the trainingData directory exists. The returned file is not used to
                // write.
                File file=NVSessionThread.fileWithDirectoryAssurance("Kbase/"+pageID+"/trainingData",null);
                // One task per two-minute window.
                while (currTime < endTime) {
                    // Windows are clipped to endTime. A range from 0 to 300000 gives [0,120000],
                    // [120000,240000] and [240000,300000]. If the start is not before the end, no
                    // task is made.
                    TrainingDataThread thread = new TrainingDataThread(currTime,Math.min(currTime+120l*1000l,endTime),pageID,drain);
                    currTime+=120l*1000l;
                    executor.submit(thread);
                }
                // Waits up to five hours, then carries on whether or not every task has finished.
                executor.shutdown();
                System.out.println("***********Waiting for tasks to be complete*********");
                // Wait for all submitted threads to finish.
                executor.awaitTermination(5, TimeUnit.HOURS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        try {
            // The tree is serialized only after the pool wait returns.
            drain.serialize(NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/DrainTree.ser");
            // Under projectWorkingDir, where fileWithDirectoryAssurance created the directory.
            File folder = new File(NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/trainingData");
            // listFiles returns null if the folder is missing. trainingData.txt is then created
            // empty.
            File[] listOfFiles = folder.listFiles();
            File trainingData = new File(NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/trainingData.txt");
            try (BufferedWriter bf = new BufferedWriter(new FileWriter(trainingData))) {
            if (listOfFiles != null) {
                for (File file : listOfFiles) {
                    if (file.isFile()) {
                        // Each file holds several root flow path lists. Each list becomes one line
                        // such as "[h1, h2]". The file is deleted after it is read, so a later run
                        // does not read it again.
                        ArrayList<ArrayList<LogData>> allRFSlists = Helper.deserializeAllRFS(file.getAbsolutePath());
                        for (ArrayList<LogData> logDataArrayList : allRFSlists) {
                            ArrayList<String> hashcode = drain.convertLogDataToHashcodeString(logDataArrayList);
                            String[] array = hashcode.toArray(new String[0]);
                            bf.write(Arrays.toString(array) + "\n");
                        }
                        if (file.delete()) {
                            System.out.println("TrainingDataCollector.trainModelForTimeRange: " + file.getName() + " deleted");
                        }
                        allRFSlists.clear();
                    }
                }
                bf.close();
            }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // These paths are sent to the training service. The trainingData path is the same file
        // written above.
        String modelPath=NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/model.pickle";
        String tokenizerPath=NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/Tokenizer.pickle";
        String trainingData=NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/trainingData.txt";
        API api=new API();
        JsonObject request=new JsonObject();
        request.addProperty("modelPath",modelPath);
        request.addProperty("tokenizerPath",tokenizerPath);
        request.addProperty("trainingData",trainingData);
        String json=request.toString();
        try {
            String trainingAPIResponse = api.httpPostRequestWithJson(NDSplunkConstants.trainModelURL,json);
            // Only a created model is recorded: its paths, available, stage 2.
            String ModelCreated= new JsonParser().parse(trainingAPIResponse).getAsJsonObject().get("ModelCreated").getAsString();
            if(ModelCreated.equals("True"))
                ExecuteQuery.writePageIdModel(pageID, true, modelPath, NDSplunkConstants.projectWorkingDir+"Kbase/"+pageID+"/DrainTree.ser", tokenizerPath, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
