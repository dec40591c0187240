/*
 * Represents one transaction row: btname and tier, with optional fromtime, latestfile, state,
 * millis and a checkbox flag. Four constructors cover different subsets of these fields, and
 * whatever a constructor omits stays null or false.
 */
package schema;

public class txnlist {

	String btname, tier;
	String fromtime, latestfile, state;
	/**
	 * millis is a boxed Long, so an unset time reads as null rather than zero. Unboxing it to long
	 * without a null check throws NullPointerException.
	 */
	Long millis;
	boolean checkbox;

	public Long getMillis() {
		return millis;
	}

	public void setMillis(Long millis) {
		this.millis = millis;
	}

	/**
	 * isCheckbox and getCheckbox both return the same field.
	 */
	public boolean isCheckbox() {
		return checkbox;
	}

	/**
	 * Sets only btname, tier and checkbox; fromtime, latestfile, state and millis stay null.
	 */
	public txnlist(String btname, String tier, boolean checkbox) {
		super();
		this.btname = btname;
		this.tier = tier;
		this.checkbox = checkbox;
	}

	public String getBtname() {
		return btname;
	}

	public void setBtname(String btname) {
		this.btname = btname;
	}

	public String getTier() {
		return tier;
	}

	/**
	 * Adds state to the three-argument form; fromtime, latestfile and millis stay null.
	 */
	public txnlist(String btname, String tier, String state, boolean checkbox) {
		super();
		this.btname = btname;
		this.tier = tier;
		this.state = state;
		this.checkbox = checkbox;
	}

	/**
	 * The only constructor that fills every field; its time argument is stored in millis.
	 */
	public txnlist(String btname, String tier, String fromtime, String latestfile, String state, boolean checkbox,
			Long time) {
		super();
		this.btname = btname;
		this.tier = tier;
		this.fromtime = fromtime;
		this.latestfile = latestfile;
		this.state = state;
		this.checkbox = checkbox;
		this.millis = time;
	}

	/**
	 * Leaves state and millis null, so getMillis returns null until setMillis is called.
	 */
	public txnlist(String btname, String tier, String fromtime, String latestfile, boolean checkbox) {
		super();
		this.btname = btname;
		this.tier = tier;
		this.fromtime = fromtime;
		this.latestfile = latestfile;
		this.checkbox = checkbox;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getFromtime() {
		return fromtime;
	}

	public void setFromtime(String fromtime) {
		this.fromtime = fromtime;
	}

	public String getLatestfile() {
		return latestfile;
	}

	public void setLatestfile(String latestfile) {
		this.latestfile = latestfile;
	}

	public String getState() {
		return state;
	}

	public void setState(String status) {
		this.state = status;
	}

	public boolean getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(boolean checkbox) {
		this.checkbox = checkbox;
	}

}
