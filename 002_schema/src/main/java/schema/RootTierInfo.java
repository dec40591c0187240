/*
 * Keeps one tier's record: its tier, group and graph labels, plus the set of incident ids seen for
 * it. count tracks how many distinct ids went through addIncidentid. Both constructors set count
 * to zero and then add the given id, so a new object starts with count 1.
 */
package schema;

import java.util.HashSet;

public class RootTierInfo
{
	
	String tier;
	String group;
	String graph;
	int count;
	HashSet<String> incidentids=new HashSet<String>();
	
	public RootTierInfo(String tier,String incidentid)
	{
		this.tier=tier;
		// The short constructor fills group and graph with "NA" rather than leaving them null.
		this.group="NA";
		this.graph="NA";
		this.count=0;
		addIncidentid(incidentid);
	}
	
	public RootTierInfo(String tier,String group,String graph,String incidentid)
	{
		this.tier=tier;
		this.group=group;
		this.graph=graph;
		this.count=0;
		addIncidentid(incidentid);
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGraph() {
		return graph;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void incrementCount()
	{
		this.count++;
	}

	public HashSet<String> getIncidentids() {
		return incidentids;
	}

	/**
	 * Replacing the set here, or calling setCount, does not bring count back in line with the
	 * set's size.
	 */
	public void setIncidentids(HashSet<String> incidentids) {
		this.incidentids = incidentids;
	}
	/**
	 * count goes up only when HashSet.add reports the id as new. For example, adding "a", "b", "a"
	 * gives count 2.
	 */
	public void addIncidentid(String incidentid)
	{
		boolean checkid=incidentids.add(incidentid);
		if(checkid)
		{
			this.incrementCount();
		}
	}
	
}
