/*
 * Builds and queries a nested index that maps each dimension value to a list of integer positions.
 * The index is keyed by namespace-and-CPM-name, account, region and dimension key.
 * generatePostingList fills it level by level, and the number of subject tags decides how deep it
 * goes. getRegions and intersectHierarchyForAdditionalTags read it back and assume the matching
 * keys were already generated. The intersection step turns the positions of several dimension keys
 * into a tree of HierarchicalNodeDTO children, keeping only value combinations that share a
 * position.
 */
package com.dorrerio.cds.model;

import com.dorrerio.cloudClient.service.CloudClient;
import com.dorrerio.common.util.CloudDataSourceUtils;
import com.dorrerio.tsdb.dto.common.MAttrCtx;
import com.dorrerio.tsdb.dto.common.SubjectContext;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.hierarchical.HierarchicalNodeDTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HierarchyPosting {

	//namespace-cpmName -> account -> region -> dimension key -> dimension value -> list of vector positions

	private ConcurrentMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>>> postingList = new ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>>>();

	public ConcurrentMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>>> getPostingList() {
		return postingList;
	}

	/**
	 * Leaves the index untouched when there are no subject tags. Otherwise, for each non-null
	 * namespace, it keys the outer map as namespace + "-" + CPM name and merges the freshly built
	 * account map into it. When the CPMName attribute is absent every namespace is skipped, so
	 * nothing is stored.
	 */
	public void generatePostingList(CloudClient<?> cci, SubjectContext subjects, List<MAttrCtx> mAttr, List<String> namespaceList, String accountName) throws Exception {
		
		if (subjects == null || subjects.getTags().isEmpty()) {
			System.out.println("Subject Heririchy not found");
			return;
		}
		
		List<SubjectTags> tags = subjects.getTags();
		
		String cpmName = CloudDataSourceUtils.getAttributeValue(mAttr, "CPMName");
		
		if(!namespaceList.isEmpty())
		{
			for(String namespace : namespaceList)
			{
				if (namespace != null && cpmName != null) {
					String namespaceCPMName = namespace + "-" + cpmName;
					// putIfAbsent keeps an existing entry, but putAll below overwrites that key's
					// account entry wholesale, so regions stored by an earlier call for the same
					// account are replaced.
					postingList.putIfAbsent(namespaceCPMName, new ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>>());

					//create postingList inner map
					ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>> postingListInnerMap = createPostingListInnerMap(cci, tags, cpmName, accountName, namespace);
					
					if(!postingListInnerMap.isEmpty())
						postingList.get(namespaceCPMName).putAll(postingListInnerMap);
				}
			}
		}
		else
		{
			System.out.println("NameSpace List is blank.");
		}
	}

	/**
	 * Depth follows the tag count. One tag creates only the account entry, and two add an empty
	 * map per configured region. Three or more replace each region's map with the dimension map
	 * the client builds for that region, namespace and CPM name.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>> createPostingListInnerMap(CloudClient<?> cci, List<SubjectTags> tags, String cpmName, String accountName, String namespace) throws Exception {
		//create account key
		ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>> postingListInnerMap = new ConcurrentHashMap<>();
				
		if(tags != null && tags.size() > 0) {
			//account key for postingList
			postingListInnerMap.putIfAbsent(accountName, new ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>>());
			
			//create region key
			if(tags != null && tags.size() > 1) {
				
				List<String> configuredRegions = CloudDataSourceUtils.getRegionsKey(cci, accountName);

				for (String region : configuredRegions) {
					postingListInnerMap.get(accountName).putIfAbsent(region, new ConcurrentHashMap<>());
				
					if(tags.size() > 2)
					{
						ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> dimensionMap = cci.generateDimensionMap(cci, accountName, region, cpmName, namespace);//DS generate dimension map						
						postingListInnerMap.get(accountName).put(region, dimensionMap);

						System.out.println("postingList Map for " + region + ": " + dimensionMap);
					}
				}
			}
		}	
		return postingListInnerMap;
	}
	
	/**
	 * Both the namespace-CPM key and the account must already be in the index, because a missing
	 * level makes the chained get return null.
	 */
	public List<String> getRegions(String nsMetric, String account) {
		LinkedList<String> regionList = new LinkedList<>();
		ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> regionMap = postingList.get(nsMetric).get(account);
		for (Map.Entry<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> regionEntry : regionMap.entrySet()) {
			regionList.add(regionEntry.getKey());
		}
		return regionList;
	}

	//intersect hierarchy
	public List<HierarchicalNodeDTO> intersectHierarchyForAdditionalTags(CloudClient<?> cci, String accountName, String nsMetric, List<HierarchicalNodeDTO> nodeList, List<SubjectTags> tags, List<String> nameSpaceList, String cpmName) {
			// Each child of the first node names a region through its vector, and the intersection
			// result is attached under that child.
			for (int j = 0; j < nodeList.get(0).getSubjects().size(); j++) {
				List<String> metadataKeysStrings = new ArrayList<>();
				List<ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> maps = new ArrayList<>();
				ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> regionMap = postingList.get(nsMetric).get(accountName);
				String regionName = nodeList.get(0).getSubjects().get(j).getVector();
				ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> dimMap = regionMap.get(regionName);

				// Tags 0 and 1 stand for the account and region levels, so dimension tags start at
				// 2, and the region's key count caps how many are used. With four tags and five
				// dimension keys, tags 2 and 3 are used.
				for (int i = 0; i < dimMap.size() && i < (tags.size() - 2); i++) {
					String subKey = tags.get(i + 2).getKey();
					String dimKey = subKey;
					// The tag key is translated to a stored dimension key through the client. When
					// several namespaces give a mapping, the last non-null one wins; with none,
					// the tag key is used unchanged.
					for(String namespace : nameSpaceList)
					{
						if (namespace != null && cpmName != null) {
							String namespaceCPMName = namespace + "-" + cpmName;
							
							String ret = null;
							if( (ret = cci.getSubkey(namespaceCPMName, subKey)) != null)
								dimKey = ret;
						}
					}
							
					metadataKeysStrings.add(subKey);
					ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> innerMap = new ConcurrentHashMap<>();
					innerMap.put(subKey, dimMap.get(dimKey));
					maps.add(innerMap);
				}

				if(!maps.isEmpty())
					intersect(maps, metadataKeysStrings, nodeList, j);
			}
		
		return nodeList;
	}

	public static void intersect(List<ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> maps, List<String> metadataKeysStrings, List<HierarchicalNodeDTO> nodeList, int j) throws NullPointerException, IndexOutOfBoundsException {

		List<HierarchicalNodeDTO> result = new ArrayList<>();
		// Starts from the positions of every value of the first key.
		List<Integer> intersection = new ArrayList<>();
		// The seed joins the position lists of every value of the first key, in map iteration
		// order.
		maps.get(0).get(metadataKeysStrings.get(0)).values().forEach(intersection::addAll);

		// Start the intersection recursive helper method
		intersectHelper(0, maps, metadataKeysStrings, intersection, result);
		// Appends to, rather than replaces, the children of subject j, so running the intersection
		// again for the same node adds the nodes a second time.
		nodeList.get(0).getSubjects().get(j).getSubjects().addAll(result);
	}

	/**
	 * Each level handles one key. For every value of that key, the surviving positions are
	 * narrowed to that value's list, and a node is made only if some remain, with the next key's
	 * nodes as its children. With first key {t2:[0,2], m5:[1]} and second key {a:[0,1], b:[2]}, t2
	 * gets children a and b, while m5 gets only a. Last-level nodes have empty subjects because
	 * the call past the end returns at once.
	 */
	private static void intersectHelper(int index, List<ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>>> maps, List<String> metadataKeysStrings, List<Integer> intersection, List<HierarchicalNodeDTO> result) throws NullPointerException, IndexOutOfBoundsException {
		if (index == maps.size()) {
			// When we finished iterating through all maps, the intersection is complete
			return;
		}

		ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> currentMap = maps.get(index);
		String metadata = metadataKeysStrings.get(index);

		for (Map.Entry<String, List<Integer>> entry : currentMap.get(metadata).entrySet()) {
			String key = entry.getKey();
			List<Integer> list = entry.getValue();
			List<Integer> newIntersection = new ArrayList<>(intersection);

			// Retain only the elements that appear in the current map's values
			if (metadataKeysStrings.size() != 1)
				newIntersection.retainAll(list);

			// If the newIntersection array is not empty, add it to the result list
			if (!newIntersection.isEmpty()) {
				List<HierarchicalNodeDTO> subjects = new ArrayList<>();
				intersectHelper(index + 1, maps, metadataKeysStrings, newIntersection, subjects);

				HierarchicalNodeDTO mapJson = new HierarchicalNodeDTO();
				mapJson.setMetadata(metadata);
				mapJson.setVector(key);
				mapJson.setSubjects(subjects);
				mapJson.setVectorList(new ArrayList<>());
				result.add(mapJson);
			}
		}
	}
}
