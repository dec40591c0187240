/*
 * Holds one transaction-flow entry as four strings: tier, txn, graph and tierIpMap. tierIpMap is a
 * single string, not a map, so any parsing of it happens in callers. The no-argument constructor
 * leaves all four fields null.
 */
package schema;

public class TxnFlow {

	String tier, txn, graph, tierIpMap;

	public TxnFlow() {
		super();
	}

	public TxnFlow(String tier, String txn, String graph, String tierIpMap) {
		super();
		this.tier = tier;
		this.txn = txn;
		this.graph = graph;
		this.tierIpMap = tierIpMap;
	}

	public String getTierIpMap() {
		return tierIpMap;
	}

	public void setTierIpMap(String tierIpMap) {
		this.tierIpMap = tierIpMap;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getTxn() {
		return txn;
	}

	public void setTxn(String txn) {
		this.txn = txn;
	}

	public String getGraph() {
		return graph;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

}
