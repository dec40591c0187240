package com.dorrerio.Extensions;

import com.google.gson.JsonObject;

import db.schema.Incident;

import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * Triggers a PagerDuty event (Events API v2) for the incident: config keys "eventsUrl" and
 * "routingKey"; the incident id is the dedup key, so repeats update one alert.
 */
public class PagerDuty extends Extension {

  @Override
  public void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception {
    JsonObject payload = new JsonObject();
    payload.addProperty("summary", summary(incident));
    payload.addProperty("source", incident.getIp());
    payload.addProperty("severity", incident.getAnomalous() == 1 ? "critical" : "warning");
    payload.addProperty("component", incident.getTier());
    JsonObject body = new JsonObject();
    body.addProperty("routing_key", config.get("routingKey").getAsString());
    body.addProperty("event_action", "trigger");
    body.addProperty("dedup_key", incident.getId());
    body.add("payload", payload);
    post(config.get("eventsUrl").getAsString(), body, new HashMap<String, String>(), logger);
  }
}
