/*
 * Inserts open server incidents with one response-time alert each, in the shape alert polling
 * stores them, and runs RCA on them. Most tests run RCAProcess on the test thread. One queues an
 * incident in priorityincidentids for Main started in its own JVM. Two tests call Nearest and
 * CommonUtility directly. All tests share the MonitoringServer, the copied config and the
 * manual_smc row, and cleanUp runs before and after the class.
 */
package com.dorrerio.autoRca.core.rca;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.fetch.resJson.SampleData;
import com.dorrerio.autoRca.TestConfig;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.autoRca.utility.CommonUtility;
import com.dorrerio.autoRca.utility.NodeGraphVal;
import db.psql.ExecuteQuery;
import db.schema.Incident;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * Server-level RCA of incidents on the ts-payment-service data of the monitoring-server stand-in
 * (stand-in on free ports, a copy of config/ pointed at it), one of them a re-RCA queued for the
 * engine (Main in a JVM of its own). Rows of this class: incident, alert and priority ids starting
 * with 8802, the manual_smc row with backsurety 88, the metricinfo rows of the stand-in's node;
 * mails are held back.
 */
class ServerRcaIncidentTest {

    @TempDir
    static Path work;
    static MonitoringServer server;
    static String node;
    static Constants constants;
    /**
     * This is the display name of metric 10243_1, expected as the root cause and mapped in
     * idToname for Nearest.
     */
    static final String CPU = "Container Stats:CPU Utilization(%)";

    @BeforeAll
    static void start() throws Exception {
        server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        node = "127.0.0.1:" + server.httpsPort();
        constants = TestConfig.init(work, server, 8080, "sysConfig", "rcaConfig");
        cleanUp();
        // backsurety 88 tells this row apart from the one AutoRcaEngineTest inserts with 90, so
        // each class deletes only its own row.
        sql("insert into manual_smc values ('10242_3', '10243_1', 'IntegrationPoint Stats_Avg. Response time(ms)', 'Container Stats_CPU Utilization(%)', 0, 88, 0, 0)");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        cleanUp();
    }

    static void cleanUp() throws Exception {
        // The only "?" here is the metricinfo delete, which sql binds to the node.
        sql("delete from alert where incidentid like '8802%'", "delete from incident where id like '8802%'", "delete from priorityincidentids where incidentid like '8802%'",
            "delete from analysissummary where incidentid like '8802%'", "delete from metricinfo where serverip = ?",
            "delete from manual_smc where metricaid = '10242_3' and metricbid = '10243_1' and backsurety = 88");
    }

    /** Runs each statement; a "?" takes the stand-in's node. */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "")) {
            for (String q : statements)
                try (PreparedStatement s = c.prepareStatement(q)) {
                    // Binds the node to the first "?" only, for any statement that has one.
                    if (q.contains("?")) s.setString(1, node);
                    s.executeUpdate();
                }
        }
    }

    /** An open server incident of one started response-time alert of ts-payment-service, as alert polling stores it; returns its id. */
    static String incident(String n, String pod, String time, String value, String ip) throws Exception {
        long millis = TimeMorpher.dateToMillis(time, Constants.INPUTFORMAT);
        // For example, incident("001", …) gives "8802001" followed by the millis of 12:25:00. The
        // alert row keeps just "8802001".
        String id = "8802" + n + millis;
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement i = c.prepareStatement("insert into incident (id, status, incidenttype, starttime, endtime, server, tier, alertcount, anomalous, ip, version, rcastatus)"
                     + " values (?, 'ServerLevel', 'NA', ?::timestamp, ?::timestamp, ?, 'ts-payment-service', 1, -2, ?, 'v2', 'Aborted')");
             PreparedStatement a = c.prepareStatement("insert into alert (id, alerttype, status, tier, server, groupid, graphid, severity, prevseverity, alerttime, incidentid,"
                     + " alertvalue, threshold, alertmessage, anomalous, tierincidentid, rname, ip, version, rcaflag, report, forcerca, gtag) values (?, 'Capacity', 'Started',"
                     + " 'ts-payment-service', ?, 'IntegrationPoint Stats_10242', 'Avg. Response time(ms)_3', '2', '0', ?::timestamp, ?, ?, '300', 'Avg. Response time(ms) above 300',"
                     + " -2, '', 'Response Time High', ?, 'v2', 0, '', 0, '')")) {
            String at = TimeMorpher.millisToDate(millis, Constants.psqlInputFormat);
            i.setString(1, id); i.setString(2, at); i.setString(3, at); i.setString(4, pod); i.setString(5, ip.split("##")[0]);
            i.executeUpdate();
            a.setString(1, "8802" + n); a.setString(2, "ts-payment-service>" + pod + ">app"); a.setString(3, at); a.setString(4, id); a.setString(5, value); a.setString(6, ip);
            a.executeUpdate();
        }
        return id;
    }

    /** The first column of the query's row for the id, or null. */
    static String value(String query, String id) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement s = c.prepareStatement(query)) {
            s.setString(1, id);
            try (ResultSet r = s.executeQuery()) {
                // Only the first row is read, so a query matching several rows still returns one
                // value.
                return r.next() ? r.getString(1) : null;
            }
        }
    }

    @Test
    void cpuRiseBeforeTheResponseTimeAlertIsTheRootCause() throws Exception {
        String id = incident("001", "pod-2", "11/23/2021 12:25:00", "480", node + "##556677");
        Constants c = (Constants) Helper.deepCopyv1(constants);
        // This turns on root pruning; the roots it kept are checked below.
        c.prunRoots = true;
        // run() runs synchronously, so the incident is complete when it returns.
        new RCAProcess(Helper.getAlertforIncidentID(id), -1, id, c).run();

        Incident incident = ExecuteQuery.getIncident(id);
        assertEquals("ServerLevel", incident.getStatus());
        assertEquals("Completed", incident.getRcastatus());
        assertEquals(1, incident.getAnomalous());
        assertEquals(CPU, incident.getRootCause());
        assertEquals(List.of(CPU), incident.getSystemGeneratedRoots(), "the roots the pruning service kept");
        assertTrue(incident.getProbableRootCause().contains("\"data\":{\""));
        assertTrue(value("select rcapath from incident where id = ?", id).contains("\"graph\":\"CPU Utilization(%)\""));
        assertNotNull(value("select incidentdata from incident where id = ?", id));
        assertNotNull(value("select autorcaduration from analysissummary where incidentid = ?", id));
    }

    @Test
    void reRcaQueuedForTheEngineFindsNoAnomalyInFlatMetrics() throws Exception {
        String id = incident("002", "pod-1", "11/23/2021 12:40:00", "80.47", node + "##556677");
        // Status 0 queues the incident for the engine's RCA stack. Only the status column is read
        // back.
        sql("insert into priorityincidentids (incidentid, machineid, processingstatus) values ('" + id + "', '127.0.0.1', 0)");
        // the engine's RCA stack polls the queue (0), takes the incident (1) and marks it done (2)
        Process engine = TestConfig.engine(work, 0);
        try {
            // Waits up to 60 s for status 2. destroy in the finally stops the JVM even if reading
            // the status throws.
            for (int i = 0; i < 600 && !"2".equals(value("select processingstatus from priorityincidentids where incidentid = ?", id)); i++) Thread.sleep(100);
        } finally {
            engine.destroy();
        }
        assertEquals("2", value("select processingstatus from priorityincidentids where incidentid = ?", id));
        Incident incident = ExecuteQuery.getIncident(id);
        assertEquals("No anomaly found.", incident.getRootCause());
        assertEquals(0, incident.getAnomalous());
        assertEquals("Completed", incident.getRcastatus());
    }

    @Test
    void unreachableMonitoringServerMarksTheRcaAsApiFailure() throws Exception {
        // Port 1 makes every data request to this node fail, so the RCA ends with no anomaly and
        // marks the API failure.
        String id = incident("003", "pod-2", "11/23/2021 12:25:00", "480", "127.0.0.1:1##556677");
        new RCAProcess(Helper.getAlertforIncidentID(id), -1, id, (Constants) Helper.deepCopyv1(constants)).run();

        Incident incident = ExecuteQuery.getIncident(id);
        assertEquals("No anomaly found.", incident.getRootCause());
        assertEquals("Completed[Apifailure]", incident.getRcastatus());
    }

    @Test
    void nearestPicksTheStartOfTheLatestAnomalyBeforeTheAlert() throws Exception {
        // a spike 13 minutes before the alert and a run from 5 to 3 minutes before it
        long alert = TimeMorpher.dateToMillis("11/23/2021 12:25:00", Constants.INPUTFORMAT);
        ArrayList<SampleData> series = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            // With i = 25 the time equals the alert time, so i = 12 is 13 minutes before it and i
            // = 20 to 22 are 5 to 3 minutes before it. The remaining points cycle through 35, 36
            // and 37.
            long t = alert + (i - 25) * 60000L;
            double v = i == 12 ? 95 : i >= 20 && i <= 22 ? 92 : 35 + i % 3;
            series.add(new SampleData(v, t, TimeMorpher.millisToDate(t, Constants.INPUTFORMAT)));
        }
        Constants c = (Constants) Helper.deepCopyv1(constants);
        c.TestRun = "556677";
        // idToname is static, so this mapping stays for later tests in the same JVM.
        Constants.idToname.put("10243_1", CPU);
        int index = new Nearest().getnearestAnomaly(series, "10243_1", "ts-payment-service>pod-2>app", TimeMorpher.millisToDate(alert, Constants.INPUTFORMAT), node, c,
                alert, alert - c.tWinNrstmin * 60000L, new LinkedHashMap<String, NodeGraphVal>(), "root");
        // The answer is index 20, the first point of the later run, not the spike at 12 and not
        // the run's end at 22.
        assertEquals(20, index);
    }

    @Test
    void theSingleGlobalTagOfTheIncidentGoesIntoTheRequestTags() throws Exception {
        String id = incident("004", "pod-2", "11/23/2021 12:25:00", "480", node + "##556677");
        // The tag is stored as key=value on the alert, with no mode.
        sql("update alert set gtag = 'Cluster=east' where incidentid like '8802004%'");
        String name = Thread.currentThread().getName();
        // The thread name is set to the incident id for this call and restored in the finally, so
        // this thread keeps its own name for later tests.
        Thread.currentThread().setName(id);
        try {
            GTagsContext tags = CommonUtility.getGTagsContext(id);
            assertEquals(1, tags.getgTag().size());
            assertEquals("[GTag [key=Cluster, value=east, mode=1]]", tags.getgTag().get(0).toString());
        } finally {
            Thread.currentThread().setName(name);
        }
    }
}
