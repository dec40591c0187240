/*
 * Holds hotspot samples grouped by two string keys, an outer map of inner maps each holding lists.
 * It starts as an empty outer map, and the setter replaces it with the caller's map by reference.
 */
package Schema;

import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsHotspotSummary {

	HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> hotspot_details = new HashMap<String,HashMap<String, ArrayList<SampleHotspotdata>>>();

	public void setHotspot_details(
			HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> hotspot_details) {
		this.hotspot_details = hotspot_details;
	}

	public HashMap<String, HashMap<String, ArrayList<SampleHotspotdata>>> getHotspot_details() {
		return hotspot_details;
	}

	

}
