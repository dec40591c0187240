/*
 * A plain holder for one link from a source TierNode to a target TierNode, with a label, two flags
 * and a number; each field has a getter and a setter that store and return the value unchanged,
 * with no checks.
 */
package renveRix;

/**
 * A transaction between two tiers of the tier graph; linkNum numbers parallel links.
 */
public class TierLink {

	TierNode source;
	TierNode target;
	boolean left;
	boolean right;
	String edgeLabel;
	int linkNum;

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

	public boolean getLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public boolean getRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public String getEdgeLabel() {
		return edgeLabel;
	}

	public void setEdgeLabel(String edgeLabel) {
		this.edgeLabel = edgeLabel;
	}

	public int getLinkNum() {
		return linkNum;
	}

	public void setLinkNum(int linkNum) {
		this.linkNum = linkNum;
	}
}
