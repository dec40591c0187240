/*
 * Holds one sample from a response: the FRVector it came from, its Metric list, a numeric
 * timestamp and a text form of that time.
 */
package Cav.ML.Utility.fetch.resJson;

import Cav.ML.Utility.fetch.reqJson.FRVector;

import java.util.ArrayList;

public class MetricSample {
    FRVector from;
    /**
     * Starts as an empty list so a sample from the no-argument constructor can be read without a
     * null check; the full constructor and setMetrics replace it with the caller's list.
     */
    ArrayList<Metric> metrics = new  ArrayList<Metric>();
    /**
     * Boxed Long, so it stays null until a constructor or setter supplies a value.
     */
    Long timestamp;
    String tsString;
    public MetricSample(){}
    public MetricSample(FRVector from,ArrayList<Metric> metrics,Long timestamp,String tsString){
        this.from = from;
        this.metrics = metrics;
        this.timestamp = timestamp;
        this.tsString = tsString;
    }
    public FRVector getFrom() {
        return from;
    }
    public void setFrom(FRVector from) {
        this.from = from;
    }
    public ArrayList<Metric> getMetrics() {
        return metrics;
    }
    public void setMetrics(ArrayList<Metric> metrics) {
        this.metrics = metrics;
    }
    public Long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    public String getTsString() {
        return tsString;
    }
    public void setTsString(String tsString) {
        this.tsString = tsString;
    }

}
