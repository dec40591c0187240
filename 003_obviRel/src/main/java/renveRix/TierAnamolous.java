/*
 * Renders one HTML page holding a Highcharts spline chart of anomalous metric series and writes it
 * to the given file. The single method walks each keyed series of JSON points and scales every
 * graphValue by log2(v + 2). It marks the point whose time, cut to its first two ':' parts,
 * matches the anomaly time encoded in the key. The kept series are serialized with Gson into the
 * page script, script sources load from the mail config path, and each legend takes its metric
 * label from the static TriggerMail.metricName.
 */
package renveRix;

import Schema.HighchartData;
import Schema.Marker;
import Schema.Outlier;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obviRel.TriggerMail;

public class TierAnamolous {

	/**
	 * Opens the writer before any parsing, so the target file is created or truncated even if an
	 * entry later fails to parse; the finally block closes it on every path.
	 */
	public void lineChart(HashMap<String, JsonArray> checkdata, File anamFile,String mailconfigPath) throws IOException {
		FileWriter outLine = new FileWriter(anamFile);
		try {
		ArrayList<HighchartData> actualData = new ArrayList<>();
		ArrayList<String> xValues = new ArrayList<>();
		for (Map.Entry<String, JsonArray> entry : checkdata.entrySet()) {
			ArrayList<Outlier> yValues = new ArrayList<>();
			// Collected for every entry, so the x categories written to the page are those of the
			// last charted entry, in HashMap order.
			ArrayList<String> entryXValues = new ArrayList<>();
			// The pattern escapes '$', so the split is on the literal text '#$#'; the third part,
			// when present, is the anomaly time.
			String[] keys = entry.getKey().split("#\\$#");
			String[] templegend = keys[0].split(">");
			String legend = "";
			String[] metricNameArr = TriggerMail.metricName.split(":");
			// With more than two '>' parts the legend uses the third and fourth, so such a key
			// needs at least four; otherwise it uses the second. Both are prefixed by the part
			// after the first ':' of TriggerMail.metricName, e.g. 'x:cpu' and 'a>b' give 'cpu:b'.
			if (templegend.length > 2) {
				legend = metricNameArr[1] + ":" + templegend[2] + ">" + templegend[3];
			} else if (templegend.length <= 2) {
				legend = metricNameArr[1] + ":" + templegend[1];
			}
			String anomalyTime = "";
			for (int j = 0; j < entry.getValue().size(); j++) {
				// The raw JSON toString keeps the surrounding quotes, so the x list later prints
				// as a JavaScript array of string literals; pT drops them for matching.
				String pTforX = entry.getValue().get(j).getAsJsonObject().get("PacketTime").toString();
				String pT = entry.getValue().get(j).getAsJsonObject().get("PacketTime").toString().replace("\"", "");
				Double gV = entry.getValue().get(j).getAsJsonObject().get("graphValue").getAsDouble();
				// A key with exactly two parts has no anomaly time, so every point is skipped and
				// the entry adds no series.
				if (keys.length > 2) {
					anomalyTime = keys[2];
				} else if (keys.length == 2) {
					anomalyTime = "";
					continue;
				}
				String arrangeTime = "";
				arrangeTime = anomalyTime;
				String[] manageDate = new String[0];
				manageDate = arrangeTime.split(":");
				String timetomatch = "";
				if (manageDate.length >= 2) {
					timetomatch = manageDate[0] + ":" + manageDate[1];
				}
				// Both times are cut to their first two ':' parts and compared on the text after
				// the first space, so texts of 10:15:42 and 10:15:07 after the space both reduce
				// to 10:15 and match.
				String[] temp = pT.split(":");
				String time1 = temp[0] + ":" + temp[1];
				timetomatch = timetomatch.replace("\"", "");
				if (time1.split(" ")[1].equals(timetomatch.split(" ")[1])) {
					// highlight the point at the anomaly time in the line chart
					Marker mark = new Marker();
					mark.setFillColor("#ffffff");
					mark.setLineColor("#000000");
					mark.setLineWidth(1.5);
					Outlier outLr = new Outlier();
					outLr.setMarker(mark);
					Double YLog2 = 0.0;
					// With the shift of 2, a value of 0 plots as 1 and a value of 6 plots as 3.
					YLog2 = Math.log(gV + 2) / Math.log(2);
					outLr.setY(YLog2);
					yValues.add(outLr);

				} else {
					Marker mk = new Marker();
					Outlier out = new Outlier();
					Double YLog2 = 0.0;
					YLog2 = Math.log(gV + 2) / Math.log(2);
					out.setY(YLog2);
					out.setMarker(mk);
					yValues.add(out);
				}
				entryXValues.add(pTforX);
			}
			HighchartData highcData = new HighchartData();
			// anomalyTime is non-empty only when the key's third part is, and points of any other
			// entry are dropped together with their x values.
			if (!anomalyTime.isEmpty()) {
				highcData.setName(legend);
				highcData.setData(yValues);
				actualData.add(highcData);
				xValues = entryXValues;
			}

		}

		// xValues relies on ArrayList.toString, which turns the quoted entries into text like
		// ["a", "b"]. The label formatter shows characters 9 to 13 of a 17-character category and
		// characters 11 to 15 of any other.
		outLine.write("<html>" + "<head>" + "<style>" + "\n" + "</style>" + "\n" + "<script src=\""+mailconfigPath+"jquery.js\"></script>"
				+ "\n" + "<script src=\""+mailconfigPath+"highcharts.js\"></script>" + "\n"
				+ "<script>" + "\n" + "$(document).ready(function() {" + "\n"
				+ "Highcharts.chart('container', {" + "\n"
				+ "chart: { plotAreaWidth: 300,\n plotAreaHeight: 200, type: 'spline'}," + "\n"
				+ "credits: {enabled:false}," + "\n" + "title: {text: ''},"
				+ "\n" + "yAxis: {title: {text: ''},labels:{enabled:false}}," + "\n"
				+ "legend: { enabled:true," + "\n" + "layout: 'horizontal'," + "\n"
				+ "align: 'left'," + "\n" + "itemStyle: { fontSize: '16px' },},"
				+ "\n" + "xAxis: {categories: " + xValues + ", labels: {" + "\n"
				+ "formatter: function () {" + "\n" + "if(this.value.toString().length == 17) {"
				+ "\n" + "return this.value.toString().substring(9, 14);" + "\n"
				+ "} else {" + "\n" + "return this.value.toString().substring(11, 16);"
				+ "\n" + "}" + "\n" + "},"
				+ "\n style: {\"color\": \"black\", \"fontSize\": \"13px\"}" + "\n" + "},"
				+ "\n" + "}," + "\n" + "plotOptions: {" + "\n" + "spline: {"
				+ "\n" + "animation: false" + "\n" + "}" + "\n" + "}," + "\n"
				+ "series: " + new Gson().toJson(actualData)
				+ "," + "\n" + "})" + "\n" + "});" + "\n" + "</script>" + "\n"
				+ "</head>" + "\n" + "<body bgcolor=\"white\">" + "\n"
				+ "<h1>Anomalous Metrics of impacted transactions</h1>" + "\n"
				+ "<div id=\"container\"></div>" + "\n" + "</body>"
				+ "\n" + "</html>");

		} finally {
			outLine.close();
		}
	}
}
