/*
 * Provider-neutral contract over a client type T: authentication per region, a shared hierarchy
 * helper, clients looked up by namespace and region, and building dimension maps.
 */
package com.dorrerio.cloudClient.service;

import com.dorrerio.cds.model.HierarchyPosting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CloudClient<T> {

	public DataSourceOpResponse getAuthentication(String regName);

	public HierarchyPosting getHierarchyPosting();

	public T getCloudSpecificClient(String namespace, String region);

	/**
	 * Keys of the returned map are read as region names by the utility getRegionsKey.
	 */
	public Map<String, T> getCloudSpecificAccountMap(String namespace);

	public List<String> getRegions(String nsMetric, String accountName);

	public ConcurrentHashMap<String, ConcurrentHashMap<String, List<Integer>>> generateDimensionMap(
			CloudClient<?> cc, String accountName, String nsMetric, String dimensionMapAttr, String value) throws Exception;

	public String getSubkey(String tagValue, String subKey);
}
