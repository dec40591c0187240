/*
 * Describes a suggested pairing of metric A and metric B. It holds their ids and names, created
 * and lastUpdated strings, forward and backward weight counts, the current A, B and AB counts,
 * three matching prev counts and an int visible. The class has no superclass besides Object, so it
 * shares fields with SmartMetric only by name.
 */
package schema;

public class SuggestedSMC {

	String metricAid, metricBid, metricAname, metricBname;
	/**
	 * Timestamps are kept as strings, with no format enforced here.
	 */
	String created, lastUpdated;
	/**
	 * prevACount, prevBCount and prevABCount sit alongside aCount, bCount and abCount. Nothing in
	 * this class moves values between them, so callers must set each one themselves.
	 */
	int forWeightCount, backWeightCount, aCount, bCount, abCount, prevACount, prevBCount, prevABCount, visible;

	public SuggestedSMC() {

	}

	/**
	 * Sets everything except lastUpdated, the three prev counts and visible. Those stay null or
	 * zero until their setters are called.
	 */
	public SuggestedSMC(String metricAid, String metricBid, String metricAname, String metricBname, String created,
			int forWeightCount, int backWeightCount, int aCount, int bCount, int abCount) {
		super();
		this.metricAid = metricAid;
		this.metricBid = metricBid;
		this.metricAname = metricAname;
		this.metricBname = metricBname;
		this.created = created;
		this.forWeightCount = forWeightCount;
		this.backWeightCount = backWeightCount;
		this.aCount = aCount;
		this.bCount = bCount;
		this.abCount = abCount;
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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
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

	public int getPrevACount() {
		return prevACount;
	}

	public void setPrevACount(int prevACount) {
		this.prevACount = prevACount;
	}

	public int getPrevBCount() {
		return prevBCount;
	}

	public void setPrevBCount(int prevBCount) {
		this.prevBCount = prevBCount;
	}

	public int getPrevABCount() {
		return prevABCount;
	}

	public void setPrevABCount(int prevABCount) {
		this.prevABCount = prevABCount;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public int getVisible() {
		return visible;
	}

	/**
	 * visible is an int, not a boolean, and is stored as given with no range check.
	 */
	public void setVisible(int visible) {
		this.visible = visible;
	}

}
