package com.dorrerio.autoRca.Integrations;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.dorrerio.autoRca.Integrations.Mail.Filter;
import com.dorrerio.autoRca.Integrations.RestServices.Service;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.schema.Alert;
import db.schema.Incident;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obviRel.TriggerMail;

/**
 * The SendInfoToApi class is responsible for sending alert information to external APIs 
 * and handling notification mechanisms such as mail triggers.
 */
public class SendInfoToApi {

    /**
     * Logger instance for logging information, warnings, and errors.
     */
    private static final Logger logger = LogManager.getLogger("SendInfoToApi.class");

    /**
     * Sends an email notification with alert and incident information using 
     * the specified parameters like alerts, incident data, metrics, and configurations.
     *
     * @param alerts The list of Alert_Data objects to be included in the email.
     * @param incidentdb The Incident object containing incident details.
     * @param serverFlag Boolean flag indicating server-related information.
     * @param metricMapCache A nested map of cached metric data.
     * @param configFilePath Base path of the configuration files for integrated services.
     * @param proxy Proxy object for external connections.
     * @param workDir Working directory path for file operations.
     * @param machineConfigMap Machine configuration details.
     */
    public void sendMail(ArrayList<Alert_Data> alerts, Incident incidentdb, boolean serverFlag, 
                         HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache, 
                         String configFilePath, Proxy proxy, String workDir, 
                         ConcurrentHashMap<String, MachineConfig> machineConfigMap) {

        TriggerMail tm = new TriggerMail(workDir + File.separator + "config" + File.separator);
        Service service = new Service();
        ArrayList<Alert> alertsMailing = new ArrayList<>();
        
        // Convert alerts to Alert objects for mailing purposes
        for (Alert_Data ad : alerts) {
            String grpGraph = "";
            grpGraph = new GrpGraphName().getGrpGraphName(ad.getId(), ad.getIp().split("##")[0], proxy);
            String groupName = grpGraph.split(":")[0];
            String graphName = grpGraph.split(":")[1];

            // Create Alert object and add to the list
            Alert alert = new Alert(ad.aId, ad.Alert_Type, ad.Status, ad.Tier, ad.Server, 
                                    groupName, graphName, 
                                    ad.Severity.toString(), ad.pSev.toString(), 
                                    TimeMorpher.millisToDate(ad.Alert_time, Constants.psqlInputFormat), 
                                    ad.getIncidentId(), ad.Alert_Value, ad.Threshold, 
                                    ad.Alert_Message, ad.tierIncidentId, ad.rName, 
                                    ad.Ip, Constants.rcaVersion, Integer.parseInt(ad.anomalous), 
                                    ad.rcaFlag, ad.report);

            alertsMailing.add(alert);
        }

        // Filter and prepare the email list
        Filter filter = new Filter(alertsMailing, new Incident());
        filter.setFilteredMailersEndToEnd();
        HashSet<String> to = filter.getTo();
        HashSet<String> cc = filter.getCc();

        // Send the mail, one at a time: TriggerMail keeps the images of the mail it builds in static sets
        try {
            synchronized (TriggerMail.class) {
                tm.sendMail(incidentdb, alertsMailing, serverFlag, to, cc, metricMapCache, machineConfigMap, proxy, Constants.connectionTimeoutinmillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Send incident info to integrated services
        try {
            service.sendInfoToIntegratedServices(incidentdb, configFilePath + "extensionsConfig", proxy, Constants.connectionTimeoutinmillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
