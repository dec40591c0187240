/*
 * Holds the response-time RCA results of one run: problematic overall servers and all probable
 * results keyed by string, a graph-name to tier-IP map, transaction flows and parsed graphs. The
 * constructor stores the given collections by reference and each getter returns that same object,
 * so changes made through any holder are seen by all.
 */
package com.dorrerio.autoRca.core.rca.TierRca;

import com.dorrerio.autoRca.core.rca.TierRca.ResponseRCA.RooTieresult;

import java.util.HashMap;
import java.util.HashSet;

public class responsetimeDbdata {

    HashMap<String, RooTieresult> problematicOverallServers;
    HashMap<String, RooTieresult> allprobable;
    //TierIP map is used for getting tier ips respect to graph name
    HashMap<String, String> tierIpmap;
    HashSet<String> txnflow;
    HashSet<String> parsedGraph;
    
    /**
     * The graphParsed argument is stored as parsedGraph and returned by getParsedGraph.
     */
    public responsetimeDbdata(HashMap<String, RooTieresult> problematicOverallServers, HashMap<String, RooTieresult> allprobable, HashMap<String, String> tierIpmap, HashSet<String> txnflow,HashSet<String> graphParsed){
        this.problematicOverallServers = problematicOverallServers;
        this.allprobable = allprobable;
        this.tierIpmap = tierIpmap;
        this.txnflow = txnflow;
        this.parsedGraph = graphParsed;
        
    }
    
    public HashMap<String, RooTieresult> getProblematicOverallServers() {
        return problematicOverallServers;
    }
    public HashMap<String, RooTieresult> getAllprobable() {
        return allprobable;
    }
    public HashMap<String, String> getTierIpmap() {
        return tierIpmap;
    }
    public HashSet<String> getTxnflow() {
        return txnflow;
    }
    public HashSet<String> getParsedGraph() {
        return parsedGraph;
    }
    
}
