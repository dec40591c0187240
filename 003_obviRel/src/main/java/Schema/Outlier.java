package Schema;

/**
 * One Highcharts point: its y value and its marker.
 */
public class Outlier {

	Double y;
	Marker marker;

	public void setY(Double y) {
		this.y = y;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
