/*
 * Groups incoming alerts into per-key tier caches shared by all instances, keeps a database
 * active-incident row current for each cache, and later turns finished caches into incident rows.
 * alertCaching drives each batch: for every alert it builds a key, lets checkIfCachecompleted
 * retire a stale cache, and appends the alert through addtocache, which rewrites the active
 * incident through addActiveIncidentDB. It then upserts alert rows and calls addActivetoComplete,
 * which picks finished caches, records them through addTocompletedincident, pushes filtered ones
 * onto the tier RCA stack and evicts caches past the hold window. Completion and retirement act
 * only on keys ending in the part of the thread's name before "|".
 */
package com.dorrerio.autoRca.core.rca.TierRca;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.dorrerio.autoRca.core.rca.RcaFilter;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.FilterRules;
import db.schema.Incident;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TierLevelCache {

  private static final Logger logger = LogManager.getLogger(TierLevelCache.class);
  
    /**
     * Static, so every TierLevelCache instance shares it; keys have the form
     * "group$*$graph$*$firstVector[$*$lastVector]$*$ip", as built in alertCaching.
     */
    protected static ConcurrentHashMap<String, TierCacheAlertData> TierCache = new ConcurrentHashMap<String, TierCacheAlertData>();
    /**
     * Maps tier incident id to cache key for caches queued for eviction; filled by
     * addTocompletedincident and addActivetoComplete, then drained and replaced at the end of each
     * addActivetoComplete run.
     */
    private Hashtable<String, String> removeKeys = new Hashtable<String, String>();
    /**
     * Maps incident ids already written to the incidents table to their cache key; a hit makes
     * addTocompletedincident update the row instead of inserting it.
     */
    private Hashtable<String, String> processedIds = new Hashtable<String, String>();
    private static GrpGraphName grpGraphobj = new GrpGraphName();
    Constants constants;

    /**
     * alertCaching and the completion methods read fields of constants, so they need a non-null
     * instance here.
     */
    public TierLevelCache(Constants nodeConstants){
        if(nodeConstants!=null){
            this.constants =nodeConstants;
        }


    }


    public void alertCaching(ArrayList<Alert_Data> alertCache,String toTime) {

       String key;
       String tierIncidentid;
       ArrayList<Alert> alertList = new ArrayList<Alert>();
       for(Alert_Data alert:alertCache){
             	 //collecting vectors from alert
    		 String [] grpgraphId;
           // The alert id must hold at least a group and a graph part separated by "_"; vector
           // parts are separated by ">".
           String[] vector = alert.getVector().split(">");
             grpgraphId = alert.getId().split("_");
           // split returns an empty array only for strings made solely of separators, such as
           // ">>".
           if(vector.length ==0 || grpgraphId.length ==0 ) {

             continue;
               }
             //creating key for concurrent hashmap
           if (vector.length > 3){
             key = grpgraphId[0]+"$*$" +grpgraphId[1]+ "$*$"+ vector[0]+"$*$"+vector[vector.length-1]+"$*$"+alert.Ip.split("##")[0];

           } else {
             key = grpgraphId[0]+"$*$" +grpgraphId[1]+ "$*$"+ vector[0]+"$*$"+alert.Ip.split("##")[0];
           }
          	  // Runs before the append, so an alert arriving too long after the cache's first
          	  // alert starts a new cache instead of extending the old one.
          	  if ((TierLevelCache.TierCache).containsKey(key)){
           checkIfCachecompleted(key,alert,toTime );
            }

             // addActiveIncidentDB always returns the id it builds, so this holds the tier
             // incident id under which the alert row is written.
             tierIncidentid = addtocache(key, alert);
             if(tierIncidentid != null) {
            	 String[] strs;
                     String grpGraphName = "";
                     String groupName = "";
                     String graphName = "";
              // Looked up by "group_graph".
              grpGraphName = Constants.idToname.get(grpgraphId[0] + "_" + grpgraphId[1]);
              if(grpGraphName == null)
            	  logger.debug("grpGraphName is null for alert. id: {}, incidentId: {}", alert.getId(), alert.getIncidentId());
              else
            	  logger.debug("grpGraphName is not null for alert. id: {}, incidentId: {}", alert.getId(), alert.getIncidentId());

              logger.trace("grpGraphName: {} for GroupId: {}, and GraphId: {}", grpGraphName, grpgraphId[0], grpgraphId[1]);
              // Alerts with no known name are still cached and counted in the active incident, but
              // they get no alert row.
              if(grpGraphName == null)
                 continue;

             // Values from idToname are expected as "group:graph"; for the tsdb alert interface
             // the names are taken from the alert instead.
             strs = grpGraphName.split(":");
             //For Alert Interface purpose
             if(constants.alertInterface.equalsIgnoreCase("tsdb"))
             {
              groupName = alert.getGroname();
              graphName = alert.getGrpname();
             }
             else
             {
              groupName = strs[0];
              graphName = strs[1];
             }
           
              // Group and graph columns get their ids appended, e.g. "cpu_12", and Alert_time is
              // converted to Constants.psqlInputFormat text.
              Alert a = new Alert(alert.aId, alert.Alert_Type, alert.Status, alert.Tier, alert.vName, groupName+"_"+alert.getGroId(), graphName+"_"+alert.getGraId(), alert.Severity.toString(), alert.pSev.toString(), TimeMorpher.millisToDate(alert.Alert_time, Constants.psqlInputFormat), alert.incidentId, alert.Alert_Value, alert.Threshold, alert.Alert_Message, tierIncidentid, alert.rName, alert.Ip, Constants.rcaVersion, -2, -1, alert.report); 
              alertList.add(a);
              // Storing the id on the alert lets addActivetoComplete read, from a cache's last
              // alert, which incident to evict.
              alert.tierIncidentId = tierIncidentid;
                 
          
              
            }
            
               }
              // Alert rows are written in one batch after the loop; each step has its own try, so
              // a failed upsert does not stop the completion pass.
              try {
            	  ExecuteQuery.upsertAlerts(alertList);
                  
              }catch(Exception e) {
                  e.printStackTrace();
              }
              try {
                addActivetoComplete(toTime);
                  
              }catch(Exception e) {
                  e.printStackTrace();
              }
            
       }
    


       //Remove rows from active incident cache
       private synchronized void addActivetoComplete(String toTime) throws Exception {

           //This time is used because incident will be completed after this time only
           Long cutoffHoldTime = constants.Tierincidentcutofftime*60L*1000L+constants.IncidentHoldwindowmin*60*1000;

        //Convert toTime which is in date format to millis
        Long totimeinMillis =  TimeMorpher.dateToMillis(toTime,Constants.INPUTFORMAT);
           // cutoffHoldTime is the cutoff plus the hold window in millis, e.g. 10 and 5 minutes
           // give 900000 ms; a cache whose first alert is that far behind toTime is queued for
           // eviction below.
           for(Map.Entry<String,TierCacheAlertData> entrySet: TierCache.entrySet()) {
             
              // Keys end with an IP, so each thread handles only entries whose IP equals the part
              // of its name before "|".
              if(!entrySet.getKey().endsWith(Thread.currentThread().getName().split("\\|")[0])){
                continue;
              }

               // getAlertCache sorts in place, so indexes 0 and size-1 are the first and last
               // alerts after sorting.
               ArrayList<Alert_Data> alertCache = entrySet.getValue().getAlertCache();
               Alert_Data alert = alertCache.get(alertCache.size()-1);
               long cutoffTime = constants.Tierincidentcutofftime*60L*1000L;
               long toTimeinmillis= TimeMorpher.dateToMillis(toTime,Constants.INPUTFORMAT);
               String incidentprocessed = null;
               // Skips a cache that is still open: its alert span is below the cutoff and toTime
               // is before first alert plus cutoff. With a 10 min cutoff, alerts at t0 and t0+4
               // min and toTime t0+6 min, it is skipped; at toTime t0+10 min it is processed.
               if ((alert.Alert_time - alertCache.get(0).Alert_time) < cutoffTime && toTimeinmillis < (alertCache.get(0).Alert_time + cutoffTime)){
                    continue;
               }else {

                    // addTocompletedincident moves rcatimestamp off -1 only when it returns an id,
                    // so such a cache is pushed to the stack once.
                    if(entrySet.getValue().getRcatimestamp() == -1l  ){
 
                     // Polls isLocked every 500 ms until the entry's lock is free, then takes it
                     // so addtocache cannot append while the incident is built.
                     boolean trylock = entrySet.getValue().relock.isLocked();
                     boolean breakloop = false;
                     while(!breakloop){
                       if(!trylock){
                         try{
                           
                           //Lock entrySet.getValue()
                          
                        
                           entrySet.getValue().relock.lock();
                          
                          
                           incidentprocessed = addTocompletedincident(entrySet.getKey(),alertCache,entrySet.getValue());
                           
                              if(incidentprocessed != null){
                                 logger.info("Added incident {} into the TierRca process Stack", incidentprocessed);
                                 // Only filtered incidents come back as an id; these are queued
                                 // for tier RCA.
                                 RCAProcessStack.TierRCAProcessStack.push(incidentprocessed);

                              }

                              TierCache.put(entrySet.getKey(), entrySet.getValue());
                           breakloop=true;
                         }catch(Exception e){
                         e.printStackTrace();
                         breakloop=true;
                         
                         }finally{
                          // Releases the lock on both the success and the exception path.
                          entrySet.getValue().relock.unlock();
                         }
                       }else{
                         try{
                          Thread.sleep(500);
                         }catch(Exception e){
                         e.printStackTrace();
                         }
                         trylock = entrySet.getValue().relock.isLocked();
                       }
                     }
                   }
                 try {
                    // Once toTime is past the first alert plus cutoff and hold window, the cache
                    // is queued for eviction under the last alert's tier incident id.
                    if(totimeinMillis >= (alertCache.get(0).Alert_time + cutoffHoldTime)){
                      logger.trace("IncidentId: {}, KEY: {}", alert.tierIncidentId, entrySet.getKey());
                      if (entrySet != null && !entrySet.getKey().isEmpty() && alert.tierIncidentId != null)
                        removeKeys.put(alert.tierIncidentId,entrySet.getKey());
                    }
                 }catch(Exception e){
                      logger.error("Error in removing keys.");
                      e.printStackTrace();
                 }
               }  
            }
            
           try {
             // For each queued cache, removes the cache entry, deletes its active incident row and
             // forgets its processed id.
             for(Map.Entry<String, String> kVp: removeKeys.entrySet()){

                     TierCache.remove(kVp.getValue());
                     ExecuteQuery.deleteActiveIncident(kVp.getKey());
                     processedIds.remove(kVp.getKey());
        }
           } catch (Exception e) {
             e.printStackTrace();
           }
           // A fresh table, so the next run starts with no pending evictions.
           removeKeys =  new Hashtable<String, String>();
          HashSet<String> deletedActiveIncidents = new HashSet<String>();
          // Evicts processed incidents whose cache has passed the hold window and forgets those
          // whose cache is already gone. Ids are collected first because removing from
          // processedIds while iterating its entrySet would throw ConcurrentModificationException.
          for(Map.Entry<String,String> incidentidkey: processedIds.entrySet()){
               if(TierCache.containsKey(incidentidkey.getValue())){
                Long firstAlertTime = TierCache.get(incidentidkey.getValue()).getAlertCache().get(0).Alert_time;
                if(totimeinMillis >= (firstAlertTime + cutoffHoldTime)){
                    ExecuteQuery.deleteActiveIncident(incidentidkey.getKey());
                    TierCache.remove(incidentidkey.getValue());
                    deletedActiveIncidents.add(incidentidkey.getKey());
                }
               }else{
                deletedActiveIncidents.add(incidentidkey.getKey());
               }
             }
             for(String key: deletedActiveIncidents)
              processedIds.remove(key);
         
        }



	/**
	 * Called only for keys already in the cache. If the new alert comes more than cutoff plus hold
	 * window after the cache's first alert, it completes pending caches, deletes the old active
	 * incident row and drops the key, so addtocache starts a fresh cache. With 10 and 5 minutes
	 * and a first alert at t0, an alert at t0+16 min retires the cache; one at exactly t0+15 min
	 * does not.
	 */
	private synchronized void checkIfCachecompleted(String key, Alert_Data alert,String toTime) {
		TierCacheAlertData td = TierCache.get(key);
		long firstAlertTime = td.getAlertCache().get(0).Alert_time;
      Long cutoffTime =  constants.Tierincidentcutofftime*60L*1000L+constants.IncidentHoldwindowmin*60*1000;
      // Applies the same thread-ownership rule as addActivetoComplete.
      if(key.endsWith(Thread.currentThread().getName().split("\\|")[0])){
        if((alert.Alert_time - firstAlertTime) > cutoffTime){
            	//setting incident table
                String incidentId;
                try {
                 // Read before addActivetoComplete runs, because that call may already evict this
                 // key.
                 incidentId = TierCache.get(key).getAlertCache().get(0).tierIncidentId;
                 addActivetoComplete(toTime);
                 ExecuteQuery.deleteActiveIncident(incidentId);
                }catch(Exception e){
                 e.printStackTrace();
                }
                try {
                    TierCache.remove(key);
          
                }
                catch (Exception e) {
                      e.printStackTrace();
                }
            
        }
      }
		

	}

// adding to cache
 private synchronized String addtocache(String key, Alert_Data alert_data) {
    
    // Used only when the key is new; an existing entry is reused, so alerts append to the same
    // list.
    ArrayList<Alert_Data> alertCache = new ArrayList<>();
    TierCacheAlertData tdata;
    if(TierCache.containsKey(key))
      tdata = TierCache.get(key);
    else
      tdata = new TierCacheAlertData(alertCache);

    // Waits in 500 ms steps while another thread holds the entry's lock, then appends under it.
    boolean trylock = tdata.relock.isLocked();
    boolean breakloop = false;
    while(!breakloop){
      if(!trylock){
        try{
          tdata.relock.lock();
          tdata.getAlertCache().add(alert_data);
          breakloop = true;
        }catch(Exception e){
        e.printStackTrace();
        }finally{
          tdata.relock.unlock();
        }
      }else{
        try{
          Thread.sleep(500);
        }catch(Exception e){
        e.printStackTrace();
        }
        trylock = tdata.relock.isLocked();
      }
    }
    // Puts the entry back even for an existing key, so that a new entry becomes visible in
    // TierCache.
    TierCache.put(key, tdata);
    // The active incident is rewritten after every append, so its end time and alert count follow
    // the cache.
    return addActiveIncidentDB(tdata);
  }
  
	// This method will add data to the active incident table
	private String addActiveIncidentDB(TierCacheAlertData tierCacheAlertData) {
      // The id is "T" plus the first alert's aId and its Alert_time, e.g. aId "A7" at 5000 gives
      // "TA75000". addTocompletedincident builds the same id, so both refer to one incident.
      String incidentid = "T"+tierCacheAlertData.getAlertCache().get(0).aId+tierCacheAlertData.getAlertCache().get(0).Alert_time;
		ArrayList<Incident> activeList = new ArrayList<>();
		  try {
		    // Deletes any earlier row for this id before the write below, so each call replaces
		    // the active incident.
		    ExecuteQuery.deleteActiveIncident(incidentid);
		  }catch(Exception e) {
		    e.printStackTrace();
		  }
			
        
            
		 Incident incident =new Incident();
		 ExecuteQuery.addSource(incident, tierCacheAlertData.getAlertCache().get(0).aId);
         incident.setId(incidentid);
         incident.setStatus("TierLevel");
         incident.setStartTime(TimeMorpher.millisToDate(tierCacheAlertData.getAlertCache().get(0).Alert_time, Constants.psqlInputFormat));
         // Start and end come from the first and last alerts after sorting; the IP keeps only the
         // part before "##".
         incident.setEndTime(TimeMorpher.millisToDate((tierCacheAlertData.getAlertCache().get(tierCacheAlertData.getAlertCache().size()-1).Alert_time), Constants.psqlInputFormat));
         incident.setTier(tierCacheAlertData.getAlertCache().get(0).Tier.replace("\"", ""));
         incident.setServer(tierCacheAlertData.getAlertCache().get(0).Server.replace("\"",""));
         incident.setAlertCount(tierCacheAlertData.getAlertCache().size());
         incident.setAnomalous(-2);
         incident.setIp(tierCacheAlertData.getAlertCache().get(0).getIp().split("##")[0]);
         incident.setVersion(Constants.rcaVersion);
         activeList.add(incident);
         try {
           ExecuteQuery.writeActiveIncidents(activeList);
           
         } catch (Exception e) {

           StringWriter sw = new StringWriter();
           PrintWriter px = new PrintWriter(sw);
           e.printStackTrace(px);
           // A failed write is logged through Utils.logEvents with the stack trace and incident
           // id, and the id is returned either way.
           Utils.logEvents(sw.toString(), "Exception in writeActiveIncidents: "+incidentid);
           try {
       				sw.flush();
       				sw.close();
       				px.flush();
       				px.close();
       			} catch (Exception exception) {
       				exception.printStackTrace();
       			}
         }
		
		return incidentid;
	}


	/**
	 * Decides the fate of a finished cache. Alerts that RcaFilter reports as continuing are
	 * removed and the cache is evicted. Otherwise an incident row is written: a filtered incident
	 * returns its id for RCA, and any other is evicted. Every other path returns null.
	 */
	private synchronized String addTocompletedincident(String key, ArrayList<Alert_Data> finishedCache, TierCacheAlertData tdentry) {
      String incidentid = "T"+finishedCache.get(0).aId+finishedCache.get(0).Alert_time;
      int sevFilterPos = this.constants.sevFilterPos;
		  HashSet<FilterRules> posFilter = ExecuteQuery.getFilterPatterns("rca", true);
		  HashSet<FilterRules> negFilter = ExecuteQuery.getFilterPatterns("rca", false);
      //check if processedIds hashtable contains incidentid then we are updating same incident in database.
		  if(finishedCache!=null){
          boolean continuesIncident = RcaFilter.checkIfAllIncidentAlertsContinues(finishedCache);
          // A true result from sevFltrValidation overrides the pattern filter and marks the
          // incident as not filtered.
          boolean filterIncident = RcaFilter.rcafiltered(finishedCache,posFilter,negFilter);
          if(RcaFilter.sevFltrValidation(sevFilterPos, finishedCache)){
            filterIncident = false;
          }
          if(!continuesIncident){
      				 Incident incidentInstance =new Incident();
      				 incidentInstance.setId(incidentid);
      				 incidentInstance.setStatus("TierLevel");
      				 incidentInstance.setStartTime(TimeMorpher.millisToDate(finishedCache.get(0).Alert_time, Constants.psqlInputFormat));
      				 incidentInstance.setEndTime(TimeMorpher.millisToDate((finishedCache.get(finishedCache.size()-1).Alert_time), Constants.psqlInputFormat));
      				 // Server is the comma-separated set of distinct servers seen in the cache,
      				 // e.g. "s1, s2".
      				 incidentInstance.setServer(tdentry.getUniqueServers().toString().replace("[","").replace("]", ""));
      				 incidentInstance.setTier(finishedCache.get(0).Tier);
      				 incidentInstance.setAlertCount(finishedCache.size());
      				 ExecuteQuery.addSource(incidentInstance, finishedCache.get(0).aId);
      				 if(filterIncident == true)
                   incidentInstance.setAnomalous(-2);// filter alert, so tag (anomalous = -2)
                   else
                   incidentInstance.setAnomalous(-1); // not filter alert, so tag(anomalous = -1) default value
                   incidentInstance.setIp(finishedCache.get(0).getIp().split("##")[0]);
                   incidentInstance.setVersion(Constants.rcaVersion);
                   ArrayList<Incident> inc = new ArrayList<>();
                   inc.add(incidentInstance);
                   try {
                   // A second completion of the same id updates the existing row instead of
                   // inserting another.
                   if(this.processedIds.containsKey(incidentid))
                	   ExecuteQuery.updateIncidents(incidentInstance);
               	else{
                   ExecuteQuery.writeIncidents(inc);
                   processedIds.put(incidentid,key);
               	} 
                   }catch (Exception e) {

                    logger.error("Can't insert incident id: {}", incidentid);
                  
                  e.printStackTrace();
                }
                if(filterIncident){
                   // Recording the last alert time moves rcatimestamp off -1, so
                   // addActivetoComplete will not send this cache to RCA again.
                   tdentry.setRcatimestamp(tdentry.getLastAlertTime());
                   return incidentid;
                }
                removeKeys.put(incidentid,key);
          
          }else{
            // Continuing alerts produce no incident; their tier alert rows are removed and the
            // cache is queued for eviction.
            ExecuteQuery.removeFalseTierIncidentAlerts(incidentid);
            removeKeys.put(incidentid,key);
            
          }
      }

      return null;
    }

   


}
