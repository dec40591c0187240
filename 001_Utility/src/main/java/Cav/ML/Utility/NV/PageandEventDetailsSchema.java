/*
 * Holds two maps keyed by session ID: the pages fetched for each session, and the event-name
 * counts computed from those pages.
 */
package Cav.ML.Utility.NV;

import Cav.ML.Utility.NV.PageDetails.SamplePageDetailsData;

import java.util.ArrayList;
import java.util.HashMap;

public class PageandEventDetailsSchema {

	HashMap<String,ArrayList<SamplePageDetailsData>> IDpageeventmap;
	/**
	 * Inner map gives how often each event name occurs across all of that session's pages; null
	 * until setEventcount is called.
	 */
	HashMap<String,HashMap<String,Integer>> eventcount;
	public HashMap<String,ArrayList<SamplePageDetailsData>> getIDpageeventmap() {
		return IDpageeventmap;
	}
	public void setIDpageeventmap(HashMap<String,ArrayList<SamplePageDetailsData>> IDpageeventmap) {
		this.IDpageeventmap = IDpageeventmap;
	}
	public HashMap<String,HashMap<String,Integer>> getEventcount() {
		return eventcount;
	}
	public void setEventcount(HashMap<String,HashMap<String,Integer>> eventcount) {
		this.eventcount = eventcount;
	}
}
