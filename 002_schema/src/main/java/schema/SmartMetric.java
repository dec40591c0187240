/*
 * Carries a pair of metrics, A and B, by id and name, along with five integer counts:
 * forWeightCount, backWeightCount, aCount, bCount and abCount. The no-argument constructor leaves
 * the strings null and every count at zero. The accessors only read and write fields, with no
 * checks, so callers keep the counts consistent with each other.
 */
package schema;

public class SmartMetric {

	String metricAid, metricBid, metricAname, metricBname;
	int forWeightCount, backWeightCount, aCount, bCount, abCount;

	/**
	 * Leaves all four strings null and all five counts at zero, so callers fill every field
	 * through setters.
	 */
	public SmartMetric() {
	}

	/**
	 * Use this constructor when the weights are not known yet: both weight counts start at zero
	 * whatever the other counts are.
	 */
	public SmartMetric(String metricAid, String metricBid, String metricAname, String metricBname, int aCount,
			int bCount, int abCount) {
		super();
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
	 * Takes the two weight counts from the caller, unlike the seven-argument constructor, which
	 * forces them to zero.
	 */
	public SmartMetric(String metricAid, String metricBid, String metricAname, String metricBname, int forWeightCount,
			int backWeightCount, int aCount, int bCount, int abCount) {
		super();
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

	public int getBackWeightCount() {
		return backWeightCount;
	}

	public void setBackWeightCount(int backWeightCount) {
		this.backWeightCount = backWeightCount;
	}

	/**
	 * Getter and setter names for aCount and bCount keep the lowercase letter after get and set,
	 * so bean-based mapping exposes them under those spellings.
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
