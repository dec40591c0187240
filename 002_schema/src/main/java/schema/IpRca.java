/*
 * Groups server ids for one key and tier into three lists: anomalous, non-anomalous and pending.
 * The lists start empty and the getters return the stored lists, so callers fill them in place.
 */
package schema;

import java.util.ArrayList;

public class IpRca {

	String iprcakey;
	String tier;
	/**
	 * Built with the raw ArrayList constructor, which compiles with an unchecked warning but holds
	 * Strings as declared.
	 */
	ArrayList<String> anomalous_serverids = new ArrayList();
	ArrayList<String> nonanomalous_serverids = new ArrayList();
	ArrayList<String> pending_ids = new ArrayList();

	public String getIprcakey() {
		return iprcakey;
	}

	public void setIprcakey(String iprcakey) {
		this.iprcakey = iprcakey;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public ArrayList<String> getAnomalous_serverids() {
		return anomalous_serverids;
	}

	public void setAnomalous_serverids(ArrayList<String> anomalous_serverids) {
		this.anomalous_serverids = anomalous_serverids;
	}

	public ArrayList<String> getNonanomalous_serverids() {
		return nonanomalous_serverids;
	}

	public void setNonanomalous_serverids(ArrayList<String> nonanomalous_serverids) {
		this.nonanomalous_serverids = nonanomalous_serverids;
	}

	public ArrayList<String> getPending_ids() {
		return pending_ids;
	}

	public void setPending_ids(ArrayList<String> pending_ids) {
		this.pending_ids = pending_ids;
	}
}
