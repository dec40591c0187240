package com.dorrerio.autoRca.utility;

import java.util.concurrent.ConcurrentHashMap;

//From where to fetch alerts
//Abstract api to fetch
public interface AlertRetrive {
	/**
	 * Takes the configuration values and the from/to time range used for a fetch.
	 */
	public void init(ConcurrentHashMap<String, String> values, String FromTime, String Totime);
	public void setFromTimeStamp(String fromTimeStamp);
	public void setToTimeStamp(String toTimeStamp);
	public String jsonify();
}
