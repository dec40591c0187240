package com.dorrerio.Extensions;

import Cav.ML.Utility.Connection;

import com.google.gson.JsonObject;

import db.schema.Incident;

import java.net.Proxy;
import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * What the chat and ticketing extensions share: the connection settings and the POST of a JSON
 * message about an incident to the URL of the service's extensionsConfig/*.json.
 */
public abstract class Extension {

  protected Proxy proxy;
  protected Integer connectionTimeout;

  public void initConnectionConfig(Proxy proxy, Integer connectionTimeout) {
    this.proxy = proxy;
    this.connectionTimeout = connectionTimeout;
  }

  public abstract void processIncident(Incident incident, JsonObject config, Logger logger) throws Exception;

  /** One line about the incident: id, level, where, when and its root cause. */
  protected static String summary(Incident incident) {
    return "Incident " + incident.getId() + " (" + incident.getStatus() + ") on " + incident.getTier() + " / " + incident.getServer() + " from "
        + incident.getStartTime() + " to " + incident.getEndTime() + ": " + incident.getRootCause();
  }

  /** Posts the body; a service that does not answer 2xx gives null, which counts as a failure. */
  protected String post(String url, JsonObject body, HashMap<String, String> headers, Logger logger) throws Exception {
    logger.debug("POST {}: {}", url, body);
    String answer = Connection.sendhttpPostrequest(url, body.toString(), connectionTimeout, proxy, headers);
    if (answer == null) {
      throw new Exception("No answer from " + url);
    }
    return answer;
  }
}
