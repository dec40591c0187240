/*
 * Holds one incident record as plain mutable fields with getters and setters; nothing here
 * computes or validates values. Several accessor pairs are aliases over one field:
 * getStartTime/getStart share start, getEndTime/getEnd share end, getRootCause/getRoot share root,
 * and getProbableRootCause/getProbableRoot share probableRoot. An incident can nest other Incident
 * objects in serverIncident. The list fields start empty rather than null, and their getters hand
 * out the stored list itself, so a caller that adds to it changes this object.
 */
package schema;

import java.util.ArrayList;
import java.util.List;

public class Incident {

	/**
	 * All String fields stay null until a constructor or setter assigns them; start and end are
	 * kept as strings, with no parsing or format check here.
	 */
	String id;
	String status;
	String incidentType;
	String start;
	String end;
	String root;
	String probableRoot;
	String server;
	String tier;
	String allProbableRootCauses;
	String version;
	String graph;
	String ip;
	String rcastatus;
	String probablegraph;
	String gTag;
	/**
	 * anomalous and alertCount are plain ints that default to 0 when the no-argument constructor
	 * is used.
	 */
	int anomalous;
	int alertCount;
	/**
	 * source starts at 1 and incidentFrom at "completed" for every instance, including those built
	 * by the fifteen-argument constructor, since that constructor does not touch them.
	 */
	int source = 1;
	String incidentFrom = "completed";
	/**
	 * serverIncident lets one incident hold child Incident objects; it is declared as ArrayList,
	 * so setServerIncident accepts only that type, unlike the List-typed fields below.
	 */
	ArrayList<Incident> serverIncident = new ArrayList<>();
	List<String> tags = new ArrayList<>();
	List<String> userSpecifiedRoots = new ArrayList<>();
	List<String> systemGeneratedRoots = new ArrayList<>();

	public Incident() {

	}

	/**
	 * Sets fifteen fields in one call; rcastatus, probablegraph and gTag stay null, and the four
	 * list fields keep their empty initial lists. Arguments are stored as given, with no null
	 * checks.
	 */
	public Incident(String id, String status, String incidentType, String start, String end, String root,
			String probableRoot, String server, String tier, String allProbableRootCauses, int anomalous,
			int alertCount, String version, String graph, String ip) {
		super();
		this.id = id;
		this.status = status;
		this.incidentType = incidentType;
		this.start = start;
		this.end = end;
		this.root = root;
		this.probableRoot = probableRoot;
		this.server = server;
		this.tier = tier;
		this.allProbableRootCauses = allProbableRootCauses;
		this.anomalous = anomalous;
		this.alertCount = alertCount;
		this.version = version;
		this.graph = graph;
		this.ip = ip;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIncidentType() {
		return incidentType;
	}

	public void setIncidentType(String incidentType) {
		this.incidentType = incidentType;
	}

	/**
	 * Reads the same start field as getStart, so a value set through either setter is seen by both
	 * getters.
	 */
	public String getStartTime() {
		return start;
	}

	public void setStartTime(String startTime) {
		this.start = startTime;
	}

	public String getEndTime() {
		return end;
	}

	public void setEndTime(String endTime) {
		this.end = endTime;
	}

	/**
	 * Alias of getRoot over the root field.
	 */
	public String getRootCause() {
		return root;
	}

	public void setRootCause(String rootCause) {
		this.root = rootCause;
	}

	public String getProbableRootCause() {
		return probableRoot;
	}

	public void setProbableRootCause(String probableRootCause) {
		this.probableRoot = probableRootCause;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getAllProbableRootCauses() {
		return allProbableRootCauses;
	}

	public void setAllProbableRootCauses(String allProbableRootCauses) {
		this.allProbableRootCauses = allProbableRootCauses;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getProbableRoot() {
		return probableRoot;
	}

	public void setProbableRoot(String probableRoot) {
		this.probableRoot = probableRoot;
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

	public ArrayList<Incident> getServerIncident() {
		return serverIncident;
	}

	/**
	 * Replaces the list reference; a null argument makes getServerIncident return null afterwards.
	 */
	public void setServerIncident(ArrayList<Incident> serverIncident) {
		this.serverIncident = serverIncident;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGraph() {
		return graph;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public List<String> getUserSpecifiedRoots() {
		return userSpecifiedRoots;
	}

	public void setUserSpecifiedRoots(List<String> userSpecifiedRoots) {
		this.userSpecifiedRoots = userSpecifiedRoots;
	}

	public String getIncidentFrom() {
		return incidentFrom;
	}

	public void setIncidentFrom(String incidentFrom) {
		this.incidentFrom = incidentFrom;
	}

	public List<String> getSystemGeneratedRoots() {
		return systemGeneratedRoots;
	}

	public void setSystemGeneratedRoots(List<String> systemGeneratedRoots) {
		this.systemGeneratedRoots = systemGeneratedRoots;
	}

	public String getRcastatus() {
		return rcastatus;
	}

	public void setRcastatus(String rcastatus) {
		this.rcastatus = rcastatus;
	}

	public String getProbablegraph() {
		return probablegraph;
	}

	public void setProbablegraph(String probablegraph) {
		this.probablegraph = probablegraph;
	}

	public String getgTag() {
		return gTag;
	}

	public void setgTag(String gTag) {
		this.gTag = gTag;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
