/*
 * Each test seeds rows over JDBC or files under the temporary work folder, calls one endpoint
 * through call() or its get/put wrappers, and checks the JSON answer, the database or the stub
 * servers. start() has to keep its order: the data is copied and the monitoring and SMTP servers
 * are started before the config copy, because the config is rewritten with the ports they bound.
 * Leftover rows are then deleted, Constants is initialised and pointed at the copies, and the API
 * starts last. The static Constants fields and monitoring.metricTreeRequests are shared by all
 * tests, so a test that changes a field restores it, and a test that counts requests counts from
 * its own starting size.
 */
package controller;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.Compress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import database.Constants;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * The REST API over HTTP through Jersey (ApiServer on a free port), one test a handler group,
 * against PostgreSQL, the monitoring-server and SMTP stand-ins, with copies of
 * config/ and stubs/data/ pointed at them. Rows: ids starting I14 (incidents, alerts, rules,
 * patterns, filters, transactions, thresholds), 9014… (mail incidents) and metrics 914…; the time
 * window is 2014-01-14..16.
 */
class ServiceControllerHttpTest {

  /**
   * Used as a prefix, so that DAY + " 05:00:00" gives a text value the SQL casts with ::timestamp.
   */
  static final String DAY = "2014-01-14";
  @TempDir
  static Path work;
  static MonitoringServer monitoring;
  static GreenMail smtp;
  static HttpServer api;
  static String base;
  static final HttpClient client = HttpClient.newHttpClient();

  @BeforeAll
  static void start() throws Exception {
    // The monitoring data is copied with 10400 and 10500 rewritten to 91400 and 91500, so that the
    // group ids it serves fall in the 914… and 915… metric ranges that cleanUp deletes.
    copy(Path.of("stubs/data/monitoring"), work.resolve("data/monitoring"), s -> s.replace("10400", "91400").replace("10500", "91500"));
    // copy() skips every .jks file, so the keystore is copied separately, byte for byte.
    Files.copy(Path.of("stubs/data/monitoring.jks"), work.resolve("data/monitoring.jks"));
    // The stub serves the copied data, not stubs/data itself.
    monitoring = MonitoringServer.start(work.resolve("data"), 0, 0);
    smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    smtp.setUser("rca-mail@localhost", "rca-mail@localhost", "changeit");
    smtp.start();
    copy(Path.of("config"), work.resolve("config"), s -> s.replace("127.0.0.1:8443", "127.0.0.1:" + monitoring.httpsPort())
        .replace("port=3025", "port=" + smtp.getSmtp().getPort()));
    Files.createDirectories(work.resolve("utility/bin"));
    // Writes a shell script that stores its first argument in a file named restarted next to
    // itself; the config-update test reads that file back.
    Files.writeString(work.resolve("utility/bin/aiops_core.sh"), "echo \"$1\" > \"$(dirname \"$0\")/restarted\"\n");
    // Clears any rows an earlier run left behind. cleanUp opens its own connections, so it does
    // not need Constants yet.
    cleanUp();
    Constants.init();
    // Runs after Constants.init, so the work paths are what those fields hold when the API starts.
    pointAtWork();
    // Binds to port 0, so the port actually bound is read from getAddress() to build base.
    api = ApiServer.start("127.0.0.1:0");
    base = "http://127.0.0.1:" + api.getAddress().getPort() + "/aiopsWeb/alertCorr/";
  }

  /**
   * A text transform that copy() applies to the contents of each .conf, .json or .txt file.
   */
  interface Edit {
    String apply(String text);
  }

  /**
   * Walks every regular file under from and recreates it at the same relative path under to. Files
   * inside mailingfiles, Graphimg or PhantomScript folders and all .jks files are skipped, and the
   * patterns assume "/" separators. For example, stubs/data/monitoring/a.json lands at
   * work/data/monitoring/a.json with the edit applied, while files of other types are copied
   * unchanged.
   */
  static void copy(Path from, Path to, Edit edit) throws Exception {
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : files.filter(Files::isRegularFile).toList()) {
        if (file.toString().matches(".*/(mailingfiles|Graphimg|PhantomScript)/.*|.*\\.jks"))
          continue;
        Path copy = to.resolve(from.relativize(file).toString());
        Files.createDirectories(copy.getParent());
        if (file.toString().matches(".*\\.(conf|json|txt)"))
          Files.writeString(copy, edit.apply(Files.readString(file)));
        else
          Files.copy(file, copy);
      }
    }
  }

  // what the API reads under workDir, in the test's copies
  static void pointAtWork() {
    Constants.workDir = work.toString();
    // Both config folder fields point to the same directory, ending in a slash.
    Constants.RCAConfig = Constants.imageConfig = work + "/config/rcaConfig/";
    Constants.rcarestartshell = work + "/utility/bin/aiops_core.sh";
    Constants.eventLogDir = work + "/logs/EventLogs";
  }

  /**
   * The API stops before the stub servers and before the rows are deleted. The data source is
   * destroyed last, after cleanUp, which uses its own connections.
   */
  @AfterAll
  static void stop() throws Exception {
    api.stop(0);
    monitoring.stop();
    smtp.stop();
    cleanUp();
    Constants.destroyDataSource();
  }

  /**
   * Each delete matches only this class's ids: the I14 prefixes, the 914 and 915 metric ids, and
   * the T9014…/9014… ids that the mail test loads after replacing 9003 with 9014.
   */
  static void cleanUp() throws Exception {
    for (String delete : new String[] { "delete from incident where id like 'I14%' or id in ('T9014000000000000001', '9014000000000000002')",
        "delete from alert where id like 'I14%' or id like '9014-%'",
        "delete from priorityincidentids where incidentid like 'I14%'", "delete from manual_smc where metricaid like '914%' or metricaid like '915%'",
        "delete from txnlist where tier like 'I14%'", "delete from filter where pattern like 'I14%'",
        "delete from email_filter where pattern like 'I14%'", "delete from manualthreshold where topology like 'I14%'" })
      sql(delete);
  }

  /**
   * Opens a new connection for each statement and binds values to the placeholders in order,
   * starting at 1. JDBC connections autocommit by default, so a seeded row is visible to the API
   * before the next request.
   */
  static void sql(String statement, Object... values) throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
        PreparedStatement s = c.prepareStatement(statement)) {
      for (int i = 0; i < values.length; i++)
        s.setObject(i + 1, values[i]);
      s.execute();
    }
  }

  /**
   * Returns the first column of the first row as text, or null when the query finds no row.
   */
  static String one(String query, Object... values) throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
        PreparedStatement s = c.prepareStatement(query)) {
      for (int i = 0; i < values.length; i++)
        s.setObject(i + 1, values[i]);
      ResultSet rs = s.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /**
   * The start value is used for both the start and end time. Status Critical, type Server, server
   * s1 and version v2 are fixed.
   */
  static void incident(String id, String tier, String start) throws Exception {
    sql("insert into incident (id, status, incidenttype, starttime, endtime, server, tier, version) values (?, 'Critical',"
        + " 'Server', ?::timestamp, ?::timestamp, 's1', ?, 'v2')", id, start, start, tier);
  }

  /**
   * Every alert gets tier t, server t>s, group 914 and graph 1; only the id, time, incident and
   * rule name vary.
   */
  static void alert(String id, String incidentId, String time, String rule) throws Exception {
    sql("insert into alert (id, status, tier, server, groupid, graphid, severity, alerttime, incidentid, rname, ip, version)"
        + " values (?, 'Active', 't', 't>s', '914', '1', '3', ?::timestamp, ?, ?, '127.0.0.1', 'v2')", id, time, incidentId, rule);
  }

  /** path with its query values as given (they are encoded here); fails on any status but 200 */
  static String call(String method, String path, String body) throws Exception {
    // Splits at the first ? only, so a query value may itself contain ?.
    String[] parts = path.split("\\?", 2);
    StringBuilder url = new StringBuilder(base + parts[0]);
    if (parts.length > 1)
      for (String pair : parts[1].split("&")) {
        String[] kv = pair.split("=", 2);
        // Values are form-encoded and + is turned into %20, so the space in 2014-01-14 00:00:00
        // reaches the API as a space rather than a plus. Keys are appended unencoded, and a pair
        // without = gets an empty value.
        url.append(url.indexOf("?") < 0 ? "?" : "&").append(kv[0]).append('=')
            .append(URLEncoder.encode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8).replace("+", "%20"));
      }
    HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(url.toString()))
        .header("Content-Type", "application/json")
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString());
    // The failure message carries the path and the body the API answered with.
    assertEquals(200, response.statusCode(), path + ": " + response.body());
    return response.body();
  }

  static JsonElement get(String path) throws Exception {
    return JsonParser.parseString(call("GET", path, null));
  }

  static JsonElement put(String path, String body) throws Exception {
    // Single quotes become double quotes so test bodies need no escaping, which means a body
    // cannot carry a literal apostrophe.
    return JsonParser.parseString(call("PUT", path, body.replace('\'', '"')));
  }

  @Test
  void initializeReadsTheWholeConfiguration() throws Exception {
    try {
      assertEquals("AIOPS API @author ML Team", call("GET", "info", null));
      assertEquals("Status:[Completed]", call("GET", "initialize", null));
    } finally {
      pointAtWork(); // /initialize points the shared Constants at the repo's files
    }
  }

  // each type code keeps its own tiers
  @Test
  void incidentCountsKeepTheTiersOfEachTypeApart() throws Exception {
    incident("I14-c1", "tierA|$8", DAY + " 05:00:00");
    incident("I14-c2", "tierB|$90", DAY + " 06:00:00");
    incident("I14-c3", "tierC|$8", DAY + " 07:00:00");
    // Tier values carry a type code after |$. For example, tierA|$8 is counted under code 8, so
    // code 8 lists tierA and tierC, and code 90 lists only tierB.
    JsonObject counts = get("incidentcountbydate?startTime=" + DAY + " 00:00:00&endTime=" + DAY + " 23:59:59").getAsJsonObject();
    assertEquals("{\"incidentCount\":2,\"tier\":[\"tierA\",\"tierC\"]}", sorted(counts.get("8")));
    assertEquals("{\"incidentCount\":1,\"tier\":[\"tierB\"]}", sorted(counts.get("90")));
    // Code 89 has no seeded incident in the window but is still present, with a count of 0 and an
    // empty list. Its list needs no sorting.
    assertEquals("{\"incidentCount\":0,\"tier\":[]}", counts.get("89").toString());
  }

  /**
   * Sorts the tier array of a deep copy, so the comparison does not depend on the order the API
   * lists tiers and the parsed response is left as it was.
   */
  static String sorted(JsonElement count) {
    JsonObject copy = count.getAsJsonObject().deepCopy();
    JsonArray tiers = new JsonArray();
    new TreeSet<>(copy.getAsJsonArray("tier").asList().stream().map(JsonElement::getAsString).toList()).forEach(tiers::add);
    copy.add("tier", tiers);
    return copy.toString();
  }

  @Test
  void alertsById() throws Exception {
    alert("I14-a1", "I14-i3", DAY + " 05:10:00", "I14-r3");
    JsonArray alerts = get("alertbyid?id=I14-a1").getAsJsonArray();
    assertEquals(1, alerts.size());
    // alert() links I14-a1 to incident I14-i3, and that link comes back as incidentId.
    assertEquals("I14-i3", alerts.get(0).getAsJsonObject().get("incidentId").getAsString());
  }

  // a custom alert with re-RCA queues its incident
  @Test
  void customAlertWithReRcaQueuesItsIncident() throws Exception {
    String answer = get("insertCustomAlert?alertid=I14-ca&alerttype=Metric&alertstatus=Active&vector=t>s&machineId=127.0.0.1"
        + "&groupname=914&graphname=1&severity=3&preseverity=2&alerttime=" + DAY + " 09:00:00&alertvalue=9&threshold=5"
        + "&alertmessage=m&rname=I14-r4&anomalous=1&incidentid=I14-i4&rerca=true&version=v2&rcaflag=1&incidentStatus=")
        .getAsString();
    // Only the fixed prefix is checked; the query status text after it is not.
    assertTrue(answer.startsWith("alert dumped in db ->true and rerca ->Query Status:"), answer);
    // The re-RCA request appears as a priority-queue row carrying the machineId from the request.
    assertEquals("127.0.0.1", one("select machineid from priorityincidentids where incidentid = 'I14-i4'"));
    assertEquals("t", one("select tier from alert where id = 'I14-ca'"));
  }

  @Test
  void tagsAreAddedOnce() throws Exception {
    incident("I14-t1", "t", DAY + " 05:00:00");
    put("addIncidentTags", "{'incidentId':'I14-t1','tags':['db','slow']}");
    put("addIncidentTags", "{'incidentId':'I14-t1','tags':['slow','net']}");
    // The second call repeats slow, and the stored array holds db, slow and net, with slow once,
    // in the order first added.
    assertEquals("{db,slow,net}", one("select tags from incident where id = 'I14-t1'"));
  }

  @Test
  void priorityQueueWrittenThenListed() throws Exception {
    put("writePriorityIncidents", "[{'incidentId':'I14-p1','machineId':'m1'}]");
    put("updatePriorityIncidents", "[{'incidentId':'I14-p1','processingStatus':1}]");
    // The window spans all time, so the queue may hold rows from other tests; this test picks its
    // own row by id.
    JsonArray queue = get("getPriorityIncidentsByTime?fromTime=2000-01-01 00:00:00&toTime=2100-01-01 00:00:00").getAsJsonArray();
    JsonObject mine = queue.asList().stream().map(JsonElement::getAsJsonObject)
        .filter(row -> row.get("incidentid").getAsString().equals("I14-p1")).findFirst().orElseThrow();
    assertEquals("1", mine.get("processingstatus").getAsString());
  }

  @Test
  void manualCorrelationIsReadForwardAndBack() throws Exception {
    get("updateManualSMC?metricA=a&metricB=b&metricAid=91401_1&metricBid=91402_1&ForcorrValue=80&BackcorrValue=30");
    // The row was stored with A=91401_1, forward 80 and back 30. Asked with the ids swapped, the
    // API returns 30, the stored back value, as Forwardcorrelation.
    JsonObject correlation = get("MetricCorrelationId?GroupGraphId1=91402_1&GroupGraphId2=91401_1").getAsJsonObject();
    assertEquals(30.0, correlation.get("Forwardcorrelation").getAsDouble());
  }

  @Test
  void transactionListUpdatedThenRead() throws Exception {
    // call() is used directly because this endpoint answers with a plain true rather than JSON.
    assertEquals("true", call("PUT", "updateTxnlist", "[{\"tier\":\"I14-tier\",\"btname\":\"Login\",\"checkbox\":true,\"state\":\"on\"}]"));
    assertTrue(get("getTxnlist").toString().contains("\"btname\":\"Login\",\"tier\":\"I14-tier\""));
  }

  // hours active on more than one day, as ranges
  @Test
  void ruleRangeJoinsNeighbourHoursAndKeepsTheNext() throws Exception {
    // Alerts fire at 05, 07 and 08 on each of three days with trendDays=1. Hours 07 and 08 are
    // neighbours and join into 7–8, while 05 stands alone as 5–5.
    for (String day : new String[] { "2014-01-14", "2014-01-15", "2014-01-16" })
      for (String hour : new String[] { "05", "07", "08" })
        alert("I14-rr-" + day + hour, "I14-i9", day + " " + hour + ":30:00", "I14-rule9");
    JsonObject ranges = get("getRuleRange?fromTime=2014-01-14 00:00:00&toTime=2014-01-16 23:59:59&trendDays=1&pattern=&rule=I14-rule9")
        .getAsJsonObject();
    assertEquals("[{\"startHour\":5,\"endHour\":5},{\"startHour\":7,\"endHour\":8}]", ranges.get("I14-rule9").toString());
  }

  @Test
  void filterPatternLifecycle() throws Exception {
    get("insertPattern?pattern=I14-p.*&type=tier&flag=1");
    get("setPattern?pattern=I14-q.*&type=tier&flag=0&patternPrev=I14-p.*&typePrev=tier");
    // setPattern has replaced the row chosen by patternPrev and typePrev, so the listing shows its
    // new pattern, type and flag.
    assertTrue(get("getPatternwithType").toString().contains("{\"pattern\":\"I14-q.*\",\"type\":\"tier\",\"flag\":\"0\"}"));
    put("deletePatternforType", "{'pattern':'I14-q.*','type':'tier'}");
    assertFalse(get("getPatternwithType").toString().contains("I14-q.*"));
  }

  @Test
  void mailFilterInsertedThenListed() throws Exception {
    put("insertEmails", "{'pattern':'I14-m.*','severity':3,'flag':'Positive','to_mail_list':['a@x.test'],'cc_mail_list':[]}");
    assertTrue(get("getEmailFilters").toString().contains("\"pattern\":\"I14-m.*\""));
    // Deleting the only address leaves the filter row in place with an empty to_mail_list, which
    // PostgreSQL prints as {}.
    put("deleteEmail", "{'pattern':'I14-m.*','severity':3,'flag':'Positive','to_mail_list':'a@x.test','cc_mail_list':''}");
    assertEquals("{}", one("select to_mail_list from email_filter where pattern = 'I14-m.*'"));
  }

  @Test
  void triggerMailSendsTheIncidentMail() throws Exception {
    // The fixture's 9003… ids become 9014… so that cleanUp removes them, and its monitoring
    // address is moved to the stub's port.
    sql(Files.readString(Path.of("stubs/data/aiopsdb/mail-incidents.sql")).replace("9003", "9014")
        .replace("127.0.0.1:8443", "127.0.0.1:" + monitoring.httpsPort()));
    assertEquals("success", put("triggerMail", "{'id':'T9014000000000000001','to':['rca-team@localhost'],'cc':[]}").getAsString());
    // Waits up to 5000 ms for one message to reach the SMTP server.
    assertTrue(smtp.waitForIncomingEmail(5000, 1));
    assertTrue(smtp.getReceivedMessages()[0].getSubject().endsWith("T9014000000000000001"));
  }

  // values are divided by their count first
  @Test
  void outliersOfCountedSamples() throws Exception {
    StringBuilder samples = new StringBuilder();
    double[] values = { 10, 11, 10, 12, 10, 11, 60, 11, 10, 12, 11, 100 };
    // Only index 11 has a count of 10, and 100/10 gives 10, in line with its neighbours, so 60 at
    // index 6 is the one outlier.
    for (int i = 0; i < values.length; i++)
      samples.append(i == 0 ? "" : ",").append("{'graphValue':").append(values[i]).append(",'count':").append(i == 11 ? 10 : 1).append('}');
    JsonObject outliers = put("findOutliers", "{'graphData':{'data':[{'vectorName':'t>s','Samples':[" + samples + "]}]},"
        + "'dupperFenceSupport':3,'vupperFenceSupport':6,'dataPerc':0.8,'considerCount':1,'vectors':['t>s']}").getAsJsonObject();
    assertEquals("[6]", outliers.getAsJsonObject("t>s").get("OutlierIndices").toString());
  }

  // each variable of a derived metric keeps its own measure; the metric tree is asked for the request's client
  @Test
  void metricRcaOfADerivedMetricTakesTheCausesOfEachVariable() throws Exception {
    // Seeds one cause row for a metric in group 91400 and one for a metric in group 91500; a cause
    // group is expected back for each. These group ids exist in the stub data because start()
    // rewrote 10400 and 10500.
    sql("insert into manual_smc (metricaid, metricbid, forsurety, backsurety) values ('91401_1', '91400_2', 80, 20),"
        + " ('91501_1', '91500_1', 70, 10)");
    assertEquals(Set.of("91401", "91501"), metricRcaCauseGroups(DERIVED_METRIC));
    // metricTreeRequests records the bodies the stub received, and the newest one must carry the
    // request's clientId.
    assertEquals("I14-gui", monitoring.metricTreeRequests.get(monitoring.metricTreeRequests.size() - 1).get("clientId").getAsString());
  }

  // a derived metric after an ordinary one adds its causes to those of the ordinary one
  @Test
  void metricRcaKeepsTheCausesOfAnOrdinaryMetricBeforeADerivedOne() throws Exception {
    sql("insert into manual_smc (metricaid, metricbid, forsurety, backsurety) values ('91411_1', '91410_1', 80, 10),"
        + " ('91401_1', '91400_2', 80, 20), ('91501_1', '91500_1', 70, 10)");
    // The ordinary metric in group 91410 brings cause 91411, and the derived metric still adds
    // 91401 and 91501.
    assertEquals(Set.of("91401", "91411", "91501"),
        metricRcaCauseGroups("{'measure':{'mgId':91410,'mg':'g','metricIds':[1],'metrics':['m']},'subject':{'tags':[]}}," + DERIVED_METRIC));
  }

  /**
   * Group id 1000002, metric GC pause per CPU, with no subject tags.
   */
  static final String DERIVED_METRIC =
      "{'measure':{'mgId':1000002,'mg':'Derived Server Stats','metricIds':[1],'metrics':['GC pause per CPU']},'subject':{'tags':[]}}";

  // the groups of the causes that /metricRca finds for the given metrics of client I14-gui
  Set<String> metricRcaCauseGroups(String metrics) throws Exception {
    String request = "{'opType':2,'tr':556677,'appId':'','clientId':'I14-gui','cctx':{'cck':'k','pk':'p','u':'u','prodType':'p'},"
        + "'systemInfo':{'ip':'127.0.0.1','port':'" + monitoring.httpsPort() + "'},'duration':{'st':0,'et':0},'metric':[" + metrics + "]}";
    JsonArray causes = JsonParser.parseString(call("POST", "metricRca", request.replace('\'', '"'))).getAsJsonObject()
        .getAsJsonArray("causes");
    Set<String> groups = new TreeSet<>();
    causes.forEach(cause -> groups.add(cause.getAsJsonObject().getAsJsonObject("measure").get("mgId").getAsString()));
    return groups;
  }

  // the form, sent back with one value changed, keeps every key of ConstantsFile.txt
  @Test
  void configFormShowsTheValuesAndUpdateRestartsTheEngine() throws Exception {
    // The first entry's fields hold one group per config section, each with its own fields list of
    // key, label and value.
    JsonArray groups = get("getConfigFileData").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("fields");
    JsonObject rca = groups.asList().stream().map(JsonElement::getAsJsonObject).filter(g -> g.get("key").getAsString().equals("RCA"))
        .findFirst().orElseThrow();
    assertTrue(rca.toString().contains("\"key\":\"confidenceScore\",\"label\":\"Confidence score\""), rca.toString());
    // Rebuilds the form the update expects, mapping each section key to {fields: {key: value}},
    // with every value exactly as the API showed it.
    JsonObject form = new JsonObject();
    for (JsonElement group : groups) {
      JsonObject values = new JsonObject(), fields = new JsonObject();
      group.getAsJsonObject().getAsJsonArray("fields").forEach(f -> values.add(f.getAsJsonObject().get("key").getAsString(), f.getAsJsonObject().get("value")));
      fields.add("fields", values);
      form.add(group.getAsJsonObject().get("key").getAsString(), fields);
    }
    form.getAsJsonObject("RCA").getAsJsonObject("fields").addProperty("confidenceScore", "60");
    Path file = work.resolve("config/rcaConfig/ConstantsFile.txt");
    // The lines are compared as sets, so their order in the rewritten file does not matter; only
    // confidenceScore changes, from 50 to 60.
    Set<String> expected = new TreeSet<>(Files.readAllLines(file));
    assertTrue(expected.remove("confidenceScore=50"));
    expected.add("confidenceScore=60");
    assertTrue(JsonParser.parseString(call("PUT", "updateConfig", form.toString())).getAsBoolean());
    assertEquals(expected, new TreeSet<>(Files.readAllLines(file)));
    // The restart script stored its first argument, 1, in restarted.
    assertEquals("1", Files.readString(work.resolve("utility/bin/restarted")).trim());
    // Copies the repository's ConstantsFile.txt over the edited copy, so later tests read the
    // starting values.
    Files.copy(Path.of("config/rcaConfig/ConstantsFile.txt"), work.resolve("config/rcaConfig/ConstantsFile.txt"),
        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  // keys the API does not know are kept
  @Test
  void imageConfigurationRoundTrip() throws Exception {
    String conf = "{\"groupWiseImage\":[{\"groupId\":914,\"capture\":true}],\"extra\":{\"a\":1}}";
    // The extra key is one the API does not use, and getting back the exact same string shows it
    // was kept, in its original key order.
    assertTrue(put("updateImageConfigurations", conf).getAsBoolean());
    assertEquals(conf, get("getImageConfigurations").toString());
  }

  @Test
  void checkGraphDataOfAnIncident() throws Exception {
    incident("I14-cg", "t", DAY + " 05:00:00");
    String samples = "{\"914_1\":{\"t>s\":[{\"graphVal\":5.0,\"timeStampMillis\":1389675600000,\"timeStampStr\":\"x\",\"count\":1.0,"
        + "\"min\":-1.0,\"max\":-1.0}]}}";
    // The samples are stored in the serialised form that Compress produces, and the endpoint
    // returns the JSON they hold.
    sql("update incident set incidentdata = ? where id = 'I14-cg'", Compress.serializeObjectToString(samples));
    assertEquals(samples, get("getcheckGraphFileData?id=I14-cg").toString());
    // An unknown id still gets status 200, with a message string instead of data.
    assertEquals("Incident Data not found", get("getcheckGraphFileData?id=I14-none").getAsString());
  }

  @Test
  void eventLogsFromTheGivenTime() throws Exception {
    Files.createDirectories(work.resolve("logs/EventLogs"));
    // The log file is named after the serverip parameter.
    Files.writeString(work.resolve("logs/EventLogs/I14-host.log"), DAY + " 05:00:00 early\n" + DAY + " 06:00:00 late\n");
    // Only lines at or after the given time come back, so 06:00 is kept and 05:00 is not.
    assertEquals("[\"" + DAY + " 06:00:00 late\"]", get("eventLogs?serverip=I14-host&timestamp=" + DAY + " 05:30:00").toString());
  }

  @Test
  void rcaSummaryCountsTheWindow() throws Exception {
    incident("I14-s1", "t", "2014-01-16 05:00:00");
    incident("I14-s2", "t", "2014-01-16 06:00:00");
    // Both incidents start on 2014-01-16, inside the requested day.
    JsonObject summary = put("rcaSummary", "{'startTime':'2014-01-16 00:00:00','endTime':'2014-01-16 23:59:59'}").getAsJsonObject();
    assertEquals(2, summary.get("overallCompletedIncidents").getAsInt());
  }

  @Test
  void manualThresholdSetThenRead() throws Exception {
    get("updateManualThreshold?topology=I14-topo&groupId=914&graphId=1&groupName=g&graphName=m&threshold=75");
    // The threshold is read back by topology, group and graph alone.
    assertEquals(75.0, get("getManualThreshold?topology=I14-topo&groupId=914&graphId=1").getAsJsonObject().get("threshold").getAsDouble());
  }

  @Test
  void exceptionStatsOfATierFromTheDashboard() throws Exception {
    // The times are in MM/dd/yy form, and machineip is the stub's HTTPS address.
    JsonObject stats = put("getExceptionAndHotspotStats", "{'starttime':'11/23/21 10:00:00','endtime':'11/23/21 10:10:00',"
        + "'testrun':'556677','tiername':'ts-order-service','servername':'pod-1','machineip':'127.0.0.1:" + monitoring.httpsPort()
        + "','useExcp':true}").getAsJsonObject();
    // Exception details are keyed by tier>server.
    assertEquals(Set.of("ts-order-service>pod-1"), stats.getAsJsonObject("exception_details").keySet());
  }

  // the node's status file, and none outside the folder
  @Test
  void activeNodeStatusFromItsFile() throws Exception {
    Files.createDirectories(work.resolve("config/ActiveNodeConfig"));
    Files.writeString(work.resolve("config/ActiveNodeConfig/nodeInfo_127.0.0.1.json"),
        "{\"runningnode\":\"127.0.0.1:8090\",\"status\":\"running\",\"exceptiontype\":\"\",\"StackTrace\":\"\"}");
    assertEquals("running", get("getActiveNodeStats?node=127.0.0.1:8090").getAsJsonObject().get("status").getAsString());
    // A node value with ../ segments gets File not found instead of a file outside
    // ActiveNodeConfig.
    assertEquals("File not found", get("getActiveNodeStats?node=../../../rcaConfig/imageConf").getAsString());
  }

  @Test
  void rcaPathOfAnIncident() throws Exception {
    incident("I14-rp", "t", DAY + " 05:00:00");
    sql("update incident set rcapath = ? where id = 'I14-rp'", "[{\"node\":\"t>s\"}]");
    // rcapath is stored as JSON text and returned parsed, under data.
    assertEquals("[{\"node\":\"t>s\"}]", get("rcaPathById?incidentId=I14-rp").getAsJsonObject().get("data").toString());
  }

  @Test
  void redirectedRequestGetsTheHostsAnswer() throws Exception {
    // Uses the stub's plain HTTP port, and the stub's answer comes back as JSON, here containing
    // st.
    JsonObject answer = put("redirectRequest", "{'Url':'http://127.0.0.1:" + monitoring.httpPort()
        + "/DashboardServer/v2/web/common/testRunDetails?tr=556677','Method':'GET'}").getAsJsonObject();
    assertTrue(answer.has("st"), answer.toString());
  }

  // the caller's session context goes to no node outside MachineCredentials.json
  @Test
  void metricRcaAsksNoNodeOutsideTheMachineCredentials() throws Exception {
    // The count is taken before the call because the list is shared with the other metricRca
    // tests.
    int asked = monitoring.metricTreeRequests.size();
    // The same request as metricRcaCauseGroups, except that the node is named localhost rather
    // than 127.0.0.1.
    String request = "{'opType':2,'tr':556677,'appId':'','clientId':'I14-gui','cctx':{'cck':'k','pk':'p','u':'u','prodType':'p'},"
        + "'systemInfo':{'ip':'localhost','port':'" + monitoring.httpsPort() + "'},'duration':{'st':0,'et':0},'metric':[" + DERIVED_METRIC + "]}";
    // Sent directly because call() would fail on the expected 400.
    HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(base + "metricRca")).header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString(request.replace('\'', '"'))).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(400, response.statusCode());
    assertEquals(asked, monitoring.metricTreeRequests.size());
  }
}
