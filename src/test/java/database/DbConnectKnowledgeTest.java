package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import database.alertTrend.AlertDataFetcher;
import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.FilterSchema;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import schema.Metric;

/** DbConnect's correlation lookups, rule counts, mail filters and outliers; every id starts with I12K. */
class DbConnectKnowledgeTest {

  static final String P = "I12K";
  final DbConnect db = new DbConnect("test");

  static void clean() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/aiopsdb", "postgres", "")) {
      for (String sql : new String[] { "delete from manual_smc where metricaid like 'I12K%'",
          "delete from auto_smc where metricaid like 'I12K%'", "delete from alert where id like 'I12K%'",
          "delete from email_filter where pattern like 'I12K%'" })
        c.createStatement().executeUpdate(sql);
    }
  }

  @BeforeAll
  static void setUp() throws Exception {
    new db.Constants("aiopsdb", "postgres", "");
    Constants.dbName = "aiopsdb";
    Constants.userName = "postgres";
    clean();
  }

  @AfterAll
  static void tearDown() throws Exception {
    clean();
  }

  static Alert alert(String id, String time, String rule) {
    return new Alert(P + id, "Capacity", "Started", "t", "t>s", "g", "m", "3", "2", time, P + "inc", "9", "5", "msg",
        "", rule, "h##1", "v1", 0, 0, null);
  }

  @Test
  void ruleCountsFillEveryHourOfEachDayFromMidnight() {
    ExecuteQuery.writeAlerts(new ArrayList<>(List.of(alert("a1", "2032-02-01 05:10:00", P + "-cpu"),
        alert("a2", "2032-02-01 05:50:00", P + "-CPU"), alert("a3", "2032-02-02 07:00:00", P + "-cpu"),
        alert("a4", "2032-02-01 06:00:00", P + "-mem"), alert("a5", "2032-02-02 23:30:00", P + "-cpu"))));
    LinkedHashMap<String, Integer> counts = db.getruleCount("2032-02-01 04:30:00", "2032-02-02 10:00:00", P + "-cpu", 1,
        null);
    assertEquals(48, counts.size());
    assertEquals("2032-02-01 00:00:00", counts.keySet().iterator().next());
    ArrayList<Integer[]> days = new AlertDataFetcher().getAlertCountData(new Gson().toJson(counts));
    assertEquals(2, days.get(0)[5]);
    assertEquals(0, days.get(0)[6]);
    assertEquals(1, days.get(1)[7]);
    assertEquals(3, counts.values().stream().mapToInt(Integer::intValue).sum());
  }

  @Test
  void correlationsForwardAndBackwardWithManualBeforeAutomatic() {
    String a = P + "A_1", b = P + "B_1", c = P + "C_1";
    assertEquals("Query Status:Created", db.updateManualSMC(P + "ga_a", P + "gb_b", a, b, "80", "30"));
    assertEquals("Query Status:Executed", db.updateAutoSMC(P + "ga_a", P + "gc_c", a, c, "10", "4", "2"));
    db.updateAutoSMC(P + "gb_b", P + "ga_a", b, a, "10", "10", "9");
    assertEquals(Map.of(b, 80.0, c, 20.0), db.getForMetricCorrelationId(a));
    assertEquals(Map.of(b, 30.0, c, 50.0), db.getBackMetricCorrelationId(a));
    assertEquals(50.0, db.getMetricCorrelationId(c, a).getForwardcorrelation());
    assertEquals(-1.0, db.getMetricCorrelationId(b, c).getForwardcorrelation());
    assertEquals(Map.of(a, Map.of(c, 20.0)), db.getGroupCorrelationId(P + "A", P + "C"));
    Metric tree = db.getBottomUpMetricDependencies(new java.util.HashSet<>(List.of(a))).get(0);
    assertEquals(2, tree.calculateCount());
  }

  static Optional<FilterSchema> engineFilter(boolean positive) {
    List<FilterSchema> filters = new Gson().fromJson(ExecuteQuery.getEmailFilter(positive),
        new TypeToken<List<FilterSchema>>() {
        }.getType());
    return filters.stream().filter(f -> f.getPattern().equals(P + "-pay.*")).findFirst();
  }

  @Test
  void mailFiltersWrittenAreWhatTheEngineReads() {
    assertTrue(db.insertEmails(P + "-pay.*", 3, "Positive", new String[] { "a@x.test", "b@x.test" }, new String[0]));
    assertTrue(db.deleteEmail(P + "-pay.*", 3, "Positive", "a@x.test", ""));
    FilterSchema read = engineFilter(true).get();
    assertEquals(List.of("b@x.test"), read.getMailingListTo());
    assertEquals(List.of(), read.getMailingListCC());
    assertTrue(db.updateEmails(P + "-pay.*", 4, "Negative", new String[] { "c@x.test" }, new String[] { "d@x.test" },
        P + "-pay.*", 3, "Positive"));
    assertTrue(engineFilter(true).isEmpty());
    assertEquals(4, engineFilter(false).get().getSeverity());
    assertTrue(db.deleteEmailFilter(P + "-pay.*", 4, "Negative"));
    assertTrue(engineFilter(false).isEmpty());
  }

  @Test
  void oneSpikeIsTheOnlyOutlier() {
    LinkedHashMap<String, List<Double>> data = new LinkedHashMap<>(Map.of("t>s",
        List.of(10.0, 11.0, 10.0, 12.0, 10.0, 11.0, 60.0, 11.0, 10.0, 12.0, 11.0, 10.0)));
    assertEquals(List.of(6), db.findOutlier("GraphName", data, 3, 6, 0.8).get("t>s").getIndices());
  }
}
