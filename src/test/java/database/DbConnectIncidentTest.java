/*
 * Tests DbConnect's incident, alert, active-incident, custom-alert, RCA-path and filter queries
 * against a local PostgreSQL aiopsdb. setUp fills the Constants database name and user, then
 * writes the fixture through ExecuteQuery: three incidents an hour apart (A at 10:00, B at 11:00,
 * C at 12:00) and two alerts, a1 on A and a2 on B. Each test reads the fixture back through one
 * DbConnect method. It keeps only ids with the class prefix, so other rows in the shared tables
 * never change the expected lists. Rows that a test adds itself use the same prefix, so clean
 * removes them with the rest.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import db.psql.ExecuteQuery;
import db.schema.Alert;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import schema.FilterRequest;
import schema.Incident;

/** DbConnect over rows that the engine's own ExecuteQuery writes; every id starts with I11DC. */
class DbConnectIncidentTest {

  /**
   * Every row id starts with this prefix, and clean's 'I11DC%' patterns must match it, so the two
   * change together.
   */
  static final String P = "I11DC";
  final DbConnect db = new DbConnect("test");

  /**
   * Builds the engine-side incident type (db.schema.Incident, not the schema.Incident that
   * DbConnect returns), with the end time equal to the start time. The server is the tier plus
   * ">srv", so tier "I11DCOther" gives server "I11DCOther>srv".
   */
  static db.schema.Incident incident(String id, String start, String tier, String ip, int anomalous) {
    db.schema.Incident incident = new db.schema.Incident();
    incident.setId(id);
    incident.setStatus("ServerLevel");
    incident.setStartTime(start);
    incident.setEndTime(start);
    incident.setTier(tier);
    incident.setServer(tier + ">srv");
    incident.setIp(ip);
    incident.setAnomalous(anomalous);
    return incident;
  }

  /**
   * Only the id, incident id, time and ip vary between alerts; each one gets tier P+"Tier" and
   * server P+"Tier>srv".
   */
  static Alert alert(String id, String incidentId, String time, String ip) {
    return new Alert(id, "Capacity", "Started", P + "Tier", P + "Tier>srv", "g", "m", "3", "2", time, incidentId,
        "9", "5", "msg", "", "rule", ip, "v1", 0, 0, null);
  }

  /**
   * Uses its own JDBC connection rather than DbConnect, so it can run before any fixture exists.
   * Running it before the writes as well clears rows left by an aborted run, which would otherwise
   * repeat the same ids.
   */
  static void clean() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/aiopsdb", "postgres", "")) {
      for (String sql : new String[] { "delete from incident where id like 'I11DC%'",
          "delete from activeincident where id like 'I11DC%'", "delete from alert where id like 'I11DC%'" })
        c.createStatement().executeUpdate(sql);
    }
  }

  @BeforeAll
  static void setUp() throws Exception {
    new db.Constants("aiopsdb", "postgres", "");
    Constants.dbName = "aiopsdb";
    Constants.userName = "postgres";
    clean();
    // A and B share the P+"Tier" part before "|", while C has a tier of its own; A and C are
    // anomalous (1), B is not (0).
    ExecuteQuery.writeIncidents(new ArrayList<>(Arrays.asList(
        incident(P + "A", "2031-01-01 10:00:00", P + "Tier|$8", "h1", 1),
        incident(P + "B", "2031-01-01 11:00:00", P + "Tier|$90", "h2", 0),
        incident(P + "C", "2031-01-01 12:00:00", P + "Other", "h3", 1))));
    ExecuteQuery.writeAlerts(new ArrayList<>(Arrays.asList(alert(P + "a1", P + "A", "2031-01-01 10:00:00", "h1##7"),
        alert(P + "a2", P + "B", "2031-01-01 11:00:00", "h2##8"))));
  }

  @AfterAll
  static void tearDown() throws Exception {
    clean();
  }

  /**
   * Keeps the order in which DbConnect returned the rows, so every assertEquals on this list also
   * checks that order.
   */
  static List<String> ids(List<Incident> incidents) {
    return incidents.stream().map(Incident::getId).filter(id -> id.startsWith(P)).collect(Collectors.toList());
  }

  @Test
  void dateWindowsIncludeBothEnds() {
    // Both bounds are inclusive: the 11:00–12:00 window returns B and C, whose starts fall exactly
    // on the bounds. getIncidentTier over 10:00–12:00 is expected to give only A and B, although C
    // also starts inside that window. The alert window 10:30–11:00 catches a2 at its upper bound
    // and leaves out a1 at 10:00.
    assertEquals(List.of(P + "B", P + "C"), ids(db.getIncident("2031-01-01 11:00:00", "2031-01-01 12:00:00")));
    assertEquals(List.of(P + "A", P + "B"), ids(db.getIncidentTier("2031-01-01 10:00:00", "2031-01-01 12:00:00")));
    assertEquals(List.of(P + "a2"), db.getAlert("2031-01-01 10:30:00", "2031-01-01 11:00:00").stream()
        .map(Alert::getId).filter(id -> id.startsWith(P)).collect(Collectors.toList()));
  }

  @Test
  void idListsSelectOnlyTheirIncidents() {
    // The rows come back as A then C, not in the requested order C, A, and the unknown id X is
    // skipped without error.
    assertEquals(List.of(P + "A", P + "C"), ids(db.getIncidentbyID(new ArrayList<>(List.of(P + "C", P + "A", P + "X")))));
    assertEquals(List.of(P + "B"), ids(db.getIncidentbyAlertID(new ArrayList<>(List.of(P + "a2")))));
    // Of a1 (ip "h1##7") and a2 (ip "h2##8"), only a1 pairs with the list value "7", so only its
    // incident A is expected.
    assertEquals(List.of(P + "A"), ids(db.getIncidentbyAlertID_tr(new ArrayList<>(List.of(P + "a1", P + "a2")),
        new ArrayList<>(List.of("7")))));
  }

  @Test
  void activeIncidentsFollowTheHandlersListAndPattern() {
    // All three share the same start time and tier and differ only in ip and anomalous (1, 0, 1).
    ExecuteQuery.writeActiveIncidents(new ArrayList<>(List.of(incident(P + "act1", "2031-01-01 10:00:00", "t", "i11-a", 1),
        incident(P + "act2", "2031-01-01 10:00:00", "t", "i11-b", 0),
        incident(P + "act3", "2031-01-01 10:00:00", "t", "i11-c", 1))));
    // Only act1 is expected. act2's ip is in the pattern, but its anomalous value is 0 where
    // act1's is 1, and act3's ip is outside the pattern.
    List<Incident> found = db.getActiveIncident(1000, 0, "('1')", "%(i11-a|i11-b)");
    assertEquals(List.of(P + "act1"), ids(found));
    // Rows from this read are labelled "active" in incidentFrom.
    assertEquals("active", found.stream().filter(i -> i.getId().startsWith(P)).findFirst().get().getIncidentFrom());
    // The list "(x)" gives no rows, even for act1's ip, which matches the pattern.
    assertTrue(db.getActiveIncident(1000, 0, "(x)", "%(i11-a)").isEmpty());
  }

  @Test
  void customAlertIsStoredUnderItsVectorThenDeleted() {
    // Positional values for the 19 parameters: a[3] is the tier>server pair, a[15] links the alert
    // to incident A and a[18] is the status to give that incident.
    String[] a = { P + "c1", "Custom", "Started", P + "T2>srv2", "h9##3", "g", "m", "5", "3", "2031-01-01 10:05:00",
        "1", "0", "up", "rule", "1", P + "A", "v1", "0", "Reopened" };
    assertTrue(db.insertCustomAlert(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12],
        a[13], a[14], a[15], a[16], a[17], a[18]));
    // The same id a second time is refused and returns false.
    assertFalse(db.insertCustomAlert(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12],
        a[13], a[14], a[15], a[16], a[17], a[18]));
    Alert stored = db.getAlert(P + "c1").get(0);
    // The stored tier is the part of a[3] before ">": "I11DCT2>srv2" gives "I11DCT2".
    assertEquals(P + "T2", stored.getTier());
    // The insert also set incident A's status to a[18].
    assertEquals("Reopened", db.getIncidentbyID(P + "A").get(0).getStatus());
    // The delete is keyed on id, status, server, time, incident and ip, and the by-id read
    // afterwards must be empty.
    assertTrue(db.deleteCustomAlert(P + "c1", "Started", P + "T2>srv2", "2031-01-01 10:05:00", P + "A", "h9##3"));
    assertTrue(db.getAlert(P + "c1").isEmpty());
  }

  @Test
  void rcaPathOfAnAlertsIncident() {
    ExecuteQuery.setRcaPathInIncTab(P + "B", "[{\"node\":\"g:m\"}]");
    Gson gson = new Gson();
    // The lookup by alert id a2 reaches B's stored path through a2's incident. The response wraps
    // the stored array under "data", with code 200 and a message naming the alert id.
    assertEquals("{\"data\":[{\"node\":\"g:m\"}],\"status\":{\"code\":200,\"statusCode\":200,\"msg\":\"Success\","
        + "\"detailedMsg\":\"RCA path of I11DCa2\"}}", gson.toJson(db.getRcaPathById(P + "a2", null)));
    // The lookup by incident id C, which has no stored path, reports 404.
    assertTrue(gson.toJson(db.getRcaPathById(null, P + "C")).contains("\"statusCode\":404"));
  }

  @Test
  void filterCountAndDataKeepOnlyListedValues() {
    // A one-day window whose tier list names A's and C's tiers and whose anomalous list is "1". B
    // fails on both counts.
    FilterRequest request = new Gson().fromJson("{\"startTime\":\"2031-01-01 00:00:00\",\"endTime\":\"2031-01-02"
        + " 00:00:00\",\"filters\":{\"tier\":[\"I11DCTier|$8\",\"I11DCOther\"],\"anomalous\":[\"1\"]}}",
        FilterRequest.class);
    // The count comes back as a JSON string, not a number.
    assertEquals("{\"count\":2}", db.getIncidentFilterCount(request));
    // C comes before A, so the data is ordered with the later start first.
    assertEquals(List.of(P + "C", P + "A"), ids(db.getIncidentFilterData(request)));
  }
}
