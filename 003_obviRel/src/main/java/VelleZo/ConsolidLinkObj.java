/*
 * Links two ConsolidatedNode objects by reference as a directed edge from source to target, with
 * two flags and an occurrence count.
 */
package VelleZo;

/**
 * An edge of the consolidated graph; occurrence counts the incidents that carry it.
 */
public class ConsolidLinkObj {

	ConsolidatedNode source;
	ConsolidatedNode target;
	/**
	 * Both flags default to false; this class gives them no meaning of its own.
	 */
	boolean left;
	boolean right;
	/**
	 * Starts at 0; setOccurrence replaces the count rather than adding to it.
	 */
	int occurrence;

	public ConsolidatedNode getSource() {
		return source;
	}

	public void setSource(ConsolidatedNode source) {
		this.source = source;
	}

	public ConsolidatedNode getTarget() {
		return target;
	}

	public void setTarget(ConsolidatedNode target) {
		this.target = target;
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

	public int getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
	}
}
