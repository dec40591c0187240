/*
 * Holds one transaction flow record: a tier, a transaction, a graph, a tierIpmap value and a time,
 * all stored and returned as plain strings.
 */
package db.schema;

public class TxnFlow {
    String tier;
    String txn;
    String graph;
    /**
     * tierIpmap is a single String, so whatever it holds is kept as text that this class never
     * parses.
     */
    String tierIpmap;
    String time;

    /**
     * The no-arg form leaves all five fields null until the setters fill them.
     */
    public TxnFlow() {
    }

    public String getTierIpmap() {
        return tierIpmap;
    }

    public void setTierIpmap(String tierIpmap) {
        this.tierIpmap = tierIpmap;
    }

    public TxnFlow(String tier, String txn, String graph, String tierIpmap, String time) {
        this.tier = tier;
        this.txn = txn;
        this.graph = graph;
        this.tierIpmap = tierIpmap;
        this.time = time;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
