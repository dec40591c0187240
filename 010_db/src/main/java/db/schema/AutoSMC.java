/*
 * Holds one pair of metrics, A and B: their ids and names, a forward and a backward weight count,
 * and current and prev counts named a, b and ab. It computes nothing, and toString prints every
 * field.
 */
package db.schema;

public class AutoSMC {
   
	/**
	 * These fields are package-private, so code in the same package can bypass the accessors.
	 */
	String metricAid;
	String metricBid;
	String metricAname;
	String metricbname;
	int forWeightCount;
	int backWeightCount;
	int aCount;
	int bCount;
	int abCount;
	int prevACount;
	int prevBCount;
	int prevABCount;
	
	
	/**
	 * Leaves all ids and names null and every count zero.
	 */
	public AutoSMC() {

	}

	
	/**
	 * Takes four strings and then eight ints in this order: forward weight, backward weight, a, b,
	 * ab, prev a, prev b and prev ab. Swapped ints compile without error.
	 */
	public AutoSMC(String metricAid, String metricBid,String metricAname,String metricbname,int forWeightCount, int backWeightCount, int aCount, int bCount,
			int abCount,int prevACount,int prevBCount,int prevABCount) {
		super();
		this.metricAid = metricAid;
		this.metricBid = metricBid;
		this.metricAname = metricAname;
		this.metricbname = metricbname;
		this.forWeightCount = forWeightCount;
		this.backWeightCount = backWeightCount;
		this.aCount = aCount;
		this.bCount = bCount;
		this.abCount = abCount;
		this.prevACount=prevACount;
		this.prevBCount=prevBCount;
		this.prevABCount=prevABCount;
	}

    
	public String getMetricAname() {
		return metricAname;
	}


	public void setMetricAname(String metricAname) {
		this.metricAname = metricAname;
	}


	public String getMetricbname() {
		return metricbname;
	}


	public void setMetricbname(String metricbname) {
		this.metricbname = metricbname;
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
	 * The accessors keep the fields' lowercase spelling, as in getaCount, getbCount and
	 * getMetricbname.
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


	/**
	 * Fields appear in declaration order, and a null id or name prints as the text null.
	 */
	@Override
	public String toString() {
		return "AutoSMC{" + "metricAid=" + metricAid + ", metricBid=" + metricBid + ", metricAname=" + metricAname
				+ ", metricbname=" + metricbname + ", forWeightCount=" + forWeightCount + ", backWeightCount="
				+ backWeightCount + ", aCount=" + aCount + ", bCount=" + bCount + ", abCount=" + abCount + ", prevACount="
				+ prevACount + ", prevBCount=" + prevBCount + ", prevABCount=" + prevABCount +'}';
	}
		
}
