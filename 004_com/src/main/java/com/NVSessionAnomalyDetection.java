/*
 * Two entry points share the constant loading. main reads the three constant files from args[0..2]
 * and checks one session whose ID is args[3]. For that session it fetches page info over HTTP,
 * asks the database which pages have a model, records a status per page instance, and runs an
 * NVSessionThread for each page that has a model on a fixed pool, waiting up to two hours. mainnew
 * parses a local log file into a Drain tree, serializes the tree, and numbers the log group
 * hashcodes. TransactionBasedAnalyzer posts a JSON body and prints the reply.
 */
package com;

import com.MivaZo.Drain;
import com.PrinoRia.API.API;
import com.PrinoRia.API.APIConstants;
import com.PrinoRia.LogData;
import com.PrinoRia.LogDocumentData;
import com.PrinoRia.NDSplunkConstants;
import com.PrinoRia.NVSessionData;
import com.google.common.collect.Sets;

import db.psql.ExecuteQuery;

import io.restassured.RestAssured;
import io.restassured.http.ContentType;
import io.restassured.response.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class NVSessionAnomalyDetection {


    public static void mainnew(String[]args) {
        // Needs at least three arguments, each a readable constants file.
        Constants constants=new Constants(new File(args[0]), new File(args[1]), new File(args[2]), "=");
        Drain dr = new Drain();
        ArrayList<LogData> logData = new ArrayList<>();
        LogDocumentData logDocumentData = new LogDocumentData();
        logData = logDocumentData.parse("C:\\Users\\jdoe\\Desktop\\Log analysis\\Application_Logs\\CncService_ApplicationLogs.txt");
        logData = LogData.cleanLogData(logData);
        ArrayList<Integer> groupcodes = new ArrayList<>();
        long starttime = System.currentTimeMillis();
        int not_added = 0;
        ArrayList<Long> llist = new ArrayList<>();
        // Every log is added before any key or hashcode is asked for, so lookups see the complete
        // tree.
        for (LogData ld : logData) {
            dr.addToLogGroup(ld);
        }
        System.out.println("Total Time Taken to Add all logs to the tree : " + Long.toString(System.currentTimeMillis() - starttime));
        dr.serialize("CncServiceDrainTreeForNewDataWithFSTSeralization.ser");
        HashSet<Long> first150=new HashSet<>();
        HashSet<Long> first192=new HashSet<>();
        HashSet<String> first150S=new HashSet<>();
        HashSet<String> first192S=new HashSet<>();
        int j=0;
        StringBuilder s=new StringBuilder();
        for (LogData eachlog : logData) {
            try {
                String key = dr.getLogGroupKey(eachlog);
                // Only the first 150000 logs go into first150S. The next add is outside the if, so
                // first192S gets the key of every log. A log whose lookup throws is skipped but
                // still advances j.
                if(j++<150000)
                    first150S.add(key);
                    first192S.add(key);
            } catch (Exception e) {
                System.out.println("no Hashcode for this log");

            }
        }
        Sets.difference(first192, first150);
        Sets.difference(first192S, first150S);
        // Each distinct hashcode gets a dense index in first-seen order. Hashcodes A, B, A give
        // groupcodes 0, 1, 0 and indexMapReverse {0: A, 1: B}. A log that throws is skipped, so
        // groupcodes can be shorter than logData.
        HashMap<Long, Integer> indexMap = new HashMap<>();
        HashMap<Integer, Long> indexMapReverse = new HashMap<>();
        int count = 0;
        for (LogData ld : logData) {
            try {
                Long logGroupHashcode = dr.getLogGroupHashcode(ld);
                if (indexMap.get(logGroupHashcode) != null) {
                    groupcodes.add(indexMap.get(logGroupHashcode));
                } else {
                    indexMap.put(logGroupHashcode, count);
                    indexMapReverse.put(count, logGroupHashcode);
                    groupcodes.add(count++);
                }
            } catch (Exception e) {
                System.out.println("com.TestPackage.check exception in Drain.getLogGroupHashcode");
            }
        }
        System.out.println();
    }

    /**
     * Posts json to url with a JSON content type and prints the response body as text.
     */
    public void TransactionBasedAnalyzer(String json, String url) {
        String body = json;
        Response response =
                RestAssured.given().
                        body(body).
                when().
                        contentType(ContentType.JSON).
                        post(url);
        System.out.println(response.asString());
    }

    /**
     * args[3] must parse as a long. The Constants line must come first so the constant files are
     * loaded before checkNVSessionPageModelModule reads them.
     */
    public static void main(String[]args) {
        Constants constants=new Constants(new File(args[0]), new File(args[1]), new File(args[2]), "=");
        checkNVSessionPageModelModule(Long.parseLong(args[3]));
    }

    public static void checkNVSessionPageModelModule(Long NVSessionID ) {
        API api=new API();
        NVSessionData nvSessionData=new NVSessionData();
        ArrayList<NVSessionData> nvSession;
        // The filter JSON is built by concatenation, with the session ID as "sid" and a limit of
        // 15.
        String NVAPI=nvSessionData.getNVbaseURL()+"netvision/reports/nvDataService.jsp?strOprName=pageInfo&filterCriteria={\"bucketString\":\"5 Minutes\",\"pagefiltermode\":false,\"ddrflag\":false,\"timeFilter\":{\"last\":\"\",\"startTime\":\"\",\"endTime\":\"\"},\"offset\":0,\"pageCount\":false,\"limit\":15,\"devices\":null,\"browsers\":null,\"locations\":null,\"pages\":null,\"events\":null,\"os\":null,\"stores\":null,\"terminals\":null,\"associate\":null,\"transactionid\":null,\"sid\":\""+NVSessionID+"\",\"host\":null,\"referrerUrl\":null,\"pageUrl\":null,\"clientIp\":null}";
        db.Constants constants=new db.Constants(NDSplunkConstants.dbName,NDSplunkConstants.dbUserName,NDSplunkConstants.dbPassword);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(APIConstants.parallelThreadCount);
        // Clears stored details for this session before it is reprocessed. Any failure here is
        // ignored.
        try {
            ExecuteQuery.deleteNVSessionDetail(NVSessionID);
        } catch (Exception e) {
        }
        try {
            HashMap<Integer, Future<Object>> resultList = new HashMap<>();

                System.out.println(Thread.currentThread().getName() + " -> Going to hit : " + NVAPI);
                String NVreturnJson= api.httpGetRequest(NVAPI);
                nvSession =nvSessionData.parse(NVreturnJson);
                ArrayList<Integer> pageIDS=new ArrayList<>();
                // Only the first parsed session entry is used. An empty result throws into the
                // catch below, and no task is submitted.
                pageIDS.addAll(nvSession.get(0).getPageIDs());
                ArrayList<Boolean> pagemodelAvailability = ExecuteQuery.getPageIDModelAvailability(pageIDS);
                // Index i of pagemodelAvailability is matched with index i of pageIDS and of the
                // page instances. A page with a model gets status 1 and a task. A page without one
                // gets status -1.
                for (int i = 0; i < pagemodelAvailability.size(); i++) {
                    if(pagemodelAvailability.get(i)) {
                        ExecuteQuery.insertToProcessingStatus(NVSessionID,nvSession.get(0).getPageInstances().get(i),(short) 1);

                        System.out.println(nvSession.get(0).getPageInstances().get(i)+" "+pageIDS.get(i)+" "+nvSession.get(0).getSessID()+" "+nvSession.get(0).getSessStartTime()+" "+nvSession.get(0).getSessStartTime());
                        // The window is the session start time plus or minus 2000000 ms. A start
                        // of 10000000 gives 8000000 to 12000000.
                        NVSessionThread thread = new NVSessionThread(nvSession.get(0).getPageInstances().get(i), pageIDS.get(i), nvSession.get(0).getSessID(), nvSession.get(0).getSessStartTime()-2000000l, nvSession.get(0).getSessStartTime()+2000000l);
                        Future<Object> result = executor.submit(thread);
                        // Futures are keyed by page instance, so a repeated instance replaces the
                        // earlier entry.
                        resultList.put(nvSession.get(0).getPageInstances().get(i),result);
                    }
                    else {
                        ExecuteQuery.insertToProcessingStatus(NVSessionID,nvSession.get(0).getPageInstances().get(i),(short)-1);

                    }
                }

            // shutdown lets the submitted tasks finish but accepts no new ones. If the two-hour
            // wait runs out, the method returns while those tasks keep running.
            executor.shutdown();
            System.out.println("***********Waiting for tasks to be complete*********");
            // Wait for all submitted threads to finish.
            executor.awaitTermination(2, TimeUnit.HOURS);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
    }
}
