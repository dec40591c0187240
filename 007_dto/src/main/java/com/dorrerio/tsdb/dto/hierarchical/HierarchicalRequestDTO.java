package com.dorrerio.tsdb.dto.hierarchical;

/**
 * Request for a metric hierarchy, taken by the metric data service. No member of it is read in
 * this project.
 */
public class HierarchicalRequestDTO {
}
