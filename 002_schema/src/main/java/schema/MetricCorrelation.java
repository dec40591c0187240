/*
 * Records a correlation between two metrics, named in Metric1 and Metric2, with a forward
 * correlation value. The fields are public and also reachable through getters and setters.
 */
package schema;

public class MetricCorrelation {

	public String Metric1;
	public String Metric2;
	public double Forwardcorrelation;

	public MetricCorrelation() {
		;
	}

	/**
	 * Stores the two names and the forward value as given, with no range check on the value.
	 */
	public MetricCorrelation(String Metric1, String Metric2, double Forwardcorrelation, double Backwardcorrelation) {
		super();
		this.Metric1 = Metric1;
		this.Metric2 = Metric2;
		this.Forwardcorrelation = Forwardcorrelation;
	}

	public String getMetric1() {
		return Metric1;
	}

	public void setMetric1(String Metric1) {
		this.Metric1 = Metric1;
	}

	public String getMetric2() {
		return Metric2;
	}

	public void setMetric2(String Metric2) {
		this.Metric2 = Metric2;
	}

	public double getForwardcorrelation() {
		return Forwardcorrelation;
	}

	public void setForwardcorrelation(double Forwardcorrelation) {
		this.Forwardcorrelation = Forwardcorrelation;
	}

}
