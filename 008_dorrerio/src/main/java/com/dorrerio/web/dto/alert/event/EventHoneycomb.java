package com.dorrerio.web.dto.alert.event;

/**
 * Honeycomb view settings of an event request. No member of it is read in this project.
 */
public class EventHoneycomb {
}
