package com.dorrerio.aws.model;

/**
 * Result of a metric-data call to AWS, as the service interface returns it. No member of it is
 * read in this project.
 */
public class GetMetricDataResponseDTO {
}
