/*
 * Data holder that pairs an identifier, which starts as EVENT_TYPE, with a list of EventType
 * entries and prints both through toString.
 */
package com.dorrerio.web.common.alert;

import java.util.ArrayList;

public class EventTypeDocument {
  private String e_id = "EVENT_TYPE";
  private ArrayList<EventType> eventTypes = new ArrayList<EventType>();



  public String getE_id() {
    return e_id;
  }



  public void setE_id(String e_id) {
    this.e_id = e_id;
  }



  /**
   * Returns the stored list itself, so changes a caller makes to it also change this document.
   */
  public ArrayList<EventType> getEventTypes() {
    return eventTypes;
  }



  public void setEventTypes(ArrayList<EventType> eventTypes) {
    this.eventTypes = eventTypes;
  }



  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("EventTypeDocument [e_id=");
    builder.append(e_id);
    builder.append(", eventTypes=");
    builder.append(eventTypes);
    builder.append("]");
    return builder.toString();
  }


  

}
