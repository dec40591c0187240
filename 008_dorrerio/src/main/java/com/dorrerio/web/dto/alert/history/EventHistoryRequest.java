/*
 * Bundles the inputs of an event-history request: a Cctx, client and app ids, an operation code, a
 * list of EventsWrapper events and an EventQuery. Each field has its own getter and setter, with
 * no call order needed, and toString appends them in turn.
 */
package com.dorrerio.web.dto.alert.history;

import com.dorrerio.tsdb.dto.data.Cctx;
import com.dorrerio.web.dto.alert.event.EventQuery;
import com.dorrerio.web.dto.alert.event.EventsWrapper;

import java.util.List;

public class EventHistoryRequest {

	/**
	 * cctx, events, clientId and appId start null, but eventQuery is created when the object is
	 * built, so getEventQuery returns a usable object even if no setter ran, unless
	 * setEventQuery(null) was called.
	 */
	private Cctx cctx = null;
	/**
	 * tr starts at -1 here, while EventsWrapper starts its field of the same name at 223344, so
	 * the two classes do not share a default.
	 */
	private int tr = -1;
	private short opType = 0;
	private String clientId;
	private String appId;
	private List<EventsWrapper> events = null;
	private EventQuery eventQuery = new EventQuery();

	public Cctx getCctx() {
		return cctx;
	}

	public void setCctx(Cctx cctx) {
		this.cctx = cctx;
	}

	public int getTr() {
		return tr;
	}

	public void setTr(int tr) {
		this.tr = tr;
	}

	public short getOpType() {
		return opType;
	}

	public void setOpType(short opType) {
		this.opType = opType;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public List<EventsWrapper> getEvents() {
		return events;
	}

	public void setEvents(List<EventsWrapper> events) {
		this.events = events;
	}

	public EventQuery getEventQuery() {
		return eventQuery;
	}

	public void setEventQuery(EventQuery eventQuery) {
		this.eventQuery = eventQuery;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EventHistoryRequest [cctx=");
		builder.append(cctx);
		builder.append(", tr=");
		builder.append(tr);
		builder.append(", opType=");
		builder.append(opType);
		builder.append(", clientId=");
		builder.append(clientId);
		builder.append(", appId=");
		builder.append(appId);
		builder.append(", events=");
		// The events list is appended through its own toString, which prints every EventsWrapper
		// in full.
		builder.append(events);
		builder.append(", eventQuery=");
		builder.append(eventQuery);
		builder.append("]");
		return builder.toString();
	}
}
