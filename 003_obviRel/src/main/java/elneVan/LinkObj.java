/*
 * Joins two NodeObj references as a directed edge of a server's RCA graph, with left and right
 * flags.
 */
package elneVan;

/**
 * An edge of a server's RCA graph.
 */
public class LinkObj {

	NodeObj source;
	NodeObj target;
	/**
	 * Both flags default to false until set.
	 */
	boolean left;
	boolean right;

	public NodeObj getSource() {
		return source;
	}

	public void setSource(NodeObj source) {
		this.source = source;
	}

	public NodeObj getTarget() {
		return target;
	}

	public void setTarget(NodeObj target) {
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
}
