package com.dorrerio.tsdb.dto.common;

/**
 * Filter criteria of a data query or metric (DataContext.ft, MetricOpSepc.ft). No member of it is
 * read in this project.
 */
public class Filter {
}
