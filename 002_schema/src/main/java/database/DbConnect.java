/*
 * Turns each REST handler call into SQL on PostgreSQL tables (incidents, alerts, the re-RCA queue,
 * correlations, filters, thresholds, transactions and log pages), or hands it to ExecuteQuery,
 * 001's plugins, 009's OutlierDetector or the HTTP Connection helper. Reads run through query,
 * which takes a connection, binds parameters with bind, maps each row with a Row function and
 * closes what it opened. Single writes run through update, whose row count queryStatus or a "> 0"
 * test turns into the answer; list writes run as one prepared batch with a commit. The filter
 * calls share filterWhere, the correlation reads share correlations and link, and the
 * plugin-backed statistics share the PLUGIN lock so that their fetch and read steps do not
 * interleave.
 */
package database;

import Cav.ML.Utility.plugin.CheckMetric;
import Cav.ML.Utility.plugin.ExceptionPlugin;
import Cav.ML.Utility.plugin.HotspotPlugin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.ml.OutlierDetector;
import com.ml.Outliers;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.AnalysisSummary;
import db.schema.FilterSchema;
import db.schema.PriorityIncidentID;

import java.io.File;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import schema.FilterRequest;
import schema.Incident;
import schema.IpRca;
import schema.LogPageInfo;
import schema.LogResponse;
import schema.LogStructure;
import schema.ManualThreshold;
import schema.Metric;
import schema.MetricCorrelation;
import schema.OutlierReq;
import schema.RcaSummary;
import schema.RcaSummaryRequest;
import schema.RequestMetaInfo;
import schema.RootTierInfo;
import schema.SecondExceptionAPISummary;
import schema.SecondHotspotAPISummary;
import schema.SmartMetric;
import schema.StatsExceptionSummary;
import schema.StatsHotspotSummary;
import schema.StatsSummaryRequest;
import schema.StatsSummaryRequestv1;
import schema.SuggestedSMC;
import schema.TxnFlow;
import schema.anomaloustxn;
import schema.txnlist;
import schema.Dto.ResponseData;
import schema.Dto.Status;

/**
 * The REST API's data layer: one instance per handler call, named after the call for the logs.
 * Times are "yyyy-MM-dd HH:mm:ss" text and windows include both ends. A failed read is logged
 * and gives what was read before it, a failed write gives false or "Query Status:Error".
 */
public class DbConnect {

  /**
   * Shared by all instances; each message starts with the instance's apiName.
   */
  private static final Logger logger = LogManager.getLogger(DbConnect.class);

  // the columns that the distinct-data calls list and that a FilterRequest may filter on
  private static final String[] ALERT_COLUMNS = { "tier", "server", "status", "severity", "alerttype", "groupid",
      "graphid", "rname", "ip" };
  /**
   * These names go into the SQL text itself, not through parameters, so filterWhere and distinct
   * only ever put a column name from these fixed lists into a query.
   */
  private static final String[] INCIDENT_COLUMNS = { "tier", "server", "status", "incidenttype", "anomalous", "ip" };

  /**
   * Used only as the prefix of log lines, so two instances differ only in how their errors read.
   */
  private final String apiName;

  /**
   * Maps the current row to one result; query calls it once after each rs.next(), and an
   * SQLException it throws ends the read.
   */
  interface Row<T> {
    T read(ResultSet rs) throws SQLException;
  }

  /**
   * Logs under "DbConnect" when the caller gives no name.
   */
  public DbConnect() {
    this("DbConnect");
  }

  public DbConnect(String apiName) {
    this.apiName = apiName;
  }

  /**
   * Each helper call asks MakeConnection for a connection and closes it when done, so nothing is
   * held between calls.
   */
  private Connection getConnection() throws SQLException {
    return MakeConnection.getDbConnection();
  }

  //======================================================= helpers =======================================================//

  private void bind(Connection connect, PreparedStatement ps, Object... params) throws SQLException {
    // Parameters bind by position from 1: a String[] becomes a text array and an Integer[] an
    // integer array, so the SQL can use = any(?); anything else, null included, goes to setObject.
    // Example: ("A", {"x","y"}) binds the first ? to "A" and the second to {x,y}.
    for (int i = 0; i < params.length; i++) {
      if (params[i] instanceof String[])
        ps.setArray(i + 1, connect.createArrayOf("text", (String[]) params[i]));
      else if (params[i] instanceof Integer[])
        ps.setArray(i + 1, connect.createArrayOf("integer", (Integer[]) params[i]));
      else
        ps.setObject(i + 1, params[i]);
    }
  }

  /**
   * Closes in the order given, result set before statement before connection, and still tries each
   * one after an earlier one throws; nulls left by an early failure are skipped and close errors
   * are only logged.
   */
  private void close(AutoCloseable... resources) {
    for (AutoCloseable resource : resources) {
      try {
        if (resource != null)
          resource.close();
      } catch (Exception e) {
        logger.error("{} : {}", apiName, e.toString());
      }
    }
  }

  /**
   * Never returns null: any failure, from getting the connection to mapping a row, is logged and
   * the rows mapped before it are returned, so an empty list means either no rows or an early
   * error.
   */
  private <T> ArrayList<T> query(String sql, Row<T> row, Object... params) {
    ArrayList<T> result = new ArrayList<T>();
    Connection connect = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      connect = getConnection();
      ps = connect.prepareStatement(sql);
      bind(connect, ps, params);
      rs = ps.executeQuery();
      while (rs.next())
        result.add(row.read(rs));
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
    } finally {
      // Runs on success and failure alike, so the connection is released even when a row mapping
      // throws.
      close(rs, ps, connect);
    }
    return result;
  }

  // Returns the number of rows changed, or -1 when the statement or its commit fails.
  private int update(String sql, Object... params) {
    // The answer stays -1 unless executeUpdate and the commit after it both succeed.
    int count = -1;
    Connection connect = null;
    PreparedStatement ps = null;
    try {
      connect = getConnection();
      ps = connect.prepareStatement(sql);
      bind(connect, ps, params);
      count = ps.executeUpdate();
      // The count is only returned once the commit has gone through; a commit that throws lands in
      // the catch and the call reports -1.
      connect.commit();
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
      count = -1;
    } finally {
      close(ps, connect);
    }
    return count;
  }

  /**
   * Example: a count of 2 gives "Query Status:Updated", 0 gives "Query Status:NotFound" and -1
   * gives "Query Status:Error".
   */
  private String queryStatus(int count) {
    return "Query Status:" + (count > 0 ? "Updated" : count == 0 ? "NotFound" : "Error");
  }

  /**
   * A NULL array column gives an empty list, so callers can loop without a null check; the cast
   * expects a text array.
   */
  private List<String> toList(Array array) throws SQLException {
    if (array == null)
      return new ArrayList<String>();
    return new ArrayList<String>(Arrays.asList((String[]) array.getArray()));
  }

  // The handlers pass the anomalous codes as an SQL list such as "(1,0)" or "('1','0')".
  private Integer[] toIntArray(String inList) {
    ArrayList<Integer> values = new ArrayList<Integer>();
    // Parentheses, quotes and spaces are stripped before splitting: "('1', '0')" becomes "1,0" and
    // gives {1, 0}, while "()" gives an empty array that matches no row in = any(?). A part that
    // is not a number throws NumberFormatException to the caller.
    for (String value : inList.replaceAll("[()' ]", "").split(","))
      if (!value.isEmpty())
        values.add(Integer.valueOf(value));
    return values.toArray(new Integer[0]);
  }

  // activeincident has no rcastatus and probablegraph columns.
  private Incident toIncident(ResultSet rs, boolean completed) throws SQLException {
    // Columns are read by name, so the same mapping serves both incident tables as long as they
    // share these names; integer columns read as 0 when NULL.
    Incident incident = new Incident();
    incident.setId(rs.getString("id"));
    incident.setStatus(rs.getString("status"));
    incident.setIncidentType(rs.getString("incidenttype"));
    incident.setStartTime(rs.getString("starttime"));
    incident.setEndTime(rs.getString("endtime"));
    incident.setRootCause(rs.getString("rootcause"));
    incident.setProbableRootCause(rs.getString("probablerootcause"));
    incident.setServer(rs.getString("server"));
    incident.setTier(rs.getString("tier"));
    incident.setAllProbableRootCauses(rs.getString("allprobablerootcauses"));
    incident.setAlertCount(rs.getInt("alertcount"));
    incident.setAnomalous(rs.getInt("anomalous"));
    incident.setTags(toList(rs.getArray("tags")));
    incident.setGraph(rs.getString("graph"));
    incident.setUserSpecifiedRoots(toList(rs.getArray("userspecifiedroots")));
    incident.setIp(rs.getString("ip"));
    incident.setVersion(rs.getString("version"));
    incident.setSystemGeneratedRoots(toList(rs.getArray("systemgeneratedroots")));
    incident.setSource(rs.getInt("source"));
    // completed is true for rows of incident; for activeincident rows those two columns are not
    // read and the incident is marked as coming from "active" instead.
    if (completed) {
      incident.setRcastatus(rs.getString("rcastatus"));
      incident.setProbablegraph(rs.getString("probablegraph"));
    } else {
      incident.setIncidentFrom("active");
    }
    return incident;
  }

  /**
   * Every read of the incident table passes here with completed set, so rcastatus and
   * probablegraph are always filled.
   */
  private ArrayList<Incident> readIncidents(String sql, Object... params) {
    return query(sql, rs -> toIncident(rs, true), params);
  }

  /**
   * anomalous, rcaflag and forcerca read as 0 when NULL, as getInt does.
   */
  private Alert toAlert(ResultSet rs) throws SQLException {
    Alert alert = new Alert();
    alert.setId(rs.getString("id"));
    alert.setAlertType(rs.getString("alerttype"));
    alert.setStatus(rs.getString("status"));
    alert.setTier(rs.getString("tier"));
    alert.setServer(rs.getString("server"));
    alert.setGroupId(rs.getString("groupid"));
    alert.setGraphId(rs.getString("graphid"));
    alert.setSeverity(rs.getString("severity"));
    alert.setPrevSeverity(rs.getString("prevseverity"));
    alert.setAlertTime(rs.getString("alerttime"));
    alert.setIncidentId(rs.getString("incidentid"));
    alert.setAlertValue(rs.getString("alertvalue"));
    alert.setThreshold(rs.getString("threshold"));
    alert.setAlert_Message(rs.getString("alertmessage"));
    alert.setAnomalous(rs.getInt("anomalous"));
    alert.setTierIncidentid(rs.getString("tierincidentid"));
    alert.setrName(rs.getString("rname"));
    alert.setIp(rs.getString("ip"));
    alert.setVersion(rs.getString("version"));
    alert.setRcaFlag(rs.getInt("rcaflag"));
    alert.setForceRCA(rs.getInt("forcerca"));
    alert.setReport(rs.getString("report"));
    return alert;
  }

  /**
   * Keeps the select's column order and labels, so an alias such as "alertid" becomes the key;
   * every value is read as text and NULL as null.
   */
  private LinkedHashMap<String, String> toMap(ResultSet rs) throws SQLException {
    LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
    ResultSetMetaData meta = rs.getMetaData();
    for (int i = 1; i <= meta.getColumnCount(); i++)
      row.put(meta.getColumnLabel(i), rs.getString(i));
    return row;
  }

  // Builds " where ..." for a FilterRequest, adding its values to params. Unknown keys are left out.
  private String filterWhere(FilterRequest request, String timeColumn, String[] columns, ArrayList<Object> params) {
    // Starting from "where true" lets each condition below be added as " and ..." whether or not
    // one came before it.
    String where = " where true";
    if (request.getStartTime() != null) {
      where += " and " + timeColumn + " >= ?::timestamp";
      params.add(request.getStartTime());
    }
    if (request.getEndTime() != null) {
      where += " and " + timeColumn + " <= ?::timestamp";
      params.add(request.getEndTime());
    }
    if (request.getVersion() != null && !request.getVersion().isEmpty()) {
      where += " and version = ?";
      params.add(request.getVersion());
    }
    // Only names from columns reach the SQL; a filter key outside that list is skipped and the
    // values are bound. The ::text cast lets string values match integer columns such as
    // anomalous. Example: a window plus filters {tier:[A,B]} give " where true and starttime >=
    // ?::timestamp and starttime <= ?::timestamp and tier::text = any(?)" with params [start, end,
    // {A,B}].
    for (String column : columns) {
      ArrayList<String> values = request.getFilters().get(column);
      if (values != null && !values.isEmpty()) {
        where += " and " + column + "::text = any(?)";
        params.add(values.toArray(new String[0]));
      }
    }
    return where;
  }

  private String filterCount(String table, String timeColumn, String[] columns, FilterRequest request) {
    ArrayList<Object> params = new ArrayList<Object>();
    String sql = "select count(*) from " + table + filterWhere(request, timeColumn, columns, params);
    // count(*) always yields one row, so an empty list here means the query failed, and the answer
    // is then {"count":0}.
    ArrayList<Long> count = query(sql, rs -> rs.getLong(1), params.toArray());
    JsonObject result = new JsonObject();
    result.addProperty("count", count.isEmpty() ? 0 : count.get(0));
    return result.toString();
  }

  private <T> ArrayList<T> filterData(String table, String timeColumn, String[] columns, FilterRequest request,
      Row<T> row) {
    ArrayList<Object> params = new ArrayList<Object>();
    String sql = "select * from " + table + filterWhere(request, timeColumn, columns, params) + " order by "
        + timeColumn + " desc limit ? offset ?";
    // A limit of 0 or less binds NULL, which PostgreSQL takes as no limit. Example: limit 0 and
    // offset 20 skip the 20 newest rows and return all the rest.
    params.add(request.getLimit() > 0 ? request.getLimit() : null);
    params.add(request.getOffset());
    return query(sql, row, params.toArray());
  }

  // For each column, its distinct values in the window, for one version or all when none is given.
  private HashMap<String, TreeSet<String>> distinct(String table, String timeColumn, String[] columns,
      String startTime, String endTime, String version) {
    // One aggregate per column makes the query return a single row; for {tier, server} on alert it
    // reads "select array_agg(distinct tier::text), array_agg(distinct server::text) from alert
    // where ...".
    String sql = "select";
    for (int i = 0; i < columns.length; i++)
      sql += (i == 0 ? " " : ", ") + "array_agg(distinct " + columns[i] + "::text)";
    sql += " from " + table + " where " + timeColumn + " >= ?::timestamp and " + timeColumn
        + " <= ?::timestamp and (?::text is null or version = ?)";
    // An empty version counts as none; the null then makes "?::text is null" true, so rows of
    // every version are read. version is bound twice because it fills two placeholders.
    if (version != null && version.isEmpty())
      version = null;
    ArrayList<HashMap<String, TreeSet<String>>> result = query(sql, rs -> {
      HashMap<String, TreeSet<String>> values = new HashMap<String, TreeSet<String>>();
      for (int i = 0; i < columns.length; i++) {
        TreeSet<String> set = new TreeSet<String>();
        // With no rows in the window each aggregate is NULL and toList gives an empty set; NULL
        // values are dropped, and TreeSet keeps the rest sorted and unique.
        for (String value : toList(rs.getArray(i + 1)))
          if (value != null)
            set.add(value);
        values.put(columns[i], set);
      }
      return values;
    }, startTime, endTime, version, version);
    // An empty map, not one with empty sets, means the query failed.
    return result.isEmpty() ? new HashMap<String, TreeSet<String>>() : result.get(0);
  }

  //======================================================= incidents =======================================================//

  public ArrayList<Incident> getIncident(String startTime, String endTime) {
    // Selects by start time only, both ends inclusive, oldest first.
    return readIncidents("select * from incident where starttime >= ?::timestamp and starttime <= ?::timestamp"
        + " order by starttime", startTime, endTime);
  }

  /**
   * Incidents of the window whose tier has the form "name|$code".
   */
  public ArrayList<Incident> getIncidentTier(String startTime, String endTime) {
    // In LIKE only % and _ are wildcards, so "|$" is matched as written and incidents whose tier
    // lacks it are left out.
    return readIncidents("select * from incident where starttime >= ?::timestamp and starttime <= ?::timestamp"
        + " and tier like '%|$%' order by starttime", startTime, endTime);
  }

  public ArrayList<Incident> getIncidentbyID(String id) {
    return readIncidents("select * from incident where id = ?", id);
  }

  public ArrayList<Incident> getIncidentbyID(ArrayList<String> ids) {
    // The cast keeps the String[] as one parameter; without it Java would use the array itself as
    // the varargs array and bind each id to its own placeholder.
    return readIncidents("select * from incident where id = any(?) order by starttime",
        (Object) ids.toArray(new String[0]));
  }

  public ArrayList<Incident> getIncidentbyAlertID(ArrayList<String> alertIds) {
    // An alert id with no row, or whose incidentid matches no incident, adds nothing.
    return readIncidents("select * from incident where id in (select incidentid from alert where id = any(?))"
        + " order by starttime", (Object) alertIds.toArray(new String[0]));
  }

  // Incidents with alerts raised in the window.
  public ArrayList<Incident> getIncidentbyAlertID_time(String startTime, String endTime) {
    return readIncidents("select * from incident where id in (select incidentid from alert"
        + " where alerttime >= ?::timestamp and alerttime <= ?::timestamp) order by starttime", startTime, endTime);
  }

  // Incidents of the given alerts whose alert ip "<ip>##<test run>" names one of the test runs.
  public ArrayList<Incident> getIncidentbyAlertID_tr(ArrayList<String> alertIds, ArrayList<String> testRuns) {
    // Two array arguments fill the varargs without a cast. split_part gives the text after the
    // first "##", so an alert ip "h##42" matches test run "42", and an ip without "##" gives ""
    // and matches only an empty test run.
    return readIncidents("select * from incident where id in (select incidentid from alert where id = any(?)"
        + " and split_part(ip, '##', 2) = any(?)) order by starttime", alertIds.toArray(new String[0]),
        testRuns.toArray(new String[0]));
  }

  public ArrayList<Incident> getIncidentsbyIncidentType(String type, String tier, String startTime, String endTime) {
    // The tier is compared by its name before "|$": "A|$3" matches "A", and a tier without "|$" is
    // compared whole.
    return readIncidents("select * from incident where incidenttype = ? and split_part(tier, '|$', 1) = ?"
        + " and starttime >= ?::timestamp and starttime <= ?::timestamp order by starttime", type, tier, startTime,
        endTime);
  }

  public ArrayList<Incident> getIncidentData(int limit, int offset) {
    // Newest first for paging; a negative limit or offset makes PostgreSQL reject the query, which
    // query turns into an empty list.
    return readIncidents("select * from incident order by starttime desc limit ? offset ?", limit, offset);
  }

  // The incident, and for a tier incident "T..." its server incidents "S...T...".
  public ArrayList<Incident> getAllProbableRootCause(String incidentId) {
    // For "T7" the second condition is LIKE "S%T7", matching ids that start with S and end in T7;
    // for any other id the pattern is the id itself.
    String children = incidentId.startsWith("T") ? "S%" + incidentId : incidentId;
    return readIncidents("select * from incident where id = ? or id like ? order by id", incidentId, children);
  }

  // anomalous is an SQL list such as "(1,0)", domain a SIMILAR TO pattern such as "%(ip1|ip2)" on the ip.
  public ArrayList<Incident> getActiveIncident(int limit, int offset, String anomalous, String domain) {
    try {
      // toIntArray runs while the arguments are built, before query and its catch, so a bad code
      // list is caught here instead. SIMILAR TO has to match the whole ip, hence a pattern such as
      // "%(a|b)" for ips ending in a or b.
      return query("select * from activeincident where anomalous = any(?) and ip similar to ?"
          + " order by starttime desc limit ? offset ?", rs -> toIncident(rs, false), toIntArray(anomalous), domain,
          limit, offset);
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return new ArrayList<Incident>();
    }
  }

  public ArrayList<Incident> getCompletedIncident(int limit, int offset, String anomalous, String domain) {
    try {
      // The same read on the incident table, so rcastatus and probablegraph are filled and
      // incidentFrom is left unset.
      return readIncidents("select * from incident where anomalous = any(?) and ip similar to ?"
          + " order by starttime desc limit ? offset ?", toIntArray(anomalous), domain, limit, offset);
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return new ArrayList<Incident>();
    }
  }

  public ArrayList<AnalysisSummary> getIncidentSummary(String incidentId) {
    // One entry per analysis stored for the incident, oldest first; a NULL duration or count reads
    // as 0.
    return query("select * from analysissummary where incidentid = ? order by starttime",
        rs -> new AnalysisSummary(rs.getString("incidentid"), rs.getString("starttime"),
            rs.getLong("autorcaduration"), rs.getInt("analyzedmetriccount")), incidentId);
  }

  /**
   * Anomalous incidents of the window counted per tier and root cause "group:graph" (the roots
   * of an incident are joined by ", ").
   */
  public ArrayList<RootTierInfo> getRootTierAnalysis(String startTime, String endTime) {
    LinkedHashMap<String, RootTierInfo> rootTiers = new LinkedHashMap<String, RootTierInfo>();
    for (Incident incident : readIncidents("select * from incident where starttime >= ?::timestamp"
        + " and starttime <= ?::timestamp and anomalous = 1 and rootcause is not null order by starttime",
        startTime, endTime)) {
      // A tier "A|$2" counts under "A", so the code after "|$" does not split the counts;
      // incidents without a tier go under "NA".
      String tier = incident.getTier() == null ? "NA" : incident.getTier().split("\\|\\$")[0];
      // Each root is trimmed before keying: rootcause "G1:g1, G2:g2" on tier A gives keys
      // "A|G1:g1" and "A|G2:g2". The map keeps the order in which keys first appear, which follows
      // start time.
      for (String root : incident.getRootCause().split(",")) {
        String key = tier + "|" + root.trim();
        // A key seen before only gains the incident id; a new one with ":" is split once into
        // group and graph ("G:a:b" gives G and "a:b"), and a new one without is built from tier
        // and incident alone.
        if (rootTiers.containsKey(key))
          rootTiers.get(key).addIncidentid(incident.getId());
        else if (root.contains(":"))
          rootTiers.put(key, new RootTierInfo(tier, root.trim().split(":", 2)[0], root.trim().split(":", 2)[1],
              incident.getId()));
        else
          rootTiers.put(key, new RootTierInfo(tier, incident.getId()));
      }
    }
    return new ArrayList<RootTierInfo>(rootTiers.values());
  }

  public HashMap<String, TreeSet<String>> getDistinctIncidentData(String startTime, String endTime, String version) {
    // Per name in INCIDENT_COLUMNS, the values seen among incidents that started in the window.
    return distinct("incident", "starttime", INCIDENT_COLUMNS, startTime, endTime, version);
  }

  public String getIncidentFilterCount(FilterRequest request) {
    // Counts with the same conditions that getIncidentFilterData pages through, by start time.
    return filterCount("incident", "starttime", INCIDENT_COLUMNS, request);
  }

  public ArrayList<Incident> getIncidentFilterData(FilterRequest request) {
    return filterData("incident", "starttime", INCIDENT_COLUMNS, request, rs -> toIncident(rs, true));
  }

  public ArrayList<IpRca> getIpRcabyID(ArrayList<String> ipRcaKeys) {
    // A key with no row is left out, so the answer can be shorter than ipRcaKeys; NULL id arrays
    // become empty lists.
    return query("select * from iprca where iprcakey = any(?)", rs -> {
      IpRca ipRca = new IpRca();
      ipRca.setIprcakey(rs.getString("iprcakey"));
      ipRca.setTier(rs.getString("tier"));
      ipRca.setAnomalous_serverids(new ArrayList<String>(toList(rs.getArray("anomalous_serverids"))));
      ipRca.setNonanomalous_serverids(new ArrayList<String>(toList(rs.getArray("nonanomalous_serverids"))));
      ipRca.setPending_ids(new ArrayList<String>(toList(rs.getArray("pendingincidentids"))));
      return ipRca;
    }, (Object) ipRcaKeys.toArray(new String[0]));
  }

  //======================================================= alerts =======================================================//

  public ArrayList<Alert> getAlert(String startTime, String endTime) {
    return query("select * from alert where alerttime >= ?::timestamp and alerttime <= ?::timestamp"
        + " order by alerttime", this::toAlert, startTime, endTime);
  }

  public ArrayList<Alert> getAlert(String id) {
    // Every row stored under the id comes back, oldest first.
    return query("select * from alert where id = ? order by alerttime", this::toAlert, id);
  }

  public HashMap<String, TreeSet<String>> getDistinctAlertData(String startTime, String endTime, String version) {
    return distinct("alert", "alerttime", ALERT_COLUMNS, startTime, endTime, version);
  }

  public String getAlertFilterCount(FilterRequest request) {
    return filterCount("alert", "alerttime", ALERT_COLUMNS, request);
  }

  public ArrayList<Alert> getAlertFilterData(FilterRequest request) {
    return filterData("alert", "alerttime", ALERT_COLUMNS, request, this::toAlert);
  }

  /**
   * Stores an alert pushed by hand: its tier is the vector up to the first ">", its server the
   * whole vector. A non-empty incidentStatus becomes the status of its incident. True when the
   * alert is new.
   */
  public boolean insertCustomAlert(String alertId, String alertType, String status, String vector, String machineId,
      String groupName, String graphName, String severity, String prevSeverity, String alertTime, String alertValue,
      String threshold, String alertMessage, String rName, String anomalous, String incidentId, String version,
      String rcaFlag, String incidentStatus) {
    // The tier is the vector up to the first ">": "T1>S1>I1" gives "T1", and a vector without ">"
    // is its own tier.
    String tier = vector == null ? null : vector.split(">")[0];
    // anomalous and rcaFlag arrive as text and are cast in SQL, so a value that is not a number
    // fails the insert and gives false; on a conflict nothing is written and the count is 0.
    int count = update("insert into alert (id, alerttype, status, tier, server, groupid, graphid, severity,"
        + " prevseverity, alerttime, incidentid, alertvalue, threshold, alertmessage, anomalous, rname, ip, version,"
        + " rcaflag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?::timestamp, ?, ?, ?, ?, ?::integer, ?, ?, ?, ?::integer)"
        + " on conflict do nothing", alertId, alertType, status, tier, vector, groupName, graphName, severity,
        prevSeverity, alertTime, incidentId, alertValue, threshold, alertMessage, anomalous, rName, machineId,
        version, rcaFlag);
    // The incident status changes only when this call stored the alert, and the outcome of that
    // update is not checked.
    if (count == 1 && incidentStatus != null && !incidentStatus.isEmpty())
      update("update incident set status = ? where id = ?", incidentStatus, incidentId);
    return count == 1;
  }

  public boolean deleteCustomAlert(String id, String status, String server, String alertTime, String incidentId,
      String ip) {
    // Rows go only when all six values match; true when at least one was deleted.
    return update("delete from alert where id = ? and status = ? and server = ? and alerttime = ?::timestamp"
        + " and incidentid = ? and ip = ?", id, status, server, alertTime, incidentId, ip) > 0;
  }

  //======================================================= incident edits =======================================================//

  public boolean updateIncidentRCA(String id, String graph, String primaryCause) {
    // false both when no incident has the id and when the update fails.
    return update("update incident set graph = ?, rootcause = ? where id = ?", graph, primaryCause, id) > 0;
  }

  public boolean updateRootCauseByMd5(String incidentType, String graph, String primaryCause) {
    // Changes every rootcause row of the incident type; true when at least one changed.
    return update("update rootcause set incidentgraph = ?, primarycause = ? where incidenttype = ?", graph,
        primaryCause, incidentType) > 0;
  }

  // Adds the tags the incident does not have yet, after the ones it has.
  public String addIncidentTags(String incidentId, ArrayList<String> tags) {
    // New tags are appended after the existing ones in the given order, skipping those already
    // there: {b,c} plus [a,b] gives {b,c,a}. The coalesce lets the check run on a NULL tags
    // column.
    return queryStatus(update("update incident set tags = tags || array(select t from unnest(?::text[]) t"
        + " where not t = any(coalesce(tags, '{}'::text[]))) where id = ?", tags.toArray(new String[0]), incidentId));
  }

  public String updateIncidentTags(String incidentId, String[] tags) {
    // Replaces the tag array whole; bind sends it as text[].
    return queryStatus(update("update incident set tags = ? where id = ?", tags, incidentId));
  }

  // The root causes that a user confirmed.
  public boolean analyzedRootcause(String incidentId, String[] rootCauses) {
    // Replaces the confirmed roots whole; true when the incident row was changed.
    return update("update incident set userspecifiedroots = ? where id = ?", rootCauses, incidentId) > 0;
  }

  //======================================================= re-RCA queue =======================================================//

  public String writePriorityIncidents(ArrayList<PriorityIncidentID> priorityIncidents) {
    // ExecuteQuery writes the queue and gives its own status text.
    return new ExecuteQuery().writePriorityIncidents(priorityIncidents);
  }

  public String updatePriorityIncidents(ArrayList<PriorityIncidentID> priorityIncidents) {
    String status = "Query Status:";
    Connection connect = null;
    PreparedStatement ps = null;
    try {
      connect = getConnection();
      ps = connect.prepareStatement("update priorityincidentids set processingstatus = ? where incidentid = ?");
      // The counts executeBatch returns are not read, so an incident without a queue row still
      // gives "Query Status:Updated".
      for (PriorityIncidentID priorityIncident : priorityIncidents) {
        ps.setInt(1, priorityIncident.getProcessingStatus());
        ps.setString(2, priorityIncident.getIncidentId());
        ps.addBatch();
      }
      ps.executeBatch();
      connect.commit();
      status += "Updated";
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
      status += "Error";
    } finally {
      close(ps, connect);
    }
    return status;
  }

  /**
   * The left join keeps queue rows that have no incident row, with their incident columns NULL in
   * the maps.
   */
  private static final String PRIORITY_DETAILS = "select p.incidentid, p.machineid, p.time, p.processingstatus,"
      + " i.status, i.tier, i.server, i.starttime, i.endtime, i.rcastatus from priorityincidentids p"
      + " left join incident i on i.id = p.incidentid";

  // Rows fromRange (inclusive) to toRange (exclusive) of the queue, newest first, with their incidents.
  public ArrayList<LinkedHashMap<String, String>> getDetailedPriorityIncidents(String fromRange, String toRange) {
    try {
      // Range "10" to "30" gives limit 20 offset 10; when toRange is below fromRange the limit is
      // 0 and nothing comes back, and a negative fromRange makes the offset invalid and the answer
      // empty. Ordering equal times by incident id keeps rows in a fixed order from page to page.
      int from = Integer.parseInt(fromRange.trim());
      int to = Integer.parseInt(toRange.trim());
      return query(PRIORITY_DETAILS + " order by p.time desc, p.incidentid limit ? offset ?", this::toMap,
          Math.max(to - from, 0), from);
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return new ArrayList<LinkedHashMap<String, String>>();
    }
  }

  public ArrayList<LinkedHashMap<String, String>> getIncidentsInfoByTime(String fromTime, String toTime) {
    // Queue rows by their queue time, oldest first, both ends inclusive.
    return query(PRIORITY_DETAILS + " where p.time >= ?::timestamp and p.time <= ?::timestamp order by p.time",
        this::toMap, fromTime, toTime);
  }

  //======================================================= RCA path =======================================================//

  // The RCA path the engine stored for the incident, or for the incident of the alert's latest row.
  public ResponseData getRcaPathById(String alertId, String incidentId) {
    ResponseData response = new ResponseData();
    // An alert id wins when both are given; the subquery then takes the incident of the alert's
    // row with the newest alert time.
    String id = alertId != null ? alertId : incidentId;
    String sql = alertId != null
        ? "select rcapath from incident where id = (select incidentid from alert where id = ? order by alerttime desc limit 1)"
        : "select rcapath from incident where id = ?";
    ArrayList<String> paths = query(sql, rs -> rs.getString(1), id);
    // An incident that is not there and one without a stored path get the same not-found Status,
    // built with 200 and 404.
    if (paths.isEmpty() || paths.get(0) == null) {
      response.setData(null);
      response.setStatus(new Status(200, 404, "RCA path not found", "No RCA path stored for " + id));
    } else {
      // The stored text is parsed into a Gson tree so it goes out as JSON rather than as a quoted
      // string.
      response.setData(JsonParser.parseString(paths.get(0)));
      response.setStatus(new Status(200, 200, "Success", "RCA path of " + id));
    }
    return response;
  }

  //======================================================= correlation knowledge =======================================================//

  // The engine's own writers of manual_smc and auto_smc, a pair found in either order.
  public String updateManualSMC(String metricA, String metricB, String metricAid, String metricBid,
      String forCorrValue, String backCorrValue) {
    return ExecuteQuery.writeManualSMC(metricA, metricB, metricAid, metricBid, forCorrValue, backCorrValue);
  }

  public String updateAutoSMC(String metricA, String metricB, String metricAid, String metricBid, String aCount,
      String bCount, String abCount) {
    try {
      // The counts arrive as text; one that is not a whole number gives "Query Status:Error"
      // before anything is written.
      return ExecuteQuery.updateAutoSMCMaxVal(new ArrayList<db.schema.SmartMetric>(List.of(new db.schema.SmartMetric(
          metricAid, metricBid, metricA, metricB, Integer.parseInt(aCount), Integer.parseInt(bCount),
          Integer.parseInt(abCount)))));
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return "Query Status:Error";
    }
  }

  /**
   * Correlations in percent from one metric id to another ("group_graph"), for the pairs the where
   * clause selects: a manual pair gives its sureties, forward from A to B and backward from B to A;
   * an automatic pair gives abCount/aCount and abCount/bCount, unless the pair is also manual.
   */
  private HashMap<String, HashMap<String, Double>> correlations(String where, Object... params) {
    // forward[a][b] is the correlation from a to b; link fills both directions of each pair.
    HashMap<String, HashMap<String, Double>> forward = new HashMap<String, HashMap<String, Double>>();
    HashSet<String> manualPairs = new HashSet<String>();
    Row<Object[]> pair = rs -> new Object[] { rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getDouble(4) };
    // The same where clause and parameters are used for both tables.
    for (Object[] manual : query("select metricaid, metricbid, forsurety, backsurety from manual_smc where " + where,
        pair, params)) {
      link(forward, manual);
      // Both orders are marked, so an automatic pair stored as B,A is still shadowed by a manual
      // A,B.
      manualPairs.add(manual[0] + ">" + manual[1]);
      manualPairs.add(manual[1] + ">" + manual[0]);
    }
    // Example: an automatic pair C,D with abcount 5, acount 10 and bcount 20 gives C to D 50.0 and
    // D to C 25.0. The float8 cast keeps PostgreSQL from dividing as integers, which would give 0.
    for (Object[] auto : query("select metricaid, metricbid, abcount::float8 / acount * 100,"
        + " abcount::float8 / bcount * 100 from auto_smc where " + where, pair, params))
      if (!manualPairs.contains(auto[0] + ">" + auto[1]))
        link(forward, auto);
    return forward;
  }

  // pair: metric a, metric b, correlation from a to b, correlation from b to a
  private static void link(HashMap<String, HashMap<String, Double>> forward, Object[] pair) {
    // A later pair overwrites the value already there for the same two metrics in the same
    // direction.
    forward.computeIfAbsent((String) pair[0], k -> new HashMap<String, Double>()).put((String) pair[1],
        (Double) pair[2]);
    forward.computeIfAbsent((String) pair[1], k -> new HashMap<String, Double>()).put((String) pair[0],
        (Double) pair[3]);
  }

  // metric of group 1 -> { metric of group 2 -> correlation from the first to the second }
  public HashMap<String, HashMap<String, Double>> getGroupCorrelationId(String groupId1, String groupId2) {
    HashMap<String, HashMap<String, Double>> groupCorrelations = new HashMap<String, HashMap<String, Double>>();
    // Metric ids are "group_graph"; the where clause takes pairs between the two groups stored in
    // either order, then only the direction from groupId1 to groupId2 is kept. Example: groups 3
    // and 7 with a stored pair (7_4, 3_10) whose back value is 60 give {3_10: {7_4: 60.0}}.
    HashMap<String, HashMap<String, Double>> forward = correlations("(split_part(metricaid, '_', 1) = ?"
        + " and split_part(metricbid, '_', 1) = ?) or (split_part(metricaid, '_', 1) = ?"
        + " and split_part(metricbid, '_', 1) = ?)", groupId1, groupId2, groupId2, groupId1);
    forward.forEach((from, to) -> to.forEach((metric, correlation) -> {
      // When both group ids are the same, pairs inside that group pass in both directions.
      if (from.split("_")[0].equals(groupId1) && metric.split("_")[0].equals(groupId2))
        groupCorrelations.computeIfAbsent(from, k -> new HashMap<String, Double>()).put(metric, correlation);
    }));
    return groupCorrelations;
  }

  // The forward correlation of the first metric to the second, -1.0 when the pair is not known.
  public MetricCorrelation getMetricCorrelationId(String groupGraphId1, String groupGraphId2) {
    // Only pairs touching the first metric are read, which covers both lookups; each direction
    // falls back to -1.0 on its own.
    HashMap<String, HashMap<String, Double>> forward = correlations("metricaid = ? or metricbid = ?", groupGraphId1,
        groupGraphId1);
    return new MetricCorrelation(groupGraphId1, groupGraphId2,
        forward.getOrDefault(groupGraphId1, new HashMap<String, Double>()).getOrDefault(groupGraphId2, -1.0),
        forward.getOrDefault(groupGraphId2, new HashMap<String, Double>()).getOrDefault(groupGraphId1, -1.0));
  }

  // metric -> correlation from groupGraphId to it
  public HashMap<String, Double> getForMetricCorrelationId(String groupGraphId) {
    // Every metric paired with groupGraphId, with the value of the direction leaving groupGraphId.
    return correlations("metricaid = ? or metricbid = ?", groupGraphId, groupGraphId).getOrDefault(groupGraphId,
        new HashMap<String, Double>());
  }

  // metric -> correlation from it to groupGraphId
  public HashMap<String, Double> getBackMetricCorrelationId(String groupGraphId) {
    HashMap<String, Double> backward = new HashMap<String, Double>();
    // The map built around groupGraphId also holds the partners' own entries, so each partner that
    // points back to it adds its value toward it.
    correlations("metricaid = ? or metricbid = ?", groupGraphId, groupGraphId).forEach((from, to) -> {
      if (to.containsKey(groupGraphId))
        backward.put(from, to.get(groupGraphId));
    });
    return backward;
  }

  // The engine's causes of a metric above the configured confidence score, as "id_polarity_resource".
  public HashSet<String> getBackCorrMetricesIds(String groupGraphId) {
    // Only the ids are kept; the names in the map ExecuteQuery returns are dropped.
    return new HashSet<String>(
        ExecuteQuery.getBackCorrMetricesIds(groupGraphId, Constants.confidenceScore).keySet());
  }

  /**
   * Each metric with the tree of its causes, as getBackCorrMetricesIds finds them; a metric comes
   * once in a tree, so a cycle of causes ends where it meets a metric already there.
   */
  public ArrayList<Metric> getBottomUpMetricDependencies(HashSet<String> metricIds) {
    ArrayList<Metric> trees = new ArrayList<Metric>();
    for (String metricId : metricIds) {
      Metric tree = new Metric(metricId);
      // The set starts with the root and is shared by the whole tree, so a metric reached on two
      // branches is added only where the depth-first walk meets it first.
      addCauses(tree, new HashSet<String>(List.of(metricId)), Constants.confidenceScore);
      // Counted only once the tree is complete.
      tree.calculateCount();
      trees.add(tree);
    }
    return trees;
  }

  private void addCauses(Metric metric, HashSet<String> inTree, int confidenceScore) {
    // Only the first two parts of a cause id mark it as in the tree, so an id "3_10_x_y" is
    // recorded as "3_10" and the same metric with other trailing parts is not added again.
    ExecuteQuery.getBackCorrMetricesIds(metric.Name(), confidenceScore).forEach((id, name) -> {
      String[] ids = id.split("_");
      if (inTree.add(ids[0] + "_" + ids[1])) {
        Metric cause = new Metric(id, name);
        metric.children.add(cause);
        addCauses(cause, inTree, confidenceScore);
      }
    });
  }

  public ArrayList<SmartMetric> getAutoSMC() {
    // NULL counts read as 0.
    return query("select * from auto_smc order by metricaid, metricbid", rs -> new SmartMetric(
        rs.getString("metricaid"), rs.getString("metricbid"), rs.getString("metricaname"), rs.getString("metricbname"),
        rs.getInt("forweightcount"), rs.getInt("backweightcount"), rs.getInt("acount"), rs.getInt("bcount"),
        rs.getInt("abcount")));
  }

  private SuggestedSMC toSuggestedSMC(ResultSet rs) throws SQLException {
    // The constructor takes the current counts; previous counts, visibility and last update are
    // set after it, integers reading 0 when NULL.
    SuggestedSMC suggested = new SuggestedSMC(rs.getString("metricaid"), rs.getString("metricbid"),
        rs.getString("metricaname"), rs.getString("metricbname"), rs.getString("created"),
        rs.getInt("forweightcount"), rs.getInt("backweightcount"), rs.getInt("acount"), rs.getInt("bcount"),
        rs.getInt("abcount"));
    suggested.setLastUpdated(rs.getString("lastupdated"));
    suggested.setPrevACount(rs.getInt("prevacount"));
    suggested.setPrevBCount(rs.getInt("prevbcount"));
    suggested.setPrevABCount(rs.getInt("prevabcount"));
    suggested.setVisible(rs.getInt("visible"));
    return suggested;
  }

  public ArrayList<SuggestedSMC> getSuggestedSMC() {
    // Newest day first, then by pair.
    return query("select * from suggested_smc order by created desc, metricaid, metricbid", this::toSuggestedSMC);
  }

  // The suggestions of one day, "yyyy-MM-dd".
  public ArrayList<SuggestedSMC> getSuggestedSMC(String createdDate) {
    // The day is cast to a date in SQL, so a malformed one makes the query fail and gives an empty
    // list.
    return query("select * from suggested_smc where created = ?::date order by metricaid, metricbid",
        this::toSuggestedSMC, createdDate);
  }

  public ArrayList<String> getSuggestedSMCDates() {
    // Each day once, newest first, as text.
    return query("select distinct created::text from suggested_smc order by 1 desc", rs -> rs.getString(1));
  }

  // Shows (1) or hides (0) a suggested pair on every day it was suggested.
  public String updateSuggestedSMCbyId(String metricAid, String metricBid, String visible) {
    // No day is named, so the change reaches every row of the pair and moves lastupdated to now on
    // each; a visible that is not a number fails the cast and gives "Query Status:Error".
    return queryStatus(update("update suggested_smc set visible = ?::integer, lastupdated = now()"
        + " where metricaid = ? and metricbid = ?", visible, metricAid, metricBid));
  }

  /**
   * Stores the suggestions under their day; a pair suggested again that day takes the new counts
   * and keeps the ones it replaces as its previous counts.
   */
  public String writeSuggestedSMCByDate(ArrayList<SuggestedSMC> suggestedSMCs) {
    String status = "Query Status:";
    Connection connect = null;
    PreparedStatement ps = null;
    try {
      connect = getConnection();
      // When a pair comes again on the same day, suggested_smc.* in the update names the stored
      // row, so its counts become the previous counts before the new ones replace them: acount 10
      // then 12 leaves acount 12 and prevacount 10. visible is not touched.
      ps = connect.prepareStatement("insert into suggested_smc (metricaid, metricbid, metricaname, metricbname,"
          + " created, forweightcount, backweightcount, acount, bcount, abcount)"
          + " values (?, ?, ?, ?, ?::date, ?, ?, ?, ?, ?) on conflict (metricaid, metricbid, created) do update set"
          + " metricaname = excluded.metricaname,"
          + " metricbname = excluded.metricbname, forweightcount = excluded.forweightcount,"
          + " backweightcount = excluded.backweightcount, acount = excluded.acount, bcount = excluded.bcount,"
          + " abcount = excluded.abcount, prevacount = suggested_smc.acount, prevbcount = suggested_smc.bcount,"
          + " prevabcount = suggested_smc.abcount, lastupdated = now()");
      for (SuggestedSMC suggested : suggestedSMCs) {
        // bind sets all ten parameters each time, so nothing from the previous suggestion carries
        // into the next batch entry.
        bind(connect, ps, suggested.getMetricAid(), suggested.getMetricBid(), suggested.getMetricAname(),
            suggested.getMetricBname(), suggested.getCreated(), suggested.getForWeightCount(),
            suggested.getBackWeightCount(), suggested.getaCount(), suggested.getbCount(), suggested.getAbCount());
        ps.addBatch();
      }
      ps.executeBatch();
      connect.commit();
      // This writer answers "Executed" where the others say "Updated".
      status += "Executed";
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
      status += "Error";
    } finally {
      close(ps, connect);
    }
    return status;
  }

  //======================================================= transactions =======================================================//

  public ArrayList<TxnFlow> getAllTxnGraph() {
    // Read by position, in the order of the select.
    return query("select tier, txn, graph, tierip from txnflowgraph order by tier, txn",
        rs -> new TxnFlow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
  }

  public ArrayList<txnlist> geTransactionlist() {
    // millis is checked through getObject because getLong would turn NULL into 0.
    return query("select * from txnlist order by tier, btname", rs -> new txnlist(rs.getString("btname"),
        rs.getString("tier"), rs.getString("fromtime"), rs.getString("latestfile"), rs.getString("state"),
        rs.getBoolean("checkbox"), rs.getObject("millis") == null ? null : rs.getLong("millis")));
  }

  // Adds the transactions, or sets the state, check and times of those listed already.
  public boolean txnUpdate(ArrayList<txnlist> transactions) {
    Connection connect = null;
    PreparedStatement ps = null;
    try {
      connect = getConnection();
      // A pair (tier, btname) already listed keeps its row and takes the new times, state, check
      // and millis; fromtime and latestfile must be timestamp text.
      ps = connect.prepareStatement("insert into txnlist (btname, tier, fromtime, latestfile, state, checkbox, millis)"
          + " values (?, ?, ?::timestamp, ?::timestamp, ?, ?, ?) on conflict (tier, btname) do update set"
          + " fromtime = excluded.fromtime, latestfile = excluded.latestfile, state = excluded.state,"
          + " checkbox = excluded.checkbox, millis = excluded.millis");
      for (txnlist transaction : transactions) {
        bind(connect, ps, transaction.getBtname(), transaction.getTier(), transaction.getFromtime(),
            transaction.getLatestfile(), transaction.getState(), transaction.getCheckbox(), transaction.getMillis());
        ps.addBatch();
      }
      // Any failure while building or running the batch gives false.
      ps.executeBatch();
      connect.commit();
      return true;
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
      return false;
    } finally {
      close(ps, connect);
    }
  }

  // sample time in millis -> anomalous transactions of the business transaction at that time
  public LinkedHashMap<Long, Integer> getanomlouscount(String btname, String fromTime, String toTime) {
    LinkedHashMap<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
    try {
      // The bounds are parsed in the JVM's default time zone into epoch millis, the unit of the
      // timestamp column. Parsing happens while the arguments are built, before query runs, so a
      // bad time is caught below and the map stays empty.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // One entry per sample time, in time order; the count rides in a long slot and is narrowed
      // back to int.
      for (long[] count : query("select timestamp, count(*) from anomaloustxn where btname = ? and timestamp >= ?"
          + " and timestamp <= ? group by timestamp order by timestamp",
          rs -> new long[] { rs.getLong(1), rs.getInt(2) }, btname, format.parse(fromTime).getTime(),
          format.parse(toTime).getTime()))
        counts.put(count[0], (int) count[1]);
    } catch (ParseException e) {
      logger.error("{} : {}", apiName, e.toString());
    }
    return counts;
  }

  public ArrayList<anomaloustxn> getanomaloustxndata(String btname, Long timestamp) {
    // timestamp must equal one of the sample times that getanomlouscount gives as keys.
    return query("select * from anomaloustxn where btname = ? and timestamp = ? order by fpid", rs -> {
      anomaloustxn transaction = new anomaloustxn(rs.getString("fpid"), rs.getString("n_tiers"),
          rs.getString("responsetime"), rs.getString("n_callouts"), rs.getString("n_dbcallouts"),
          rs.getString("backendduration"), rs.getString("n_httpscalls"), rs.getString("n_errorcount"),
          rs.getString("abnormality"));
      transaction.setBtname(rs.getString("btname"));
      transaction.setTimestamp(rs.getString("timestamp"));
      return transaction;
    }, btname, timestamp);
  }

  //======================================================= alert rules and trends =======================================================//

  // The rules of the alerts raised in the window.
  public HashSet<String> getRules(String startTime, String endTime) {
    // Alerts without a rule are left out; the set has no order.
    return new HashSet<String>(query("select distinct rname from alert where alerttime >= ?::timestamp"
        + " and alerttime <= ?::timestamp and rname is not null", rs -> rs.getString(1), startTime, endTime));
  }

  // The rules of all alerts that the pattern matches whole, ignoring case, as the engine's filters do.
  public HashSet<String> getRules(String regExp) {
    HashSet<String> rules = new HashSet<String>();
    try {
      // The pattern is compiled again for each rule; one that does not compile throws on the first
      // rule, is logged, and leaves the set empty.
      for (String rule : query("select distinct rname from alert where rname is not null", rs -> rs.getString(1)))
        if (Pattern.compile(regExp, Pattern.CASE_INSENSITIVE).matcher(rule).matches())
          rules.add(rule);
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
    }
    return rules;
  }

  /**
   * Alerts of the window counted in buckets of timeWindow hours, keyed by the bucket's start
   * "yyyy-MM-dd HH:mm:ss": every bucket of each day from the first day's midnight to the last
   * day's end, with 0 where no alert fell. An alert counts when its rule is ruleName (if given)
   * and the pattern (if given) matches its rule whole, ignoring case.
   */
  public LinkedHashMap<String, Integer> getruleCount(String fromTime, String toTime, String ruleName, int timeWindow,
      String pattern) {
    LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
    DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // A window of 0 or less counts as 1 hour.
    int hours = Math.max(timeWindow, 1);
    try {
      LocalDateTime from = LocalDateTime.parse(fromTime, format);
      LocalDateTime to = LocalDateTime.parse(toTime, format);
      // Buckets cover whole days, so they start at midnight of the first day even when fromTime is
      // later. Example: timeWindow 6 over two days gives 00:00, 06:00, 12:00 and 18:00 on each,
      // all at 0.
      for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1))
        for (int hour = 0; hour < 24; hour += hours)
          counts.put(day.atTime(hour, 0).format(format), 0);
      // An empty rule name means any rule; rule is bound twice for its two placeholders, and
      // lower() on both sides makes the comparison ignore case.
      String rule = ruleName == null || ruleName.isEmpty() ? null : ruleName;
      for (Object[] alert : query("select alerttime, rname from alert where alerttime >= ?::timestamp"
          + " and alerttime <= ?::timestamp and (?::text is null or lower(rname) = lower(?))",
          rs -> new Object[] { rs.getTimestamp(1).toLocalDateTime(), rs.getString(2) }, fromTime, toTime, rule, rule)) {
        LocalDateTime time = (LocalDateTime) alert[0];
        // With a pattern, alerts without a rule do not count. An alert at 14:20 with timeWindow 6
        // goes to hour 14 / 6 * 6 = 12, the 12:00 bucket; with timeWindow 5 an alert at 22:00 goes
        // to 20:00, the last bucket of the day.
        if (pattern == null || pattern.isEmpty()
            || (alert[1] != null && Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher((String) alert[1]).matches()))
          counts.merge(time.toLocalDate().atTime(time.getHour() / hours * hours, 0).format(format), 1, Integer::sum);
      }
    } catch (Exception e) {
      // A time in another format throws before any bucket exists, so the map is empty; a bad
      // pattern throws on the first alert checked and leaves the counts made so far.
      logger.error("{} : {}", apiName, e.toString());
    }
    return counts;
  }

  //======================================================= filter patterns =======================================================//

  // False when the pattern is there for that type already.
  public boolean insertFilter(String pattern, String type, String time, String flag) {
    // The insert-select writes nothing when the pattern already exists for the type, so the count
    // is 0 and the answer false, as on a failure.
    return update("insert into filter (pattern, type, flag, time) select ?, ?, ?, ?::timestamp"
        + " where not exists (select 1 from filter where pattern = ? and type = ?)", pattern, type, flag, time, pattern,
        type) > 0;
  }

  public boolean updateFilter(String pattern, String type, String patternPrev, String typePrev, String time,
      String flag) {
    // The row is found by its previous pattern and type and may move to a new pair; false when no
    // row matched.
    return update("update filter set pattern = ?, type = ?, flag = ?, time = ?::timestamp where pattern = ?"
        + " and type = ?", pattern, type, flag, time, patternPrev, typePrev) > 0;
  }

  public ArrayList<LinkedHashMap<String, String>> getpatternwithtype() {
    // Each map holds pattern, type and flag, in that order.
    return query("select pattern, type, flag from filter order by type, pattern", this::toMap);
  }

  public boolean deletePattern(String pattern, String type) {
    return update("delete from filter where pattern = ? and type = ?", pattern, type) > 0;
  }

  //======================================================= mail filters =======================================================//

  public boolean insertEmails(String pattern, int severity, String flag, String[] toMails, String[] ccMails) {
    // The address lists go in as text arrays.
    return update("insert into email_filter (pattern, severity, flag, to_mail_list, cc_mail_list)"
        + " values (?, ?, ?, ?, ?)", pattern, severity, flag, toMails, ccMails) > 0;
  }

  public boolean updateEmails(String pattern, int severity, String flag, String[] toMails, String[] ccMails,
      String patternPrev, int severityPrev, String flagPrev) {
    // The row is found by its previous pattern, severity and flag.
    return update("update email_filter set pattern = ?, severity = ?, flag = ?, to_mail_list = ?, cc_mail_list = ?"
        + " where pattern = ? and severity = ? and flag = ?", pattern, severity, flag, toMails, ccMails, patternPrev,
        severityPrev, flagPrev) > 0;
  }

  public ArrayList<FilterSchema> fetchEmailFilters() {
    // NULL address lists become empty arrays.
    return query("select * from email_filter order by flag desc, pattern, severity", rs -> {
      FilterSchema filter = new FilterSchema();
      filter.setPattern(rs.getString("pattern"));
      filter.setSeverity(rs.getInt("severity"));
      filter.setFlag(rs.getString("flag"));
      filter.setMailingListTo(toList(rs.getArray("to_mail_list")).toArray(new String[0]));
      filter.setMailingListCC(toList(rs.getArray("cc_mail_list")).toArray(new String[0]));
      return filter;
    });
  }

  public boolean deleteEmailFilter(String pattern, int severity, String flag) {
    return update("delete from email_filter where pattern = ? and severity = ? and flag = ?", pattern, severity,
        flag) > 0;
  }

  // Takes one address off the filter's To list and one off its Cc list.
  public boolean deleteEmail(String pattern, int severity, String flag, String toMail, String ccMail) {
    // array_remove drops every copy of the address; the answer is true when the filter row
    // matched, even if neither address was on its lists.
    return update("update email_filter set to_mail_list = array_remove(to_mail_list, ?),"
        + " cc_mail_list = array_remove(cc_mail_list, ?) where pattern = ? and severity = ? and flag = ?", toMail,
        ccMail, pattern, severity, flag) > 0;
  }

  //======================================================= thresholds and outliers =======================================================//

  public boolean updateManualThreshold(String topology, String graphName, String graphId, String groupName,
      String groupId, String threshold) {
    // One threshold per topology, group id and graph id: a second call for that key replaces names
    // and threshold. The threshold is text cast to float8, so a non-number gives false.
    return update("insert into manualthreshold (topology, graphname, graphid, grpname, grpid, threshold)"
        + " values (?, ?, ?, ?, ?, ?::float8) on conflict (topology, grpid, graphid) do update set"
        + " graphname = excluded.graphname, grpname = excluded.grpname, threshold = excluded.threshold", topology,
        graphName, graphId, groupName, groupId, threshold) > 0;
  }

  // null when no threshold is set for the metric
  public ManualThreshold getMetricThreshold(String topology, String groupId, String graphId) {
    // on conflict (topology, grpid, graphid) needs a unique key on those columns, so at most one
    // row can match.
    ArrayList<ManualThreshold> thresholds = query("select * from manualthreshold where topology = ? and grpid = ?"
        + " and graphid = ?", rs -> new ManualThreshold(rs.getString("topology"), rs.getString("graphname"),
            rs.getString("graphid"), rs.getString("grpname"), rs.getString("grpid"), rs.getDouble("threshold")),
        topology, groupId, graphId);
    return thresholds.isEmpty() ? null : thresholds.get(0);
  }

  // vector -> its spikes, found by 009's detector in the series as given
  public LinkedHashMap<String, Outliers> findOutlier(String graphName, LinkedHashMap<String, List<Double>> vectorData,
      int dUpperFenceSupport, int vUpperFenceSupport, double dataPerc) {
    LinkedHashMap<String, Outliers> outliers = new LinkedHashMap<String, Outliers>();
    // A new detector per vector, so no state passes between series; an empty vectorData gives an
    // empty map.
    vectorData.forEach((vector, data) -> outliers.put(vector, new OutlierDetector().findOutliers(graphName, data, null,
        dUpperFenceSupport, vUpperFenceSupport, dataPerc)));
    return outliers;
  }

  /**
   * The same for a metric of a server, which may also be held against its tier's baseline that
   * 009 gets from the monitoring server with the API's check-graph and fetch settings.
   */
  public LinkedHashMap<String, Outliers> findOutlier(OutlierReq request) {
    LinkedHashMap<String, Outliers> outliers = new LinkedHashMap<String, Outliers>();
    // parseGraphData supplies one series per vector, and settings that are not configured are
    // passed as "" so the detector receives no null for them.
    request.parseGraphData().forEach((vector, data) -> outliers.put(vector, new OutlierDetector().findOutliers(
        Objects.requireNonNullElse(Constants.CheckGraphAPIURL, ""), Objects.requireNonNullElse(Constants.fetchAPIURL, ""), request.getServerip(), request.getGroupId(),
        request.getGraphId(), request.getGroupName(), request.getGraphName(), vector, request.getTestRun(),
        request.getStartDate(), request.getEndDate(), Objects.requireNonNullElse(Constants.tierLvlAggMode, ""), data, null,
        request.getDupperFenceSupport(), request.getVupperFenceSupport(), request.getDataPerc(),
        request.isApplytierlvlagg(), Constants.fetchApiBool, Objects.requireNonNullElse(Constants.ndApiDateTimeFormat, ""),
        Constants.hostProxy, Constants.connectionTimeoutMillis, "", "", "")));
    return outliers;
  }

  //======================================================= cause and effect, RCA status =======================================================//

  /**
   * The causes and effects of one metric "mgId_metricId", as CauseEffectResponse JSON takes them:
   * the metrics correlated to it (causes) or from it (effected) above the configured confidence
   * score, one entry a metric group with the ids of its metrics, on the subject that the request
   * gives for that group. A group's name and type come from the dashboard's metric tree where it
   * names that mgId.
   */
  public HashMap<String, Object> getCauseEffectMetric(String metricId, JSONObject request, JSONObject metricTree) {
    HashMap<String, Object> causeEffect = new HashMap<String, Object>();
    int confidenceScore = Constants.confidenceScore;
    JSONObject subject = null;
    JSONArray metrics = request.optJSONArray("metric");
    // While no subject is held, each entry's subject is taken; once one is held, only entries
    // whose mgId is the metric's group (for "12_345", "12") replace it. Without a "metric" array
    // the subject stays null.
    for (int i = 0; metrics != null && i < metrics.length(); i++)
      if (subject == null || String.valueOf(metrics.getJSONObject(i).getJSONObject("measure").opt("mgId"))
          .equals(metricId.split("_")[0]))
        subject = metrics.getJSONObject(i).optJSONObject("subject");
    // Causes are metrics whose correlation points toward this one, effects those this one points
    // toward; byGroup filters and groups both.
    causeEffect.put("causes", byGroup(getBackMetricCorrelationId(metricId), confidenceScore, subject, metricTree));
    causeEffect.put("effected", byGroup(getForMetricCorrelationId(metricId), confidenceScore, subject, metricTree));
    return causeEffect;
  }

  @SuppressWarnings("unchecked")
  private ArrayList<Object> byGroup(HashMap<String, Double> correlations, int confidenceScore, JSONObject subject,
      JSONObject metricTree) {
    TreeMap<String, HashMap<String, Object>> groups = new TreeMap<String, HashMap<String, Object>>();
    // Copying into a TreeMap sorts metrics by id text, so ids within a group come in that order,
    // and groups follow their mgId text order ("10" before "9").
    new TreeMap<String, Double>(correlations).forEach((metric, correlation) -> {
      // A value must exceed the score: with score 70, 70.0 is dropped and 70.5 kept.
      if (correlation <= confidenceScore)
        return;
      // Example: "3_10" with 85.0 goes to group 3 as metric id 10; both parts must parse as
      // integers.
      String[] ids = metric.split("_");
      HashMap<String, Object> measure = groups.computeIfAbsent(ids[0], mgId -> {
        HashMap<String, Object> group = new HashMap<String, Object>();
        group.put("mgId", Integer.valueOf(mgId));
        group.put("metricIds", new ArrayList<Integer>());
        // mg, mgType and mgTypeId are copied only when the tree has the group and the key, so a
        // group the tree lacks carries just mgId and metricIds.
        JSONObject known = findGroup(metricTree, mgId);
        for (String key : new String[] { "mg", "mgType", "mgTypeId" })
          if (known != null && known.has(key))
            group.put(key, known.get(key));
        return group;
      });
      ((ArrayList<Integer>) measure.get("metricIds")).add(Integer.valueOf(ids[1]));
    });
    ArrayList<Object> entries = new ArrayList<Object>();
    for (HashMap<String, Object> measure : groups.values()) {
      HashMap<String, Object> entry = new HashMap<String, Object>();
      entry.put("measure", measure);
      // Every entry shares the same subject object.
      entry.put("subject", subject);
      entries.add(entry);
    }
    return entries;
  }

  // The first object of the tree, depth first, whose "mgId" is the given one.
  private JSONObject findGroup(Object node, String mgId) {
    // mgId is compared as text, so 3 and "3" both match; keys are searched in the order keySet
    // gives.
    if (node instanceof JSONObject) {
      JSONObject object = (JSONObject) node;
      if (object.has("mgId") && mgId.equals(String.valueOf(object.get("mgId"))))
        return object;
      for (String key : object.keySet()) {
        JSONObject found = findGroup(object.get(key), mgId);
        if (found != null)
          return found;
      }
    } else if (node instanceof JSONArray) {
      for (Object item : (JSONArray) node) {
        JSONObject found = findGroup(item, mgId);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /**
   * Anomalous incidents, server or tier level, with an alert on one of the request's metrics
   * ("metric":[{"measure":{"mgId","metricIds":[..]}}]) inside its duration {st, et} in ms, when given.
   */
  public ArrayList<Incident> getAnomalousRCA(JSONObject request) {
    // Each measure expands to "mgId_metricId" ids, matched against groupid || '_' || graphid:
    // {"mgId":3,"metricIds":[10,11]} gives "3_10" and "3_11".
    ArrayList<String> metrics = new ArrayList<String>();
    JSONArray requested = request.optJSONArray("metric");
    for (int i = 0; requested != null && i < requested.length(); i++) {
      JSONObject measure = requested.getJSONObject(i).getJSONObject("measure");
      for (Object id : measure.getJSONArray("metricIds"))
        metrics.add(measure.get("mgId") + "_" + id);
    }
    JSONObject duration = request.optJSONObject("duration");
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // A missing or non-positive st or et leaves that end open; times are formatted in the JVM's
    // default time zone. Each bound is bound twice, once for the null test and once for the
    // comparison.
    String start = duration == null || duration.optLong("st") <= 0 ? null : format.format(duration.getLong("st"));
    String end = duration == null || duration.optLong("et") <= 0 ? null : format.format(duration.getLong("et"));
    // unnest(array[incidentid, tierincidentid]) lets one alert select both its server incident and
    // its tier incident; with no metrics the array is empty and nothing matches.
    return readIncidents("select * from incident where anomalous = 1 and id in (select unnest(array[incidentid,"
        + " tierincidentid]) from alert where groupid || '_' || graphid = any(?) and (?::timestamp is null or"
        + " alerttime >= ?::timestamp) and (?::timestamp is null or alerttime <= ?::timestamp)) order by starttime",
        metrics.toArray(new String[0]), start, start, end, end);
  }

  // The ids a request gives under key: one id, an array of ids, or objects with an "id".
  private String[] requestIds(JSONObject request, String key) {
    // Examples: "alert":"A1" gives {"A1"}, ["A1","A2"] gives both, and [{"id":"A1"}] gives {"A1"};
    // an object without "id" gives "".
    JSONArray values = request.optJSONArray(key);
    if (values == null)
      values = new JSONArray().put(request.opt(key));
    String[] ids = new String[values.length()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = values.opt(i) instanceof JSONObject ? values.getJSONObject(i).optString("id") : values.optString(i);
    return ids;
  }

  // For each alert of the request's "alert", the incident of its latest row and how far its RCA is.
  public ArrayList<LinkedHashMap<String, String>> getRcaStatus(JSONObject request) {
    // distinct on (a.id) with alert time descending keeps each alert's newest row; the inner join
    // drops alerts whose incident has no row.
    return query("select distinct on (a.id) a.id as alertid, i.id as incidentid, i.status, i.rcastatus, i.rootcause"
        + " from alert a join incident i on i.id = a.incidentid where a.id = any(?) order by a.id, a.alerttime desc",
        this::toMap, (Object) requestIds(request, "alert"));
  }

  public ArrayList<LinkedHashMap<String, String>> getRcaStatusbyincident(JSONObject request) {
    // Ids with no incident row are left out.
    return query("select id as incidentid, status, rcastatus, rootcause from incident where id = any(?) order by id",
        this::toMap, (Object) requestIds(request, "incidentId"));
  }

  //======================================================= session log analysis =======================================================//

  // The pages of the session that 004 has taken up, null for a session it does not know.
  public ArrayList<Integer> getNVSessionDetails(String sessionId) {
    try {
      // A session id that is not a number gives an empty list, not null.
      return ExecuteQuery.getNVSessionDetails(Long.parseLong(sessionId.trim()));
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return new ArrayList<Integer>();
    }
  }

  // page -> the stage 004 has reached on it (2 to 6 running, 7 done, -1 cancelled); pages not taken up are left out
  public HashMap<Integer, Short> getPageStatus(ArrayList<Integer> pages, String sessionId) {
    try {
      // A session id that is not a number gives an empty map.
      return ExecuteQuery.getProcessingStatus(Long.parseLong(sessionId.trim()), pages);
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return new HashMap<Integer, Short>();
    }
  }

  // The log file 004 wrote for a page of the session (SessionData/<session>/<page>.json), or null.
  private String logFilePath(String sessionId, int pageId) {
    // Only a finished page (status 7) has a path; otherwise null. The session id is cast to bigint
    // in SQL, so a non-numeric one also gives null.
    ArrayList<String> paths = query("select logfilepath from processingstatus where nvsessionid = ?::bigint"
        + " and pageid = ? and status = 7", rs -> rs.getString(1), sessionId, pageId);
    return paths.isEmpty() ? null : paths.get(0);
  }

  // root flow path -> its logs, as the file holds them
  private HashMap<String, ArrayList<LogStructure>> readLogs(String path) {
    HashMap<String, ArrayList<LogStructure>> logs = new HashMap<String, ArrayList<LogStructure>>();
    try {
      // A null or empty path gives an empty map, and a read or parse that throws is logged and
      // leaves the map empty.
      if (path != null && !path.isEmpty())
        logs = new Gson().fromJson(Files.readString(Path.of(path)),
            new TypeToken<HashMap<String, ArrayList<LogStructure>>>() {
            }.getType());
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
    }
    return logs;
  }

  public LogResponse readLogFile(String sessionId, int pageId) {
    LogResponse response = new LogResponse();
    // A page that is not finished gives an empty map of logs.
    response.setBT(readLogs(logFilePath(sessionId, pageId)));
    return response;
  }

  // Interrupts 004's thread on the page; the answer is JSON text, true when a running thread was found.
  public String cancelThread(String sessionId, int pageId) {
    try {
      // String.valueOf turns the result into "true" or "false", which is also valid JSON text.
      return String.valueOf(ExecuteQuery.cancelThread(Long.parseLong(sessionId.trim()), pageId));
    } catch (NumberFormatException e) {
      logger.error("{} : {}", apiName, e.toString());
      return "false";
    }
  }

  // page -> its status and, once its file is written, the number of its logs and of the anomalous ones
  public LinkedHashMap<Integer, LogPageInfo> logAnalyzerData(String sessionId) {
    LinkedHashMap<Integer, LogPageInfo> pages = new LinkedHashMap<Integer, LogPageInfo>();
    // Pages in id order; a session id that is not a number fails the cast and gives an empty map.
    for (Object[] page : query("select pageid, status, logfilepath from processingstatus where nvsessionid = ?::bigint"
        + " order by pageid", rs -> new Object[] { rs.getInt(1), rs.getShort(2), rs.getString(3) }, sessionId)) {
      LogPageInfo info = new LogPageInfo();
      info.setStatus((Short) page[1]);
      // Files are read only for finished pages, so other pages carry only their status; counts add
      // up over all root flow paths in the file.
      for (ArrayList<LogStructure> logs : readLogs((Short) page[1] == 7 ? (String) page[2] : null).values()) {
        info.setTotalLogs(info.getTotalLogs() + logs.size());
        info.setAnomalousLogs(info.getAnomalousLogs() + (int) logs.stream().filter(LogStructure::isAnomalous).count());
      }
      pages.put((Integer) page[0], info);
    }
    return pages;
  }

  //======================================================= event logs and RCA summary =======================================================//

  /**
   * The lines of a machine's event log (<eventLogDir>/<serverip>.log, lines starting with their
   * "yyyy-MM-dd HH:mm:ss" time) from the given time on.
   */
  public ArrayList<String> getEventLogs(String serverIp, String timestamp) {
    ArrayList<String> lines = new ArrayList<String>();
    try {
      // Without a configured directory, logs/EventLogs under the working directory is used.
      File dir = new File(Objects.requireNonNullElse(Constants.eventLogDir, "logs" + File.separator + "EventLogs"));
      File log = new File(dir, serverIp + ".log");
      // The log must sit directly in the directory: a serverIp such as "../x" names a file whose
      // parent is elsewhere and is skipped, as is a file that does not exist.
      if (log.getParentFile().getCanonicalFile().equals(dir.getCanonicalFile()) && log.exists())
        for (String line : Files.readAllLines(log.toPath()))
          if (line.length() >= 19 && line.substring(0, 19).compareTo(timestamp) >= 0)
            lines.add(line);
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
    }
    return lines;
  }

  /**
   * Counts of the window: incidents done (tier ones "T..." and server ones), incidents and their
   * alerts still active, the re-RCA queue by state (0 queued, 1 running, 2 done), and the RCA time
   * and metric count that the engine summed up for its analyses.
   */
  public RcaSummary getRcaSummary(RcaSummaryRequest request) {
    RcaSummary summary = new RcaSummary();
    // A NULL bound leaves that side open, so without start and end the counts cover everything.
    String byStart = "(w.s is null or starttime >= w.s) and (w.e is null or starttime <= w.e)";
    String byTime = "(w.s is null or time >= w.s) and (w.e is null or time <= w.e)";
    // The CTE w binds the two bounds once for all nine subqueries, which come back in one row; the
    // row reader fills summary directly and the list query returns is not used, so on failure
    // summary keeps its defaults.
    query("with w as (select ?::timestamp s, ?::timestamp e) select"
        + " (select count(*) from incident, w where " + byStart + "),"
        + " (select count(*) from activeincident, w where " + byStart + "),"
        + " (select count(*) from alert where incidentid in (select id from activeincident, w where " + byStart + ")),"
        + " (select count(*) from priorityincidentids, w where processingstatus = 0 and " + byTime + "),"
        + " (select count(*) from priorityincidentids, w where processingstatus = 1 and " + byTime + "),"
        + " (select count(*) from priorityincidentids, w where processingstatus = 2 and " + byTime + "),"
        + " (select coalesce(sum(autorcaduration), 0) from analysissummary, w where " + byStart + "),"
        + " (select coalesce(sum(analyzedmetriccount), 0) from analysissummary, w where " + byStart + "),"
        + " (select count(*) from incident, w where id like 'T%' and " + byStart + ")", rs -> {
          summary.setOverallCompletedIncidents(rs.getInt(1));
          summary.setOverallActiveIncidents(rs.getInt(2));
          summary.setOverallActiveAlerts(rs.getInt(3));
          summary.setOverallPriorRcaInQueue(rs.getInt(4));
          summary.setOverallPriorRcaInProcess(rs.getInt(5));
          summary.setOverallPriorRcaProcessed(rs.getInt(6));
          summary.setAutoRcaDuration(rs.getLong(7));
          summary.setAnalyzedMetricCount(rs.getInt(8));
          summary.setTierIncidents(rs.getInt(9));
          // Server incidents are the completed ones minus those with ids starting with "T": 40 and
          // 15 give 25.
          summary.setServerIncidents(rs.getInt(1) - rs.getInt(9));
          return summary;
        }, request.getStartTime(), request.getEndTime());
    return summary;
  }

  //======================================================= exception and hotspot statistics =======================================================//

  // 001's plugins keep what they fetch in static fields, so one call at a time uses them.
  private static final Object PLUGIN = new Object();

  // By "tier>server" and exception, for the request's servers (a comma list, or "Overall"); null when the call fails.
  private StatsExceptionSummary exceptionSummary(StatsSummaryRequest request, String url) {
    // CallPlugin fills the plugin's static fields and the read after it takes them, so both stay
    // in one lock; a call between them would replace the data being read.
    synchronized (PLUGIN) {
      try {
        CheckMetric.CallPlugin(request.getStarttime(), request.getEndtime(), request.getTestrun(),
            request.getTiername(), request.getServername(), request.getMachineip(), true, url,
            Constants.pluginTimeSub);
        StatsExceptionSummary summary = new StatsExceptionSummary();
        summary.setException_details(ExceptionPlugin.getFirstExceptionAPIResponseData(request.getTiername(),
            new ArrayList<String>(Arrays.asList(request.getServername().split(",")))));
        return summary;
      } catch (Exception e) {
        logger.error("{} : {}", apiName, e.toString());
        return null;
      }
    }
  }

  /**
   * The same as exceptionSummary with CallPlugin's flag false, reading hotspots from
   * HotspotPlugin.
   */
  private StatsHotspotSummary hotspotSummary(StatsSummaryRequest request, String url) {
    synchronized (PLUGIN) {
      try {
        CheckMetric.CallPlugin(request.getStarttime(), request.getEndtime(), request.getTestrun(),
            request.getTiername(), request.getServername(), request.getMachineip(), false, url,
            Constants.pluginTimeSub);
        StatsHotspotSummary summary = new StatsHotspotSummary();
        summary.setHotspot_details(HotspotPlugin.getFirstHotspotAPIResponse(request.getTiername(),
            new ArrayList<String>(Arrays.asList(request.getServername().split(",")))));
        return summary;
      } catch (Exception e) {
        logger.error("{} : {}", apiName, e.toString());
        return null;
      }
    }
  }

  public StatsExceptionSummary getExceptionStatsSummary(StatsSummaryRequest request, String url) {
    StatsExceptionSummary summary = exceptionSummary(request, url);
    // A failed call gives an empty summary rather than null.
    return summary == null ? new StatsExceptionSummary() : summary;
  }

  public StatsHotspotSummary getHotspotStatsSummary(StatsSummaryRequest request, String url) {
    StatsHotspotSummary summary = hotspotSummary(request, url);
    return summary == null ? new StatsHotspotSummary() : summary;
  }

  public SecondExceptionAPISummary getDetailedExceptionStatsSummary(String testRun, String machineIp, String tierName,
      String serverName, String exceptionName, String exceptionClassId, String throwingMethodId, String throwingClassId,
      String startTime, String endTime, String url) {
    SecondExceptionAPISummary summary = new SecondExceptionAPISummary();
    // The plugin call is held under the same lock as the summary calls.
    synchronized (PLUGIN) {
      summary.setException_details(ExceptionPlugin.getSecondExceptionAPIResponseData(testRun, machineIp, tierName,
          serverName, exceptionName, exceptionClassId, throwingMethodId, throwingClassId, startTime, endTime, url));
    }
    return summary;
  }

  public SecondHotspotAPISummary getDetailedHotspotStatsSummary(String testRun, String machineIp, String tierId,
      String serverId, String appId, String threadId, String hsTimeInMs, String hsDurationInMs, String instanceType,
      String url) {
    SecondHotspotAPISummary summary = new SecondHotspotAPISummary();
    synchronized (PLUGIN) {
      try {
        summary.setHotspot_details(HotspotPlugin.getSecondHotspotAPIResponseData(testRun, machineIp, tierId, serverId,
            appId, threadId, hsTimeInMs, hsDurationInMs, instanceType, url));
      } catch (Exception e) {
        // On failure the summary goes out without details.
        logger.error("{} : {}", apiName, e.toString());
      }
    }
    return summary;
  }

  /**
   * The v1 forms keep each answer per incident in the engine's tables (ExceptionAndHotspotStats,
   * ExceptionStatsSummary, HotspotStatsSummary) and give the kept one on later calls. A failed call
   * is not kept, nor is an empty detail list.
   */
  public StatsExceptionSummary getExceptionStatsSummaryv1(StatsSummaryRequestv1 request, String url) {
    Gson gson = new Gson();
    // A kept answer is read only when the check returns 1; it is then returned as stored, without
    // calling the plugin.
    String kept = ExecuteQuery.checkAggregateDataindb(request.getIncidenid(), request.getTiername(), true) == 1
        ? ExecuteQuery.fetchAggregateDetails(request.getIncidenid(), request.getTiername(), true) : "";
    if (!kept.isEmpty())
      return gson.fromJson(kept, StatsExceptionSummary.class);
    // The v1 request becomes a StatsSummaryRequest through a JSON round trip, so fields with the
    // same names carry over and the others are dropped.
    StatsExceptionSummary summary = exceptionSummary(gson.fromJson(gson.toJson(request), StatsSummaryRequest.class),
        url);
    if (summary == null)
      return new StatsExceptionSummary();
    // Stored only when some server has at least one exception, so an empty answer is fetched again
    // next time; the exception JSON goes in the fourth argument and true marks it as exception
    // data.
    if (summary.getException_details().values().stream().anyMatch(details -> !details.isEmpty()))
      ExecuteQuery.storeAggregateDataindb(request.getIncidenid(), request.getTiername(), request.getServername(),
          gson.toJson(summary), "", gson.toJson(request), true);
    return summary;
  }

  public StatsHotspotSummary getHotspotStatsSummaryv1(StatsSummaryRequestv1 request, String url) {
    Gson gson = new Gson();
    String kept = ExecuteQuery.checkAggregateDataindb(request.getIncidenid(), request.getTiername(), false) == 1
        ? ExecuteQuery.fetchAggregateDetails(request.getIncidenid(), request.getTiername(), false) : "";
    if (!kept.isEmpty())
      return gson.fromJson(kept, StatsHotspotSummary.class);
    StatsHotspotSummary summary = hotspotSummary(gson.fromJson(gson.toJson(request), StatsSummaryRequest.class), url);
    if (summary == null)
      return new StatsHotspotSummary();
    // Any answer from a successful call is stored here, empty or not; the hotspot JSON goes in the
    // fifth argument and false marks it as hotspot data.
    ExecuteQuery.storeAggregateDataindb(request.getIncidenid(), request.getTiername(), request.getServername(), "",
        gson.toJson(summary), gson.toJson(request), false);
    return summary;
  }

  public SecondExceptionAPISummary getDetailedExceptionStatsSummaryv1(String testRun, String machineIp,
      String tierName, String serverName, String exceptionName, String exceptionClassId, String throwingMethodId,
      String throwingClassId, String startTime, String endTime, String url, String incidentId) {
    // The detail is keyed by incident, tier, server and exception name, with "" for the thread
    // name.
    if (ExecuteQuery.checkindividualResponsefromDB(incidentId, tierName, serverName, exceptionName, "", true) == 1)
      return new Gson().fromJson(ExecuteQuery.fetchDetailedDetails(incidentId, tierName, serverName, exceptionName, "",
          true), SecondExceptionAPISummary.class);
    SecondExceptionAPISummary summary = getDetailedExceptionStatsSummary(testRun, machineIp, tierName, serverName,
        exceptionName, exceptionClassId, throwingMethodId, throwingClassId, startTime, endTime, url);
    // Stored only when the detail list is not empty.
    if (!summary.getException_details().isEmpty())
      ExecuteQuery.storeDetailedDataindb(new Gson().toJson(summary), tierName, serverName, exceptionName, "",
          incidentId, true);
    return summary;
  }

  public SecondHotspotAPISummary getDetailedHotspotStatsSummaryv1(String testRun, String machineIp, String tierId,
      String serverId, String appId, String threadId, String hsTimeInMs, String hsDurationInMs, String instanceType,
      String url, String incidentId, String threadName, String tierName, String serverName) {
    // Keyed like the exception detail but by thread name, with "" for the exception name.
    if (ExecuteQuery.checkindividualResponsefromDB(incidentId, tierName, serverName, "", threadName, false) == 1)
      return new Gson().fromJson(ExecuteQuery.fetchDetailedDetails(incidentId, tierName, serverName, "", threadName,
          false), SecondHotspotAPISummary.class);
    SecondHotspotAPISummary summary = getDetailedHotspotStatsSummary(testRun, machineIp, tierId, serverId, appId,
        threadId, hsTimeInMs, hsDurationInMs, instanceType, url);
    if (!summary.getHotspot_details().isEmpty())
      ExecuteQuery.storeDetailedDataindb(new Gson().toJson(summary), tierName, serverName, "", threadName, incidentId,
          false);
    return summary;
  }

  //======================================================= request relay =======================================================//

  // Sends the request (GET, POST or PUT with RequestJson) through the API's proxy and gives back the answer.
  public String getJsonData(RequestMetaInfo request) {
    // Proxy and timeout come from the API's settings; the GET helper takes them in the opposite
    // order from the POST and PUT helpers.
    Proxy proxy = Constants.hostProxy;
    Integer timeout = Constants.connectionTimeoutMillis;
    try {
      // The method is matched ignoring case; any other method throws, and like every failure here
      // it comes back as {"error": "<exception text>"}.
      switch (request.getMethod().toUpperCase()) {
      case "GET":
        return Cav.ML.Utility.Connection.sendhttpGetrequest(request.getUrl(), timeout, proxy);
      case "POST":
        return Cav.ML.Utility.Connection.sendhttpPostrequest(request.getUrl(), request.getRequestJson(), proxy,
            timeout);
      case "PUT":
        return Cav.ML.Utility.Connection.sendhttpPutrequest(request.getUrl(), request.getRequestJson(), proxy, timeout);
      default:
        throw new IllegalArgumentException("method not relayed: " + request.getMethod());
      }
    } catch (Exception e) {
      logger.error("{} : {}", apiName, e.toString());
      JsonObject error = new JsonObject();
      error.addProperty("error", e.toString());
      return error.toString();
    }
  }
}
