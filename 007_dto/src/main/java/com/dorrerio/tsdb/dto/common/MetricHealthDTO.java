package com.dorrerio.tsdb.dto.common;

/**
 * Metric health value of MetricOpSepc. No member of it is read in this project.
 */
public class MetricHealthDTO {
}
