/*
 * Tests DbConnect.getruleCount, which buckets one rule's alerts into hours. Five alerts with the
 * I12K prefix are written, and the hourly map is read for a window spanning two days.
 * AlertDataFetcher then regroups the counts into per-day arrays indexed by hour.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import database.alertTrend.AlertDataFetcher;
import db.psql.ExecuteQuery;
import db.schema.Alert;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DbConnect's rule counts; every id starts with I12K. */
class DbConnectKnowledgeTest {

  /**
   * The prefix must match clean's 'I12K%' pattern.
   */
  static final String P = "I12K";
  final DbConnect db = new DbConnect("test");

  static void clean() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/aiopsdb", "postgres", "")) {
      c.createStatement().executeUpdate("delete from alert where id like 'I12K%'");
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

  /**
   * Only the id suffix, time and rule vary; every alert shares the incident P+"inc".
   */
  static Alert alert(String id, String time, String rule) {
    return new Alert(P + id, "Capacity", "Started", "t", "t>s", "g", "m", "3", "2", time, P + "inc", "9", "5", "msg",
        "", rule, "h##1", "v1", 0, 0, null);
  }

  @Test
  void ruleCountsFillEveryHourOfEachDayFromMidnight() {
    // a1 and a2 fall in day one's 05:00 hour, and their rules differ only in case. a4 has another
    // rule. a5, at 23:30 on day two, is after the window's 10:00 end.
    ExecuteQuery.writeAlerts(new ArrayList<>(List.of(alert("a1", "2032-02-01 05:10:00", P + "-cpu"),
        alert("a2", "2032-02-01 05:50:00", P + "-CPU"), alert("a3", "2032-02-02 07:00:00", P + "-cpu"),
        alert("a4", "2032-02-01 06:00:00", P + "-mem"), alert("a5", "2032-02-02 23:30:00", P + "-cpu"))));
    LinkedHashMap<String, Integer> counts = db.getruleCount("2032-02-01 04:30:00", "2032-02-02 10:00:00", P + "-cpu", 1,
        null);
    // 48 keys means all 24 hours of both days, starting at the first day's midnight rather than at
    // the 04:30 window start.
    assertEquals(48, counts.size());
    assertEquals("2032-02-01 00:00:00", counts.keySet().iterator().next());
    ArrayList<Integer[]> days = new AlertDataFetcher().getAlertCountData(new Gson().toJson(counts));
    // Hour 5 of day one counts both a1 and a2, so "-CPU" matched the requested "-cpu". Hour 6
    // holds only a4, whose rule differs, so it stays 0.
    assertEquals(2, days.get(0)[5]);
    assertEquals(0, days.get(0)[6]);
    assertEquals(1, days.get(1)[7]);
    // The total is 3, not 4: a5 has a key for its hour but is past the window end.
    assertEquals(3, counts.values().stream().mapToInt(Integer::intValue).sum());
  }
}
