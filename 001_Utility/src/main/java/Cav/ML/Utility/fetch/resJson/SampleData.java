/*
 * Holds one graph value with its time in epoch milliseconds and as text, plus a count and an
 * optional min and max. Four constructors cover value only, value with count, value with count and
 * max, and value with count, min and max. Any of these not supplied gets count 1.0 and -1.0 for
 * min or max.
 */
package Cav.ML.Utility.fetch.resJson;

public class SampleData {
    double graphVal;
    long timeStampMillis;
    String timeStampStr;
    /**
     * Each constructor assigns count, min and max itself, so these initialisers are always
     * overwritten.
     */
    double count =1.0;
    /**
     * Is -1.0 whenever the constructor used took no min argument, which covers every constructor
     * except the six-argument one.
     */
    double min = -1;
    double max = -1;
    public SampleData(double graphVal,long timeStampMillis,String timeStampStr){
        this.graphVal = graphVal;
        this.timeStampMillis = timeStampMillis;
        this.timeStampStr = timeStampStr;
        this.count = 1.0;
        this.min = -1.0;
        this.max = -1.0;
    }
    public SampleData(double graphVal,long timeStampMillis,String timeStampStr,double count){
        this.graphVal = graphVal;
        this.timeStampMillis = timeStampMillis;
        this.timeStampStr = timeStampStr;
        this.count = count;
        this.min = -1.0;
        this.max = -1.0;
    }
    public SampleData(double graphVal,long timeStampMillis,String timeStampStr,double count,double min,double  max){
        this.graphVal = graphVal;
        this.timeStampMillis = timeStampMillis;
        this.timeStampStr = timeStampStr;
        this.count = count;
        this.min = min;
        this.max = max;
    }
    /**
     * Sets max but leaves min at -1.0; for example (5.0, t, s, 3.0, 9.0) gives count 3.0, min -1.0
     * and max 9.0.
     */
    public SampleData(double graphVal,long timeStampMillis,String timeStampStr,double count,double max){
        this.graphVal = graphVal;
        this.timeStampMillis = timeStampMillis;
        this.timeStampStr = timeStampStr;
        this.count = count;
        this.min = -1.0;
        this.max = max;
    }
    public double getCount() {
        return count;
    }
    public void setCount(double count) {
        this.count = count;
    }
    public double getGraphVal() {
        return graphVal;
    }
    public void setGraphVal(double graphVal) {
        this.graphVal = graphVal;
    }
    public long getTimeStampMillis() {
        return timeStampMillis;
    }
    public void setTimeStampMillis(long timeStampMillis) {
        this.timeStampMillis = timeStampMillis;
    }
    public String getTimeStampStr() {
        return timeStampStr;
    }
    public void setTimeStampStr(String timeStampStr) {
        this.timeStampStr = timeStampStr;
    }
    public double getMin() {
        return min;
    }
    public void setMin(double min) {
        this.min = min;
    }
    public double getMax() {
        return max;
    }
    public void setMax(double max) {
        this.max = max;
    }
    /**
     * Prints every field, including a min or max still at -1.0 when it was never supplied.
     */
    @Override
    public String toString() {
        return "SampleData [graphVal=" + graphVal + ", timeStampMillis=" + timeStampMillis + ", timeStampStr="
                + timeStampStr + ", count=" + count + ", min=" + min + ", max=" + max + "]";
    }

}
