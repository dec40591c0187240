/*
 * Carries a hotspot answer: samples grouped by "tier>server" and then by thread name, plus start
 * and end times; the map starts empty, so getHotspotdata gives a map even before setHotspotdata.
 */
package Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson;

import java.util.ArrayList;
import java.util.HashMap;

public class MetricHotspot
{
	/**
	 * Hotspot samples keyed by "tier>server", then by thread name.
	 */
	HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>> hotspotdata = new HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>>();

	/**
	 * Both times stay as the text received; nothing here parses or checks them.
	 */
	String starttime;
	String endTime;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> getHotspotdata() {
		return hotspotdata;
	}

	public void setHotspotdata(HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> hotspotdata) {
		this.hotspotdata = hotspotdata;
	}

}
