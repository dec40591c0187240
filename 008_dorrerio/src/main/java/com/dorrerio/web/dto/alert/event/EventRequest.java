/*
 * Bundles what a client request carries about events in one mutable bean: a context object, a
 * number in tr, an operation code, a list of ActiveEvent, a status, a flag and a honeycomb
 * selection. Its toString nests each ActiveEvent's own dump.
 */
package com.dorrerio.web.dto.alert.event;

import com.dorrerio.tsdb.dto.common.Status;
import com.dorrerio.tsdb.dto.data.Cctx;

import java.util.List;

/*Event Request*/
public class EventRequest {	
	private Cctx cctx = null;
	private int tr = -1;
	private short opType = 0;
	private List<ActiveEvent> events = null;
	private Status status = null;
	/**
	 * A primitive, so it reads false when never set. Its getter uses the get prefix rather than
	 * is.
	 */
	private boolean trBasedAlert; //This is used for checking request for alert group based or metric based
	private EventHoneycomb honeycomb = null;//honeycomb info sent after a click on honeycomb
	
	
	public boolean getTrBasedAlert() {
		return trBasedAlert;
	}

	public void setTrBasedAlert(boolean trBasedAlert) {
		this.trBasedAlert = trBasedAlert;
	}

	public Status getStatus() {
		return status;
	}
	
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public int getTr() {
		return tr;
	}
	
	public void setTr(int tr) {
		this.tr = tr;
	}
	
	public List<ActiveEvent> getEvents() {
		return events;
	}
	
	/**
	 * Keeps the caller's list itself, so events added to that list later become part of this
	 * request.
	 */
	public void setEvents(List<ActiveEvent> events) {
		this.events = events;
	}
	
	public Cctx getCctx() {
		return cctx;
	}
	
	public void setCctx(Cctx cctx) {
		this.cctx = cctx;
	}

	public EventHoneycomb getHoneycomb() {
		return honeycomb;
	}

	public void setHoneycomb(EventHoneycomb honeycomb) {
		this.honeycomb = honeycomb;
	}
	
	public short getOpType() {
		return opType;
	}

	public void setOpType(short opType) {
		this.opType = opType;
	}

	/**
	 * events prints through List.toString, which calls ActiveEvent.toString on every element, so a
	 * large list makes a very long log line.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EventRequest [cctx=");
		builder.append(cctx);
		builder.append(", tr=");
		builder.append(tr);
		builder.append(", opType=");
		builder.append(opType);
		builder.append(", events=");
		builder.append(events);
		builder.append(", status=");
		builder.append(status);
		builder.append(", trBasedAlert=");
		builder.append(trBasedAlert);
		builder.append(", honeycomb=");
		builder.append(honeycomb);
		builder.append("]");
		return builder.toString();
	}
}
