package com.dorrerio.tsdb.dto.hierarchical;

/**
 * Metric hierarchy returned by the metric data service. No member of it is read in this project.
 */
public class HierarchicalResponseDTO {
}
