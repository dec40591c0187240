/*
 * Finds where a metric's time series turns anomalous near an incident. getnearestAnomaly and
 * getFlatness follow the same steps: clip the samples to a window around endDate with
 * getsampleDataforWindow, turn them into plain values, resolve the group/graph id and name through
 * the Constants maps, and build a 10:00 to 16:00 range on a day AggregationApibizzday hours before
 * endDate. Both then pass all of this to OutlierDetector.findOutliers. getnearestAnomaly narrows
 * the outlier indices with getnearestourtliers, can discard the hit against an aggregated
 * threshold, copies graph values under an affected-node key, and adds the detector's API time to
 * the MetricCache entry keyed by the current thread's name. getFlatness returns the first index
 * the detector reports.
 */
package com.dorrerio.autoRca.core.rca;

import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.utility.HierarchicalComponent;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import com.ml.OutlierDetector;
import com.ml.Outliers;
import com.ml.api.MetricAggData;
import com.ml.api.MetricThreshold;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Nearest
{
  private static final Logger logger = LogManager.getLogger(Nearest.class);
  private String Vectr;
  /**
   * Anomaly floor used by getnearestAnomaly: a sample whose value is 4 or less is never reported
   * and is never checked against the aggregated threshold.
   */
  double minAnomalyPoint = 4d;

  /**
   * Returns the outlier index that starts the latest run of consecutive kept indices, or -1 when
   * none is kept. Each entry of outliers must be a valid index into responsedata, because its
   * timestamp is read from there.
   */
  public Integer getnearestourtliers (ArrayList<SampleData> responsedata, ArrayList<Integer> outliers, long refftime, Long cutOffTime, Integer tWinNrstmin)
  {
    ArrayList<Integer> nearestStack = new ArrayList<>();
    int timewindow = -1;
    long outlierTime;
    boolean applyNearestWindow = false;
    if (tWinNrstmin != -1) // if tWinNrstmin is -1 then apply no timewindow
    {
      // Minutes become milliseconds in int arithmetic, so 15 gives 900000.
      timewindow = tWinNrstmin * 60 * 1000;
      applyNearestWindow = true;
    }

    ArrayList<String> outlier_time = new ArrayList<>();

    for (int i = 0; i < outliers.size(); i++)
    {
      outlierTime = responsedata.get(outliers.get(i)).getTimeStampMillis();
      String outltime = epochtodate(outlierTime);

      outlier_time.add(outltime);

      if(applyNearestWindow)
      {
        logger.debug("outlierTime: {}", outlierTime);

        // An outlier is kept only if all three hold: it lies within the window of refftime on
        // either side, it is no more than one minute after refftime, and it is not before
        // cutOffTime. cutOffTime is unboxed here, so it must be non-null. Example: refftime
        // 1000000 with a 900000 window keeps 1050000 but not 1070000, because the second is past
        // the one-minute limit.
        if ((Math.abs(refftime - outlierTime) < timewindow) && (outlierTime <= (refftime + 60 *1000)) && (outlierTime >= cutOffTime))
        {
          nearestStack.add(outliers.get(i));
        }
      }
      else
      {
        // With no window, any outlier at or before refftime is kept, with no lower bound and no
        // cutOffTime check.
        if (outlierTime <= refftime)
        {
          nearestStack.add(outliers.get(i));
        }
      }
    }

    logger.debug("timewindow: {}, refftime: {}, cutOffTime: {}, tWinNrstmin: {}, applyNearestWindow: {}, nearestStack: {},outlier_Time: {}", timewindow, refftime, cutOffTime, tWinNrstmin, applyNearestWindow, nearestStack, outlier_time);

    if (!nearestStack.isEmpty())
    {
      // walk back from the latest outlier to the start of its run of consecutive indices
      int res = nearestStack.get(nearestStack.size() - 1);
      // Run detection relies on kept indices being in ascending order, as outliers supplies them.
      // Example: kept [3,7,8,9] starts at 9, steps back through 8 and 7, stops at 3, and returns
      // 7.
      for (int i = nearestStack.size() - 2; i >= 0; i--)
      {
        if (res - nearestStack.get(i) == 1)
          res = nearestStack.get(i);
        else
          break;
      }
      return res;
    }
    else
      return -1;
  }

  /**
   * Formats the epoch milliseconds as dd/MM/yyyy HH:mm:ss in the Asia/Calcutta zone, since that
   * zone is set before the last format call. Callers use the result only in log messages.
   */
  private String epochtodate(long referenceTime)
  {
    Date date = new Date(referenceTime);
    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    String formatted = format.format(date);
    format.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
    formatted = format.format(date);
    return formatted;
  }

  /**
   * Keeps, in their original order, the samples whose timestamps fall inclusively between
   * backwardSkipTimeInminutes before and forwardSkipTimeInminutes after endDate, where endDate is
   * parsed with INPUTFORMAT. If parsing fails, the stack trace is printed and an empty list is
   * returned. Indices into the result refer to this filtered list, not to the input.
   */
  private ArrayList<SampleData> getsampleDataforWindow (ArrayList<SampleData> list, String endDate)
  {
    SimpleDateFormat sdf = new SimpleDateFormat(Constants.INPUTFORMAT);
    ArrayList<SampleData> sampleData = new ArrayList<>();
    try
    {
      Date date = sdf.parse(endDate);
      // Both offsets are computed in double and truncated to long, so a value of 30 gives 1800000
      // ms.
      long starttime = (long)(date.getTime() - Constants.backwardSkipTimeInminutes * 60.0 * 1000.0);
      long endtime = (long)(date.getTime() + Constants.forwardSkipTimeInminutes * 60.0 * 1000.0);
      
      for (int i = 0; i < list.size(); i++)
      {
        if (list.get(i).getTimeStampMillis() >= starttime && list.get(i).getTimeStampMillis() <= endtime)
        {
          sampleData.add(list.get(i));
        }
      }
      logger.debug("startTime: {}, endTime: {}, sampleData: {}, endDate: {}", starttime, endtime, sampleData, endDate);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return sampleData;
  }

  /**
   * Returns an index into value, the full unclipped series, or -1 when there is no anomaly, the
   * input is empty, or anything throws. The inner catch logs the ids, and the outer catch covers
   * failures before it.
   */
  public int getnearestAnomaly (ArrayList<SampleData> value, String grpgrph, String vector, String endDate, String ip, Constants constants, long refftimeStamp, Long cutOffTime, LinkedHashMap<String, NodeGraphVal> grpGrphIdVecGraphVal, String affectedNode)
  {
    try
    {
        logger.info("Going to getNearest Anomaly for value: {}", value);
        Vectr = vector;
        if (value == null || value.isEmpty())
        {
          return -1;
        }

      logger.info("value is not null");
      OutlierDetector detector = new OutlierDetector();
      // The detector works on this clipped list, so every index it returns must be mapped back to
      // value by timestamp before it is returned.
      ArrayList<SampleData> graphVals = getsampleDataforWindow(value, endDate);
      ArrayList<Double> doubleList = responsetoDoubleList(graphVals);

      String grpgrphId = "";
      String grpgrphName = "";

      try
      {
        new GrpGraphName();

        // A ":" marks a group:graph name and a "_" marks a group_graph id, and the missing half
        // comes from the matching Constants map. If grpgrph has neither, or the map has no entry,
        // the splitting and indexing below throw and the catch returns -1.
        if (grpgrph.contains(":"))
        {
          grpgrphName = grpgrph;
          grpgrphId = Constants.nameToid.get(grpgrph);
        } else if (grpgrph.contains("_"))
        {
          grpgrphId = grpgrph;
          grpgrphName = Constants.idToname.get(grpgrph);
        }

        // Both ids and names must split into at least two parts, because elements [0] and [1] are
        // passed to the detector.
        String[] ids = grpgrphId.split("_");
        String[] names = null;

        if (grpgrphName.contains(":"))
          names = grpgrphName.split(":");
        else if (grpgrphName.contains("_"))
          names = grpgrphName.split("_");

        SimpleDateFormat sdf = new SimpleDateFormat(Constants.INPUTFORMAT);
        Date date = null;
        int anomalyindex = -1;
        date = sdf.parse(endDate);
        // Goes back AggregationApibizzday hours from endDate, so 24 moves to the previous day.
        long millis = date.getTime() - (1000 * 60 * 60 * constants.AggregationApibizzday);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // The time is truncated to midnight in the default zone, so start and end become 10:00 and
        // 16:00 of that day, formatted with INPUTFORMAT.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        sdf.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        String start = sdf.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 16);
        String end = sdf.format(calendar.getTime());
        // The tier pattern is the first ">" segment plus ".*", with the fourth segment appended
        // only when there are exactly four segments. So "A>B>C>D" gives "A.*D" and "A>B>C" gives
        // "A.*".
        String[] vectorArr = vector.split(">");
        String testrun = constants.TestRun;
        String tier = vectorArr[0] + ".*";
        if (vectorArr.length == 4)
          tier = tier + vectorArr[3];

        String tsdbCheckGraphAPI   = Constants.masterConfig.get("masterProtocol") + "://" +  Constants.tsdbcheckgraphAPI;
        // The access token placeholder is replaced with an empty string, and the SID placeholder
        // with the value chkgraphApiSID returns for this ip.
        String CheckGraphAPI       = Constants.masterConfig.get("masterProtocol") + "://" +  Constants.CheckGraphAPI.replace("<accesstoken>", "").replace("<SID>", Constants.chkgraphApiSID(ip));

        HierarchicalComponent hcomp = new HierarchicalComponent();
        String hComp = null;
        
        // prefix the protocol when the ip has none
        if(!ip.contains("https://"))
        {
          hComp = hcomp.getHierarchialComponentLevel(ids[0], Integer.parseInt(testrun), Constants.masterConfig.get("masterProtocol") + "://" + ip, null);
        }
        else
        {
          hComp = hcomp.getHierarchialComponentLevel(ids[0], Integer.parseInt(testrun), ip, null);
        }
        
        logger.debug("CheckGraphAPI: {},doubleList: {}", CheckGraphAPI, doubleList);
        // doubleList is given as the series, so the returned indices refer to graphVals.
        Outliers outliers = detector.findOutliers(CheckGraphAPI, Constants.fetchAPI, ip, ids[0], ids[1], names[0], names[1], tier, testrun, start, end, Constants.AggregationApiMode, doubleList, null, constants.DupperFenceSupport, constants.VupperFenceSupport, constants.datapercentageAnomalywindow, constants.applyAggregation, constants.usefetchApi, Constants.INPUTFORMAT, constants.systemProxy, Constants.connectionTimeoutinmillis, tsdbCheckGraphAPI, constants.alertInterface, hComp);
        anomalyindex = getnearestourtliers(graphVals, (ArrayList) outliers.getIndices(), refftimeStamp, cutOffTime, constants.tWinNrstmin);

        MetricAggData aggData = new MetricAggData();
        if (anomalyindex > -1)
        {
          String cloudDSCheckgraphAPI = Constants.masterConfig.get("masterProtocol") + "://" + Constants.cloudDataSourceCheckgraphAPI;

          // drop the anomaly when the aggregated threshold is not below its value
          aggData = MetricThreshold.MetricThresholdmonitor(CheckGraphAPI, Constants.fetchAPI, ip, start, end, ids[0], ids[1], names[0], names[1], tier, testrun, Constants.AggregationApiMode, constants.usefetchApi, Constants.INPUTFORMAT, constants.systemProxy, Constants.connectionTimeoutinmillis, tsdbCheckGraphAPI, constants.alertInterface, hComp, endDate, cloudDSCheckgraphAPI);

          // Example: with a sample value of 50, an aggregated value of 60 discards the hit and 40
          // keeps it. Hits at or below minAnomalyPoint skip this check, but they are rejected by
          // the test below anyway.
          if (anomalyindex > -1 && graphVals.get(anomalyindex).getGraphVal() > minAnomalyPoint && aggData.getMetricAggregatedValue() >= doubleList.get(anomalyindex))
          {
            anomalyindex = -1;
          }
        }

        logger.debug("GrpGraphName: {}, Vector: {}, Graph Vals: {}, Anomaly index: {}, ApiThreshold: {}, aggData.getMetricAggregatedValue(): {}", grpgrphName, vector, doubleList.toString(), anomalyindex, outliers.getAggregatedValue());

        // Used only to print the searched range in the log messages below.
        int timewindow = constants.tWinNrstmin * 60 * 1000;

        if (anomalyindex > -1 && graphVals.get(anomalyindex).getGraphVal() > minAnomalyPoint) // If graph val <= minAnomalyPoint then don't apply RCA.
        {
          logger.debug("graphVals.get(anomalyindex).getGraphVal(): {}", graphVals.get(anomalyindex).getGraphVal());
          
          // The aggregated value is logged only when the detector did not serve the result from
          // its cache and did compute a value.
          if (!outliers.getCacheHit() && outliers.getAggregatedValue() != -1)
          {
            logger.info("Metric: {}:{} | Agg. vector: {} | Agg. Value: {}", names[0], names[1], outliers.getAggregationVector(), outliers.getAggregatedValue());
          }
          logger.debug("GRAPH VALUES: {} | Affected Node: {}", graphVals, affectedNode);

          logger.debug("Anomaly found for GraphName: {}, Vector: {}, within time range: [{},{}] at time stamp: ", grpgrphName, vector, epochtodate(refftimeStamp - timewindow), epochtodate(refftimeStamp), epochtodate(graphVals.get(anomalyindex).getTimeStampMillis()));

            logger.debug("Node to Update. {}:{}#{}", names[0], names[1], vector);

            try
            {
              logger.debug("grpGrphIdVecGraphVal.contains: {}, grpGrphIdVecGraphVal: {}", grpGrphIdVecGraphVal.containsKey(names[0] + ":" + names[1] + "#" + vector), grpGrphIdVecGraphVal.toString());
              logger.debug("keysSet: {}", grpGrphIdVecGraphVal.keySet());
              logger.debug("grpGrphIdVecGraphVal.contains: {}", grpGrphIdVecGraphVal.get(names[0] + ":" + names[1] + "#" + vector));
            }
            catch (Exception e)
            {
              logger.debug("error::::::: {}", e.toString());
            }

            // Keys take the form name0:name1#vector. When that entry exists and holds values, they
            // are copied into a new entry whose key adds "@" plus affectedNode, which changes the
            // caller's map.
            if (grpGrphIdVecGraphVal.containsKey(names[0] + ":" + names[1] + "#" + vector) && !grpGrphIdVecGraphVal.get(names[0] + ":" + names[1] + "#" + vector).getGraphValues().isEmpty())
            {
              logger.debug("Added Graph values for Node: {}:{}#{} | affected Node: {}", names[0], names[1], vector, affectedNode);
              grpGrphIdVecGraphVal.put(names[0] + ":" + names[1] + "#" + vector + "@" + affectedNode, new NodeGraphVal(grpGrphIdVecGraphVal.get(names[0] + ":" + names[1] + "#" + vector).getGraphValues()));
            }

            // Get the index from value which has same time of anomaly
            for (int i = 0; i < value.size(); i++)
            {
              // The anomaly is matched by exact timestamp, and the first match is returned. API
              // time is added only if this thread already has a cache entry. If nothing matches,
              // control falls through to the code below and -1 is returned.
              if (value.get(i).getTimeStampMillis() == graphVals.get(anomalyindex).getTimeStampMillis())
              {
                if (MetricCache.dataCache.containsKey(Thread.currentThread().getName()))
                  MetricCache.dataCache.get(Thread.currentThread().getName()).setApiHitTime((long)(MetricCache.dataCache.get(Thread.currentThread().getName()).getApiHitTime() + outliers.getApiTime()));
                return i;
              }
            }
        }
        else
        {
          logger.debug("No anomalies found for GraphName: {}, Vector: {}, within time range: [{},{}]", grpgrphName, vector, epochtodate(refftimeStamp - timewindow), epochtodate(refftimeStamp));
        }
        
        // dataCache is keyed by thread name and must already hold an entry for this thread. API
        // time is accumulated here and on the path that returns the matched index above.
        long prevTime = MetricCache.dataCache.get(Thread.currentThread().getName()).getApiHitTime();
        MetricCache.dataCache.get(Thread.currentThread().getName()).setApiHitTime((long)(prevTime + outliers.getApiTime()));
        return -1;
      }
      catch (Exception e)
      {
        logger.error("Exception in Spike Detection. Ip: {}, vector: {}, GrpGraphId: {}, endDate: {}", ip, vector, grpgrphId, endDate);
        e.printStackTrace();
        return -1;
      }
    }
    catch(Exception e)
    {
      logger.debug("Exception in Neareset : {}", e.toString());
      e.printStackTrace();
      return -1; 
    }
  }

  /**
   * Same preparation as getnearestAnomaly, but this overload of findOutliers also receives
   * resourceThresholdpct and Nconsecutiveflatnesscheck. There is no time filter, threshold check
   * or API-time accounting. It returns the detector's first index, which refers to the clipped
   * window rather than to value, or -1 on no result or on an exception.
   */
  public int getFlatness (ArrayList<SampleData> value, String grpgrph, String vector, String endDate, String ip, Constants constants, long refftimeStamp, Long cutOffTime)
  {
    // Get the sample data in the window before and after the incident time
    if (value == null || value.isEmpty())
    {
      return -1;
    }

    OutlierDetector detector = new OutlierDetector();
    ArrayList<SampleData> graphVals = getsampleDataforWindow(value, endDate);
    ArrayList<Double> doubleList = responsetoDoubleList(graphVals);


    logger.debug("graphVals: {}, doubleList: {}, value: {}, endDate: {}", graphVals, doubleList, value, endDate);

    String grpgrphId = "";
    String grpgrphName = "";

    try
    {
      new GrpGraphName();
      // If grpgraph conatins ":" means it is group name.
      if (grpgrph.contains(":"))
      {
        grpgrphName = grpgrph;
        grpgrphId = Constants.nameToid.get(grpgrph);
      } else if (grpgrph.contains("_"))
      {
        grpgrphId = grpgrph;
        grpgrphName = Constants.idToname.get(grpgrph);
      }

      // As in getnearestAnomaly, an unresolved grpgrph leaves ids or names too short, and the
      // exception ends in the catch, which returns -1.
      String[] ids = grpgrphId.split("_");
      String[] names = null;

      if (grpgrphName.contains(":"))
        names = grpgrphName.split(":");
      else if (grpgrphName.contains("_"))
        names = grpgrphName.split("_");

      SimpleDateFormat sdf = new SimpleDateFormat(Constants.INPUTFORMAT);
      Date date = null;
      int anomalyindex = -1;
      date = sdf.parse(endDate);
      long millis = date.getTime() - (1000 * 60 * 60 * constants.AggregationApibizzday);
      Calendar calendar = Calendar.getInstance();

      calendar.setTimeInMillis(millis);
      calendar.set(Calendar.MILLISECOND, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      sdf.format(calendar.getTime());
      calendar.set(Calendar.HOUR_OF_DAY, 10);
      String start = sdf.format(calendar.getTime());
      calendar.set(Calendar.HOUR_OF_DAY, 16);
      String end = sdf.format(calendar.getTime());
      String[] vectorArr = vector.split(">");
      String testrun = constants.TestRun;
      String tier = vectorArr[0] + ".*";
      if (vectorArr.length == 4)
        tier = tier + vectorArr[3];

      String tsdbCheckGraphAPI   = Constants.masterConfig.get("masterProtocol") + "://" +  Constants.tsdbcheckgraphAPI;
      String CheckGraphAPI       = Constants.masterConfig.get("masterProtocol") + "://" +  Constants.CheckGraphAPI.replace("<accesstoken>", "").replace("<SID>", Constants.chkgraphApiSID(ip));

      HierarchicalComponent hcomp = new HierarchicalComponent();
      String hComp = null;
      if(!ip.contains("https://"))
      {
        hComp = hcomp.getHierarchialComponentLevel(ids[0], Integer.parseInt(testrun), Constants.masterConfig.get("masterProtocol") + "://" + ip, null);
      }
      else
      {
        hComp = hcomp.getHierarchialComponentLevel(ids[0], Integer.parseInt(testrun), ip, null);
      }
      
      Outliers outliers = detector.findOutliers(CheckGraphAPI, Constants.fetchAPI, ip, ids[0], ids[1], names[0], names[1], tier, testrun, start, end, Constants.AggregationApiMode, doubleList, null, constants.DupperFenceSupport, constants.VupperFenceSupport, constants.datapercentageAnomalywindow, constants.applyAggregation, constants.usefetchApi, Constants.INPUTFORMAT, constants.systemProxy, Constants.connectionTimeoutinmillis, tsdbCheckGraphAPI, constants.alertInterface, hComp, constants.resourceThresholdpct, constants.Nconsecutiveflatnesscheck);

      logger.info("Outlier Indices: {}", outliers.getIndices());
      // no indices found returns -1
      if(outliers.getIndices().size() == 0)
        anomalyindex = -1;
      else
        anomalyindex = outliers.getIndices().get(0);
      return anomalyindex;
    }
    catch (Exception e)
    {
      logger.error("issue in checking in Flatness of Metric: {}", grpgrphName);
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Keeps the order of graphVals, so index i names the same sample in both lists.
   */
  private ArrayList<Double> responsetoDoubleList (ArrayList<SampleData> graphVals)
  {
    ArrayList<Double> doubles = new ArrayList<>();
    for (SampleData data : graphVals)
    {
      doubles.add(data.getGraphVal());
    }
    return doubles;
  }
}
