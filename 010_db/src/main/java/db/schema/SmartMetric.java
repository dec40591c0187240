/*
 * Describes a pair of metrics, A and B, by id and name, together with two weight counts and three
 * counts named aCount, bCount and abCount. The two full constructors differ only in whether the
 * weight counts are supplied or start at 0; everything else is plain get and set.
 */
package db.schema;

public class SmartMetric {
    String metricAid;
    String metricBid;
    String metricAname;
    String metricBname;
    /**
     * Both weight counts are 0 after the no-arg or seven-argument constructor until a setter
     * changes them.
     */
    int forWeightCount;
    int backWeightCount;
    int aCount;
    int bCount;
    int abCount;

    public SmartMetric() {

    }

    /**
     * Sets both weight counts to 0 and takes aCount, bCount and abCount as the last three ints.
     * For example, new SmartMetric("1","2","a","b",5,3,2) gives aCount=5, bCount=3, abCount=2 and
     * both weights 0.
     */
    public SmartMetric(String metricAid, String metricBid, String metricAname, String metricBname, int aCount, int bCount,
                       int abCount) {
        this.metricAid = metricAid;
        this.metricBid = metricBid;
        this.metricAname = metricAname;
        this.metricBname = metricBname;
        this.forWeightCount = 0;
        this.backWeightCount = 0;
        this.aCount = aCount;
        this.bCount = bCount;
        this.abCount = abCount;
    }


    /**
     * Puts the two weight counts before the three counts, and all five are int. For example, new
     * SmartMetric("1","2","a","b",4,1,5,3,2) gives forWeightCount=4, backWeightCount=1, aCount=5,
     * bCount=3, abCount=2. Passing the counts in the seven-argument order here would still compile
     * but store them in other fields.
     */
    public SmartMetric(String metricAid, String metricBid, String metricAname, String metricBname, int forWeightCount,
                       int backWeightCount, int aCount, int bCount, int abCount) {
        this.metricAid = metricAid;
        this.metricBid = metricBid;
        this.metricAname = metricAname;
        this.metricBname = metricBname;
        this.forWeightCount = forWeightCount;
        this.backWeightCount = backWeightCount;
        this.aCount = aCount;
        this.bCount = bCount;
        this.abCount = abCount;
    }

    public String getMetricAname() {
        return metricAname;
    }

    public void setMetricAname(String metricAname) {
        this.metricAname = metricAname;
    }

    public String getMetricBname() {
        return metricBname;
    }

    public void setMetricBname(String metricBname) {
        this.metricBname = metricBname;
    }

    public String getMetricAid() {
        return metricAid;
    }

    public void setMetricAid(String metricAid) {
        this.metricAid = metricAid;
    }

    public String getMetricBid() {
        return metricBid;
    }

    public void setMetricBid(String metricBid) {
        this.metricBid = metricBid;
    }

    public int getForWeightCount() {
        return forWeightCount;
    }

    public void setForWeightCount(int forWeightCount) {
        this.forWeightCount = forWeightCount;
    }

    public int getBackWeightCount() {return backWeightCount;	}

    public void setBackWeightCount(int backWeightCount) {this.backWeightCount = backWeightCount;}

    /**
     * The accessors for aCount and bCount keep the lowercase a and b after get and set, matching
     * the field names.
     */
    public int getaCount() {
        return aCount;
    }

    public void setaCount(int aCount) {
        this.aCount = aCount;
    }

    public int getbCount() {
        return bCount;
    }

    public void setbCount(int bCount) {
        this.bCount = bCount;
    }

    public int getAbCount() {
        return abCount;
    }

    public void setAbCount(int abCount) {
        this.abCount = abCount;
    }
}
