/*
 * Starts a MonitoringServer on stubs/data and points a config copy at it. It seeds the flow-graph
 * and integration-point tables, then runs the alert thread in 20-minute windows from 14:20 until a
 * tier incident and a server incident are stored. The tests then run tier RCA directly, run the
 * RCAProcessStack engine on whatever the poll queued, and replay a CSV in debug mode. The tests
 * share the database rows and the static RCA stacks. cleanUp runs both before seeding and after
 * all tests, so rows left by an aborted run do not change counts.
 */
package com.dorrerio.autoRca.core;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.TimeMorpher;
import com.dorrerio.autoRca.TestConfig;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import db.psql.ExecuteQuery;
import db.schema.IPRCA;
import db.schema.Incident;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * Tier-level RCA of a slow transaction, integration-point RCA beyond a server and the debug replay
 * of an alert CSV, on the stand-in's 14:00-15:00 data (stand-in on free ports, a copy of config/
 * pointed at it). Rows of this class: alert and incident ids starting with 9191 (the stand-in's
 * alerts) or 9192 (the replayed CSV), with T, GBS.. prefixes; the txnflowgraph row of Shop-*
 * Checkout, the iprcaconfig rows of Orders (any left by a run of tier-flows.sql too), the PaymentGateway
 * and Refunds iprcametric rows and the metricinfo rows of the node; mails are held back.
 */
class TierIpRcaReplayTest {

    @TempDir
    static Path work;
    static Path config;
    static MonitoringServer server;
    static String node;
    static Constants constants;
    /**
     * This is a Postgres regex used with ~ and left unanchored. It matches a 9191 or 9192 id at
     * the start, after a T, or after ##. That covers the T…, S1T1T…, GB##… and GBS1##… ids derived
     * from these alerts.
     */
    static final String OWN = "(^|T|##)919[12]";

    @BeforeAll
    static void start() throws Exception {
        server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        node = "127.0.0.1:" + server.httpsPort();
        config = work.resolve("config");
        // TestConfig.init also holds mails back, by setting a huge mail frequency and the last
        // mail time to now.
        constants = TestConfig.init(work, server, 8080, "sysConfig", "rcaConfig");
        cleanUp();
        // The graph column lists the call edges Shop-* → Cart-* → Stock-* for Checkout. The tierip
        // value maps Shop-* to this node. The first test relies on these to walk from the slow
        // tier to the tier it calls.
        sql("insert into txnflowgraph (tier, txn, graph, tierip, time) values ('Shop-*', 'Checkout', 'Shop-*#@#Checkout->Cart-*#@#Checkout,Cart-*#@#Checkout->Stock-*#@#Checkout', ?, '2021-11-23 14:00:00')",
            "Shop-*=" + node);
        // Maps tier Orders and pattern PaymentGateway to the Payments tier on this node, checked
        // on metric 10243_1. The iprcametric row links the backend metric 10251_1 to it.
        sql("insert into iprcaconfig values ('Orders', 'PaymentGateway', ?, '10243_1', '.*')", "Payments##" + node);
        sql("insert into iprcametric values ('PaymentGateway', '10251_1', '10243_1')");

        // the stand-in's alerts of 14:20-15:20 polled in 20-minute windows into alert and incident rows
        Constants c = (Constants) Helper.deepCopyv1(constants);
        // Each window is one onehitTime_ms long, so the poll covers 14:20-14:40, then 14:40-15:00,
        // and so on.
        c.fromTimeStamp = "11/23/2021 14:20:00";
        c.onehitTime_ms = 20 * 60 * 1000;
        AlertGetter getter = new AlertGetter(c);
        Thread poller = new Thread(getter, node + "|556677");
        poller.start();
        // Waits up to 60 s for both incidents. Clearing checkAlertThreadStatus ends the thread
        // before its next window, and join bounds the wait to 30 s.
        for (int i = 0; i < 600 && !(stored("T" + id("9191001", "14:25:00")) && stored(id("9191011", "14:45:00"))); i++) Thread.sleep(100);
        getter.checkAlertThreadStatus = false;
        poller.join(30000);
    }

    @AfterAll
    static void stop() throws Exception {
        // debugMode is static and the replay test turns it on, so it is reset here as well before
        // the shared Constants outlive this class.
        Constants.debugMode = false;
        server.stop();
        cleanUp();
    }

    static void cleanUp() throws Exception {
        sql("delete from alert where id ~ '" + OWN + "' or incidentid ~ '" + OWN + "'");
        sql("delete from incident where id ~ '" + OWN + "'");
        sql("delete from activeincident where id ~ '" + OWN + "'");
        sql("delete from analysissummary where incidentid ~ '" + OWN + "'");
        sql("delete from iprca where iprcakey ~ '" + OWN + "'");
        // These fixed-key deletes also remove rows that another run or tier-flows.sql left with
        // the same keys.
        sql("delete from txnflowgraph where tier = 'Shop-*' and txn = 'Checkout'");
        sql("delete from iprcaconfig where currenttier = 'Orders'");
        sql("delete from iprcametric where transactionpattern = 'PaymentGateway' and rootcausemetric = '10251_1' and metric = '10243_1'");
        sql("delete from iprcametric where transactionpattern = 'Refunds' and rootcausemetric = '10251_1' and metric = '10244_1'");
        // metricinfo rows are keyed by server address, so the deletion uses the node and not the
        // id pattern.
        sql("delete from metricinfo where serverip = ?", node);
    }

    /** Runs the statement, with the value for its "?" if it has one. */
    static void sql(String statement, String... value) throws Exception {
        // Only the first "?" is bound. A statement with a "?" and no value fails at executeUpdate.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement s = c.prepareStatement(statement)) {
            if (value.length > 0) s.setString(1, value[0]);
            s.executeUpdate();
        }
    }

    static String id(String alertId, String time) throws Exception {
        // The id is the alert id followed by the epoch millis of that time on 11/23/2021, parsed
        // in INPUTFORMAT. This matches how polling names its incidents.
        return alertId + TimeMorpher.dateToMillis("11/23/2021 " + time, Constants.INPUTFORMAT);
    }

    /** The number of rows of the query for the id. */
    static int count(String query, String id) throws Exception {
        // Rows are counted one by one, so any query shape works without a count(*).
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement s = c.prepareStatement(query)) {
            s.setString(1, id);
            try (ResultSet r = s.executeQuery()) {
                int n = 0;
                while (r.next()) n++;
                return n;
            }
        }
    }

    static boolean stored(String incidentId) throws Exception {
        // Requires exactly one row, so a duplicated id also counts as not stored.
        return count("select 1 from incident where id = ?", incidentId) == 1;
    }

    @Test
    void slowTransactionGivesTheTierItCallsAsRootTier() throws Exception {
        // The T prefix marks the tier incident that polling built around alert 9191001.
        String tier = "T" + id("9191001", "14:25:00");
        // run() is called directly, so the RCA finishes on this thread before the assertions read
        // its rows.
        new RCAProcess(Helper.getAlertforIncidentID(tier), -1, tier, (Constants) Helper.deepCopyv1(constants)).run();

        Incident incident = ExecuteQuery.getIncident(tier);
        assertEquals("TierLevel", incident.getStatus());
        assertEquals(1, incident.getAnomalous());
        assertEquals("Cart-*", incident.getRootCause(), "Shop-* and Cart-* slowed down, Stock-* behind Cart-* did not");
        assertTrue(incident.getProbableRootCause().contains("\"GroupGraphId\":\"10245_2\""));
        JsonObject graph = JsonParser.parseString(incident.getGraph()).getAsJsonObject();
        assertTrue(graph.get("responsetimeIncident").getAsBoolean());
        // The response analysis is keyed by tier, transaction and the sample time, in the short
        // date format.
        JsonObject analysis = graph.getAsJsonObject("responseRca").getAsJsonObject("Shop-*,Checkout,11/23/21 14:24:00");
        assertEquals(Set.of("Cart-*#@#Checkout", "Shop-*#@#Checkout"), analysis.getAsJsonObject("allprobable").keySet());
        JsonArray rootServers = analysis.getAsJsonObject("problematicOverallServers").getAsJsonObject("Cart-*#@#Checkout").getAsJsonArray("rootServers");
        assertEquals(1, rootServers.size(), "the Login series of Cart-green, slow as well, is no server of Checkout");
        assertEquals("Cart-green>Checkout", rootServers.get(0).getAsJsonObject().get("vector").getAsString());
        assertEquals("Tx1" + tier, rootServers.get(0).getAsJsonObject().get("incidentId").getAsString(), "not the tier incident, whose RCA the mail cannot draw");
    }

    @Test
    void integrationPointIncidentIsAnalysedOnItsRootTier() throws Exception {
        String id = id("9191011", "14:45:00"), refunds = id("9191021", "14:50:00");
        sql("insert into iprcaconfig values ('Orders', 'Refunds', ?, '10244_1', '.*')", "Payments##" + node);
        sql("insert into iprcametric values ('Refunds', '10251_1', '10244_1')");
        // Clears summaries left by earlier tests, so the count below sees only what this engine
        // run writes.
        sql("delete from analysissummary where incidentid ~ '" + OWN + "'");
        // the engine's RCA of what the poll queued, until it sleeps on empty stacks with no RCA running
        Constants c = (Constants) Helper.deepCopyv1(constants);
        // With empty stacks the engine sleeps for this many minutes, which in practice never ends
        // during the test. The daemon flag lets the JVM exit with the thread asleep.
        c.rcaEngineSleepMin = Integer.MAX_VALUE;
        Thread engine = new Thread(new RCAProcessStack(c));
        engine.setDaemon(true);
        engine.start();
        // Waits up to 120 s until both static stacks are empty, the engine's top frame is sleep,
        // and no thread has an RCAProcess frame on its stack. Only then has all queued RCA
        // settled.
        for (int i = 0; i < 1200 && !(RCAProcessStack.TierRCAProcessStack.isEmpty() && RCAProcessStack.ServerRCAProcessStack.isEmpty()
                && engine.getStackTrace().length > 0 && engine.getStackTrace()[0].getMethodName().equals("sleep")
                && Thread.getAllStackTraces().values().stream().noneMatch(t -> Stream.of(t).anyMatch(f -> f.getClassName().equals(RCAProcess.class.getName())))); i++) Thread.sleep(100);

        // ^919[12] matches only ids that start with the alert id, which are the plain server
        // incidents. Any summary for them means they were analysed outside their tier incident.
        assertEquals(0, count("select 1 from analysissummary where incidentid ~ ?", "^919[12]"), "each server incident is analysed once, by its tier incident");
        assertEquals(1, count("select 1 from iprca where iprcakey like ?", "GB##%" + id));
        // The key nests integration point, tier, index and the S1T1 server incident of the tier
        // incident.
        IPRCA iprca = ExecuteQuery.getIPRCA("GB##Payments##I1##S1T1T" + id);
        assertNotNull(iprca);
        assertEquals("Payments", iprca.getTier());
        Set<String> servers = Set.of("GBS1##Payments##I1##S1T1T" + id, "GBS2##Payments##I1##S1T1T" + id);
        assertEquals(servers, new HashSet<String>(iprca.getAnomalous_serverIds()), "on the CPU both pods of Payments, unchecked");
        for (String gbs : servers) {
            assertEquals("Container Stats:CPU Utilization(%)", ExecuteQuery.getIncident(gbs).getRootCause());
            assertEquals(1, count("select 1 from alert where incidentid = ?", gbs), "the custom alert is stored once");
        }
        // The tier's server incident links to the integration-point node by its full key.
        assertTrue(ExecuteQuery.getIncident("S1T1T" + id).getProbableRootCause().contains("\"GB##Payments##I1##S1T1T" + id + "\""), "the integration point's node in the graph");

        // on another metric each pod is checked on its own samples: pay-pod-1 queues, pay-pod-2 stays flat
        IPRCA queued = ExecuteQuery.getIPRCA("GB##Payments##I1##S1T1T" + refunds);
        assertEquals(List.of("pay-pod-1"), queued.getAnomalous_serverIds().stream().map(g -> ExecuteQuery.getIncident(g).getServer()).toList());
        assertEquals(List.of(), queued.getNonAnomalous_serverIds());
        String pod = queued.getAnomalous_serverIds().get(0);
        assertEquals("Pod Request Stats:Avg. Queue Time (ms)", ExecuteQuery.getIncident(pod).getRootCause());
        assertEquals("520.0", ExecuteQuery.getAlertsByIncidentId(pod).get(0).getAlertValue(), "the pod's own sample, not the backend's 640.0");
    }

    @Test
    void replayedCsvGivesItsIncidents() throws Exception {
        // The columns follow the header of debugAlerts.csv. The first two rows share a vector and
        // metric and differ in severity and threshold, so they end up in one incident. The third
        // row's vector has four segments under Orders.
        String[] rows = {
            ",1637678580000,2,0,,1,,CPU Utilization High,,0,,,CPU Utilization(%) 95.1 above 80,,,,,,,,,9192001,,,,,,,,,,,,,,,,,,Payments>pay-pod-1>app,95.1,,,80,10243:1",
            ",1637678640000,3,2,,3,,CPU Utilization High,,0,,,CPU Utilization(%) 96.3 above 95,,,,,,,,,9192002,,,,,,,,,,,,,,,,,,Payments>pay-pod-1>app,96.3,,,95,10243:1",
            ",1637678700000,2,0,,1,,Payment Gateway Slow,,0,,,Avg. Response Time (ms) 900 above 300,,,,,,,,,9192003,,,,,,,,,,,,,,,,,,Orders>order-server-1>app>PaymentGateway,900,,,300,10251:1" };
        // Reusing the example CSV's header keeps the replay's column positions.
        Files.writeString(config.resolve("rcaConfig/replay.csv"), Files.readAllLines(Path.of("config/rcaConfig/debugAlerts.csv")).get(0) + "\n" + String.join("\n", rows) + "\n");
        // The replay reads the CSV, maps this node to itself, and stops its alert thread at
        // debugModeAlertTime.
        Files.writeString(config.resolve("rcaConfig/debugModeConfig.json"), "{\"debugMode\":\"true\",\"alertHistory\":[{\"alertHistorycsvpath\":\"config/rcaConfig/replay.csv\","
                + "\"cavEpochDiffms\":\"30000\",\"testRun\":\"556677\"}],\"dcMapping\":[{\"" + node + "\":\"" + node + "\"}],\"debugModeAlertTime\":\"11/23/2021 15:00:00\"}");
        try {
            // A fresh Constants is needed so that init reads the debugModeConfig written just
            // above. The deep-copied shared one predates it.
            Constants c = new Constants();
            c.init(config + "/", node);
            c.fromTimeStamp = "11/23/2021 14:40:00";
            new DebugModeAlertProcess(c).run();
            String cpu = id("9192001", "14:43:30"), gateway = id("9192003", "14:45:30");
            // The second loop waits for every thread named after the node that still runs
            // AlertGetter to finish. That keeps the replay's thread from polling into later tests.
            for (int i = 0; i < 600 && !(stored(cpu) && stored(gateway) && stored("T" + gateway)); i++) Thread.sleep(100);
            // the replay's alert thread stops at debugModeAlertTime
            for (int i = 0; i < 600 && Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith(node)
                    && Stream.of(t.getValue()).anyMatch(f -> f.getClassName().equals(AlertGetter.class.getName()))); i++) Thread.sleep(100);

            assertEquals(2, ExecuteQuery.getIncident(cpu).getAlertCount());
            // One alert row per CSV row: the first opens the incident, the second raises its
            // severity.
            assertEquals(List.of("Started", "Upgraded"), ExecuteQuery.getAlertsByIncidentId(cpu).stream().map(a -> a.getStatus()).sorted().toList());
            assertEquals("Orders", ExecuteQuery.getIncident(gateway).getTier());
            assertEquals("TierLevel", ExecuteQuery.getIncident("T" + gateway).getStatus());
        } finally {
            // debugMode is static, so it is reset even if an assertion fails.
            Constants.debugMode = false;
        }
    }
}
