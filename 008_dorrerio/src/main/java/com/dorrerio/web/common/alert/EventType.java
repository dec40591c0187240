package com.dorrerio.web.common.alert;

/**
 * Event type held by EventTypeDocument. No member of it is read in this project.
 */
public class EventType {
}
