package com.dorrerio.web.dto.alert.rule;

/**
 * Metric information of a rule. No member of it is read in this project.
 */
public class MetricInfoAlert {
}
