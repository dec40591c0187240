package Schema;

/**
 * A Highcharts point marker. Unset options stay null, so Gson leaves them out and an empty
 * marker keeps Highcharts' defaults.
 */
public class Marker {

	String fillColor;
	String lineColor;
	Double lineWidth;

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public void setLineColor(String lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}
}
