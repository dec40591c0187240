/*
 * Feeds a fixed sample series to OutlierDetector and prints the indices it reports. main runs only
 * the tier-level path, which hands findOutliers dashboard endpoint strings, query settings, a date
 * pattern and the samples. findSpikeIdx uses a shorter overload that takes a label, the samples
 * and the same numeric settings. getGraphSamples builds and echoes the series, and idxListPrintln
 * labels the returned index list.
 */
package com.ml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Main {
    public static void main(String[] args) {

        findSpikeIdx_tierLvlAgg();
    }

    // finds the location of spike in a given array
    public static void findSpikeIdx(){
        OutlierDetector od = new OutlierDetector();
        ArrayList<Double> ad = getGraphSamples();
        // The trailing 3, 6 and 0.8 are the same numeric settings that the tier-level call passes.
        Outliers outlier = od.findOutliers("Access Log V1:Number of requests/second", ad, null, 3 , 6 ,0.8);
        idxListPrintln(outlier.getIndices());
    }

    // finds spike from tier level aggregated graph
    public static void findSpikeIdx_tierLvlAgg(){

        OutlierDetector od = new OutlierDetector();

        ArrayList<Double> ad = getGraphSamples();

        // Three endpoint strings go to findOutliers, and the third is passed next to the "tsdb"
        // argument near the end of the call.
        String checkgraphapi = "http://<IP>/DashboardServer/web/dev/checkGraphDatav1?testRun=<TestRun>&startTime=<RangeStartTime>&endTime=<RangeEndTime>&groupId=<groupIdvalue>&graphId=<graphIdvalue>&vectorName=<vectorNamevalue>&mode=2&strict=false&isLongFormat=false&isPattern=true&incDistGraphs=true";
        String fetchApi = "http://<IP>/DashboardServer/web/dev/fetch?testRun=<TestRun>";
        String tsdbapi ="https://<IP>/DashboardServer/v2/external/externalCall/checkGraphData?SID=aiops";
        //call findOutliers
        Outliers outlier = od.findOutliers(checkgraphapi, fetchApi, "203.0.113.10:4434", "10242","3", "IntegrationPoint Stats", "Avg. Response time(ms)", "ts-availability-service>.*", "556677", "11/23/2021 00:00:00", "11/23/2021 16:00:00", "3", ad,null, 3 , 6,0.8,false, false, "MM/dd/yyyy HH:mm:ss",null,5000,tsdbapi,"tsdb","Service>Pod>Container");
        System.out.println(outlier.getIndices());

        // print the spike period index range
        idxListPrintln(outlier.getIndices());

    }

    /**
     * Returns a new, growable ArrayList of 72 values: 56 leading -1.0 entries, then 16 positive
     * readings. Copying out of the fixed-size Arrays.asList view lets callers remove and sort
     * elements in place, as the Utils threshold helpers do.
     */
    public static ArrayList<Double> getGraphSamples(){
        ArrayList<Double> ad = new ArrayList<Double>(Arrays.asList(
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                -1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,-1.0,
                888.659, 904.836, 915.305, 899.379, 906.553, 872.614, 884.564, 883.753,
                877.895, 860.085, 873.125, 874.618, 854.625, 832.721, 833.649, 835.821

        ));

        System.out.println("Samples: " + ad.toString());

        return  ad;

    }

    // print the index range of the spike
    public static void idxListPrintln(List<Integer> indices){
        System.out.println("Spike Idx: " + indices.toString());
    }
}
