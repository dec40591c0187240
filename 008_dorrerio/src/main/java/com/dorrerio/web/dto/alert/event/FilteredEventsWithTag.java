package com.dorrerio.web.dto.alert.event;

import java.util.List;

/**
 * One group of filtered events in an event response (JSON key events).
 */
public class FilteredEventsWithTag {

	private List<ActiveEvent> events;

	public List<ActiveEvent> getEvents() {
		return events;
	}
}
