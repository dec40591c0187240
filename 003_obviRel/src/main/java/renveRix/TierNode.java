package renveRix;

import java.util.HashSet;

/**
 * One tier of the tier graph. equals is identity, so two nodes with the same id stay apart.
 */
public class TierNode {

	String id;
	boolean reflexive;
	String ip;
	int x;
	int y;
	int depth;
	HashSet<String> rootservers = new HashSet<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReflexive(boolean reflexive) {
		this.reflexive = reflexive;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setRootservers(HashSet<String> rootservers) {
		this.rootservers = rootservers;
	}
}
