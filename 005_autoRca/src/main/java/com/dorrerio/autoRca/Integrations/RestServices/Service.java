/*
 * Sends one incident to every notification service switched on in a folder of JSON configs. The
 * enabled configs live in the static services map, which all instances share. It is filled from
 * the folder only while it is empty, so once any service is loaded the folder is not read again.
 * sendInfoToIntegratedServices matches each entry's lower-cased name to one of five execute
 * methods. Each of these builds its client, applies the proxy and timeout when given, and hands
 * over the incident with that service's config. Failures are caught per service, so one failed
 * send does not stop the rest.
 */
package com.dorrerio.autoRca.Integrations.RestServices;

import Cav.ML.Utility.Utils;

import com.dorrerio.Extensions.CiscoSpark;
import com.dorrerio.Extensions.MicrosoftTeams;
import com.dorrerio.Extensions.PagerDuty;
import com.dorrerio.Extensions.ServiceNow;
import com.dorrerio.Extensions.Slack.Slack;
import com.google.gson.JsonObject;

import db.schema.Incident;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Service {

	private static final Logger logger = LogManager.getLogger("Service.class");
	/**
	 * The map is keyed by each config's "servicename" value. Matching ignores case, so "Slack" and
	 * "slack" both reach the Slack branch but stay separate entries and are each sent.
	 */
	public static HashMap<String, JsonObject> services = new HashMap<>();

	public void sendInfoToIntegratedServices(Incident incident, String configFilepath, Proxy proxy,
			Integer connectiontimeout) {

		// If no config is enabled, the map stays empty and the folder is scanned again on every
		// call.
		if (Service.services.isEmpty()) {
			checkEnableServices(configFilepath);
		}

		// Services are called in HashMap order, which is not fixed.
		for (Map.Entry<String, JsonObject> en : Service.services.entrySet()) {

			String val = en.getKey().toLowerCase();
			switch (val) {
			case "slack":
				executeSlackExtension(incident, en.getValue(), proxy, connectiontimeout);
				break;

			case "ciscospark":
				executeCiscoSparkExtension(incident, en.getValue(), proxy, connectiontimeout);
				break;

			case "microsoftteams":
				executeTeamsExtension(incident, en.getValue(), proxy, connectiontimeout);
				break;

			case "pagerduty":
				executePagerDutyExtension(incident, en.getValue(), proxy, connectiontimeout);
				break;

			case "servicenow":
				executeServiceNowExtension(incident, en.getValue(), proxy, connectiontimeout);
				break;

			// A name outside the five known ones is only reported on standard output. Its config
			// stays in the map and is hit again on each call.
			default:
				System.out.println("please check service name");
				break;
			}

		}

	}

	/**
	 * Each regular file in the folder is read as JSON and registered under its "servicename" when
	 * EnableService is true. A later file with the same name replaces an earlier one. A file
	 * that cannot be read or lacks a field is skipped and the scan goes on.
	 */
	private void checkEnableServices(String configFilepath) {
		// This outer catch covers failures outside the per-file reads, such as listing the folder.
		// A path that is not a directory leaves the map unchanged.
		try {

			File folder = new File(configFilepath);
			if (folder.isDirectory()) {
				File[] listOfFiles = folder.listFiles();

				for (int i = 0; i < listOfFiles.length; i++) {

					if (listOfFiles[i].isFile()) {
						try {
						String fileName = listOfFiles[i].getName();
						String filepath = configFilepath + "/" + fileName;
						JsonObject config = Utils.readFileasJson(filepath);
						if (config.get("EnableService").getAsBoolean()) {
							String sname = config.get("servicename").getAsString();
							services.put(sname, config);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * initConnectionConfig runs when either the proxy or the timeout is non-null, and both are
	 * passed even if one is null. Any exception from setup or sending is logged with the incident
	 * id and swallowed.
	 */
	public void executeServiceNowExtension(Incident incident, JsonObject con, Proxy proxy, Integer connectiontimeout) {
		try {

			logger.info("exceuteServiceNow Method started....");

			ServiceNow now = new ServiceNow();
			if (proxy != null || connectiontimeout != null) {
				now.initConnectionConfig(proxy, connectiontimeout);

			}

			now.processIncident(incident, con, logger);
			logger.info("Incident id: {} message sent successfully ", incident.getId());
			System.out.println("Message Sent to ServiceNow");
		} catch (Exception e) {
			logger.error("Incident id: {} message failed ", incident.getId());
			e.printStackTrace();

		}

	}

	/**
	 * Follows the same steps as executeServiceNowExtension, using the Slack client.
	 */
	public void executeSlackExtension(Incident incident, JsonObject con, Proxy proxy, Integer connectiontimeout) {
		try {
			logger.info("exceuteSlack Method started....");
			Slack slack = new Slack();
			if (proxy != null || connectiontimeout != null) {
				slack.initConnectionConfig(proxy, connectiontimeout);
			}
			slack.processIncident(incident, con, logger);
			logger.info("Incident id: {} message sent successfully", incident.getId());
			System.out.println("Message Sent to Slack");
		} catch (Exception e) {
			logger.error("Incident id: {} message failed ", incident.getId());
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as executeServiceNowExtension, using the Microsoft Teams client.
	 */
	public void executeTeamsExtension(Incident incident, JsonObject con, Proxy proxy, Integer connectiontimeout) {
		try {

			logger.info("exceuteTeams Method started....");

			MicrosoftTeams teams = new MicrosoftTeams();
			if (proxy != null || connectiontimeout != null) {
				teams.initConnectionConfig(proxy, connectiontimeout);
				
			}

			teams.processIncident(incident, con, logger);
			logger.info("Incident id: {} message sent successfully ", incident.getId());
			System.out.println("Message Sent to Teams");
		} catch (Exception e) {
			logger.error("Incident id: {} message failed ", incident.getId());
			e.printStackTrace();

		}

	}

	/**
	 * Follows the same steps as executeServiceNowExtension, using the PagerDuty client.
	 */
	public void executePagerDutyExtension(Incident incident, JsonObject con, Proxy proxy, Integer connectiontimeout) {
		try {

			logger.info("exceutePagerDuty Method started....");

			PagerDuty duty = new PagerDuty();
			if (proxy != null || connectiontimeout != null) {
				duty.initConnectionConfig(proxy, connectiontimeout);
			}

			duty.processIncident(incident, con, logger);
			logger.info("Incident id: {} message sent successfully ", incident.getId());
			System.out.println("Message Sent to PagerDuty");
		} catch (Exception e) {
			logger.error("Incident id: {} message failed ", incident.getId());
			e.printStackTrace();

		}

	}

	/**
	 * Follows the same steps as executeServiceNowExtension, using the Cisco Spark client.
	 */
	public void executeCiscoSparkExtension(Incident incident, JsonObject con, Proxy proxy, Integer connectiontimeout) {
		try {

			logger.info("exceuteCiscoSpark Method started....");

			CiscoSpark spark = new CiscoSpark();
			if (proxy != null || connectiontimeout != null) {
				spark.initConnectionConfig(proxy, connectiontimeout);
			}

			spark.processIncident(incident, con, logger);
			logger.info("Incident id: {} message sent successfully ", incident.getId());
			System.out.println("Message Sent to CiscoSpark");
		} catch (Exception e) {
			logger.error("Incident id: {} message failed ", incident.getId());
			e.printStackTrace();

		}

	}

}
