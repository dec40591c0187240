/*
 * Bundles what goes back to the client: count lists, events, filtered events grouped with tags, a
 * maximum hierarchy number and a status. Each is a mutable field with a getter and setter.
 */
package com.dorrerio.web.dto.alert.event;

import com.dorrerio.tsdb.dto.common.Status;

import java.util.List;

/*Response-> Status and counts and all*/
public class EventResponse {			//Event Response from Server to Client
	/**
	 * None of these fields has an initializer, so every list and the status are null until set and
	 * maxHierarchy is 0. Getter callers see null, not an empty list.
	 */
	private List<EventCounts> counter;		//For getting TagCounter and Indices Counter
	private List<ActiveEvent> events;
	private List<FilteredEventsWithTag> filterdEvents;
	private int maxHierarchy;
	private Status status;

	public List<EventCounts> getCounter() {
		return counter;
	}

	public void setCounter(List<EventCounts> counter) {
		this.counter = counter;
	}

	public List<ActiveEvent> getEvents() {
		return events;
	}

	public void setEvents(List<ActiveEvent> events) {
		this.events = events;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getMaxHierarchy() {
		return maxHierarchy;
	}

	public void setMaxHierarchy(int maxHierarchy) {
		this.maxHierarchy = maxHierarchy;
	}
	
	public List<FilteredEventsWithTag> getFilterdEvents() {
		return filterdEvents;
	}

	public void setFilterdEvents(List<FilteredEventsWithTag> filterdEvents) {
		this.filterdEvents = filterdEvents;
	}

	/**
	 * Each list prints through its own toString, so every element's toString runs as well.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EventResponse [counter=");
		builder.append(counter);
		builder.append(", events=");
		builder.append(events);
		builder.append(", filterdEvents=");
		builder.append(filterdEvents);
		builder.append(", maxHierarchy=");
		builder.append(maxHierarchy);
		builder.append(", status=");
		builder.append(status);
		builder.append("]");
		return builder.toString();
	}
}
