/*
 * Builds, from a map of session ids to session records, five lookups that group those ids by
 * channel, location, operating system, device type and browser. The single method walks the input
 * once. For each record it files the id into one bucket per category, so every id lands in exactly
 * one bucket of each of the five inner maps. Category values come from the record's getters, and a
 * null value is filed under "NA". Nothing is kept between calls, so each call returns new maps.
 */
package Cav.ML.Utility.NV.SessionCategoy;

import Cav.ML.Utility.NV.SessionDetails.SampleSessionDetailsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategorywiseSession {
	/**
	 * Returns a map keyed "location", "browser", "channel", "os" and "device"; each value maps a
	 * category value to the ids that hold it. An empty input yields those five keys with empty
	 * inner maps. A null input map, or a null record inside it, throws NullPointerException when
	 * dereferenced.
	 */
	public HashMap<String, HashMap<String, ArrayList<String>>> callCategorywiseSession(
			HashMap<String, SampleSessionDetailsData> data){
		HashMap<String, HashMap<String, ArrayList<String>>> categorywisedata = new HashMap<>();
		HashMap<String, ArrayList<String>> locationwisedata = new HashMap<>();
		HashMap<String, ArrayList<String>> devicewisedata = new HashMap<>();
		HashMap<String, ArrayList<String>> browserwisedata = new HashMap<>();
		HashMap<String, ArrayList<String>> osnwisedata = new HashMap<>();
		HashMap<String, ArrayList<String>> channelwisedata = new HashMap<>();
		
		
		// ************************* Initiations ********************
		ArrayList<String> locationsessionids = new ArrayList<>();
		ArrayList<String> devicesessionids = new ArrayList<>();
		ArrayList<String> browsersessionids = new ArrayList<>();
		ArrayList<String> ossessionids = new ArrayList<>();
		ArrayList<String> channelsessionids = new ArrayList<>();
		
		
		// Group session ids by each category value; missing values go under "NA"
		for (Map.Entry<String, SampleSessionDetailsData> entry : data.entrySet()) {
			SampleSessionDetailsData dt = entry.getValue();
			
			// A null channel becomes "NA", so a record whose channel is literally "NA" shares a
			// bucket with records that have none; the same holds for the other four categories
			// below.
			String channel = "";
			if (dt.getChannel()==null){
				channel = "NA";
			}
			else{
				channel = dt.getChannel();
			}
			// The first id seen for a value creates its list, and later ids append to that same
			// list object. Ids follow the input HashMap's iteration order, which is not defined,
			// so list order is not predictable.
			if(channelwisedata.containsKey(channel)){
				channelsessionids = channelwisedata.get(channel);
				channelsessionids.add(entry.getKey());
				channelwisedata.put(channel, channelsessionids);
			}
			else{
				channelsessionids = new ArrayList<>();
				channelsessionids.add(entry.getKey());
				channelwisedata.put(channel, channelsessionids);
			}
			
			String location = "";
			if (dt.getLocation()==null){
				location = "NA";
			}
			else{
				location = dt.getLocation();
			}
			if(locationwisedata.containsKey(location)){
				locationsessionids = locationwisedata.get(location);
				locationsessionids.add(entry.getKey());
				locationwisedata.put(location, locationsessionids);
			}
			else{
				locationsessionids = new ArrayList<>();
				locationsessionids.add(entry.getKey());
				locationwisedata.put(location, locationsessionids);
			}
			
			String os = "";
			if (dt.getOs()==null){
				os = "NA";
			}
			else{
				os = dt.getOs();
			}
			if(osnwisedata.containsKey(os)){
				ossessionids = osnwisedata.get(os);
				ossessionids.add(entry.getKey());
				osnwisedata.put(os, ossessionids);
			}
			else{
				ossessionids = new ArrayList<>();
				ossessionids.add(entry.getKey());
				osnwisedata.put(os, ossessionids);
			}
			
			String device = "";
			if (dt.getDevicetype()==null){
				device = "NA";
			}
			else{
				device = dt.getDevicetype();
			}
			if(devicewisedata.containsKey(device)){
				devicesessionids = devicewisedata.get(device);
				devicesessionids.add(entry.getKey());
				devicewisedata.put(device, devicesessionids);
			}
			else{
				devicesessionids = new ArrayList<>();
				devicesessionids.add(entry.getKey());
				devicewisedata.put(device, devicesessionids);
			}
			
			String browser = "";
			if (dt.getBrowser() == null){
				browser = "NA";
			}
			else{
				browser = dt.getBrowser();
			}
			if(browserwisedata.containsKey(browser)){
				browsersessionids = browserwisedata.get(browser);
				browsersessionids.add(entry.getKey());
				browserwisedata.put(browser, browsersessionids);
			}
			else{
				browsersessionids = new ArrayList<>();
				browsersessionids.add(entry.getKey());
				browserwisedata.put(browser, browsersessionids);
			}
			
			
		}
		
		// Example: ids s1 (channel "web") and s2 (channel null) give channel → {"web": [s1], "NA":
		// [s2]}, and each of the other four keys likewise holds s1 and s2 once.
		categorywisedata.put("location", locationwisedata);
		categorywisedata.put("browser", browserwisedata);
		categorywisedata.put("channel", channelwisedata);
		categorywisedata.put("os", osnwisedata);
		categorywisedata.put("device", devicewisedata);
		
		return categorywisedata;
		
	}
	

}
