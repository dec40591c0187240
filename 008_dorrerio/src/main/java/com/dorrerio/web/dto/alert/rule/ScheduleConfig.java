package com.dorrerio.web.dto.alert.rule;

/**
 * Schedule of a rule. No member of it is read in this project.
 */
public class ScheduleConfig {
}
