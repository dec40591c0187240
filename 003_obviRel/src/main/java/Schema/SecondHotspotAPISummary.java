/*
 * Wraps a list of hotspot samples that starts empty, not null; the setter swaps in the caller's
 * list, which the getter then returns.
 */
package Schema;

import Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata;

import java.util.ArrayList;

public class SecondHotspotAPISummary {
	
	ArrayList<SampleHotspotdata> hotspot_details = new ArrayList<SampleHotspotdata>();
	
	
	public ArrayList<SampleHotspotdata> getHotspot_details() {
		return hotspot_details;
	}
	public void setHotspot_details(ArrayList<SampleHotspotdata> detailed_hotspot) {
		this.hotspot_details = detailed_hotspot;
	}

}
