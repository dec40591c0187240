/*
 * Turns exception and hotspot sample data into a Highcharts pie series and writes it into a
 * standalone HTML page. For hotspots, samples from every map entry are pooled and counted per
 * thread state, and each count becomes a percentage of all samples. For exceptions, each record
 * becomes one slice whose value is its count. makePieChart picks one of the two by the excp flag,
 * along with a matching legend label format. It embeds the series as Gson JSON in the page, writes
 * the page only when a file is given, and prints the JSON either way.
 */
package elneVan;

import Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson.SampleExceptionData;
import Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson.SampleHotspotdata;

import Schema.PieChartData;
import Schema.PieData;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionHotspotChart
{
	//Builds pie chart series of hotspot thread states as percentages
	public ArrayList<PieChartData> getHotspotPieChartData(HashMap<String, ArrayList<SampleHotspotdata>> hotspot_details)
	{
		Map<String,Integer> mapThreadStats = new HashMap<String,Integer>();
		//Checking whether key is present in map, then add value
		int totalCount = 0;
		// The outer map's keys are not used. For example, {"a":[RUNNABLE,WAITING], "b":[RUNNABLE]}
		// gives RUNNABLE=2, WAITING=1 and totalCount=3.
		for(Map.Entry<String, ArrayList<SampleHotspotdata>> entry : hotspot_details.entrySet())
		{ 
			for(SampleHotspotdata h: entry.getValue())
			{	
				String key = h.getThreadstate();
				if(mapThreadStats.containsKey(key))
				{
					int count = mapThreadStats.get(key) + 1;
					mapThreadStats.put(key, count);
				}
				else
					mapThreadStats.put(key, 1);
				//Getting the total count of Hotspot Data
				totalCount++;
			}
		}

		// Slices follow HashMap iteration order, not the order the samples came in.
		ArrayList<PieData> pieD = new ArrayList<>();

		for(Map.Entry<String, Integer> entry : mapThreadStats.entrySet())
		{
			// The division is done in floating point. For example, 1 of 3 samples gives
			// 100/3 = 33.33, so the slices sum to 100. With no
			// samples this loop never runs, so totalCount is never zero here.
			double percent = (entry.getValue()*100.0)/totalCount;
			PieData pie = new PieData(entry.getKey(), percent);
			pieD.add(pie);
		}

		// A one-element list is returned because the series option is written out as a JSON array.
		PieChartData pieChartData = new PieChartData("Hotspot", pieD);

		ArrayList<PieChartData> seriesData = new ArrayList<>();

		seriesData.add(pieChartData);
		return seriesData;
	}

	//Builds pie chart series of exception counts
    public ArrayList<PieChartData> getExcpPieChartData(List<SampleExceptionData> exception_details)
    {   
    	ArrayList<PieData> pieD = new ArrayList<>();
    	for(SampleExceptionData e: exception_details)
		{
    		// The slice name joins class and server with a colon, so the same exception on two
    		// servers gives two slices. Equal names are not merged. A count string that is not
    		// numeric throws NumberFormatException.
    		PieData pie = new PieData(e.getExceptionClassName()+ ':' + e.getServerName(), Double.parseDouble(e.getExceptionCount()));
    		pieD.add(pie);
		}
    	PieChartData pieChartData = new PieChartData("Exception", pieD);

    	ArrayList<PieChartData> seriesData = new ArrayList<>();

    	seriesData.add(pieChartData);	

		return seriesData;
    }
    
    //To create Pie chart in html
	public void makePieChart(File Lc, List<SampleExceptionData> exception_details, HashMap<String, ArrayList<SampleHotspotdata>> hotspot_details, String mailConfigPath, boolean excp) throws IOException, ParseException, InterruptedException, ClassNotFoundException
    {  	
		ArrayList<PieChartData> pieChartData = new ArrayList<>();

		String chartName = "";
		String labelFormater = "";
		
		// Only the input picked by excp is read; the other argument is not touched.
		if(excp)
		{
			chartName = "Exception Chart";
			pieChartData = getExcpPieChartData(exception_details);
			// this.y is the raw exception count here, while the hotspot formatter below adds '%'
			// because its values are already percentages.
			labelFormater = "labelFormatter: function () { return this.name + '(' + this.y + ')'; }";
		}
		else
		{
			chartName = "Hotspot Chart";
			pieChartData = getHotspotPieChartData(hotspot_details);
			labelFormater = "labelFormatter: function () { return this.name + '(' + this.y + '%)'; }";
		}

		// With a null file nothing is written, but the series JSON is still printed below.
		if(Lc != null)
		{	
			FileWriter outLine =  new FileWriter(Lc);
			// mailConfigPath is prefixed directly to the script file names, so it needs its
			// trailing separator. Highcharts.chart('container') draws into the div with id
			// container in the body.
			outLine.write("<html><head><style>\n</style>\n<script src=\"" + mailConfigPath + "jquery.js\"></script>\n<script src=\"" + mailConfigPath + "highcharts.js\"></script>\n<script>\n$(document).ready(function() {\nHighcharts.chart('container', {\nchart: { width: 900,\nheight: 200,\ntype: 'pie'},\ncredits: {enabled:false},\ntitle: {text: ''},\nyAxis: {title: {text: ''},labels:{enabled:false}},\nlegend: { enabled:true,\nlayout: 'vertical',\nitemWidth: 700,\nfloating: false,\nalign: 'right',\nverticalAlign: 'middle',\nitemStyle: { color: '#000',fontWeight: 'normal',fontSize: '13px' }," + labelFormater + "},\nplotOptions: {\npie: {\nanimation: false,\nsize: 120,\nallowPointSelect: true,\ncursor: 'pointer',\ndataLabels: {enabled: false},\nshowInLegend: true\n}\n},\nseries: " + new Gson().toJson(pieChartData) + ",\n})\n});\n</script>\n</head>\n<body bgcolor=\"white\">\n<h3>"+chartName+"</h3>\n<div id=\"container\"></div></body>\n</html>");

			outLine.close();
		}
		
		System.out.println("piechart html data = " + new Gson().toJson(pieChartData));
    }
}
