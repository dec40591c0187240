/*
 * Tests DbConnect's exception-statistics calls and a log-analysis session's page status. setUp
 * starts the monitoring server on stubs/data and reads the REST API's two exception URL templates
 * from its properties. Each statistics test builds its request through request, which inserts that
 * server's address. The same calls are repeated against an address with nothing to fetch from,
 * which shows that answers come from what was stored under the incident id. The session test
 * writes processingstatus rows and a log file through ExecuteQuery, then reads them back through
 * DbConnect. clean clears cached statistics and session rows before and after the class.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import db.psql.ExecuteQuery;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import schema.StatsSummaryRequestv1;
import stubs.MonitoringServer;

/**
 * DbConnect's exception statistics through 001's plugins against the monitoring-server stand-in,
 * and the page status of a log-analysis session; incident ids start with I13S, the session is
 * 913000000013.
 */
class DbConnectStatsTest {

  /**
   * The one session id used by the processingstatus and nvsessiondetail deletes and by the session
   * test.
   */
  static final long SESSION = 913000000013L;
  static MonitoringServer server;
  /**
   * Set once in setUp and read by every test. ip pairs the loopback host with the HTTPS port that
   * the started server reports.
   */
  static String ip, group, report;
  final DbConnect db = new DbConnect("test");
  final Gson gson = new Gson();

  static void clean() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/aiopsdb", "postgres", "")) {
      for (String sql : new String[] { "delete from exceptionandhotspotstats where incidentid like 'I13S%'",
          "delete from exceptionstatssummary where incidentid like 'I13S%'",
          "delete from processingstatus where nvsessionid = " + SESSION,
          "delete from nvsessiondetail where nvsessionid = " + SESSION })
        c.createStatement().executeUpdate(sql);
    }
  }

  @BeforeAll
  static void setUp() throws Exception {
    new db.Constants("aiopsdb", "postgres", "");
    Constants.dbName = "aiopsdb";
    Constants.userName = "postgres";
    clean();
    server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
    // Every request and URL in the tests aims at this port.
    ip = "127.0.0.1:" + server.httpsPort();
    // the REST API's own exception templates
    Properties api = new Utils().readProp("apiconfig/prop.properties");
    group = api.getProperty("FirstExcpURL");
    report = api.getProperty("SecondExcpURL");
  }

  @AfterAll
  static void tearDown() throws Exception {
    server.stop();
    clean();
  }

  <T> T request(String json, Class<T> type) {
    // Lets the JSON be written with single quotes inside Java strings. Every literal "IP" becomes
    // the server address. The replace is case-sensitive, so the lowercase "machineip" key is not
    // touched.
    return gson.fromJson(json.replace("'", "\"").replace("IP", ip), type);
  }

  @Test
  void v1FormsAreServedFromTheCacheOnTheSecondCall() {
    // The aggregate window is 10:00–10:10 for incident I13S-1.
    StatsSummaryRequestv1 aggregate = request("{'starttime':'11/23/21 10:00:00','endtime':'11/23/21 10:10:00',"
        + "'testrun':'556677','tiername':'ts-order-service','servername':'pod-1','machineip':'IP','incidentid':'I13S-1'}",
        StatsSummaryRequestv1.class);
    String first = gson.toJson(db.getExceptionStatsSummaryv1(aggregate, group));
    String detailFirst = gson.toJson(db.getDetailedExceptionStatsSummaryv1("556677", ip, "ts-order-service", "pod-1",
        "java.sql.SQLTransientConnectionException", "101", "401", "301", "11/23/21 10:30:00", "11/23/21 10:50:00", report,
        "I13S-1"));
    // the detail window is its own, not the aggregate call's: only the 10:40 occurrence
    assertEquals(1, gson.fromJson(detailFirst, JsonObject.class).getAsJsonArray("exception_details").size());
    // The template's "<IP>" now points at port 1. A second call that had to fetch again would not
    // get the same data, so equal JSON means the first answer was kept for I13S-1.
    String deadGroup = group.replace("<IP>", "127.0.0.1:1");
    assertEquals(first, gson.toJson(db.getExceptionStatsSummaryv1(aggregate, deadGroup)));
    // The detail call also gets the port-1 ip and must still match its first result.
    assertEquals(detailFirst, gson.toJson(db.getDetailedExceptionStatsSummaryv1("556677", "127.0.0.1:1",
        "ts-order-service", "pod-1", "java.sql.SQLTransientConnectionException", "101", "401", "301", "11/23/21 10:30:00",
        "11/23/21 10:50:00", report, "I13S-1")));
  }

  @Test
  void v1ExceptionSummaryWithNoExceptionsIsNotKept() {
    // A 09:00–09:10 window, for which no exceptions are expected.
    String window = "{'starttime':'11/23/21 09:00:00','endtime':'11/23/21 09:10:00','testrun':'556677',"
        + "'tiername':'ts-order-service','servername':'pod-1','machineip':'IP','incidentid':'I13S-2'}";
    StatsSummaryRequestv1 quiet = request(window, StatsSummaryRequestv1.class);
    // The quiet window gives empty details for the tier>server key.
    assertEquals(0, details(db.getExceptionStatsSummaryv1(quiet, group)).size());
    // Replacing "09:" with "10:" moves both ends to 10:00 and 10:10 but keeps incident I13S-2.
    // Non-empty details here show that the empty first answer was not stored for that incident.
    StatsSummaryRequestv1 busy = request(window.replace("09:", "10:"), StatsSummaryRequestv1.class);
    assertNotEquals(0, details(db.getExceptionStatsSummaryv1(busy, group)).size());
  }

  /**
   * Goes through exception_details to the "tier>server" key of the one tier and server these
   * requests use.
   */
  JsonObject details(Object summary) {
    return gson.toJsonTree(summary).getAsJsonObject().getAsJsonObject("exception_details")
        .getAsJsonObject("ts-order-service>pod-1");
  }

  @Test
  void pageStatusAndLogsOfASession(@TempDir Path dir) throws Exception {
    // Page 4's log file holds two logs under "rf1", one of them anomalous.
    Path logs = Files.writeString(dir.resolve("4.json"), "{\"rf1\":[{\"server\":\"s\",\"tier\":\"t\",\"originalLog\":\"a\","
        + "\"timestamp\":\"1\",\"anomalous\":true},{\"server\":\"s\",\"tier\":\"t\",\"originalLog\":\"b\",\"timestamp\":\"2\","
        + "\"anomalous\":false}]}");
    ExecuteQuery.insertToProcessingStatus(SESSION, 4, (short) 2);
    ExecuteQuery.insertToProcessingStatus(SESSION, 5, (short) 2);
    // Records page 4's log path; page 4's status is expected to read 7 afterwards.
    ExecuteQuery.writelogfilePathStatus(SESSION, 4, logs.toString(), 7);
    ExecuteQuery.updateProcessingStatus(SESSION, 5, (short) 3);
    // Page 6 never got a row, so it is left out of the map rather than given a default.
    assertEquals(Map.of(4, (short) 7, 5, (short) 3), db.getPageStatus(new ArrayList<>(List.of(4, 5, 6)), "" + SESSION));
    // Page 4's totals come from its file (2 logs, 1 anomalous). Page 5 has no log path recorded,
    // so it reports zeros with its status 3.
    assertEquals("{\"4\":{\"totalLogs\":2,\"anomalousLogs\":1,\"status\":7},\"5\":{\"totalLogs\":0,\"anomalousLogs\":0,"
        + "\"status\":3}}", gson.toJson(db.logAnalyzerData("" + SESSION)));
    // Reads back the file recorded for page 4 and finds its two "rf1" entries.
    assertEquals(2, db.readLogFile("" + SESSION, 4).getBT().get("rf1").size());
  }
}
