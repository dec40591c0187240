/*
 * Describes one path between two tier nodes: source and target, the set of transaction strings it
 * covers, an edge label and two boolean flags named left and right. The fields are public and also
 * have accessors; the nodes, set and label start null and both flags false.
 */
package Schema;

import java.util.HashSet;

import renveRix.TierNode;

public class SinglePathConfig {

	public TierNode source;
	public TierNode target;
	public HashSet<String> txns;


	public boolean left;
	public boolean right;

	public String edgeLabel;
	
	

	public String getEdgeLabel() {
		return edgeLabel;
	}

	public void setEdgeLabel(String edgeLabel) {
		this.edgeLabel = edgeLabel;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public TierNode getSource() {
		return source;
	}

	public void setSource(TierNode source) {
		this.source = source;
	}

	public TierNode getTarget() {
		return target;
	}

	public void setTarget(TierNode target) {
		this.target = target;
	}

	public HashSet<String> getTxns() {
		return txns;
	}

	public void setTxns(HashSet<String> txns) {
		this.txns = txns;
	}
}
