/*
 * Turns an incident into a MessageCard JSON object and hands it to Extension.post, so a post that
 * gets no 2xx answer throws out of processIncident.
 */
package com.dorrerio.Extensions;

import com.google.gson.JsonObject;

import db.schema.Incident;

import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * Posts the incident as a message card to a Microsoft Teams incoming webhook (config key
 * "webhookUrl").
 */
public class MicrosoftTeams extends Extension {

  @Override
  public void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception {
    JsonObject body = new JsonObject();
    body.addProperty("@type", "MessageCard");
    body.addProperty("@context", "http://schema.org/extensions");
    body.addProperty("summary", "Incident " + incident.getId());
    body.addProperty("title", "Incident " + incident.getId() + " on " + incident.getTier());
    body.addProperty("text", summary(incident));
    // No headers are sent; a config without webhookUrl makes get return null and getAsString throw
    // before any request goes out.
    post(config.get("webhookUrl").getAsString(), body, new HashMap<String, String>(), logger);
  }
}
