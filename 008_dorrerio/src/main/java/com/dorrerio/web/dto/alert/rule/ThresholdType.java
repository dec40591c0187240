package com.dorrerio.web.dto.alert.rule;

/**
 * Threshold settings of a rule condition. No member of it is read in this project.
 */
public class ThresholdType {
}
