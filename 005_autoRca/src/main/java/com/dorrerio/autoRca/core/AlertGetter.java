/*
 * Runs a polling loop that reads alerts in consecutive time windows of onehitTime_ms, starting at
 * the configured fromTimeStamp. Each successful window records metric info for named alerts, then
 * passes the batch to alertCorrelator. A non-empty batch goes into AlertGroup's caches. An empty
 * batch closes the active incidents that have timed out and deletes them from the database. After
 * either case, every alert outside group 10213 goes to the tier-level cache, and the window
 * advances only when no exception was thrown.
 */
package com.dorrerio.autoRca.core;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.rca.TierRca.TierLevelCache;
import com.dorrerio.autoRca.utility.AlertHistoryApi;
import com.dorrerio.autoRca.utility.AlertHistoryFile;
import com.dorrerio.autoRca.utility.AlertRetrive;
import com.dorrerio.autoRca.utility.AlertSimmulator;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.RetrivealertRTG;
import com.dorrerio.autoRca.utility.RetrivealertTSDB;

import db.psql.ExecuteQuery;
import db.schema.MetricInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Polls alerts in consecutive windows of onehitTime_ms, starting at fromTimeStamp, stores the metrics
 * of each non-empty batch and passes every batch on for correlation; an empty one closes the
 * incidents that timed out.
 */
public class AlertGetter implements Runnable 
{
  static final private Logger logger = LogManager.getLogger(AlertGetter.class);
  
  /**
   * Replaced with a fresh list on every loop pass, so a failed fetch never leaves the previous
   * window's alerts behind.
   */
  ArrayList<Alert_Data> datagetterList = new ArrayList<>();
  AlertGroup alertGrouping;
  Constants constants;
  TierLevelCache tierLevelCache;
  /**
   * Loop flag for run; it turns false only when the debug end time is reached or the retry sleep
   * is interrupted.
   */
  boolean checkAlertThreadStatus = true;
  
  public AlertGetter(Constants constantObj)
  {
    this.constants = constantObj;  
    this.alertGrouping = new AlertGroup(constantObj);
    this.tierLevelCache = new TierLevelCache(constantObj);
  }
  
  @Override
  public void run() 
  {
		if (Constants.debugMode)
    Thread.currentThread().setName(constants.API + "|" + constants.TestRun);
		logger.info("{} Alert thread started", Thread.currentThread().getName());

		long time = 0;
		try {
			// If parsing fails, time stays 0 and the first window starts at the epoch.
			time = TimeMorpher.dateToMillis(constants.fromTimeStamp, Constants.INPUTFORMAT);
			logger.info("from timestamp given in config: {}", constants.fromTimeStamp);
		} catch (ParseException e) {
			logger.error("unable to parse fromTimestamp: {}", e.getMessage());
		}

		// Alerts come from the history API by default, or from a file in debug mode.
		AlertSimmulator alertSimmulator = new AlertHistoryApi();
    if(Constants.debugMode)
    {
      alertSimmulator = new AlertHistoryFile();
      logger.info("Debug Mode. Reading Alerts from File");
    }

    AlertRetrive rdo = new RetrivealertRTG();
		String AlertURL = Constants.rtgalertAPI;

		// RTG retrieval is the default; the "tsdb" interface (any case) switches both the
		// retriever and the URL.
		if (constants.alertInterface.equalsIgnoreCase("tsdb")) {
			rdo = new RetrivealertTSDB();
			logger.info("Retrieving alerts from TSDB");
			AlertURL = Constants.masterConfig.get("masterProtocol") + "://" + Constants.tsdbalertAPI;
		}

		checkAlertThreadStatus = true;
		while (checkAlertThreadStatus) 
		{
			long startCurrMillis = System.currentTimeMillis();

			String Fromtimestamp = TimeMorpher.millisToDate(time, Constants.INPUTFORMAT);
			rdo.setFromTimeStamp(Fromtimestamp);

			// For example, with time T and onehitTime_ms 60000, the window is T to T+60000, and
			// that end becomes the next start.
			double endMillis = time + constants.onehitTime_ms;
			String totime = TimeMorpher.millisToDate(endMillis, Constants.INPUTFORMAT);
			rdo.setToTimeStamp(totime);
			
			datagetterList = new ArrayList<>();

			// Called on every pass after the from and to timestamps are set, before the fetch.
			rdo.init(constants.alertConfig, AlertURL, constants.tsdbalertrequestconf);
			try 
			{
				logger.info("Fetching Alerts from: {} to {}", Fromtimestamp, totime);
				datagetterList = alertSimmulator.fetchAlerts(rdo, constants, AlertURL, Fromtimestamp, totime);
						
				logger.debug("datagetterList: {}", datagetterList);
				logger.info("Fetching Alerts list size: {}", datagetterList.size());
				
				if (datagetterList.size() > 0) 
        {
          ArrayList met = new ArrayList<>();
					for (Alert_Data alertData : datagetterList) 
          {
            logger.trace("GrpGraphName: {}, GroupName: {}, GraphName: {}, GroupId: {}, GraphId: {}", 
                     alertData.getGrpGraphName(), alertData.getGroname(), alertData.getGrpname(), alertData.getGroId(), alertData.getGraId());
					  // The IP keeps only the text before the first "##", so "a##b" is stored as
					  // "a".
					  MetricInfo metric = new MetricInfo (alertData.getGroId(), alertData.getGroname(), alertData.getGraId(), alertData.getGrpname(), alertData.getIp().split("##")[0]);
            // An alert without names (RTG) would blank the names already stored for its metric.
            if (!alertData.getGroname().isEmpty())
              met.add(metric);
					}
          // Still called, with an empty list, when every alert in the batch lacked a group name.
          ExecuteQuery.writeMetricInfo(met);
				}
				// Correlation runs for empty batches too, because that is how expired incidents
				// are closed.
				alertCorrelator(datagetterList, totime);
				// Reached only if fetch and correlation succeeded; on an exception time is
				// unchanged and the same window is fetched again.
				time = TimeMorpher.dateToMillis(totime, Constants.INPUTFORMAT);

				if (Constants.debugMode) {

					Long debugModeAlerttime = TimeMorpher
							.dateToMillis(constants.debugModeAlertTime, Constants.INPUTFORMAT);
					// In debug mode, the thread stops once a window end reaches
					// debugModeAlertTime.
					if (time >= debugModeAlerttime) {
						checkAlertThreadStatus = false;
						logger.info("{} Alert thread stopped", Thread.currentThread().getName());
					}
				}
				
        //to determine the current time
        long currT = System.currentTimeMillis();

        // Time spent on this pass. With sleepTime 60000 and 5000 ms of work, the thread sleeps
        // 55000 ms.
        long timediff = currT - startCurrMillis;
				// Sleep check we can sleep or not
				if (constants.sleepTime > timediff) 
        {
          //to determine the current time
          long currentTimeMillis = System.currentTimeMillis();
						// checking duration between currTime & toTime vs AlertEngine duration
						long tempdiff = currentTimeMillis - TimeMorpher.dateToMillis(totime, Constants.INPUTFORMAT);
						// Sleeps only when the window end is less than alertEnginelaginmin minutes
						// behind now. Windows further back are fetched at once, without waiting,
						// so the loop catches up.
						if (tempdiff < constants.alertEnginelaginmin * 60 * 1000) {
							logger.trace("Alert Thread sleeping for: {}", (constants.sleepTime - tempdiff));
							Thread.sleep(constants.sleepTime - timediff);
						}
				}

			} catch (Exception e) //In case of any Exception while fetching or correlating Alerts, retry the alert getter from the same point
      {
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				PrintWriter px = new PrintWriter(sw);
				e.printStackTrace(px);
        // The full stack trace is logged with the failed window and the URL, to help trace the
        // retry.
        Utils.logEvents(sw.toString(), "Exception in: fetching Alerts from " + Fromtimestamp + " to " + totime +" for Api: " + AlertURL);

				try {
					sw.flush();
					sw.close();
					px.flush();
					px.close();
				} catch (Exception exc) {
					exc.printStackTrace();
				}

				// Wait before fetching the same window again
				try {
					// An interrupt during this wait restores the interrupt flag and ends the loop.
					Thread.sleep(constants.sleepTime);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					checkAlertThreadStatus = false;
				}
      }
		}
	}
	
  /**
   * Handles one fetched batch. totime is the window end and serves as the reference time for
   * expiry and tier caching.
   */
  private void alertCorrelator(ArrayList<Alert_Data> datagetterList, String totime) throws ParseException 
  {
    // Sorted by Alert_Data's own ordering before caching.
    Collections.sort(datagetterList);
    if(!datagetterList.isEmpty())
    {
      alertGrouping.alertCaching(datagetterList);
    }
    else
    {
      String incidentid= "";
      // Active incidents whose last group entry plus the configured discard time falls before the
      // window end.
      ArrayList<String> completeKeys = alertGrouping.getCompleteKeys(TimeMorpher.dateToMillis(totime, Constants.INPUTFORMAT), AlertGroup.activeAlertcache);

      /* an alert should move from activeAlertcache to inactiveAlertcache if currentTime is greater than 
       * (last time stamp of group entry of the alert + duration to discard alert in config)
       */
      for(String cKey : completeKeys)
      {
        // Must run before the remove below, because both the move and the incident id read the
        // cache entry.
        alertGrouping.addActiveGraphToInactiveGraph(cKey);
  
        //create Incident id
        incidentid = AlertGroup.activeAlertcache.get(cKey).get(0).aId+""+ AlertGroup.activeAlertcache.get(cKey).get(0).Alert_time;
        
        // The incident id was built from the first alert's aId and Alert_time, so it is taken
        // before the entry is dropped.
        AlertGroup.activeAlertcache.remove(cKey);    //remove Incident from Alert Cache
        
        try
        {
        	logger.debug("Remove ActiveIncident for incidentid: {}", incidentid);
        	// A database failure is only logged. The incident has already left the cache, so it is
        	// not retried.
        	ExecuteQuery.deleteActiveIncident(incidentid);
        }
        catch(Exception e)
        {
        	logger.error("Error in alert correlator: {}", e.getMessage());
        }
      }
    }
    
    // Tier level caching for alerts outside group 10213, once per batch
    ArrayList<Alert_Data> tierAlerts = new ArrayList<>();
    for(Alert_Data alertData : datagetterList)
    {
    	// Compared as a string, so alerts whose group id is null are also passed on to the tier
    	// cache.
    	if(!"10213".equals(alertData.getGroId()))
    	{
    		tierAlerts.add(alertData);
    	}
    	
    }
    // Called for empty batches too, with an empty list and the window end.
    tierLevelCache.alertCaching(tierAlerts,totime);
  }
}
