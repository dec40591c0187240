/*
 * Holds a pair of metric names with two integer values, forSurety and backSurety, as
 * package-private fields with plain getters and setters.
 */
package db.schema;

public class ManualSMC {

    String metricAname;
    String metricBName;
    int forSurety;
    int backSurety;

    /**
     * The no-arg form leaves both names null and both surety values at 0 until the setters fill
     * them.
     */
    public ManualSMC() {

    }

    /**
     * The arguments follow field order: metricAname, metricBName, forSurety, backSurety.
     */
    public ManualSMC(String metricAname, String metricBName, int forSurety, int backSurety) {
        this.metricAname = metricAname;
        this.metricBName = metricBName;
        this.forSurety = forSurety;
        this.backSurety = backSurety;
    }

    public String getMetricAname() {
        return metricAname;
    }

    public void setMetricAname(String metricAname) {
        this.metricAname = metricAname;
    }

    public String getMetricBName() {
        return metricBName;
    }

    public void setMetricBName(String metricBName) {
        this.metricBName = metricBName;
    }

    public int getForSurety() {
        return forSurety;
    }

    public void setForSurety(int forSurety) {
        this.forSurety = forSurety;
    }

    public int getBackSurety() {
        return backSurety;
    }

    public void setBackSurety(int backSurety) {
        this.backSurety = backSurety;
    }
}
