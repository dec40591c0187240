/*
 * Wraps a list of SampleHotspotdata records from the stack-trace response type. The list starts
 * empty, and the setter swaps in the caller's list by reference.
 */
package schema;

import Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata;

import java.util.ArrayList;

public class SecondHotspotAPISummary 
{
	ArrayList<SampleHotspotdata> hotspot_details=new ArrayList<SampleHotspotdata>();

	public ArrayList<SampleHotspotdata> getHotspot_details() {
		return hotspot_details;
	}

	public void setHotspot_details(ArrayList<SampleHotspotdata> detailed_hotspot) {
		this.hotspot_details = detailed_hotspot;
	}
	
}
