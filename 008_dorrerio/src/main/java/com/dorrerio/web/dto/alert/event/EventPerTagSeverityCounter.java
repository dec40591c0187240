package com.dorrerio.web.dto.alert.event;

/**
 * Per-tag severity counter of EventIndicesSeverityCouter. No member of it is read in this project.
 */
public class EventPerTagSeverityCounter {
}
