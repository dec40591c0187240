package Schema;

/**
 * One pie slice; the chart's label formatter reads this.name and this.y.
 */
public class PieData {

	String name;
	double y;

	public PieData(String name, double y) {
		this.name = name;
		this.y = y;
	}
}
