/*
 * Parses a JSON hotspot response into a MetricHotspot: it copies startTime and endTime, then walks
 * the data array and builds one SampleHotspotdata per element from eighteen string fields. Samples
 * are grouped in a two-level map, first by a tier>server key and then by thread name, and each
 * thread's list keeps array order. Every lookup uses getAsString, so a missing key aborts the
 * whole parse.
 */
package Cav.ML.Utility.plugin.hotspot;

import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.MetricHotspot;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class hotspotDataEXApiParser
{

	public static MetricHotspot callParser(String json) {

		// Outer key is tierName>serverName, inner key is threadname; appName and threadid are
		// stored in each sample but belong to neither key, so samples sharing tier, server and
		// thread name share one list.
		HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>>hotspotdata= new HashMap<String,HashMap<String,ArrayList<SampleHotspotdata>>>();

		HashMap<String,ArrayList<SampleHotspotdata>>threaddata;

		MetricHotspot metrichotspot = new MetricHotspot();

		//create the parser and get the data tag
		JsonParser jsonParser=new JsonParser();

		JsonObject Jobject=jsonParser.parse(json).getAsJsonObject();

		String starttime=Jobject.get("startTime").getAsString();
		String endtime=Jobject.get("endTime").getAsString();

		metrichotspot.setStarttime(starttime);
		metrichotspot.setEndTime(endtime);
		JsonArray dataArr = Jobject.get("data").getAsJsonArray();

		for(int i = 0 ; i < dataArr.size() ; i++)
		{

			// A fresh list is made for each element but kept only when the thread key is new;
			// otherwise the existing list replaces it.
			ArrayList<SampleHotspotdata> arrsampledata= new ArrayList<SampleHotspotdata>();
			
			JsonObject dataObj = dataArr.get(i).getAsJsonObject();

			String tierid=dataObj.get("tierid").getAsString();
			String serverid=dataObj.get("serverid").getAsString();
			String appid=dataObj.get("appid").getAsString();
			String threadid=dataObj.get("threadid").getAsString();

			String tier=dataObj.get("tierName").getAsString();
			String server=dataObj.get("serverName").getAsString();
			String instance=dataObj.get("appName").getAsString();

			// Example: tierName T1 and serverName S2 give the outer key T1>S2.
			String Vector=tier+">"+server;
			String threadName=dataObj.get("threadname").getAsString();

			String thread=threadName;

			String hotspotstarttimestamp=dataObj.get("hotspotstarttimestamp").getAsString();
			
			String hotspotduration=dataObj.get("hotspotduration").getAsString();
			String threadstate=dataObj.get("threadstate").getAsString();

			String threadpriority=dataObj.get("threadpriority").getAsString();

			String threadstackdepth=dataObj.get("threadstackdepth").getAsString();

			String FlowPathInstance=dataObj.get("FlowPathInstance").getAsString();

			String toolTipTextForHsDur=dataObj.get("toolTipTextForHsDur").getAsString();

			String hsTimeInMs=dataObj.get("hsTimeInMs").getAsString();

			String hsDurationInMs=dataObj.get("hsDurationInMs").getAsString();

			String hotspotElapsedTime=dataObj.get("hotspotElapsedTime").getAsString();

			String instanceType=dataObj.get("instanceType").getAsString();

			SampleHotspotdata sampledata = new SampleHotspotdata(tierid,serverid,appid,threadid,hotspotstarttimestamp, hotspotduration,threadstate,threadpriority,threadstackdepth,
					FlowPathInstance,toolTipTextForHsDur,hsTimeInMs,hsDurationInMs,hotspotElapsedTime,instanceType,tier,server,instance);


			// This first branch does the same as the final else: a new inner map holding a
			// one-sample list under the thread name.
			if(hotspotdata.size()==0)
			{

				arrsampledata.add(sampledata);
				threaddata= new HashMap<String,ArrayList<SampleHotspotdata>>();

				threaddata.put(thread, arrsampledata);
				hotspotdata.put(Vector, threaddata);
			}
			else if (hotspotdata.containsKey(Vector))
			{
				threaddata=hotspotdata.get(Vector);

				if (threaddata.containsKey(thread))
				{
					// The list comes from the map by reference, so the add alone updates it; the
					// following put calls store the same objects again and change nothing.
					arrsampledata=threaddata.get(thread);

					arrsampledata.add(sampledata);
					threaddata.put(thread, arrsampledata);
					hotspotdata.put(Vector, threaddata);
				}
				else
				{
					arrsampledata.add(sampledata);
					threaddata.put(thread, arrsampledata);
					hotspotdata.put(Vector, threaddata);

				}
			}
			else
			{

				arrsampledata.add(sampledata);
				threaddata= new HashMap<String,ArrayList<SampleHotspotdata>>();

				threaddata.put(thread, arrsampledata);
				hotspotdata.put(Vector, threaddata);
			}
		}
		
		// Stores the map itself, so the result shares it with nothing else built here.
		metrichotspot.setHotspotdata(hotspotdata);

		return metrichotspot;
	}
}
