package com.dorrerio.tsdb.dto.data;

/**
 * Metric data filter entry of DataContext. No member of it is read in this project.
 */
public class MetricDataFilter {
}
