package com.dorrerio.web.dto.alert.action;

/**
 * Report action settings of ActionType. No member of it is read in this project.
 */
public class Report {
}
