/*
 * Stores one node's id, label, linked entries, edge counts, layout position, level and weightage.
 * compareTo orders nodes by topo alone, so every node needs setTopo before a sort. Unlike
 * ConsolidatedNode, the edge counts are plain ints that default to 0, and linkTo is an org.json
 * JSONArray.
 */
package elneVan;

import org.json.JSONArray;

/**
 * One metric node of a server's RCA graph. The natural order is topo, the node's place in
 * TopoSort order; equals is identity, so nodes can key the parents map.
 */
public class NodeObj implements Comparable<NodeObj> {

	String id;
	int label;
	/**
	 * Starts as an empty JSONArray; setlinkTo replaces it by reference.
	 */
	JSONArray linkTo = new JSONArray();
	int inEdges;
	int totalEdges;
	boolean reflexive;
	double x;
	double y;
	/**
	 * Has no getter and is 0 until setTopo is called.
	 */
	int topo;
	int level;
	double weightage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public JSONArray getlinkTo() {
		return linkTo;
	}

	public void setlinkTo(JSONArray linkTo) {
		this.linkTo = linkTo;
	}

	public int getInEdges() {
		return inEdges;
	}

	public void setinEdges(int inEdges) {
		this.inEdges = inEdges;
	}

	public int getTotalEdges() {
		return totalEdges;
	}

	public void settotalEdges(int totalEdges) {
		this.totalEdges = totalEdges;
	}

	public void setreflexive(boolean reflexive) {
		this.reflexive = reflexive;
	}

	public double getx() {
		return x;
	}

	public void setx(double x) {
		this.x = x;
	}

	public double gety() {
		return y;
	}

	public void sety(double y) {
		this.y = y;
	}

	public void setTopo(int topo) {
		this.topo = topo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getWeightage() {
		return weightage;
	}

	public void setWeightage(double weightage) {
		this.weightage = weightage;
	}

	@Override
	public int compareTo(NodeObj other) {
		// Integer.compare keeps the order right even at the int extremes, where subtracting topo
		// values would overflow.
		return Integer.compare(topo, other.topo);
	}
}
