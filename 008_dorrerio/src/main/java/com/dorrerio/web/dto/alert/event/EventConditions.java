package com.dorrerio.web.dto.alert.event;

/**
 * Conditions of an alert event. No member of it is read in this project.
 */
public class EventConditions {
}
