/*
 * Groups SampleHotspotdata records from the hotspot EX response type under two string keys. The
 * outer map leads to an inner map, and each inner key leads to a list.
 */
package schema;

import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsHotspotSummary 
{
	/**
	 * Only the outer map is created here, so inner maps and lists must be added by callers.
	 */
	HashMap<String, HashMap<String,ArrayList<SampleHotspotdata>>> hotspot_details=new HashMap<String, HashMap<String,ArrayList<SampleHotspotdata>>>();

	public void setHotspot_details(HashMap<String, HashMap<String,ArrayList<SampleHotspotdata>>> hotspot_details) {
		this.hotspot_details = hotspot_details;
	}

	public HashMap<String, HashMap<String,ArrayList<SampleHotspotdata>>> getHotspot_details() {
		return hotspot_details;
	}

}
