package com.dorrerio.autoRca.core;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.TimeMorpher;
import com.dorrerio.autoRca.TestConfig;
import com.dorrerio.autoRca.Integrations.RestServices.Service;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.dorrerio.autoRca.utility.AlertHistoryApi;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.RetrivealertTSDB;
import db.psql.ExecuteQuery;
import db.schema.Incident;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * The engine on a copy of config/ pointed at a monitoring-server stand-in on free ports: alert
 * polling into incident rows, then server- and tier-level RCA of those incidents. Rows of this
 * class have ids containing 4747 (the stand-in's alert ids); mails are held back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AutoRcaEngineTest {

    @TempDir
    static Path work;
    static MonitoringServer server;
    static String node;
    static Constants constants;
    static final String SMC = "metricaid = '10242_3' and metricbid = '10243_1' and backsurety = 90";

    @BeforeAll
    static void start() throws Exception {
        server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        node = "127.0.0.1:" + server.httpsPort();
        constants = TestConfig.init(work, server, 8080, "sysConfig", "rcaConfig", "extensionsConfig");
        cleanUp();
        sql("insert into manual_smc values ('10242_3', '10243_1', 'IntegrationPoint Stats_Avg. Response time(ms)', 'Container Stats_CPU Utilization(%)', 0, 90, 0, 0)");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        cleanUp();
    }

    static void cleanUp() throws Exception {
        sql("delete from alert where id like '4747%'", "delete from incident where id like '%4747%'", "delete from activeincident where id like '%4747%'",
            "delete from analysissummary where incidentid like '%4747%'", "delete from metricinfo where serverip = '" + node + "'",
            "delete from manual_smc where " + SMC);
    }

    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", ""); Statement s = c.createStatement()) {
            for (String q : statements) s.executeUpdate(q);
        }
    }

    static String id(String alertId, String time) throws Exception {
        return alertId + TimeMorpher.dateToMillis(time, Constants.INPUTFORMAT);
    }

    static boolean stored(String incidentId) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", ""); Statement s = c.createStatement();
             ResultSet r = s.executeQuery("select 1 from incident where id = '" + incidentId + "'")) {
            return r.next();
        }
    }

    @Test
    @Order(1)
    void rtgAlertWindowsArePolledIntoIncidentRows() throws Exception {
        Constants c = (Constants) Helper.deepCopyv1(constants);
        c.onehitTime_ms = 20 * 60 * 1000; // [10:40, 11:00) holds the three alerts, [11:00, 11:20) none
        AlertGetter getter = new AlertGetter(c);
        Thread poller = new Thread(getter, node + "|556677");
        poller.start();
        String first = id("4747001", "11/23/2021 10:45:00"), last = id("4747003", "11/23/2021 10:58:00");
        for (int i = 0; i < 600 && !(stored(first) && stored(last)); i++) Thread.sleep(100);
        getter.checkAlertThreadStatus = false;
        poller.join(30000);

        // the response-time and CPU alerts of pod-2 make one server incident; the order-service alert
        // closes it, and the empty window after it closes the order-service one
        Incident incident = ExecuteQuery.getIncident(first);
        assertEquals(2, incident.getAlertCount());
        assertEquals(-2, incident.getAnomalous(), "queued for RCA");
        assertTrue(RCAProcessStack.ServerRCAProcessStack.contains(first));
        assertEquals(1, ExecuteQuery.getIncident(last).getAlertCount());
        ArrayList<db.schema.Alert> alerts = ExecuteQuery.getAlertsByIncidentId(first);
        assertEquals(2, alerts.size());
        assertEquals("IntegrationPoint Stats_10242", alerts.stream().filter(a -> a.getId().equals("4747001")).findFirst().get().getGroupId(),
            "names of RTG alerts come from the graph-name API");
    }

    @Test
    @Order(2)
    void tsdbEventsBecomeAlertsOfTheNode() throws Exception {
        Constants c = (Constants) Helper.deepCopyv1(constants);
        c.alertInterface = "tsdb";
        String url = Constants.masterConfig.get("masterProtocol") + "://" + Constants.tsdbalertAPI;
        RetrivealertTSDB request = new RetrivealertTSDB();
        request.setFromTimeStamp("11/23/2021 10:40:00");
        request.setToTimeStamp("11/23/2021 10:50:00");
        request.init(c.alertConfig, url, c.tsdbalertrequestconf);
        ArrayList<Alert_Data> alerts = new AlertHistoryApi().fetchAlerts(request, c, url, "11/23/2021 10:40:00", "11/23/2021 10:50:00");
        assertEquals(2, alerts.size());
        Alert_Data cpu = alerts.stream().filter(a -> a.aId.equals("4747002")).findFirst().get();
        assertEquals("ts-availability-service>pod-2>app", cpu.getVector());
        assertEquals("10243_1", cpu.getId());
        assertEquals("Container Stats", cpu.getGroname());
        assertEquals(node + "##556677", cpu.getIp());
    }

    @Test
    @Order(3)
    void serverRcaFindsTheCauseThroughTheCorrelationTables() throws Exception {
        String first = id("4747001", "11/23/2021 10:45:00");
        new RCAProcess(Helper.getAlertforIncidentID(first), -1, first, (Constants) Helper.deepCopyv1(constants)).run();
        Incident incident = ExecuteQuery.getIncident(first);
        assertEquals("Completed", incident.getRcastatus());
        assertEquals(1, incident.getAnomalous());
        assertEquals("Container Stats:CPU Utilization(%)", incident.getRootCause());
        assertTrue(incident.getProbableRootCause().contains("\"data\""));
    }

    @Test
    @Order(4)
    void tierRcaAnalysesEachServerAndSumsThemUp() throws Exception {
        String tier = "T" + id("4747002", "11/23/2021 10:46:00");
        new RCAProcess(Helper.getAlertforIncidentID(tier), -1, tier, (Constants) Helper.deepCopyv1(constants)).run();
        Incident incident = ExecuteQuery.getIncident(tier);
        assertEquals("TierLevel", incident.getStatus());
        assertEquals(1, incident.getAnomalous());
        assertTrue(incident.getGraph().contains("\"incidentRca\":{\"S1T1" + tier + "\""));
        assertTrue(incident.getRootCause().contains("Container Stats:CPU Utilization(%)"));
        assertEquals("Container Stats:CPU Utilization(%)", ExecuteQuery.getIncident("S1T1" + tier).getRootCause());
    }

    @Test
    @Order(5)
    void incidentsArePostedToEveryEnabledService() throws Exception {
        Incident incident = ExecuteQuery.getIncident(id("4747001", "11/23/2021 10:45:00"));
        new Service().sendInfoToIntegratedServices(incident, work + "/config/extensionsConfig", null, 5000);
        String posted = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://" + "127.0.0.1:" + server.httpPort() + "/hooks").build())
                .execute().body().string();
        for (String service : new String[] { "slack", "microsoftteams", "ciscospark", "pagerduty", "servicenow" })
            assertTrue(posted.contains("\"service\":\"" + service + "\""), service);
        assertTrue(posted.contains("\"dedup_key\":\"" + incident.getId() + "\""));
    }
}
