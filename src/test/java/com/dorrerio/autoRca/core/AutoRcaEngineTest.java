package com.dorrerio.autoRca.core;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.TimeMorpher;
import com.dorrerio.autoRca.TestConfig;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.CheckgraphApi;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.dorrerio.autoRca.utility.AlertHistoryApi;
import com.dorrerio.autoRca.utility.Alert_Data;
import com.dorrerio.autoRca.utility.RetrivealertTSDB;
import db.psql.ExecuteQuery;
import db.schema.Incident;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * The engine on a copy of config/ pointed at a monitoring-server stand-in on free ports: the alert
 * windows of 10:40-11:20 polled into incident rows, tier-level RCA of one of them, and the tier
 * grouping of two alerts of one tier. The stand-in serves a copy of its data in which every alert
 * the polls can reach has an id starting with 4747, and the two ts-payment-service alerts are moved
 * to the last half hour; rows of this class have ids containing 4747; mails are held back.
 */
class AutoRcaEngineTest {

    @TempDir
    static Path work;
    static MonitoringServer server;
    static String node;
    static Constants constants;
    static final String SMC = "metricaid = '10242_3' and metricbid = '10243_1' and backsurety = 90";
    static String first, last;
    static final long NOW = System.currentTimeMillis() / 60000 * 60000;

    @BeforeAll
    static void start() throws Exception {
        Path data = Files.createDirectories(work.resolve("data/monitoring"));
        try (Stream<Path> files = Files.list(Path.of("stubs/data/monitoring"))) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.writeString(data.resolve(f.getFileName()), Files.readString(f).replace("\"id\":91910", "\"id\":47479")
                        .replace("\"id\":8801001,\"time\":\"11/23/2021 12:25:00", "\"id\":4747101,\"time\":\"" + at(-20))
                        .replace("\"id\":8801002,\"time\":\"11/23/2021 12:40:00", "\"id\":4747102,\"time\":\"" + at(-5)));
        }
        Files.copy(Path.of("stubs/data/monitoring.jks"), work.resolve("data/monitoring.jks"));
        server = MonitoringServer.start(work.resolve("data"), 0, 0);
        node = "127.0.0.1:" + server.httpsPort();
        constants = TestConfig.init(work, server, 8080, "sysConfig", "rcaConfig");
        cleanUp();
        sql("insert into manual_smc values ('10242_3', '10243_1', 'IntegrationPoint Stats_Avg. Response time(ms)', 'Container Stats_CPU Utilization(%)', 0, 90, 0, 0)");
        first = id("4747001", "11/23/2021 10:45:00");
        last = id("4747003", "11/23/2021 10:58:00");
        poll("11/23/2021 10:40:00", 20, first, last).join(30000); // [10:40, 11:00) holds the three alerts, [11:00, 11:20) none
    }

    /** The time the minutes from NOW, as the alerts give it. */
    static String at(int minutes) {
        return TimeMorpher.millisToDate(NOW + minutes * 60000L, Constants.INPUTFORMAT);
    }

    /** The engine's alert thread, as Main starts it, polling from the time in windows of the minutes until both incidents are stored; it ends before its next window. */
    static Thread poll(String from, int minutes, String first, String last) throws Exception {
        Constants c = (Constants) Helper.deepCopyv1(constants);
        c.fromTimeStamp = from;
        c.onehitTime_ms = minutes * 60 * 1000;
        AlertGetter getter = new AlertGetter(c);
        Thread poller = new Thread(getter, node + "|556677");
        poller.start();
        for (int i = 0; i < 600 && !(stored(first) && stored(last)); i++) Thread.sleep(100);
        getter.checkAlertThreadStatus = false;
        return poller;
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
    void rtgAlertWindowsArePolledIntoIncidentRows() throws Exception {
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
        assertEquals("pod-2", cpu.Server, "the second segment of a longer vector is the server");
        assertEquals("10243_1", cpu.getId());
        assertEquals("Container Stats", cpu.getGroname());
        assertEquals(node + "##556677", cpu.getIp());
    }

    @Test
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
    void alertsOfOneTierJoinOneEntryThatCompletesIntoItsTierIncident() throws Exception {
        // the response-time alerts of pod-2 and, 15 minutes later, of pod-1 of ts-payment-service; their span passes Tierincidentcutofftime
        String tier = "T" + id("4747101", at(-20));
        poll(at(-30), 30, tier, tier);
        Incident incident = ExecuteQuery.getIncident(tier);
        assertEquals("TierLevel", incident.getStatus());
        assertEquals(2, incident.getAlertCount());
        assertEquals(List.of("4747101", "4747102"), ExecuteQuery.getAlertsByIncidentId(tier).stream().map(a -> a.getId()).sorted().toList());
    }

    // with the RTG alert interface the series come from the check-graph GET, not from the cloud data source
    @Test
    void rtgInterfaceFetchesSeriesThroughTheCheckGraphGet() throws Exception {
        String cloud = Constants.cloudDataSourceCheckgraphAPI;
        Constants.cloudDataSourceCheckgraphAPI = "127.0.0.1:1/none";
        try {
            GrpGraphName metrics = new GrpGraphName();
            metrics.addTomaps("Container Stats:CPU Utilization(%)", "10243_1");
            CheckgraphApi api = new CheckgraphApi("11/23/2021 12:00:00", "11/23/2021 12:30:00", "ts-payment-service>pod-2>app", node, "556677",
                    metrics, null, "rtg", null);
            api.fetchData();
            assertEquals(31, api.getSampleData().get("Container Stats:CPU Utilization(%)").get("ts-payment-service>pod-2>app").size());
        } finally {
            Constants.cloudDataSourceCheckgraphAPI = cloud;
        }
    }
}
