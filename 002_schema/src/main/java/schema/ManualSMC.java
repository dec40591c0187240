/*
 * Stores a manually entered pair of metrics, A and B, by name and optionally by id, together with
 * two integer surety values, forSurety and backSurety.
 */
package schema;

public class ManualSMC {

	String metricAname;
	String metricBName;
	String metricAId;
	String metricBId;
	/**
	 * The surety values are plain ints with no range check; they default to 0 under the
	 * no-argument constructor.
	 */
	int forSurety;
	int backSurety;

	public ManualSMC() {

	}

	/**
	 * Short form: sets the names and surety values only, leaving metricAId and metricBId null.
	 */
	public ManualSMC(String metricAname, String metricBName, int forSurety, int backSurety) {
		super();
		this.metricAname = metricAname;
		this.metricBName = metricBName;
		this.forSurety = forSurety;
		this.backSurety = backSurety;
	}

	/**
	 * Full form: sets all six fields in the order names, ids, then the two surety values.
	 */
	public ManualSMC(String metricAname, String metricBName, String metricAId, String metricBId, int forSurety,
			int backSurety) {
		super();
		this.metricAname = metricAname;
		this.metricBName = metricBName;
		this.metricAId = metricAId;
		this.metricBId = metricBId;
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

	public String getMetricAId() {
		return metricAId;
	}

	public void setMetricAId(String metricAId) {
		this.metricAId = metricAId;
	}

	public String getMetricBId() {
		return metricBId;
	}

	public void setMetricBId(String metricBId) {
		this.metricBId = metricBId;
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
