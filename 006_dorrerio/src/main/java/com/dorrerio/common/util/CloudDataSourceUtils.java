package com.dorrerio.common.util;

import com.dorrerio.cloudClient.service.CloudClient;
import com.dorrerio.common.constant.Constants;
import com.dorrerio.tsdb.dto.common.MAttrCtx;
import com.dorrerio.tsdb.dto.common.SubjectContext;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.hierarchical.HierarchicalNodeDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudDataSourceUtils {

	/**
	 * Static helpers that turn subject tags and metric attributes into dimension maps, translate
	 * numeric rollup and aggregation codes to names, and build a tree of account and region nodes
	 * whose root-to-leaf paths become value combinations. generateCombinations builds the
	 * two-level account/region tree first, lets the client's HierarchyPosting extend it for
	 * further tags, then lists every path.
	 */
	public static ConcurrentMap<String, ConcurrentHashMap<String, String>> generateDimMap(SubjectContext subjects, List<MAttrCtx> mAttr, List<String> namespaceList) {
	    ConcurrentHashMap<String, ConcurrentHashMap<String, String>> subjectDimMap = new ConcurrentHashMap<>();

	    if (subjects != null && !subjects.getTags().isEmpty()) {
	        String dimensionMapAttr = getAttributeValue(mAttr, Constants.DIMENSION_DIMENSIONMAP);
	        String cpmName = getAttributeValue(mAttr, Constants.CLOUD_PROVIDER_METRIC_NAME);

	        if (dimensionMapAttr != null && !namespaceList.isEmpty()) {
	            processNamespaces(subjects, subjectDimMap, dimensionMapAttr, cpmName, namespaceList);
	        } else {
	            System.out.println("Dimension map attribute not found in the metric attributes list.");
	        }
	    } else {
	        System.out.println("Subject Heririchy not found");
	    }

	    return subjectDimMap;
	}
	
	/**
	 * Case-insensitive lookup returning the first matching attribute's value, or null when the
	 * list is null or nothing matches; null entries are skipped.
	 */
	public static String getAttributeValue(List<MAttrCtx> mAttr, String key) {
	    if (mAttr != null) {
	        for (MAttrCtx attr : mAttr) {
	            if (attr != null && attr.getKey().equalsIgnoreCase(key)) {
	                return attr.getValue();
	            }
	        }
	    }
	    return null;
	}
	
	private static void processNamespaces(SubjectContext subjects, ConcurrentHashMap<String, ConcurrentHashMap<String, String>> subjectDimMap, 
	                                      String dimensionMapAttr, String cpmName, List<String> namespaceList) {
	    for (String namespace : namespaceList) {
	        // No key can be formed without both parts, so such namespaces add nothing.
	        if (namespace == null || cpmName == null) continue;
	        
	        String namespaceCPMName = namespace + Constants.NAMESPACE_CPM_SEPRATOR + cpmName;
	        // putIfAbsent keeps the map already stored for a repeated namespace, and putAll then
	        // merges into it.
	        subjectDimMap.putIfAbsent(namespaceCPMName, new ConcurrentHashMap<>());

	        ConcurrentHashMap<String, String> subjectDimMapInnerMap = createSubjectDimMapInnerMap(subjects, dimensionMapAttr);
	        if (!subjectDimMapInnerMap.isEmpty()) {
	            subjectDimMap.get(namespaceCPMName).putAll(subjectDimMapInnerMap);
	        }
	    }
	}
	
	private static ConcurrentHashMap<String, String> createSubjectDimMapInnerMap(SubjectContext subjects, String dimensionMapAttr) {
	    ConcurrentHashMap<String, String> subjectDimMapInnerMap = new ConcurrentHashMap<>();
	    
	    if (dimensionMapAttr == null || subjects.getTags() == null) {
	        return subjectDimMapInnerMap;
	    }

	    // Example: "a.InstanceId>b.Region" splits into ["a.InstanceId", "b.Region"]; tag 0 with
	    // key "host" maps host → InstanceId and tag 1 maps its key to Region.
	    String[] dimKeysArray = dimensionMapAttr.split(Constants.DIMENSIONS_SEPARATOR);

	    for (int i = 0; i < subjects.getTags().size(); i++) {
	        SubjectTags tag = subjects.getTags().get(i);
	        if (tag == null || tag.getKey() == null) continue;
	        
	        String subKey = tag.getKey();
	        
	        // Tags are paired with dimension entries by position; tags beyond the entry count,
	        // entries without a dot, and null tags or keys add nothing.
	        if (i < dimKeysArray.length) {
	            String dimensionKey = dimKeysArray[i];
	            
	            if (dimensionKey != null && dimensionKey.contains(Constants.DIMENSION_KEY_SEPARATOR)) {
	                String[] dimKeyParts = dimensionKey.split(Constants.DIMENSION_SPLITTER);
	                
	                if (dimKeyParts.length > 1) {
	                    // Only the text after the first dot is kept; for "a.b.c" that is "b".
	                    String dimKey = dimKeyParts[1];
	                    subjectDimMapInnerMap.put(subKey, dimKey);
	                }
	            }
	        }
	    }
	    
	    return subjectDimMapInnerMap;
	}
	
	//provide mapping of statistics 
	public static List<String> mapStats(int[] rollUpBy) {
		List<String> mappedStats = new ArrayList<String>();
		for (int value : rollUpBy) {
			switch (value) {
			case 0:
				mappedStats.add("Average");
				break;
			case 1:
				mappedStats.add("Minimum");
				break;
			case 2:
				mappedStats.add("Maximum"); 
				break;
			case 3:
				mappedStats.add("SampleCount"); 
				break;
			case 4: 
				mappedStats.add("SumCount");
				break;
			case 5:
				mappedStats.add("SumSquare");
				break;
			case 6:
				mappedStats.add("SummaryData");
				break;
			case 7:
				mappedStats.add("Percentile"); 
				break;
			case 8:
				mappedStats.add("SlabCount");
				break;		
			case 11:
				mappedStats.add("Filter"); 
				break;
			case 13:
				mappedStats.add("Partial");
				break;
			default:
				mappedStats.add("Average");
				break;
			}
		}
		return mappedStats;
	}
	//provide aggregator name for the aggregation type code.
	public static String mapAggrType(byte aggrType) {
	    // Only 1, 2 and 4 give something other than AVG; -1, 3 and every other code give AVG.
	    String aggregatedType = "AVG";
	    switch (aggrType) {
	        case -1: aggregatedType = "AVG"; break; 
	        case 1: aggregatedType = "SUM"; break; 
	        case 2: aggregatedType = "COUNT"; break;
	        case 3: aggregatedType = "AVG"; break; 
	        case 4: aggregatedType = "PCT"; break; 
	        default: aggregatedType = "AVG"; break; 
	    }
	    return aggregatedType;
	}
	
	/**
	 * Needs at least two tags; only the first node of the list returned by
	 * intersectHierarchyForAdditionalTags is enumerated, and each returned list is one
	 * root-to-leaf path of vectors.
	 */
	public static List<List<String>> generateCombinations(CloudClient<?> cc, String accountName, List<SubjectTags> tags, String reqNamespace, List<String> nameSpaceList, String cpmName) {
		List<HierarchicalNodeDTO> nodeList = new ArrayList<HierarchicalNodeDTO>();
		nodeList = constructHierarchyForTwoTags(cc, accountName, reqNamespace, nodeList, tags);
		
		nodeList = cc.getHierarchyPosting().intersectHierarchyForAdditionalTags(cc, accountName, reqNamespace, nodeList, tags, nameSpaceList, cpmName);
		
		HierarchicalNodeDTO nodes = nodeList.get(0);
		List<List<String>> combinationList = generateAllValidCombinations(nodes);

		return combinationList;
	}

private static List<List<String>> generateAllValidCombinations(HierarchicalNodeDTO nodes) {
	List<List<String>> combinations = new ArrayList<>();
	List<String> combination = new ArrayList<>();
	generateCombinationsRecursive(nodes, combination, combinations);
	return combinations;
	}

	/**
	 * Depth-first walk: each child gets its own copy of the path so siblings never share a list,
	 * and a node with null or empty subjects closes the path. A root "acct" with leaf children
	 * "r1" and "r2" yields [acct, r1] and [acct, r2].
	 */
	private static void generateCombinationsRecursive(HierarchicalNodeDTO data, List<String> combination, List<List<String>> combinations) {
	String vector = data.getVector();
	combination.add(vector);
	
	List<HierarchicalNodeDTO> subjects = data.getSubjects();
	
	if (subjects != null && !subjects.isEmpty()) {
	for (HierarchicalNodeDTO subject : subjects) {
	List<String> newCombination = new ArrayList<>(combination);
	generateCombinationsRecursive(subject, newCombination, combinations);
	}
	} else {
	combinations.add(combination);
	}
	}

/**
 * Region names are the keys of the account map for accountName; a null map gives an empty list.
 */
public static List<String> getRegionsKey(CloudClient<?> cc, String accountName) throws NullPointerException{
	List<String> regions = new ArrayList<>();
	Map<String, ?> accountMap = cc.getCloudSpecificAccountMap(accountName);
	if (accountMap != null) {
		regions.addAll(accountMap.keySet());
	}
	return regions;
}

/**
 * Level 0 must run before level 1, because regions are attached to the node at index 0 that level
 * 0 appended. tags.get(1) is read, so fewer than two tags throw IndexOutOfBoundsException.
 */
public static List<HierarchicalNodeDTO> constructHierarchyForTwoTags(CloudClient<?> cci, String accountName, String nsMetric, List<HierarchicalNodeDTO> nodeList, List<SubjectTags> tags ){
	
	for(int i = 0; i < 2; i++ ) { // This loop construct hierarchy only for two tags.
		
		String key = tags.get(i).getKey();
		int level = i;
		
		nodeList = constructHierarchy(cci, level, accountName, key, nsMetric, nodeList, tags);
	}
	return nodeList;
	
}

private static List<HierarchicalNodeDTO> constructHierarchy(CloudClient<?> cci, int level, String accountName, String key, String nsMetric, List<HierarchicalNodeDTO> nodeList,
		List<SubjectTags> tags) throws NullPointerException, IllegalArgumentException {
	HierarchicalNodeDTO node = new HierarchicalNodeDTO();
	if (level == 0) {
		node.setMetadata(key);
		node.setVector(accountName);
		node.setVectorList(new ArrayList<>());
		node.setSubjects(new ArrayList<HierarchicalNodeDTO>());
		nodeList.add(node);
	} else if (level == 1) {
		// Each region from the client becomes a leaf under the node at nodeList index level - 1,
		// which is 0, tagged with the second tag's key.
		List<String> regionList = cci.getRegions(nsMetric, accountName);
		
		for (String region : regionList) {
			HierarchicalNodeDTO regionNode = new HierarchicalNodeDTO();
			regionNode.setMetadata(key);
			regionNode.setVector(region);
			regionNode.setVectorList(new ArrayList<>());
			regionNode.setSubjects(new ArrayList<HierarchicalNodeDTO>());

			node.getSubjects().add(regionNode);
			nodeList.get(level - 1).getSubjects().add(regionNode);

		}
	}
	return nodeList;
}

/**
 * Returns true when the collection has no maps or every map is empty, stopping at the first
 * non-empty one.
 */
public static boolean isCollectionEmpty(Collection<ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> regionMap) {
	
    for (ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> outerMap : regionMap) {
        if (!outerMap.isEmpty()) {
            return false;
        }
    }
    return true;
}

}
