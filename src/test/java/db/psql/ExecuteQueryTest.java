/*
 * Tests ExecuteQuery's static reads and writes against the aiopsdb PostgreSQL database, one test
 * per area: incidents, alerts, the priority queue, email filters, session processing status and
 * page models, the exception cache, correlation weights, and a failed connection. settings fills
 * Constants and clears leftovers, and cleanUp runs again after the class. Fixtures and checks that
 * ExecuteQuery doesn't cover go through first and sql, which open their own JDBC connections.
 */
package db.psql;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import db.Constants;
import db.schema.Alert;
import db.schema.FilterSchema;
import db.schema.Incident;
import db.schema.PriorityIncidentID;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ExecuteQuery against the aiopsdb that setup.sh prepares; every row id starts with "eqt". */
class ExecuteQueryTest {

    @BeforeAll
    static void settings() throws Exception {
        // The Constants constructor takes the database name, user and password.
        new Constants("aiopsdb", "postgres", "");
        cleanUp();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Each pattern or number here must match the ids the tests write: the "eqt" prefix,
        // session 770001 and pages 770001 and 770002.
        sql("delete from incident where id like 'eqt%'", "delete from alert where id like 'eqt%'",
            "delete from priorityincidentids where incidentid like 'eqt%'", "delete from email_filter where pattern like 'eqt%'",
            "delete from processingstatus where nvsessionid = 770001", "delete from pageidmodels where pageid in (770001, 770002)",
            "delete from exceptionandhotspotstats where incidentid like 'eqt%'", "delete from exceptionstatssummary where incidentid like 'eqt%'",
            "delete from correlationweights where metricaid like 'eqt%'");
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds no row.
     */
    static String first(String query) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             Statement s = c.createStatement(); java.sql.ResultSet rs = s.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Runs the statements in the given order on one statement object, stopping at the first one
     * that throws.
     */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             Statement s = c.createStatement()) {
            for (String q : statements) s.executeUpdate(q);
        }
    }

    /**
     * An incident with alert count 2 and the single system-generated root "cpu".
     */
    static Incident incident(String id) {
        Incident incident = new Incident(id, "Open", "type1", "2024-03-01 10:00:00", "2024-03-01 10:05:00", "root", "probable",
                "server1", "tier1", "all", "v1", "grp:graph", "10.0.0.1", 1, new ArrayList<>(List.of("cpu")));
        incident.setAlertCount(2);
        return incident;
    }

    @Test
    void incidentWrittenUpdatedAndReadBack() {
        ExecuteQuery.writeIncidents(new ArrayList<>(List.of(incident("eqt-inc1"))));
        Incident stored = ExecuteQuery.getIncident("eqt-inc1");
        assertEquals("server1", stored.getServer());
        // Compares only the first 19 characters, the date and time to the second, so any extra
        // text the stored timestamp returns with is ignored.
        assertEquals("2024-03-01 10:00:00", stored.getStartTime().substring(0, 19));
        assertEquals(List.of("cpu"), stored.getSystemGeneratedRoots());

        stored.setRootCause("disk");
        stored.setSystemGeneratedRoots(List.of("disk", "memory"));
        stored.setRcastatus("done");
        // Resets the start to the same 19-character form it was written with before the update.
        stored.setStartTime("2024-03-01 10:00:00");
        stored.setEndTime("2024-03-01 10:20:00");
        ExecuteQuery.updateIncidents(stored);

        Incident updated = ExecuteQuery.getIncident("eqt-inc1");
        assertEquals("disk", updated.getRootCause());
        assertEquals("done", updated.getRcastatus());
        // The whole root list is replaced, not merged with the earlier "cpu".
        assertEquals(List.of("disk", "memory"), updated.getSystemGeneratedRoots());
        assertEquals("2024-03-01 10:20:00", updated.getEndTime().substring(0, 19));
    }

    @Test
    void alertsUpsertedAndReadByIncidentAndTierIncident() {
        Alert alert = new Alert("eqt-a1", "Threshold", "Major", "tier1", "server1", "10108", "2", "4", "2",
                "2024-03-01 10:01:00", "eqt-inc2", "95", "90", "cpu high", null, "rule1", "10.0.0.1", "v1", 0, 0, null);
        // Upserting the same id twice: the second call carries a tier incident id and anomalous 1.
        ExecuteQuery.upsertAlerts(new ArrayList<>(List.of(alert)));
        alert.setTierIncidentid("Teqt-tier2");
        alert.setAnomalous(1);
        ExecuteQuery.upsertAlerts(new ArrayList<>(List.of(alert)));

        ArrayList<Alert> byIncident = ExecuteQuery.getAlertsByIncidentId("eqt-inc2");
        // One row means the second upsert updated the alert instead of adding a copy.
        assertEquals(1, byIncident.size());
        assertEquals(1, byIncident.get(0).getAnomalous());
        // The same lookup also finds the alert by its tier incident id "Teqt-tier2".
        ArrayList<Alert> byTier = ExecuteQuery.getAlertsByIncidentId("Teqt-tier2");
        assertEquals(1, byTier.size());
        assertEquals("eqt-a1", byTier.get(0).getId());
    }

    @Test
    void priorityQueueHandsOutEachIncidentOnce() {
        PriorityIncidentID queued = new PriorityIncidentID();
        queued.setIncidentId("eqt-p1");
        queued.setMachineId("m1");
        new ExecuteQuery().writePriorityIncidents(new ArrayList<>(List.of(queued)));

        // The first read at status 0 hands out eqt-p1. The second read no longer includes it,
        // because taking it changed its status.
        assertTrue(ids(ExecuteQuery.getPriorityIncidentId(0)).contains("eqt-p1"));
        assertFalse(ids(ExecuteQuery.getPriorityIncidentId(0)).contains("eqt-p1"), "a taken incident is marked 1");
        // Setting status 2 reports true for an existing incident and makes it readable under
        // status 2. An unknown id reports false.
        assertTrue(ExecuteQuery.updatePriorityIncidentId("eqt-p1", 2));
        assertTrue(ids(ExecuteQuery.getPriorityIncidentId(2)).contains("eqt-p1"));
        assertFalse(ExecuteQuery.updatePriorityIncidentId("eqt-none", 2));
    }

    static List<String> ids(ArrayList<PriorityIncidentID> rows) {
        return rows.stream().map(PriorityIncidentID::getIncidentId).toList();
    }

    @Test
    void emailFiltersComeBackAsFilterSchemaJsonByFlag() throws Exception {
        // Text-array literals for the TO and CC lists; "eqt-checkout" is a Positive filter and
        // "eqt-noise" a Negative one.
        sql("insert into email_filter values ('eqt-checkout', 3, 'Positive', '{a@x.test,b@x.test}', '{c@x.test}')",
            "insert into email_filter values ('eqt-noise', 0, 'Negative', '{d@x.test}', '{}')");
        // getEmailFilter(true) returns JSON text, parsed here into FilterSchema rows. Only
        // Positive filters are expected in it.
        List<FilterSchema> positive = new Gson().fromJson(ExecuteQuery.getEmailFilter(true),
                new TypeToken<ArrayList<FilterSchema>>() {}.getType());
        FilterSchema row = positive.stream().filter(f -> f.getPattern().equals("eqt-checkout")).findFirst().get();
        assertEquals(3, row.getSeverity());
        assertEquals(List.of("a@x.test", "b@x.test"), row.getMailingListTo());
        assertEquals(List.of("c@x.test"), row.getMailingListCC());
        assertTrue(positive.stream().noneMatch(f -> f.getPattern().equals("eqt-noise")));
    }

    @Test
    void nvSessionStatusRowsFollowTheWorker() throws Exception {
        ExecuteQuery.insertToProcessingStatus(770001L, 11, (short) 1);
        ExecuteQuery.insertToProcessingStatus(770001L, 12, (short) -1);
        // Page 11 moves from 1 to 4, and writelogfilePathStatus then sets it to 7. Page 12 keeps
        // its -1.
        ExecuteQuery.updateProcessingStatus(770001L, 11, (short) 4);
        ExecuteQuery.writelogfilePathStatus(770001L, 11, "SessionData/770001/11.json", 7);
        ArrayList<Integer> pages = new ArrayList<>(List.of(11, 12));
        assertEquals((short) 7, ExecuteQuery.getProcessingStatus(770001L, pages).get(11));
        assertEquals((short) -1, ExecuteQuery.getProcessingStatus(770001L, pages).get(12));

        ExecuteQuery.writePageIdModel(770001, true, "model/770001", "drain/770001", "tok/770001", 2);
        // The paths come back as drain, model, tok, not in the model, drain, tok order they were
        // written in.
        assertEquals(Arrays.asList("drain/770001", "model/770001", "tok/770001"), ExecuteQuery.getDetailsForPageID(770001));
        // Answers follow the request order, one per entry, so the repeated 770002 is answered
        // false both times.
        assertEquals(List.of(false, true, false), ExecuteQuery.getPageIDModelAvailability(new ArrayList<>(List.of(770002, 770001, 770002))));
    }

    @Test
    void exceptionCacheIsFoundByIncidentTierAndServer() {
        // The aggregate cache is keyed by incident, tier and the boolean flag. Before the store
        // the count is 0. After it, the same flag finds 1 row and the other flag finds none.
        assertEquals(0, ExecuteQuery.checkAggregateDataindb("eqt-e1", "tier1", true));
        ExecuteQuery.storeAggregateDataindb("eqt-e1", "tier1", "server1", "{\"exc\":1}", "", "{\"req\":1}", true);
        assertEquals(1, ExecuteQuery.checkAggregateDataindb("eqt-e1", "tier1", true));
        assertEquals(0, ExecuteQuery.checkAggregateDataindb("eqt-e1", "tier1", false));
        assertEquals("{\"exc\":1}", ExecuteQuery.fetchAggregateDetails("eqt-e1", "tier1", true));

        // Detailed entries add the server and the exception name to the key.
        ExecuteQuery.storeDetailedDataindb("{\"detail\":1}", "tier1", "server1", "NullPointerException", "", "eqt-e1", true);
        assertEquals(1, ExecuteQuery.checkindividualResponsefromDB("eqt-e1", "tier1", "server1", "NullPointerException", "", true));
        assertEquals("{\"detail\":1}", ExecuteQuery.fetchDetailedDetails("eqt-e1", "tier1", "server1", "NullPointerException", "", true));
        // A server with nothing stored gives an empty string, not null.
        assertEquals("", ExecuteQuery.fetchDetailedDetails("eqt-e1", "tier1", "server2", "NullPointerException", "", true));
    }

    @Test
    void clearingATierIncidentKeepsTheAlertsReport() throws Exception {
        Alert alert = new Alert("eqt-a3", "Threshold", "Major", "tier1", "server1", "10108", "2", "4", "2",
                "2024-03-01 10:01:00", "eqt-inc3", "95", "90", "cpu high", "Teqt-tier3", "rule1", "10.0.0.1", "v1", 1, 0, "report-3");
        ExecuteQuery.upsertAlerts(new ArrayList<>(List.of(alert)));
        // Clears the tier incident of its alerts: the tierincidentid column becomes "" while the
        // report column keeps "report-3".
        ExecuteQuery.removeFalseTierIncidentAlerts("Teqt-tier3");

        assertEquals("", first("select tierincidentid from alert where id = 'eqt-a3'"));
        assertEquals("report-3", first("select report from alert where id = 'eqt-a3'"));
    }

    @Test
    void weightForAReversedPairKeepsEachIdWithItsName() throws Exception {
        // The pair is stored reversed: metric b first, with its name, then metric a.
        sql("insert into correlationweights values ('eqt-mb', 'nameB', 'eqt-ma', 'nameA', 1, 0)");
        // After writing the pair as (eqt-ma, eqt-mb), a row under that order is expected, with
        // nameA beside eqt-ma and nameB beside eqt-mb.
        ExecuteQuery.writeCorrelationWeightsById("eqt-ma", "eqt-mb", true);

        assertEquals("nameA", first("select metricaname from correlationweights where metricaid = 'eqt-ma' and metricbid = 'eqt-mb'"));
        assertEquals("nameB", first("select metricbname from correlationweights where metricaid = 'eqt-ma' and metricbid = 'eqt-mb'"));
    }

    // without the pool, a database that can't be reached gives its SQLException, not a null connection
    @Test
    void missingDatabaseWithoutThePoolThrowsItsCause() {
        // Constants are static and shared by every test, so the pool setting and database name are
        // restored in finally even when the assertion fails.
        boolean pooled = Constants.hikariCP;
        Constants.hikariCP = false;
        Constants.dbName = "eqt_missing";
        try {
            // With the pool off, getDbConnection must throw the SQLException itself, and its
            // message must name the database it couldn't reach.
            SQLException e = assertThrows(SQLException.class, MakeConnection::getDbConnection);
            assertTrue(e.getMessage().contains("eqt_missing"), e.getMessage());
        } finally {
            Constants.hikariCP = pooled;
            Constants.dbName = "aiopsdb";
        }
    }
}
