/*
 * Runs the analysis engine on an incident with one hotspot alert and one exception alert, against
 * the monitoring server stub and the REST API server on free ports, with constants from TestConfig
 * pointed at both and at a temporary folder. The first test checks that the exception response of
 * the node is stored, then builds the mail's exception and hotspot HTML tables from the aggregates
 * stored for the tier. The second stores an error answer as the aggregate and expects
 * Plugin.dumpExcpDetails to report no exception. Rows with ids starting 9915 and the metricinfo
 * rows of the node are removed before and after the class.
 */
package com.dorrerio.autoRca.Integrations;

import static org.junit.jupiter.api.Assertions.*;

import Schema.StatsExceptionSummary;
import Schema.StatsHotspotSummary;
import com.dorrerio.autoRca.Integrations.ExcepHotspot.Plugin;
import com.dorrerio.autoRca.TestConfig;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.dorrerio.autoRca.utility.RcaNode;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import controller.ApiServer;
import db.psql.ExecuteQuery;
import db.schema.Incident;
import elneVan.MakeHTML;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * The engine's exception and hotspot details of an incident through the REST API (ApiServer on a
 * free port) and the monitoring-server stand-in into the database, and the mail's tables built
 * from them. Rows: incident and alert ids starting with 9915, the metricinfo rows of the
 * stand-in's node; mails are held back.
 */
class ExceptionHotspotMailTablesTest {

    @TempDir
    static Path work;
    static MonitoringServer monitoring;
    static HttpServer api;
    /**
     * host:port of the stub's HTTPS listener; used as the ip of the incident and alert rows and as
     * the serverip whose metricinfo rows are cleared.
     */
    static String node;
    /**
     * Shared configuration; each analysis run gets the object returned by Helper.deepCopyv1 rather
     * than this one.
     */
    static Constants constants;

    @BeforeAll
    static void start() throws Exception {
        // Both ports 0, so free ports are chosen and read back through httpsPort.
        monitoring = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        node = "127.0.0.1:" + monitoring.httpsPort();
        // Called before the API server starts and before TestConfig builds the configuration.
        database.Constants.init();
        api = ApiServer.start("127.0.0.1:0");
        // The API server's chosen port is passed so the configuration points the engine at it.
        constants = TestConfig.init(work, monitoring, api.getAddress().getPort(), "sysConfig", "rcaConfig");
        cleanUp();
    }

    @AfterAll
    static void stop() throws Exception {
        api.stop(0);
        monitoring.stop();
        cleanUp();
    }

    /**
     * Binds each value as a string to the placeholders in order; JDBC positions start at 1, hence
     * i + 1.
     */
    static void sql(String statement, String... values) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement s = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) s.setString(i + 1, values[i]);
            s.executeUpdate();
        }
    }

    static void cleanUp() throws Exception {
        // The table names are fixed, so concatenating them is only a choice among these five;
        // every one is cleared by incidentid prefix.
        for (String table : new String[] { "alert", "exceptionandhotspotstats", "exceptionstatssummary", "hotspotstatssummary", "analysissummary" })
            sql("delete from " + table + " where incidentid like '9915%'");
        sql("delete from incident where id like '9915%'");
        sql("delete from metricinfo where serverip = ?", node);
    }

    /**
     * Inserts a Capacity alert of tier ts-order-service; vector goes into the server column and
     * time is cast to a timestamp, and the ip is node plus ##556677, the same suffix the second
     * test passes to the plugin.
     */
    static void alert(String id, String incidentId, String group, String graph, String vector, String time, String value) throws Exception {
        sql("insert into alert (id, alerttype, status, tier, server, groupid, graphid, severity, prevseverity, alerttime, incidentid, alertvalue, threshold,"
                + " alertmessage, anomalous, tierincidentid, rname, ip, version, rcaflag, report, forcerca, gtag) values (?, 'Capacity', 'Started',"
                + " 'ts-order-service', ?, ?, ?, '2', '0', ?::timestamp, ?, ?, '2', 'above threshold', -2, '', 'High', ?, 'v2', 0, '', 0, '')",
                id, vector, group, graph, time, incidentId, value, node + "##556677");
    }

    @Test
    void engineStoresBothDetailsAndTheMailTablesShowThem() throws Exception {
        String id = "9915000000000000001";
        sql("insert into incident (id, status, incidenttype, starttime, endtime, server, tier, alertcount, anomalous, ip, version, rcastatus) values"
                + " (?, 'ServerLevel', 'NA', '2021-11-23 10:04:00', '2021-11-23 10:05:00', 'pod-1', 'ts-order-service', 2, -2, ?, 'v2', 'Aborted')", id, node);
        // Hotspot alert at 10:04, value 15, on the app vector of pod-1.
        alert("9915001", id, "Thread Hotspot Stats_10253", "Hotspot Duration(sec)_1", "ts-order-service>pod-1>app", "2021-11-23 10:04:00", "15");
        // Exception alert at 10:05 whose vector ends with the exception class the assertions look
        // for.
        alert("9915002", id, "ND Exception Stats_10252", "Exceptions/sec_1", "ts-order-service>pod-1>java.sql.SQLTransientConnectionException",
                "2021-11-23 10:05:00", "9.4");

        new RCAProcess(Helper.getAlertforIncidentID(id), -1, id, (Constants) Helper.deepCopyv1(constants)).run();

        // One stored response is expected for this incident, tier, pod and exception.
        assertEquals(1, ExecuteQuery.checkindividualResponsefromDB(id, "ts-order-service", "pod-1", "java.sql.SQLTransientConnectionException", "", true));
        // the mail's tables, from the stored statistics as TriggerMail reads them
        Incident incident = ExecuteQuery.getIncident(id);
        Gson gson = new Gson();
        String dir = work + "/";
        // The true flag of fetchAggregateDetails selects the exception aggregate, false below the
        // hotspot one; each is parsed into its summary type and only the detail list is handed to
        // MakeHTML with a row limit of 10.
        String exceptions = new MakeHTML().makeExceptionTable(incident, gson.fromJson(ExecuteQuery.fetchAggregateDetails(id, "ts-order-service", true),
                StatsExceptionSummary.class).getException_details(), 10, dir, dir, dir, dir, id, dir, dir).toString();
        String hotspots = new MakeHTML().makeHotspotTable(incident, gson.fromJson(ExecuteQuery.fetchAggregateDetails(id, "ts-order-service", false),
                StatsHotspotSummary.class).getHotspot_details(), 10, dir, dir, dir, dir, id, dir, dir).toString();

        // two occurrences of pod-1 in the analysed window, thrown by OrderDao.save through backend 1
        assertTrue(exceptions.contains(">java.sql.SQLTransientConnectionException</td><td style=\"padding:10px; width:72px\">com.shop.order.OrderDao</td>"
                + "<td style=\"padding:10px\">save</td><td style=\"padding:10px; width: 40vw\">pod-1</td><td style=\" word-break: break-word; width: 40vw; padding: 10px;\">2</td>"),
                exceptions);
        // The table also carries a line naming the exception and its throwing class.
        assertTrue(exceptions.contains("Exception(s):java.sql.SQLTransientConnectionException, Throwing Class:com.shop.order.OrderDao"), exceptions);
        assertTrue(hotspots.contains("<td style=\"padding:10px;\">http-nio-8080-exec-4</td>"), hotspots);
        // The hotspot of pod-2 must not appear, since only pod-1 alerted.
        assertFalse(hotspots.contains("http-nio-8080-exec-9"), "pod-2's hotspot");
    }

    // an error answer stored as the aggregate holds no exception of the node
    @Test
    void storedAggregateWithoutExceptionDetailsIsNoException() {
        String id = "9915000000000000002";
        // The aggregate stored is an error object, with no exception detail list in it.
        ExecuteQuery.storeAggregateDataindb(id, "ts-order-service", "pod-1", "{\"error\":\"no data\"}", "", "{}", true);
        // A node of the exception graph 10252_1 naming java.io.IOException on pod-1.
        RcaNode rcaNode = new RcaNode("10252_1", "Exceptions/sec", "ts-order-service>pod-1>java.io.IOException", null, "n1");

        // The node and 556677 match those used when the aggregate was stored, so the lookup finds
        // the error row and reports no exception.
        assertFalse(new Plugin().dumpExcpDetails(rcaNode, 0, 0, node, "556677", "ts-order-service", "pod-1", id));
    }
}
