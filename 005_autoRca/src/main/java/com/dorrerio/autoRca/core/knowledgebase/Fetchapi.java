package com.dorrerio.autoRca.core.knowledgebase;

import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.FetchApiParser;
import Cav.ML.Utility.fetch.resJson.MultiMetricData;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.utility.DataFetch;
import com.dorrerio.autoRca.utility.DataFetchParams;
import com.dorrerio.autoRca.utility.VectorInstance;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches average values for every cached metric name of one vector over the configured time
 * range.
 */
public class Fetchapi extends DataFetchParams implements DataFetch {

  private MultiMetricData multiMetricData;

  public Fetchapi(String start_date, String end_date, String vector, String ip, String testRun, GrpGraphName metricsMap, Proxy proxy) {
    super(start_date, end_date, vector, ip, testRun, metricsMap, proxy);
  }

  private void parsejson(String jsonResponse) {
    multiMetricData = FetchApiParser.parseData(jsonResponse);

  }

  /*This method is used  to send a post request of fetch api with request including metricName.
   *Integer count is used to stop retrying after 3 attempts;
   */
  public String getResponse(int count) {
    String dateformat = Constants.INPUTFORMAT;//date foramt
    String type = Constants.Average; //Average
    // Keys must be "Group:Graph", the form built by GrpGraphName. A key without ":" fails at
    // strName[1].
    ConcurrentHashMap<String, String> grpGraphToIdMap = metricsMap.grpGraphToIdMap;
    //add every group_graph to the request;
    for (Map.Entry<String, String> metric : grpGraphToIdMap.entrySet()) {

      String[] strName = metric.getKey().split(":");
      String groupName = strName[0];
      String graphName = strName[1];
      FetchApiParser.addMetric(groupName, graphName, type);
    }
    FetchApiParser.addFilter("", "", "");

    //VectorInstance contains info of vector for which we want to fetch the data;
    VectorInstance vectorInstance = new VectorInstance(vector, ">");

    FetchApiParser.addVector(vectorInstance.getTier(), vectorInstance.getServer(), vectorInstance.getInstance(), vectorInstance.gettxn(), vectorInstance.getMethod());

    String jsonRes = "";
    try {
      String baseUrl = Constants.fetchAPI.replace("<IP>", ip).replace("<TestRun>", testRun);
      jsonRes = FetchApiParser.sendFetchRequest(baseUrl, start_date, end_date, dateformat, "OR", true, Constants.connectionTimeoutinmillis, proxy);

      // A null reply is logged through the catch below and returned as null.
      if (jsonRes == null) {
        throw new Exception();
      }
      //The response contains ERROR: Maximum thread limit reached. Rejecting Request when the thread limit is reached,
      //then we need to retry for that to get the actual data
      String errorString = "ERROR: Maximum thread limit reached. Rejecting Request";
      // Retries only while count is below 3. Each retry waits 5 seconds and rebuilds the request
      // with count+1.
      if (jsonRes.toLowerCase().contains(errorString.toLowerCase()) && count < 3) {
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          e.printStackTrace();
          Thread.currentThread().interrupt();
          return jsonRes;
        }
        jsonRes = getResponse(++count);

      }
    } catch (Exception e) {
      // Failures are only logged. The caller receives whatever jsonRes held.
      e.printStackTrace();
      StringWriter sw = new StringWriter();
      PrintWriter px = new PrintWriter(sw);
      e.printStackTrace(px);
      Utils.logEvents(sw.toString(), "Exception in FetchApi");
      try {
        sw.flush();
        sw.close();
        px.flush();
        px.close();
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    return jsonRes;
  }

  /**
   * Valid only after fetchData has parsed a response, since multiMetricData is null until then.
   */
  @Override
  public HashMap<String, HashMap<String, ArrayList<SampleData>>> getSampleData() {
    return (multiMetricData.getCheckGraphData());
  }

  @Override
  public void fetchData() {
    String jsonResponse = getResponse(0);
    parsejson(jsonResponse);
  }

  

}
