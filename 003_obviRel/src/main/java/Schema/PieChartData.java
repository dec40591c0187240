package Schema;

import java.util.ArrayList;

/**
 * A Highcharts pie series: its name and its slices.
 */
public class PieChartData {

	String name;
	ArrayList<PieData> data;

	public PieChartData(String name, ArrayList<PieData> data) {
		this.name = name;
		this.data = data;
	}
}
