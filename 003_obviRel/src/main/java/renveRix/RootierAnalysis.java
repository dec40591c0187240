/*
 * Bundles the collections of one tier analysis: results for the problematic servers and for all
 * probable ones, each keyed by string, a tier-to-IP map, the transaction flow, and the set of
 * graphs already parsed.
 */
package renveRix;

import java.util.HashMap;
import java.util.HashSet;

public class RootierAnalysis {
	
	HashMap<String,RooTieresult> problematicOverallServers;
	HashMap<String,RooTieresult> allprobable;
	HashMap<String,String> tierIpmap;
	HashSet<String> txnflow;
	HashSet<String> parsedGraph;
	
	
	/**
	 * Stores the passed maps and sets by reference, so the caller and this object share them.
	 */
	public RootierAnalysis(HashMap<String, RooTieresult> problematicOverallServers,HashMap<String, RooTieresult> allprobable,HashMap<String,String> tierIpmap,HashSet<String> txnflow,HashSet<String> parsedGraph) {
		this.problematicOverallServers=problematicOverallServers;
		this.allprobable=allprobable;
		this.tierIpmap=tierIpmap;
		this.txnflow=txnflow;
		this.parsedGraph=parsedGraph;
	}
	
	
	public HashMap<String, RooTieresult> getProblematicOverallServers() {
		return problematicOverallServers;
	}
	public void setProblematicOverallServers(
			HashMap<String, RooTieresult> problematicOverallServers) {
		this.problematicOverallServers = problematicOverallServers;
	}
	public HashMap<String, RooTieresult> getAllprobable() {
		return allprobable;
	}
	public void setAllprobable(HashMap<String, RooTieresult> allprobable) {
		this.allprobable = allprobable;
	}
	public HashMap<String, String> getTierIpmap() {
		return tierIpmap;
	}
	public void setTierIpmap(HashMap<String, String> tierIpmap) {
		this.tierIpmap = tierIpmap;
	}
	public HashSet<String> getTxnflow() {
		return txnflow;
	}
	/**
	 * parsedGraph is set only through the constructor; this getter returns the same set, so
	 * callers can add to it in place.
	 */
	public HashSet<String> getParsedGraph() {
		return parsedGraph;
	}
	public void setTxnflow(HashSet<String> txnflow) {
		this.txnflow = txnflow;
	}
	
	

}
