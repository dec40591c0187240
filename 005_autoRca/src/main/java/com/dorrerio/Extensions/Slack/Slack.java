/*
 * Sends the incident summary as the text of a JSON body through Extension.post.
 */
package com.dorrerio.Extensions.Slack;

import com.dorrerio.Extensions.Extension;
import com.google.gson.JsonObject;

import db.schema.Incident;

import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * Posts the incident to a Slack incoming webhook (config key "webhookUrl").
 */
public class Slack extends Extension {

  @Override
  public void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception {
    JsonObject body = new JsonObject();
    body.addProperty("text", summary(incident));
    // channel goes in only when config has that key; otherwise the body holds just text.
    if (config.has("channel")) {
      body.addProperty("channel", config.get("channel").getAsString());
    }
    post(config.get("webhookUrl").getAsString(), body, new HashMap<String, String>(), logger);
  }
}
