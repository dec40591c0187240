package Schema;

/**
 * Max and Avg of a metric at the reference time, shown on a tier-graph link.
 */
public class GraphCheckValue {

	Double max;
	Double avg;

	public Double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public Double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}
}
