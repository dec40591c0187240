/*
 * Holds two metric names and one forward correlation value in public fields that can be read
 * directly or through the getters and setters.
 */
package db.schema;

public class MetricCorrelation {
    public String Metric1;
    public String Metric2;
    public double Forwardcorrelation;



    /**
     * The no-arg form leaves both names null and Forwardcorrelation at 0.0.
     */
    public MetricCorrelation() {

    }

    /**
     * Stores the two names and the forward value exactly as passed.
     */
    public MetricCorrelation(String metric1, String metric2, double forwardCorrelation,
                          double backwardCorrelation) {
        Metric1 = metric1;
        Metric2 = metric2;
        Forwardcorrelation = forwardCorrelation;

    }


    public String getMetric1() {
        return Metric1;
    }

    public void setMetric1(String metric1) {
        Metric1 = metric1;
    }

    public String getMetric2() {
        return Metric2;
    }

    public void setMetric2(String metric2) {
        Metric2 = metric2;
    }

    public double getForwardcorrelation() {
        return Forwardcorrelation;
    }

    public void setForwardcorrelation(double forwardcorrelation) {
        Forwardcorrelation = forwardcorrelation;
    }


}
