/*
 * Holds one node's id, links, edge counts, layout position, level, weightage and counts. compareTo
 * orders nodes by topo alone, so setTopo must be called on every node before sorting. Nodes with
 * equal topo compare as 0 while equals stays identity, so a TreeSet or TreeMap would keep only one
 * of them.
 */
package VelleZo;

import java.util.ArrayList;

/**
 * One metric node of the consolidated graph. The natural order is topo, the node's place in
 * TopoSort order; equals is identity, so nodes can key the parents map.
 */
public class ConsolidatedNode implements Comparable<ConsolidatedNode> {

	String id;
	int label;
	/**
	 * Starts as an empty list; setLinkTo replaces it by reference.
	 */
	ArrayList<String> linkTo = new ArrayList<String>();
	/**
	 * Boxed, so both stay null until set; neither has a getter.
	 */
	Double inEdges;
	Double totalEdges;
	boolean reflexive;
	double x;
	double y;
	int level;
	double weightage;
	/**
	 * Defaults to 0, so a node never given a topo sorts before every node with a positive one.
	 */
	int topo;
	int occurence;
	int nodeIndex;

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

	public ArrayList<String> getLinkTo() {
		return linkTo;
	}

	public void setLinkTo(ArrayList<String> linkTo) {
		this.linkTo = linkTo;
	}

	public void setInEdges(Double inEdges) {
		this.inEdges = inEdges;
	}

	public void setTotalEdges(Double totalEdges) {
		this.totalEdges = totalEdges;
	}

	public void setReflexive(boolean reflexive) {
		this.reflexive = reflexive;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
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

	public void setTopo(int topo) {
		this.topo = topo;
	}

	public int getOccurence() {
		return occurence;
	}

	public void setOccurence(int occurence) {
		this.occurence = occurence;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	@Override
	public int compareTo(ConsolidatedNode other) {
		// Integer.compare avoids the overflow that topo - other.topo hits, e.g. Integer.MIN_VALUE
		// against 1 would wrap to a positive result.
		return Integer.compare(topo, other.topo);
	}
}
