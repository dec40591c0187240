/*
 * Holds one tier cache's alerts, a fair lock (relock) that callers take around changes to the
 * list, and an RCA timestamp that stays -1 until it is set. getAlertCache sorts the list in place
 * on every call, so index 0 and the last index follow Alert_Data's natural ordering.
 */
package com.dorrerio.autoRca.core.rca.TierRca;

import com.dorrerio.autoRca.utility.Alert_Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class TierCacheAlertData{
	private ArrayList<Alert_Data> alertCache;
	private HashSet<String> uniqueServers = new HashSet<String>();
	private long rcatimestamp = -1l;
	ReentrantLock relock = new ReentrantLock(true);

	public synchronized void setAlertCache(ArrayList<Alert_Data> alertCache){
		this.alertCache = alertCache;
	}
	public TierCacheAlertData(ArrayList<Alert_Data> alertCache){
		this.alertCache = alertCache;
	}

	
	public long getRcatimestamp() {
		return rcatimestamp;
	}

	public void setRcatimestamp(long rcatimestamp) {
		this.rcatimestamp = rcatimestamp;
	}

	public ArrayList<Alert_Data> getAlertCache(){
		//sort Array List based on time
		Collections.sort(alertCache);
		return alertCache;
	}

	// This method represent list of alerts Ids from cache 
	public String getAlertcacheIds() {
		HashSet<String> Ids = new HashSet<String>();
		for(Alert_Data alert : this.alertCache) {

			Ids.add(alert.aId);
		}     
	
		// Distinct ids without brackets, e.g. "a1, a2", in HashSet order.
		return Ids.toString().replace("[","").replace("]", "");
	}


	public HashSet<String> getUniqueServers(){
		// The set is never cleared, so servers from earlier calls stay in the result.
		for(Alert_Data alert: this.alertCache) {
			this.uniqueServers.add(alert.Server);
		}
		return this.uniqueServers;
	}
	

	public void setRcaflagTierlevel() {
		for(Alert_Data alert: this.alertCache) {
			alert.rcaFlag = 1;
		}
	}
	
	
	public String getCachekey(){
	  String key;
	    //collecting vectors from alert
	    String [] vector = this.alertCache.get(0).getVector().split(">");
	    String [] grpgraphId = this.alertCache.get(0).getId().split("_");
		 // e.g. id "12_34" with vector "A>B>C" gives "12$*$34$*$A$*$C", while "A>B" gives
		 // "12$*$34$*$A".
		 if (vector.length > 2){

			 key = grpgraphId[0]+"$*$" +grpgraphId[1]+ "$*$"+ vector[0]+"$*$"+vector[vector.length-1]; 
		 } else {
			 key = grpgraphId[0]+"$*$" +grpgraphId[1]+ "$*$"+ vector[0];
		 }
		 return key;
	 }
	
	
	public Long getLastAlertTime(){
		return getAlertCache().get(this.alertCache.size()-1).Alert_time;
	}

}
