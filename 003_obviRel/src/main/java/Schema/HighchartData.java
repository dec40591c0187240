package Schema;

import java.util.ArrayList;

/**
 * One Highcharts series; Gson writes it straight into the chart's series option.
 */
public class HighchartData {

	String name;
	ArrayList<Outlier> data;

	public void setName(String name) {
		this.name = name;
	}

	public void setData(ArrayList<Outlier> data) {
		this.data = data;
	}
}
