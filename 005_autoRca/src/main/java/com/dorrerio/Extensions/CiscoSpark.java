package com.dorrerio.Extensions;

import com.google.gson.JsonObject;

import db.schema.Incident;

import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * Posts the incident as a message to a Webex (Cisco Spark) room: config keys "messagesUrl",
 * "roomId" and "accessToken".
 */
public class CiscoSpark extends Extension {

  @Override
  public void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception {
    JsonObject body = new JsonObject();
    body.addProperty("roomId", config.get("roomId").getAsString());
    body.addProperty("markdown", "**Incident " + incident.getId() + "**  \n" + summary(incident));
    HashMap<String, String> headers = new HashMap<String, String>();
    headers.put("Authorization", "Bearer " + config.get("accessToken").getAsString());
    post(config.get("messagesUrl").getAsString(), body, headers, logger);
  }
}
