package db.schema;

/**
 * One metric of a server as stored in the metricinfo table: group and graph ids with their names,
 * and the server's ip.
 */
public class MetricInfo {

	String groupid;
	String groupname;
	String graphid;
	String graphname;
	String serverip;

	public MetricInfo(String groupid, String groupname, String graphid, String graphname, String serverip) {
		this.groupid = groupid;
		this.groupname = groupname;
		this.graphid = graphid;
		this.graphname = graphname;
		this.serverip = serverip;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getGraphid() {
		return graphid;
	}

	public String getGraphname() {
		return graphname;
	}

	public String getServerip() {
		return serverip;
	}
}
