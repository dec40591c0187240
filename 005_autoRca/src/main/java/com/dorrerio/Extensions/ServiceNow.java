/*
 * Builds an incident record from the incident's id, tier and summary, adds basic-authentication
 * and Accept headers, and sends it with Extension.post.
 */
package com.dorrerio.Extensions;

import com.google.gson.JsonObject;

import db.schema.Incident;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * Opens a ServiceNow incident through its table API: config keys "instanceUrl" (the
 * .../api/now/table/incident URL), "user" and "password" (basic authentication).
 */
public class ServiceNow extends Extension {

  @Override
  public void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception {
    JsonObject body = new JsonObject();
    body.addProperty("short_description", "Incident " + incident.getId() + " on " + incident.getTier());
    body.addProperty("description", summary(incident));
    // The incident id goes into correlation_id as well as into both descriptions.
    body.addProperty("correlation_id", incident.getId());
    HashMap<String, String> headers = new HashMap<String, String>();
    String credentials = config.get("user").getAsString() + ":" + config.get("password").getAsString();
    // User "a" with password "b" gives "a:b", then its UTF-8 bytes in Base64: "Basic YTpi".
    headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    // Asks for a JSON reply, which post returns as a string; processIncident drops it.
    headers.put("Accept", "application/json");
    post(config.get("instanceUrl").getAsString(), body, headers, logger);
  }
}
