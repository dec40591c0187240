package com.dorrerio.tsdb.dto.common;

/**
 * Group-by entry of MetricOpSepc. No member of it is read in this project.
 */
public class GroupByTagsDTO {
}
