/*
 * Turns a JSON response into a MetricHotspot: it parses the text with Gson, walks the downloadJSON
 * array and builds one SampleHotspotdata per element from seven fields read as strings, keeping
 * array order in the resulting list.
 */
package Cav.ML.Utility.plugin.hotspot;

import Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.MetricHotspot;
import Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson.SampleHotspotdata;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class asstackTraceDataApiParser
{
	public static MetricHotspot callparser(String json)
	{
		MetricHotspot metricHotspot = new MetricHotspot();
		
		SampleHotspotdata sampledata = null;
	
		ArrayList<SampleHotspotdata> hotspotdata = null;
	
		hotspotdata = new ArrayList<SampleHotspotdata>();
		

		//create the parser and  get the downloadJSON tag
		JsonParser jsonParser=new JsonParser();
		// Throws if the text is not a JSON object; a missing downloadJSON key makes get return
		// null and the next call fails with a NullPointerException.
		JsonObject Jobject=jsonParser.parse(json).getAsJsonObject();
							
		JsonArray dataArr = Jobject.get("downloadJSON").getAsJsonArray();
				
		for(int i = 0 ; i < dataArr.size() ; i++)
		{
     		
			JsonObject dataObj = dataArr.get(i).getAsJsonObject();

			// Each element must carry all seven keys; one missing key throws and abandons the
			// whole parse, so no partial result is returned.
			String lineNo=dataObj.get("lineNo").getAsString();

			String className=dataObj.get("className").getAsString();

			String methodName=dataObj.get("methodName").getAsString();

			String packageName=dataObj.get("packageName").getAsString();

			String count=dataObj.get("count").getAsString();
			
			String frameNo=dataObj.get("frameNo").getAsString();

			String elapsedTime=dataObj.get("elapsedTime").getAsString();

			// Arguments follow the constructor's parameter order.
			sampledata = new SampleHotspotdata( lineNo, className, methodName,packageName, count, frameNo, elapsedTime);

			hotspotdata.add(sampledata);
			
		}
		
		metricHotspot.setHotspot_details(hotspotdata);
		
		return metricHotspot;
	}

}
