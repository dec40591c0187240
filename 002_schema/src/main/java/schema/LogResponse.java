/*
 * Holds two String-keyed maps: BT maps each key to a list of LogStructure entries, and BTnameMap
 * maps keys to names.
 */
package schema;

import java.util.ArrayList;
import java.util.HashMap;

public class LogResponse {

	HashMap<String, ArrayList<LogStructure>> BT;
	HashMap<String, String> BTnameMap;

	/**
	 * Both maps are created here, so the getters return empty maps, not null, until a setter
	 * replaces them.
	 */
	public LogResponse() {
		BT = new HashMap<>();
		BTnameMap = new HashMap<>();
	}

	public HashMap<String, ArrayList<LogStructure>> getBT() {
		return BT;
	}

	public void setBT(HashMap<String, ArrayList<LogStructure>> bT) {
		BT = bT;
	}

	public HashMap<String, String> getBTnameMap() {
		return BTnameMap;
	}

	public void setBTnameMap(HashMap<String, String> bTnameMap) {
		BTnameMap = bTnameMap;
	}
}
