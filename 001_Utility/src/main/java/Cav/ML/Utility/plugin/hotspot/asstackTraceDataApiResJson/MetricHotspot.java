/*
 * Wraps the list of hotspot frames built by asstackTraceDataApiParser; the list starts empty and
 * the setter replaces it with the caller's own list instance.
 */
package Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson;

import java.util.ArrayList;

public class MetricHotspot
{
	ArrayList<SampleHotspotdata>hotspot_details= new ArrayList<SampleHotspotdata>();

	public ArrayList<SampleHotspotdata> getHotspot_details() {
		return hotspot_details;
	}

	public void setHotspot_details(ArrayList<SampleHotspotdata> hotspot_details) {
		this.hotspot_details = hotspot_details;
	}
	

}
