package com.dorrerio.web.dto.alert.event;

/**
 * Tag or indices counter of an event response. No member of it is read in this project.
 */
public class EventCounts {
}
