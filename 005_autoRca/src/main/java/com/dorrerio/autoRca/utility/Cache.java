/*
 * Holds one cached batch of sample data, a two-level map from string keys to lists of SampleData,
 * together with the time the entry was made, a separately set API-hit time and an optional
 * start/end bound. The constructor chosen decides whether the bounds are filled; after
 * construction only the map, the entry time and the API-hit time can change, through setters.
 */
package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.fetch.resJson.SampleData;

import java.util.ArrayList;
import java.util.HashMap;

public class Cache
{
  /**
   * Kept as the very map reference passed in, not a copy, so changes the caller makes to it later
   * are seen through getMetricData.
   */
  private HashMap<String, HashMap<String, ArrayList<SampleData>>> metricData;
  private long entryTimeStamp;
  /**
   * Starts at 0 and is never set by either constructor; only setApiHitTime changes it.
   */
  private long apiHitTime = 0;
  /**
   * Set only by the four-argument constructor and has no setter, so it is 0 for objects built with
   * the two-argument constructor and cannot change afterwards.
   */
  private long boundStartTime;
  private long boundEndTime;
  
  /**
   * Leaves boundStartTime and boundEndTime at 0.
   */
  public Cache(HashMap<String, HashMap<String, ArrayList<SampleData>>> metricData, long entryTimeStamp)
  {
    this.metricData = metricData;
    this.entryTimeStamp = entryTimeStamp;
  }

  public Cache(HashMap<String, HashMap<String, ArrayList<SampleData>>> metricData, long entryTimeStamp, long boundStartTime , long boundEndTime)
  {
	 this.metricData = metricData;
	 this.entryTimeStamp = entryTimeStamp;
	 this.boundStartTime = boundStartTime;
	 this.boundEndTime = boundEndTime;
  }


  public HashMap<String, HashMap<String, ArrayList<SampleData>>> getMetricData()
  {
    return metricData;
  }

  public void setMetricData(HashMap<String, HashMap<String, ArrayList<SampleData>>> metricData)
  {
    this.metricData = metricData;
  }

  public long getEntryTimeStamp()
  {
    return entryTimeStamp;
  }

  public void setEntryTimeStamp(long entryTimeStamp)
  {
    this.entryTimeStamp = entryTimeStamp;
  }


  public long getApiHitTime()
  {
    return apiHitTime;
  }

  public void setApiHitTime(long apiHitTime)
  {
    this.apiHitTime = apiHitTime;
  }
	public long getBoundStartTime() {
	return boundStartTime;
	}

	public long getBoundEndTime() {
	return boundEndTime;
	}

@Override
public String toString() {
	// Prints the whole nested map, so the text grows with every key and sample held.
	return "Cache [metricData=" + metricData + ", entryTimeStamp=" + entryTimeStamp + ", apiHitTime=" + apiHitTime
			+ ", boundStartTime=" + boundStartTime + ", boundEndTime=" + boundEndTime + "]";
}

  
}
