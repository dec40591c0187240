/*
 * Builds, from the Referencer's node mapper, a map from each causer's multi-instance hash key to
 * entries naming the nodes it affects, and groups node keys by multi key along the way.
 * ParseNodeMapper walks every node and each of its causers once, filling both maps.
 * convertToRcaNodeMapper then turns each multi-key group into a node stored under "multi#" plus
 * that key. Those nodes are written back into the Referencer's shared mapper, so a call changes
 * the Referencer as well as returning the causer map.
 */
package com.dorrerio.autoRca.Integrations.NodeReduction;

import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.core.rca.ServerRca.Referencer;
import com.dorrerio.autoRca.utility.RcaNode;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParseReduction {
	
	private static final Logger logger = LogManager.getLogger(ParseReduction.class);

	/**
	 * The causer map is returned even when merging fails; in that case the mapper gets no "multi#"
	 * entries from this call.
	 */
	public static HashMap<String, ArrayList<String>> ParseNodeMapper(Referencer referencer) {
		HashMap<String, ArrayList<String>> causerskeymap = new HashMap<>(); 
		// Children and their causers are both added, so a causer joins its group even when it is
		// reached only through a child.
		HashMap<String, HashSet<String>> MIHS = new HashMap<>(); //key , haskey map
		ConcurrentHashMap<String, RcaNode> rcaNodeMapper = referencer.getRcaNodeMapper();
		String rootNode = "root";
		
		/**
		 * loop all the child nodes
		 */
		
		for (String key : rcaNodeMapper.keySet()) {
			RcaNode rcaChildNode = rcaNodeMapper.get(key);
			if(MIHS.containsKey(rcaChildNode.getMultiKey())){
				HashSet<String> keys = MIHS.get(rcaChildNode.getMultiKey());
				keys.add(rcaChildNode.getKey());
				MIHS.put(rcaChildNode.getMultiKey(), keys);
			}
			else {
				HashSet<String> keys = new HashSet<>(); 
				keys.add(rcaChildNode.getKey());
				MIHS.put(rcaChildNode.getMultiKey(), keys);
			}

			// A node whose key starts with "root" gets no entry of its own and is never recorded
			// as affected, but its causers are still grouped and still get an entry.
			if (!rcaChildNode.getKey().startsWith(rootNode)) {
				if (!causerskeymap.containsKey(rcaChildNode.getMultiinstancehashKey())) {
					causerskeymap.put(rcaChildNode.getMultiinstancehashKey(), new ArrayList<>());
				}
			}
			
			/**
			 * loop all the parent nodes
			 */
			for (RcaNode rcaParentNode : rcaChildNode.getCausers()) {
				HashSet<String> affected = new HashSet<>();
				String causalChanceKey = null;
				if (!rcaChildNode.getKey().startsWith(rootNode)) {
					
					// For causer P and child A, with P's chance map holding "P@A" as 0.7 and A's
					// multi-instance hash key "mA", the entry becomes "mA:0.7"; a missing chance
					// becomes the text "null" after the debug log.
					causalChanceKey = rcaParentNode.getKey() + "@" + rcaChildNode.getKey();
					if (rcaParentNode.getCausalChanceMap().get(causalChanceKey) == null) {
						logger.debug("Chance key is null for childnode: {} | key: {} | parentNode: {} | key: {}", rcaChildNode.getKey(), rcaChildNode.getHashKey(), rcaParentNode.getKey(), rcaParentNode.getHashKey());
					}
					affected.add(rcaChildNode.getMultiinstancehashKey() + ":" + rcaParentNode.getCausalChanceMap().get(causalChanceKey));
				}                    

				// The causer's earlier entries are carried over, so after a second child B it
				// holds both "mB:..." and "mA:..."; duplicates collapse and the list order follows
				// the HashSet, so it is not fixed.
				if (causerskeymap.containsKey(rcaParentNode.getMultiinstancehashKey())) {
					affected.addAll(causerskeymap.get(rcaParentNode.getMultiinstancehashKey()));
				}
				
                if(MIHS.containsKey(rcaParentNode.getMultiKey())){
                	HashSet<String> keys = MIHS.get(rcaParentNode.getMultiKey());
    				keys.add(rcaParentNode.getKey());
    				MIHS.put(rcaParentNode.getMultiKey(), keys);
    			}
    			else {
    				HashSet<String> keys = new HashSet<>(); 
    				keys.add(rcaParentNode.getKey());
    				MIHS.put(rcaParentNode.getMultiKey(), keys);
    			}
				// This replaces the list rather than appending to it, which is why the earlier
				// entries were copied into affected first.
				causerskeymap.put(rcaParentNode.getMultiinstancehashKey(),new ArrayList<>(affected));
			}

		}
		
		/**
		 * convert key and val to RCANode
		 */
		HashMap<String, RcaNode> newrcanodemappers = null;
		// Any exception during conversion is logged and no merged node is added. Examples are a
		// group member missing from the mapper or a key with no "#".
		try {
			newrcanodemappers = ParseReduction.convertToRcaNodeMapper(referencer, MIHS);
			referencer.getRcaNodeMapper().putAll(newrcanodemappers);
		} catch (Exception e) {
			logger.error("Failed to add merged multi nodes to the node mapper", e);
		}

		return causerskeymap;

	}
	
	/**
	 * create new Rca node mapper contain multi keyword and multi instance nodes
	 * @throws NoSuchAlgorithmException 
	 */

	private static HashMap<String, RcaNode> convertToRcaNodeMapper(Referencer referencer,
			HashMap<String, HashSet<String>> mihs) throws NoSuchAlgorithmException {
		
		HashMap<String, RcaNode> convertRcaNodeMapper = new HashMap<>();
		// Keys containing "root" anywhere are skipped. A one-member group reuses the existing node
		// object under "multi#key", unless the mapper already holds the bare key, in which case
		// nothing is added. Larger groups get a new node.
		for (Map.Entry<String, HashSet<String>> entry : mihs.entrySet()) {

			HashSet<String> vals = entry.getValue();
			HashSet<String> ks = new HashSet<>();
			ArrayList<RcaNode> nodes = new ArrayList<>();
			if (!entry.getKey().contains("root")) {
				for (String v : vals) {
					// Each member key must be in the mapper, or get returns null and the next line
					// throws.
					nodes.add(referencer.getRcaNodeMapper().get(v));
					ks.add(referencer.getRcaNodeMapper().get(v).getHashKey());
				}
				if (vals.size() == 1 && !referencer.getRcaNodeMapper().containsKey(entry.getKey())) {
					RcaNode newnode = referencer.getRcaNodeMapper().get(vals.stream().findFirst().get());
					convertRcaNodeMapper.put("multi" + "#" + entry.getKey(), newnode);
				}
				else if(vals.size() == 1 && referencer.getRcaNodeMapper().containsKey(entry.getKey())) {
					continue;
				}
				else {

					// The key must contain "#". Its first two "#"-separated parts are passed
					// separately, along with the member nodes, their hash keys, "NA" and the
					// Utils.generateMD5Hash value of the whole key.
					RcaNode newnode = new RcaNode(entry.getKey(), entry.getKey().split("#")[0],
							entry.getKey().split("#")[1], nodes,ks, "NA", Utils.generateMD5Hash(entry.getKey()));
					convertRcaNodeMapper.put("multi" + "#" + entry.getKey(), newnode);
				}

			}

		}

		return convertRcaNodeMapper;

	}

}
