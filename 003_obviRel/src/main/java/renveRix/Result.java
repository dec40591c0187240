/*
 * Holds the outcome of a root-cause pass: analyses keyed by string, a set of server names, and
 * servers ranked by a Double score.
 */
package renveRix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

public class Result {
	
	HashMap<String,RootierAnalysis> rootAnalysis;
	HashSet<String> servers;
	/**
	 * Sorted by ascending score; servers with equal scores share one key, so a later put replaces
	 * the earlier server.
	 */
	TreeMap<Double,String> rcaservers;
	
	
	/**
	 * Keeps the given collections without copying them, so later changes by the caller show
	 * through.
	 */
	public Result(HashMap<String, RootierAnalysis> rootAnalysis, HashSet<String> servers, TreeMap<Double, String> rcaservers) {
		super();
		this.rootAnalysis = rootAnalysis;
		this.servers = servers;
		this.rcaservers = rcaservers;
	}
	public HashMap<String, RootierAnalysis> getRootAnalysis() {
		return rootAnalysis;
	}
	public void setRootAnalysis(HashMap<String, RootierAnalysis> rootAnalysis) {
		this.rootAnalysis = rootAnalysis;
	}
	public HashSet<String> getServers() {
		return servers;
	}
	public void setServers(HashSet<String> servers) {
		this.servers = servers;
	}
	public TreeMap<Double, String> getRcaservers() {
		return rcaservers;
	}
	public void setRcaservers(TreeMap<Double, String> rcaservers) {
		this.rcaservers = rcaservers;
	}
	
	

}
