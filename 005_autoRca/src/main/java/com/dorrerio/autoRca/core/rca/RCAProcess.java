/*
 * A Runnable that handles one incident's batch of alerts. It first merges custom-metric id/name
 * pairs from the database into the static Constants maps that Nearest reads. Incident ids starting
 * with "T" go to tier RCA. Any other incident has its alerts filtered by RCA flag, upserted, and
 * run through server RCA. After that it prunes MetricCache when it holds more than one entry and
 * writes this incident's entry. Reprocessing, status 1, ends by setting the incident priority to
 * 2, even when cache is null.
 */
package com.dorrerio.autoRca.core.rca;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.MetricCache;
import com.dorrerio.autoRca.core.rca.ServerRca.RCA;
import com.dorrerio.autoRca.core.rca.TierRca.TierRCA;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.psql.ExecuteQuery;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RCAProcess implements Runnable
{
  private static final Logger logger = LogManager.getLogger(RCAProcess.class);
  /**
   * The alerts of this incident. Null skips all processing except the final priority update.
   */
  public ArrayList<Alert_Data> cache;
  /**
   * The value 1 marks a reprocessing run.
   */
  public int processingStatus;
  public String processIncidentId;
  public Constants constants;

  public RCAProcess(ArrayList<Alert_Data> cache, int processingStatus, String processIncidentId, Constants constants)
  {
    this.constants = constants;
    this.cache = cache;
    this.processingStatus = processingStatus;
    this.processIncidentId = processIncidentId;
  }

  @Override
  public void run()
  {
    logger.trace("Datacache size: {}" , MetricCache.dataCache.keySet().toString());
    logger.trace("Free Memory to JVM: {}", Runtime.getRuntime().freeMemory());
    logger.trace("Max. Memory to JVM: {}", Runtime.getRuntime().maxMemory());
    // Check if the condition is null then return , not do anything
    if(cache != null)
    {
      // for getting custom metrics
      Constants.idToname.putAll(ExecuteQuery.getCustomMetricsIdtoName());
      Constants.nameToid.putAll( ExecuteQuery.getCustomMetricsNametoId());

      //If request need to be processed for tier or server level processing like for p1 process of tier: T#####
      if(processIncidentId.startsWith("T") && !cache.isEmpty())
      {
        TierRCA tierRCA  = new TierRCA();
        try
        {
          logger.info("Started Tier rca: {}", processIncidentId);
          // TestRun is set on the object Helper.deepCopyv1 returns rather than on this.constants.
          Constants tiercons = (Constants)Helper.deepCopyv1(constants);
          // The first alert's ip must contain "##" followed by the test run, so "host##42" gives
          // "42". Without "##" the index throws and the catch prints the trace.
          tiercons.TestRun = cache.get(0).getIp().split("##")[1];

          tierRCA.triggerRca(cache, processIncidentId, processingStatus, tiercons);
        }catch(Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        ArrayList<Alert_Data> filteredCache = new ArrayList<>();
        boolean validVector = true;
        // we need to discard all those alerts whichhave rca firing
        for(Alert_Data alertData: cache)
        {
          logger.info("Alerts Data: {}", alertData);
          if(alertData.getRcaFlag() != 1)// rca is in false state then processing
          {
            // Every alert whose flag is not 1 is reset to 0 on the shared alert object itself.
            alertData.setRcaFlag(0);
            filteredCache.add(alertData);

            // A wildcard ".*" in any kept vector name blocks a normal server RCA, but not
            // reprocessing.
            if(alertData.vName.contains(".*"))
            {
              validVector = false;
            }
          }
        }
        
        // Reprocessing runs even with an empty filtered list or a wildcard vector. The final block
        // of run also sets priority 2, whether or not this try succeeds.
        if(processingStatus == 1)
        {
          logger.info("Re-rca of the ServerLevel rca: {}", processIncidentId);
          Constants servercons = (Constants)Helper.deepCopyv1(constants);
        
          RCA rca  = new RCA(filteredCache, processingStatus, processIncidentId, servercons);
          
          try
          {
            // The filtered alerts are stored before RCA starts, and an exception in either step is
            // only logged.
            ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(filteredCache));
            rca.triggerRCA();
          
            // Update the priority state of the incident
            ExecuteQuery.updatePriorityIncidentId(processIncidentId, 2);
          }
          catch (Exception e)
          {
            logger.error("Server rca failed for {}", processIncidentId, e);
          }
        }
        else if(!filteredCache.isEmpty() && validVector)
        {
          logger.info("Started server rca: {}", processIncidentId);
          Constants servercons = (Constants)Helper.deepCopyv1(constants);

          RCA rca  = new RCA(filteredCache, processingStatus, processIncidentId, servercons);
          try
          {
            ExecuteQuery.upsertAlerts(Helper.converttoDbAlerts(filteredCache));
            rca.triggerRCA();
          }catch(Exception e)
          {
            logger.error("Server rca failed for {}", processIncidentId, e);
          }
        }
        else
        {
          logger.info("Cannot start rca for {}, valid vector: {}, filtered cache size: {}", processIncidentId, validVector, filteredCache.size());
        }
      }

      if(MetricCache.dataCache.size() > 1) // allow 1 processing
      {
        logger.trace("Datacache size exceeding limit. ID: {}", MetricCache.dataCache.keySet().toString());
        // cacheRefreshtimeInterval is passed to Helper.CheckOldEntriesinCache, which handles the
        // pruning.
        Helper.CheckOldEntriesinCache(constants.cacheRefreshtimeInterval);
      }
      emptyCache(processIncidentId);
    }

    if(processingStatus == 1) // if the rca is reprocessed at the last stage then update
    {
      try
      {
        ExecuteQuery.updatePriorityIncidentId(processIncidentId, 2);
      }catch (Exception e){e.printStackTrace();}
    }
  }


  /**
   * Calls Helper.writetoCache only when MetricCache holds an entry keyed by this incident id.
   * Nearest looks entries up by thread name, so this lookup finds an entry only where the two keys
   * are equal.
   */
  public void emptyCache(String processIncidentId)
  {
    if(MetricCache.dataCache.containsKey(processIncidentId))
    {
      Helper.writetoCache(processIncidentId);
    }
  }
}
