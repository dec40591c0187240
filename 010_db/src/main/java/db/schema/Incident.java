/*
 * Carries one incident record: ids, status and type, start and end times, root-cause fields,
 * server, tier, ip, graph and counts, plus nested per-server incidents, tags, two root lists and a
 * map from a string key to a set of strings. Most string fields pass through Utility.cleanStr when
 * a constructor or setter stores them, and again when a getter reads them. Several accessors reach
 * the same field under two names: getStartTime/getStart, getEndTime/getEnd, getRootCause/getRoot
 * and getProbableRootCause/getProbableRoot. Collection fields start empty and are replaced by
 * reference through the setters.
 */
package db.schema;

import db.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Incident {

    String id;
    String status;
    String incidentType;
    String start;

    /**
     * The version field is declared further down with the other fields; this getter cleans it
     * again on read even though setters already cleaned it on the way in.
     */
    public String getVersion() {
        return Utility.cleanStr(version);
    }

    public void setVersion(String version) {
        this.version = Utility.cleanStr(version);
    }

    String end;
    String root;
    String probableRoot;
    String server;
    String tier;

    public String getGraph() {
        return Utility.cleanStr(graph);
    }

    public void setGraph(String graph) {
        this.graph = Utility.cleanStr(graph);
    }

    String allProbableRootCauses;
    String version;
    String graph;
    String ip;
    /**
     * Defaults to "Aborted" for every object, including those built by either full constructor,
     * until setRcastatus changes it.
     */
    String rcastatus = "Aborted";
    String rcaPath;
    /**
     * Starts at 1 whichever constructor is used; only setSource changes it.
     */
    int source = 1;


    int alertCount;
    int anomalous;
    /**
     * These collections are created empty, so a fresh object returns a usable list or map rather
     * than null unless a setter stores null.
     */
    ArrayList<Incident> serverIncident = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    List<String> userSpecifiedRoots = new ArrayList<>();
    List<String> systemGeneratedRoots = new ArrayList<>();
    /**
     * Each key maps to a HashSet, so the values under one key hold no duplicates; getIpRcaMap
     * hands out this same map.
     */
    HashMap<String, HashSet<String>> ipRcaMap = new HashMap<>();
    String probableGraph;

    /**
     * The no-arg form leaves every string null, the counts at 0 and the collections empty.
     */
    public Incident() {
    }

    /**
     * Every string argument goes through Utility.cleanStr before it is stored, while anomalous and
     * alertCount are stored as given. Both are int and anomalous comes first, so swapping them
     * compiles without error.
     */
    public Incident(String id, String status, String incidentType, String start, String end, String root, String probableRoot, String server, String tier, String allProbableRootCauses, int anomalous, int alertCount, String version, String graph, String ip, String probableGraph) {
        this.id = Utility.cleanStr(id);
        this.status = Utility.cleanStr(status);
        this.incidentType = Utility.cleanStr(incidentType);
        this.start = Utility.cleanStr(start);
        this.end = Utility.cleanStr(end);
        this.root = Utility.cleanStr(root);
        this.probableRoot = Utility.cleanStr(probableRoot);
        this.server = Utility.cleanStr(server);
        this.tier = Utility.cleanStr(tier);
        this.allProbableRootCauses = Utility.cleanStr(allProbableRootCauses);
        this.anomalous = anomalous;
        this.alertCount = alertCount;
        this.version = Utility.cleanStr(version);
        this.graph = Utility.cleanStr(graph);
        this.ip = Utility.cleanStr(ip);
        this.probableGraph = Utility.cleanStr(probableGraph);
    }

    /**
     * This overload stores systemGeneratedRoots by reference and never sets alertCount or
     * probableGraph, so they stay at 0 and null. Here anomalous comes after ip rather than after
     * allProbableRootCauses.
     */
    public Incident(String id, String status, String incidentType, String start, String end, String root, String probableRoot, String server, String tier, String allProbableRootCauses, String version, String graph, String ip, int anomalous, List<String> systemGeneratedRoots) {
        this.id = Utility.cleanStr(id);
        this.status = Utility.cleanStr(status);
        this.incidentType = Utility.cleanStr(incidentType);
        this.start = Utility.cleanStr(start);
        this.end = Utility.cleanStr(end);
        this.root = Utility.cleanStr(root);
        this.probableRoot = Utility.cleanStr(probableRoot);
        this.server = Utility.cleanStr(server);
        this.tier = Utility.cleanStr(tier);
        this.allProbableRootCauses = Utility.cleanStr(allProbableRootCauses);
        this.version = Utility.cleanStr(version);
        this.graph = Utility.cleanStr(graph);
        this.ip = Utility.cleanStr(ip);
        this.anomalous = anomalous;
        this.systemGeneratedRoots = systemGeneratedRoots;
    }

    /**
     * Unlike most getters, this returns id as stored with no further cleanStr call; the setter and
     * constructors still clean it on the way in.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = Utility.cleanStr(id);
    }

    public String getStatus() {
        return Utility.cleanStr(status);
    }

    public void setStatus(String status) {
        this.status = Utility.cleanStr(status);
    }

    public String getIncidentType() {
        return Utility.cleanStr(incidentType);
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = Utility.cleanStr(incidentType);
    }

    /**
     * This reads the same start field as getStart.
     */
    public String getStartTime() {
        return Utility.cleanStr(start);
    }

    public void setStartTime(String start) {
        this.start = Utility.cleanStr(start);
    }

    public String getEndTime() {
        return Utility.cleanStr(end);
    }

    public void setEndTime(String end) {
        this.end = Utility.cleanStr(end);
    }

    /**
     * This reads the same root field as getRoot.
     */
    public String getRootCause() {
        return Utility.cleanStr(root);
    }

    public void setRootCause(String root) {
        this.root = Utility.cleanStr(root);
    }

    public String getProbableRootCause() {
        return Utility.cleanStr(probableRoot);
    }

    public void setProbableRootCause(String probableRoot) {
        this.probableRoot = Utility.cleanStr(probableRoot);
    }

    public String getServer() {
        return Utility.cleanStr(server);
    }

    public void setServer(String server) {
        this.server = Utility.cleanStr(server);
    }

    public String getTier() {
        return Utility.cleanStr(tier);
    }

    public void setTier(String tier) {
        this.tier = Utility.cleanStr(tier);
    }

    public String getAllProbableRootCauses() {
        return Utility.cleanStr(allProbableRootCauses);
    }

    public void setAllProbableRootCauses(String allProbableRootCauses) {
        this.allProbableRootCauses = Utility.cleanStr(allProbableRootCauses);
    }

    public int getAnomalous() {
        return anomalous;
    }

    public void setAnomalous(int anomalous) {
        this.anomalous = anomalous;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public String getIp() {
        return Utility.cleanStr(ip);
    }

    public void setIp(String ip) {
        this.ip = Utility.cleanStr(ip);
    }

    /**
     * Returns the live list, so adding to it changes this incident's nested server incidents.
     */
    public ArrayList<Incident> getServerIncident() {
        return serverIncident;
    }

    public void setServerIncident(ArrayList<Incident> serverIncident) {
        this.serverIncident = serverIncident;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getUserSpecifiedRoots() {
        return userSpecifiedRoots;
    }

    public void setUserSpecifiedRoots(List<String> userSpecifiedRoots) {
        this.userSpecifiedRoots = userSpecifiedRoots;
    }

    public String getStart() {
        return Utility.cleanStr(start);
    }

    public void setStart(String start) {
        this.start = Utility.cleanStr(start);
    }

    public String getEnd() {
        return Utility.cleanStr(end);
    }

    public void setEnd(String end) {
        this.end = Utility.cleanStr(end);
    }

    public String getRoot() {
        return Utility.cleanStr(root);
    }

    public void setRoot(String root) {
        this.root = Utility.cleanStr(root);
    }

    public String getProbableRoot() {
        return Utility.cleanStr(probableRoot);
    }

    public void setProbableRoot(String probableRoot) {
        this.probableRoot = Utility.cleanStr(probableRoot);
    }

    public List<String> getSystemGeneratedRoots() {
        return systemGeneratedRoots;
    }

    public void setSystemGeneratedRoots(List<String> systemGeneratedRoots) {
        this.systemGeneratedRoots = systemGeneratedRoots;
    }

    public HashMap<String, HashSet<String>> getIpRcaMap() {
        return ipRcaMap;
    }

    public void setIpRcaMap(HashMap<String, HashSet<String>> ipRcaMap) {
        this.ipRcaMap = ipRcaMap;
    }

    /**
     * rcastatus, rcaPath and source are stored and returned exactly as given, with no cleanStr
     * step.
     */
    public String getRcastatus() {
        return rcastatus;
    }

    public void setRcastatus(String rcastatus) {
        this.rcastatus = rcastatus;
    }

    public String getRcaPath() {
        return rcaPath;
    }

    public void setRcaPath(String rcaPath) {
        this.rcaPath = rcaPath;
    }

    /**
     * The first full constructor cleans probableGraph, but this getter and setProbableGraph pass
     * the value through unchanged.
     */
    public String getProbableGraph() {
        return probableGraph;
    }

    public void setProbableGraph(String probableGraph) {
        this.probableGraph = probableGraph;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
