/*
 * Reads and writes the monitoring database through plain JDBC. It covers incidents and their
 * alerts, tier-level incident grouping, transaction flow graphs, metric correlation tables, the
 * priority incident queue, filter and IP-RCA configuration, page-model training state and
 * exception/hotspot statistics. Most methods open a fresh connection from
 * MakeConnection.getDbConnection, run prepared statements, commit their own writes and close
 * everything in a finally block, so no transaction spans two method calls. Failures are mostly
 * caught, printed and passed to Utility.logEvents, which leaves the caller with an empty, default
 * or partial result; getThreadID, getDetailsForPageID and insertToNVSessionDetail throw instead.
 * An incident id starting with "T" or "t" marks a tier incident and switches alert queries from
 * the incidentid column to tierincidentid.
 */
package db.psql;

import com.google.gson.Gson;
import db.Constants;
import db.Utility;
import db.psql.execute.AnalysisSummary;
import db.schema.Alert;
import db.schema.AutoSMC;
import db.schema.FilterRules;
import db.schema.FilterSchema;
import db.schema.IPRCA;
import db.schema.Incident;
import db.schema.IprcaConfig;
import db.schema.ManualSMC;
import db.schema.MetricCorrelation;
import db.schema.MetricInfo;
import db.schema.PriorityIncidentID;
import db.schema.RootCause;
import db.schema.SmartMetric;
import db.schema.TierIncidentAlert;
import db.schema.TxnFlow;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers that read and write incident, alert, group and transaction-flow
 * rows through database connections.
 */
public class ExecuteQuery {

    /**
     * One parser shared by every writer that turns text times into Timestamps. SimpleDateFormat
     * keeps mutable state while parsing, so all access goes through parseDate, which locks on this
     * instance. Its pattern comes from Constants.dateFormat, so every time string handed to these
     * writers must follow that pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.dateFormat);

    /**
     * Parses one time string while holding the lock on the shared format, so concurrent writers
     * cannot corrupt each other's parse. Text that does not match the pattern throws
     * ParseException, and null text fails inside SimpleDateFormat. In both cases the calling
     * method's catch block skips the rest of its work, including its commit. Callers turn the
     * returned Date into a java.sql.Timestamp through its epoch milliseconds.
     */
    private static java.util.Date parseDate(String text) throws java.text.ParseException {
        synchronized (dateFormat) {
            return dateFormat.parse(text);
        }
    }

    /**
     * Returns the gtag column of the alert rows filed under the given incidentid. Returns null
     * when no row matches or when the query fails. The caller cannot tell these two cases apart.
     */
    public static String fetchGTagFromAlertTable(String incidentId) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        String gTag = null;
        try {
            connect = MakeConnection.getDbConnection();
            String query = "select gtag from alert where incidentid = ?";
            preparedStatement = connect.prepareStatement(query);
            preparedStatement.setString(1, incidentId);
            rs = preparedStatement.executeQuery();
            // Each row overwrites the previous value, so with several matching alerts the result
            // is the gtag of the last row returned. The query has no ORDER BY, so which row comes
            // last is up to the database.
            while (rs.next()) {
                gTag = rs.getString("gtag");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return gTag;
    }

    /**
     * Reads the incidentdata text of one incident by id. Returns null when the id is absent or the
     * query fails. If several rows matched, the last one read wins.
     */
    public static String fetchIncidentDataFromIncidentTable(String incidentId) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        String incidentData = null;
        try {
            connect = MakeConnection.getDbConnection();
            String query = "select incidentdata from incident where id = ?";
            preparedStatement = connect.prepareStatement(query);
            preparedStatement.setString(1, incidentId);
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                incidentData = rs.getString("incidentdata");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return incidentData;
    }

    /**
     * Replaces the incidentdata text of the incident with this id. An id with no row updates
     * nothing and raises no error, so a typo in the id is silent. The commit makes the update
     * durable before the connection is closed.
     */
    public static void writeIncidentDataToIncidentTable(String incidentId, String incidentData) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {
            String sql = "update incident set incidentdata = (?) where id = ?";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, incidentData);
            preparedStatement.setString(2, incidentId);
            preparedStatement.execute();
            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
    }

    /**
     * Builds one lookup from metric id to a readable "group:graph" name, merged from manual_smc,
     * auto_smc and metricinfo in that order. A key seen in a later table overwrites the name from
     * an earlier one. If any step throws, the map built so far is returned.
     */
    public static HashMap<String,String> fetchGrpGraphNameId() {
        HashMap<String,String> metMap = new HashMap<String, String>();
        Connection connect = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connect = MakeConnection.getDbConnection();

            String query = "select metricaid,metricbid,metricaname,metricbname from manual_smc";
            ps = connect.prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
                String metricAId = rs.getString(1);
                String metricBId = rs.getString(2);
                String metricAName = rs.getString(3);
                String metricBName = rs.getString(4);
                // Names are split on "_", and only the first two parts are kept and joined with
                // ":". For example, "App_CPU_Util" maps to "App:CPU". A name without any "_" has
                // no second part, so the index 1 access throws and ends the whole merge early.
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                // Metric B is stored before metric A. When a row's two ids are equal, A's name is
                // therefore the one that remains.
                metMap.put(metricBId, metBName[0] + ":" + metBName[1]);
                metMap.put(metricAId, metAName[0] + ":" + metAName[1]);
            }

            query = "select metricaid,metricbid,metricaname,metricbname from auto_smc";
            // auto_smc rows go through the same id-to-name split as the manual rows. A metric
            // present in both tables keeps its auto_smc name because it is written later.
            ps = connect.prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
                int polarity = 0;
                int resource = 0;
                String metricAId = rs.getString(1);
                String metricBId = rs.getString(2);
                String metricAName = rs.getString(3);
                String metricBName = rs.getString(4);
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                metMap.put(metricBId, metBName[0] + ":" + metBName[1]);
                metMap.put(metricAId, metAName[0] + ":" + metAName[1]);

            }

            // Unlike the SMC tables, metricinfo stores group and graph ids separately. The key is
            // composed here as "groupId_graphId" and the value as "groupName:graphName", with no
            // splitting.
            query = "select groupid,graphid,groupname,graphname from metricinfo";
            ps = connect.prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
                String groupId = rs.getString(1);
                String graphId = rs.getString(2);
                String groupName = rs.getString(3);
                String graphName = rs.getString(4);
                metMap.put(groupId + "_" + graphId, groupName + ":" + graphName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return metMap;
    }

    /**
     * Stores or merges the transaction flows. For each flow, the row keyed by tier and txn (spaces
     * removed) is looked up. If the row exists, its graph and tier-IP lists are unioned with the
     * flow's lists and its time is replaced. If it is absent, a new row is inserted. All flows
     * share one connection and one commit after the loop, so a failure on any flow, such as an
     * unparsable time, stops the loop and the commit is not reached.
     */
    public static void writeTxnGraph(ArrayList<TxnFlow> txnFlows) {
        long start = System.currentTimeMillis();
        Connection connect = null;
        PreparedStatement preparedStatementSelect = null;
        PreparedStatement preparedStatementInsert = null;
        PreparedStatement preparedStatementUpdate = null;
        ResultSet resobj = null;
        StringBuilder DbLogger = new StringBuilder();
        try {
            connect = MakeConnection.getDbConnection();
            for (TxnFlow txnFlow : txnFlows) {
                boolean conflict = false;
                // The lookup and the update match on the tier and txn with spaces removed, the
                // same form in which the insert below stores them.
                String select = "select * from txnflowgraph where tier=? and txn=?";
                preparedStatementSelect = connect.prepareStatement(select);
                preparedStatementSelect.setString(1, txnFlow.getTier().replace(" ", "").trim());
                preparedStatementSelect.setString(2, txnFlow.getTxn().replace(" ", "").trim());
                resobj = preparedStatementSelect.executeQuery();
                while (resobj.next()) {
                    HashSet<String> graph = new HashSet<String>();
                    // Both the stored list and the incoming list are split on commas, stripped of
                    // double quotes and whitespace, and added to one HashSet, which removes
                    // duplicates and drops the original order. For example, stored "a,b" plus
                    // incoming "\"b\",c" gives the set {a, b, c}.
                    String[] grph = (resobj.getString(3)).split(",");
                    for (String s : grph) {
                        graph.add(s.replace("\"", "").trim());
                    }
                    String[] txns = (txnFlow.getGraph()).split(",");
                    for (String s : txns) {
                        graph.add(s.replace("\"", "").trim());
                    }
                    HashSet<String> tierIpmap = new HashSet<String>();
                    // Tier-IP entries are merged the same way as graph entries: stored and
                    // incoming comma lists are cleaned of quotes and whitespace, then unioned into
                    // one set.
                    String[] tier = (resobj.getString(4)).split(",");
                    for (String s : tier) {
                        tierIpmap.add(s.replace("\"", "").trim());
                    }
                    String[] tiers = (txnFlow.getTierIpmap()).split(",");
                    for (String s : tiers) {
                        tierIpmap.add(s.replace("\"", "").trim());
                    }
                    String update = "update txnflowgraph set graph=?, tierip=?,time=? where tier=? and txn=?";
                    preparedStatementUpdate = connect.prepareStatement(update);
                    // HashSet.toString renders the set as "[a, b, c]". Removing the brackets
                    // stores "a, b, c", with a space after each comma, unlike the insert path,
                    // which strips all spaces. Readers that split on "," and trim each item handle
                    // both forms.
                    preparedStatementUpdate.setString(1, graph.toString().replace("]", "").replace("[", "").trim());
                    preparedStatementUpdate.setString(2, tierIpmap.toString().replace("]", "").replace("[", "").trim());
                    // The row's time is overwritten with the incoming flow's time, parsed through
                    // the shared format. A merge therefore moves the timestamp to the latest
                    // write, whether or not it is newer.
                    preparedStatementUpdate.setTimestamp(3, new Timestamp(parseDate(txnFlow.getTime()).getTime()));
                    preparedStatementUpdate.setString(4, txnFlow.getTier().replace(" ", "").trim());
                    preparedStatementUpdate.setString(5, txnFlow.getTxn().replace(" ", "").trim());
                    preparedStatementUpdate.executeUpdate();
                    // Marks that at least one stored row matched, so the insert below is skipped.
                    // If several rows share the tier and txn, the same update runs once per row,
                    // because it matches on those two keys.
                    conflict = true;
                }
                if (!conflict) {
                    // The positional insert assumes the table's columns are ordered tier, txn,
                    // graph, tierip, time. All four text values have their spaces removed, so " a,
                    // b " is stored as "a,b".
                    String insert = "insert into txnflowgraph values ( ?, ? ,?,?,?)";
                    preparedStatementInsert = connect.prepareStatement(insert);
                    preparedStatementInsert.setString(1, txnFlow.getTier().replace(" ", "").trim());
                    preparedStatementInsert.setString(2, txnFlow.getTxn().replace(" ", "").trim());
                    preparedStatementInsert.setString(3, txnFlow.getGraph().replace(" ", "").trim());
                    preparedStatementInsert.setString(4, txnFlow.getTierIpmap().replace(" ", "").trim());
                    preparedStatementInsert.setTimestamp(5,  new java.sql.Timestamp(parseDate(txnFlow.getTime()).getTime()));
                    preparedStatementInsert.executeUpdate();
                }
            }
            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatementInsert != null) {
                    preparedStatementInsert.close();
                }
                if (preparedStatementSelect != null) {
                    preparedStatementSelect.close();
                }
                if (preparedStatementUpdate != null) {
                    preparedStatementUpdate.close();
                }
                if (resobj != null) {
                    resobj.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long end = System.currentTimeMillis();
        DbLogger.append("\nEndMillis: " + end);
    }

    /**
     * Returns every txnflowgraph row whose tier and txn equal the arguments exactly, or an empty
     * list. writeTxnGraph stores both keys with spaces removed, so callers must pass them in the
     * same form to find anything. The time column is read back as the driver's text form, not
     * formatted with Constants.dateFormat.
     */
    public static ArrayList<TxnFlow> ReadTxnGraph(String Tier, String Txn) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resobj = null;
        ArrayList<TxnFlow> graphList = new ArrayList<TxnFlow>();

        try {
            connect = MakeConnection.getDbConnection();
            String query = "select * from txnflowgraph where tier =? and txn=?";
            preparedStatement = connect.prepareStatement(query);
            preparedStatement.setString(1, Tier);
            preparedStatement.setString(2, Txn);
            resobj = preparedStatement.executeQuery();
            while (resobj.next()) {
                String tier = resobj.getString(1);
                String txn = resobj.getString(2);
                String grph = resobj.getString(3);
                String tiermap = resobj.getString(4);
                String time = resobj.getString(5);
                graphList.add(new TxnFlow(tier, txn, grph, tiermap, time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
                if (resobj != null) {
                    resobj.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return graphList;
    }

    /**
     * Returns the stored graph list for one tier and txn. It returns an empty string, not null,
     * when no row matches or the query fails. With several matching rows, the last one read wins.
     */
    public static String getGraph(String Tier, String Txn) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resobj = null;
        String grph = "";
        try {
            connect = MakeConnection.getDbConnection();
            String query = "select * from txnflowgraph where tier =? and txn=?";
            preparedStatement = connect.prepareStatement(query);
            preparedStatement.setString(1, Tier);
            preparedStatement.setString(2, Txn);
            resobj = preparedStatement.executeQuery();
            while (resobj.next()) {
                grph = resobj.getString(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
                if (resobj != null) {
                    resobj.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return grph;
    }

    /**
     * Loads the whole txnflowgraph table into TxnFlow objects in the order the database returns
     * rows, reading columns by position as tier, txn, graph, tierip, time.
     */
    public static ArrayList<TxnFlow> ReadTxnGraph() {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resobj = null;
        ArrayList<TxnFlow> graphList = new ArrayList<TxnFlow>();
        try {
            connect = MakeConnection.getDbConnection();
            String query = "select * from txnflowgraph";
            preparedStatement = connect.prepareStatement(query);
            resobj = preparedStatement.executeQuery();
            while (resobj.next()) {
                String tier = resobj.getString(1);
                String txn = resobj.getString(2);
                String grph = resobj.getString(3);
                String tiermap = resobj.getString(4);
                String time = resobj.getString(5);
                graphList.add(new TxnFlow(tier, txn, grph, tiermap, time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
                if (resobj != null) {
                    resobj.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return graphList;
    }

    /**
     * Deletes one activeIncident row by id after cleaning the id with Utility.cleanStr. An id that
     * cleans to an empty string returns before any connection is opened.
     */
    public static void deleteActiveIncident(String incidentId) {
        incidentId = Utility.cleanStr(incidentId);
        if ((incidentId.isEmpty()) || (incidentId == null)) {
            return;
        }
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement("delete from activeIncident where Id = ?");
            preparedStatement.setString(1, incidentId);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
    }



    /**
     * Bulk-inserts incidents into activeIncident using only eight columns. Rows are queued with
     * addBatch and sent every Constants.batchSize rows. The last executeBatch sends the remainder,
     * and one commit covers everything. For example, with a batch size of 100 and 250 incidents,
     * batches go out at 100 and 200, and the final call sends 50.
     */
    public static void writeActiveIncidentsV1(ArrayList<Incident> incidents) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "insert into activeIncident(Id,Status,StartTime,EndTime,Server,Tier,AlertCount,Anomalous)" +
                    " values ( ?, ?, ?, ?, ?, ?, ?, ?)";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (Incident incident : incidents) {
                preparedStatement.setString(1, incident.getId());
                preparedStatement.setString(2, incident.getStatus());
                // Start and end times must follow Constants.dateFormat. One bad time aborts the
                // whole call, including rows already batched, because the commit is skipped.
                preparedStatement.setTimestamp(3, new java.sql.Timestamp(parseDate(incident.getStartTime()).getTime()));
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(parseDate(incident.getEndTime()).getTime()));
                preparedStatement.setString(5, incident.getServer());
                preparedStatement.setString(6, incident.getTier());
                preparedStatement.setInt(7, incident.getAlertCount());
                preparedStatement.setInt(8,incident.getAnomalous());

                preparedStatement.addBatch();
                count += 1;

                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }

            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();
    }

    /**
     * Bulk-inserts incidents into activeIncident with the full column set. tags and
     * userspecifiedroots take their column defaults, so the 17 placeholders skip those two
     * columns. Placeholder 13 is graph, 14 is ip, 15 is version, 16 is the systemgeneratedroots
     * array and 17 is source. Batching and the single commit work as in writeActiveIncidentsV1.
     */
    public static void writeActiveIncidents(ArrayList<Incident> incidents) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "insert into activeIncident(id,status,incidenttype,starttime,endtime,rootcause,probablerootcause,server,tier,allprobablerootcauses,alertcount,anomalous,tags,graph,userspecifiedroots,ip,version,systemgeneratedroots,source)" +
                    " values ( ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, default,?,default,?,?,?,?)";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (Incident incident : incidents) {
                preparedStatement.setString(1, incident.getId());
                preparedStatement.setString(2, incident.getStatus());
                preparedStatement.setString(3,incident.getIncidentType());
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(parseDate(incident.getStartTime()).getTime()));
                preparedStatement.setTimestamp(5, new java.sql.Timestamp(parseDate(incident.getEndTime()).getTime()));
                preparedStatement.setString(6, incident.getRootCause());
                preparedStatement.setString(7, incident.getProbableRootCause());
                preparedStatement.setString(8, incident.getServer());
                preparedStatement.setString(9, incident.getTier());
                preparedStatement.setString(10, incident.getAllProbableRootCauses());
                preparedStatement.setInt(11, incident.getAlertCount());
                preparedStatement.setInt(12, incident.getAnomalous());
                preparedStatement.setString(13, incident.getGraph());
                preparedStatement.setString(14, incident.getIp());
                preparedStatement.setString(15, incident.getVersion());

                // Builds a text[] from the system-generated roots. An empty list gives an empty
                // array; a null list throws and aborts the whole write.
                Array tagsArr = connect.createArrayOf("text", incident.getSystemGeneratedRoots().toArray());
                preparedStatement.setArray(16, tagsArr);
                preparedStatement.setInt(17,incident.getSource());

                preparedStatement.addBatch();

                count += 1;

                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }

            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();
    }

    /**
     * Records another alert on an active incident. It sets the new end time and anomalous flag and
     * adds one to alertcount through a subquery that reads the row's current count. For example, a
     * stored count of 4 becomes 5. The id is bound twice, for the subquery and for the outer
     * WHERE.
     */
    public static void updateactiveIncident(String incidentId,String endTime,Integer anomalous) {
        incidentId = Utility.cleanStr(incidentId);
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "UPDATE activeincident SET endtime=?,alertcount=(Select alertcount from activeincident where id=?)+1,anomalous=? where id=?";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            // A null anomalous argument fails when unboxed by setInt, and an end time in the wrong
            // format fails in parseDate. Either way, the catch block skips the update and its
            // commit.
            preparedStatement.setTimestamp(1, new java.sql.Timestamp(parseDate(endTime).getTime()));
            preparedStatement.setString(2,incidentId);
            preparedStatement.setInt(3,anomalous);
            preparedStatement.setString(4,incidentId);

            preparedStatement.executeUpdate();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();
    }

    /**
     * Bulk-inserts alerts positionally into Alert, so the 21 bound values must follow the table's
     * column order. That order is id, type, status, tier, server, group, graph, severity, previous
     * severity, time, incident id, value, threshold, message, anomalous, tier incident id, rName,
     * ip, version, rcaflag and report. A duplicate key fails the batch, and nothing is committed.
     */
    public static void writeAlerts(ArrayList<Alert> alerts) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "insert into Alert values ( ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (Alert s : alerts) {
                preparedStatement.setString(1, s.getId());
                preparedStatement.setString(2, s.getAlertType());
                preparedStatement.setString(3, s.getStatus());
                preparedStatement.setString(4, s.getTier());
                preparedStatement.setString(5, s.getServer());
                preparedStatement.setString(6, s.getGroupId());
                preparedStatement.setString(7, s.getGraphId());
                preparedStatement.setString(8, s.getSeverity());
                preparedStatement.setString(9, s.getPrevSeverity());
                preparedStatement.setTimestamp(10, new java.sql.Timestamp(parseDate(s.getAlertTime()).getTime()));
                preparedStatement.setString(11, s.getIncidentId());
                preparedStatement.setString(12, s.getAlertValue());
                preparedStatement.setString(13, s.getThreshold());
                preparedStatement.setString(14, s.getAlert_Message());
                preparedStatement.setInt(15, s.getAnomalous());
                preparedStatement.setString(16, s.getTierIncidentid());
                preparedStatement.setString(17, s.getrName());
                preparedStatement.setString(18, s.getIp());
                preparedStatement.setString(19, s.getVersion());
                preparedStatement.setInt(20, s.getRcaFlag());
                preparedStatement.setString(21, s.getReport());
                preparedStatement.addBatch();
                count += 1;

                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }

            }

            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();

    }

    /**
     * Detaches alerts from a tier incident. The alerts are loaded by tierincidentid, their tier
     * incident id is blanked, and they are written back through upsertAlerts. The conflict key
     * there matches the existing rows, so only tierincidentid and the other update columns change.
     * Ids not starting with "T" or "t" do nothing.
     */
    public static void removeFalseTierIncidentAlerts(String incidentId){

        incidentId = Utility.cleanStr(incidentId);

        if(incidentId.startsWith("T") || incidentId.startsWith("t")){
            // The alert times come back as database text and are parsed again with the shared
            // format inside upsertAlerts. That text must therefore match Constants.dateFormat, or
            // the write-back fails as a whole.
            ArrayList<Alert> alertsToUpdate = getAlertsByIncidentId(incidentId);

            for (int i = 0; i < alertsToUpdate.size(); i++) {
                alertsToUpdate.get(i).setTierIncidentid("");
            }

            upsertAlerts(alertsToUpdate);
        }
    }

    /**
     * Inserts alerts, or updates them when a row with the same server, alerttime, id, ip,
     * incidentid and status already exists. On such a conflict only incidentid, tierincidentid,
     * rcaflag, anomalous and report are replaced, and every other column keeps its stored value.
     * The ON CONFLICT target needs a unique constraint on exactly those six columns.
     */
    public static void upsertAlerts(ArrayList<Alert> alerts) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "insert into Alert values ( ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?,?,?,?,?,?) on conflict(server,alerttime,id,ip,incidentid,status)" +
                    " do update set incidentid=?, tierincidentid=?, rcaflag=?,anomalous=? , report = ?";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (Alert s : alerts) {
                preparedStatement.setString(1, s.getId());
                preparedStatement.setString(2, s.getAlertType());
                preparedStatement.setString(3, s.getStatus());
                preparedStatement.setString(4, s.getTier());
                preparedStatement.setString(5, s.getServer());
                preparedStatement.setString(6, s.getGroupId());
                preparedStatement.setString(7, s.getGraphId());
                preparedStatement.setString(8, s.getSeverity());
                preparedStatement.setString(9, s.getPrevSeverity());
                preparedStatement.setTimestamp(10, new java.sql.Timestamp(parseDate(s.getAlertTime()).getTime()));
                preparedStatement.setString(11, s.getIncidentId());
                preparedStatement.setString(12, s.getAlertValue());
                preparedStatement.setString(13, s.getThreshold());
                preparedStatement.setString(14, s.getAlert_Message());
                preparedStatement.setInt(15, s.getAnomalous());
                preparedStatement.setString(16, s.getTierIncidentid());
                preparedStatement.setString(17, s.getrName());
                preparedStatement.setString(18, s.getIp());
                preparedStatement.setString(19, s.getVersion());
                preparedStatement.setInt(20, s.getRcaFlag());
                preparedStatement.setString(21, s.getReport());
                // Placeholders 22 to 26 feed the DO UPDATE clause. They repeat the alert's
                // incident id, tier incident id, rcaflag, anomalous flag and report, because the
                // statement does not use EXCLUDED for them.
                preparedStatement.setString(22, s.getIncidentId());
                preparedStatement.setString(23, s.getTierIncidentid());
                preparedStatement.setInt(24, s.getRcaFlag());
                preparedStatement.setInt(25, s.getAnomalous());
                preparedStatement.setString(26, s.getReport());

                preparedStatement.addBatch();
                count += 1;

                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }

            }

            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();

    }

    // write into metricInfo Table
    public static void writeMetricInfo(ArrayList<MetricInfo> metricInfoArrayList) {

        // Upserts metric names keyed by group id, graph id and server ip. The sixth column,
        // lastupdated, takes its default. On conflict the names are replaced, and lastupdated
        // takes the EXCLUDED value, which is the default that the insert would have stored.
        System.nanoTime();

        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {

            String sql = "insert into metricinfo values ( ?, ?, ?, ?, ?, default ) on conflict(groupid, graphid, serverip) "
                    + "DO UPDATE set groupname=Excluded.groupname, graphname=Excluded.graphname, lastupdated=Excluded.lastupdated";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;


            for (MetricInfo meInfoEntry : metricInfoArrayList) {

                // Bound in column order: group id, graph id, group name, graph name, server ip.
                preparedStatement.setString(1, meInfoEntry.getGroupid());
                preparedStatement.setString(2, meInfoEntry.getGraphid());
                preparedStatement.setString(3, meInfoEntry.getGroupname());
                preparedStatement.setString(4, meInfoEntry.getGraphname());
                preparedStatement.setString(5, meInfoEntry.getServerip());

                preparedStatement.addBatch();
                count += 1;

                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }

            // Make sure that all the values are inserted into the database by
            // committing connection.
            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();
    }

    /**
     * Records that one alert belongs to a tier incident by inserting the tier incident id, the
     * alert id and the parsed alert time as a single row, committed on its own connection.
     */
    private static void writeTierIncident(TierIncidentAlert tierIAlertObj) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {

            String sql = "insert into tierIncidents values ( ?, ?, ?)";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            preparedStatement.setString(1, tierIAlertObj.getTierIncidentId());
            preparedStatement.setString(2, tierIAlertObj.getAlertId());
            preparedStatement.setTimestamp(3, new java.sql.Timestamp(parseDate(tierIAlertObj.getAlerttime()).getTime()));
            preparedStatement.executeUpdate();

            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        System.nanoTime();
    }



    //====================================================== Update in Incidents table ================================================================//

    public static void updateIncidents(Incident incident) {
        // Rewrites every listed column of one incident matched by id. tags and userspecifiedroots
        // are left untouched. A missing id updates nothing and raises no error.
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // Unlike the inserts, start and end times are bound as text and cast by the server
            // with "::timestamp". They must therefore be in a form PostgreSQL accepts, not
            // necessarily Constants.dateFormat.
            String sql = "update incident set status=?,incidenttype=?, " +
                    "starttime=? :: timestamp, endtime=? :: timestamp, " +
                    "rootcause=?,probablerootcause=?,server=?,tier=?,allprobablerootcauses=?," +
                    "alertcount=?,anomalous=?, graph=?,ip=?,version=?,systemgeneratedroots=?,rcastatus=?,probablegraph=? " +
                    "where id=?";

            connect = MakeConnection.getDbConnection();

            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;
            preparedStatement.setString(1, incident.getStatus());
            preparedStatement.setString(2, incident.getIncidentType());
            preparedStatement.setString(3, incident.getStartTime());

            preparedStatement.setString(4, incident.getEndTime());
            preparedStatement.setString(5, incident.getRootCause());
            preparedStatement.setString(6, incident.getProbableRootCause());
            preparedStatement.setString(7, incident.getServer());
            preparedStatement.setString(8, incident.getTier());
            preparedStatement.setString(9, incident.getAllProbableRootCauses());

            preparedStatement.setInt(10, incident.getAlertCount());
            preparedStatement.setInt(11, incident.getAnomalous());
            preparedStatement.setString(12, incident.getGraph());
            preparedStatement.setString(13, incident.getIp());
            preparedStatement.setString(14, incident.getVersion());
            // The roots list becomes a text[] value. A null list throws here, and the update and
            // commit are skipped.
            Array tagsArr = connect.createArrayOf("text", incident.getSystemGeneratedRoots().toArray());
            preparedStatement.setArray(15, tagsArr);
            preparedStatement.setString(16, incident.getRcastatus());
            preparedStatement.setString(17, incident.getProbableGraph());
            preparedStatement.setString(18, incident.getId());

            preparedStatement.executeUpdate();

            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
                if (connect != null) connect.close();
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long end = System.nanoTime();
    }
    //=======================================================Insert Incidents  table=========================================================================//

    public static void writeIncidents(ArrayList<Incident> incidents) {
        // Bulk-inserts new incidents, including rcastatus and source, with the same
        // batch-and-flush scheme as the other writers. A duplicate id or an unparsable time on any
        // incident stops the loop before the commit.
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;


        try {

            // tags and userspecifiedroots take their column defaults, so the placeholders shift.
            // Placeholder 13 is graph, and 16 is systemgeneratedroots.
            String sql = "insert into Incident(id,status,incidenttype,starttime,endtime,rootcause,probablerootcause,"
                    + "server,tier,allprobablerootcauses,alertcount,anomalous,tags,graph,userspecifiedroots," +
                    "ip,version,systemgeneratedroots,rcastatus,source)" +
                    " values ( ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " default,?,default,?,?,?,?,?)";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (Incident incident : incidents) {
                preparedStatement.setString(1, incident.getId());
                preparedStatement.setString(2, incident.getStatus());
                preparedStatement.setString(3, incident.getIncidentType());
                // Times are parsed client-side with the shared format, unlike updateIncidents,
                // which leaves parsing to the server.
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(parseDate(incident.getStartTime())
                        .getTime()));
                preparedStatement.setTimestamp(5, new java.sql.Timestamp(parseDate(incident.getEndTime())
                        .getTime()));
                preparedStatement.setString(6, incident.getRootCause());
                preparedStatement.setString(7, incident.getProbableRootCause());
                preparedStatement.setString(8, incident.getServer());
                preparedStatement.setString(9, incident.getTier());
                preparedStatement.setString(10, incident.getAllProbableRootCauses());
                preparedStatement.setInt(11, incident.getAlertCount());
                preparedStatement.setInt(12, incident.getAnomalous());
                preparedStatement.setString(13, incident.getGraph());
                preparedStatement.setString(14, incident.getIp());

                preparedStatement.setString(15, incident.getVersion());
                Array tagsArr = connect.createArrayOf("text", incident.getSystemGeneratedRoots().toArray());
                preparedStatement.setArray(16, tagsArr);

                preparedStatement.setString(17, incident.getRcastatus());
                // Source is the integer that addSource derives from an alert id.
                preparedStatement.setInt(18, incident.getSource());
                preparedStatement.addBatch();
                count++;
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long end = System.nanoTime();

    }
  //=======================================================Insert Rootcause table=========================================================================//
    private static void writeRootCause(ArrayList<RootCause> rootCauses) {
        // Counts incidents by type in the rootcause table. A new type is inserted with the given
        // count, primary cause and graph. For a type already present, only TypeCount changes: it
        // becomes the stored count plus one, read through a subquery, and the incoming count is
        // ignored. For example, a stored 3 becomes 4.
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {
            String sql = "insert into rootcause values ( ?, ?, ?, ? )" +
                    "on conflict(IncidentType) " +
                    "DO UPDATE set TypeCount= " +
                    "(Select typecount from rootcause where incidenttype= ? ) + 1";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (RootCause rootCause : rootCauses) {
                preparedStatement.setString(1, rootCause.getIncidentType());
                preparedStatement.setInt(2, rootCause.getTypeCount());
                preparedStatement.setString(3, rootCause.getPrimaryCause());
                preparedStatement.setString(4, rootCause.getIncidentGraph());
                // Placeholder 5 repeats the incident type for the subquery inside DO UPDATE.
                preparedStatement.setString(5, rootCause.getIncidentType());

                preparedStatement.addBatch();
                count++;
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long end = System.nanoTime();
    }
  //=======================================================Insert AutoSMC table=========================================================================//

    public static String writeAutoSMC(ArrayList<SmartMetric> smartMetrics) {
        // Accumulates automatic co-occurrence counts per metric pair. Each pair is first checked
        // against auto_smc in either orientation. The batched upsert then adds the incoming
        // weights and counts to the stored ones and copies the old counts into the prev columns.
        // Returns "Query Status:Executed", or "Query Status:Error" after a rollback.
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        String response = "Query Status:";
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {
            // Twelve columns in the order A id, B id, A name, B name, forward weight, backward
            // weight, acount, bcount, abcount, prevacount, prevbcount, prevabcount. A new pair
            // starts with the prev counts at 0. In the update, the prev columns read auto_smc's
            // pre-update values.
            String sql = "insert into auto_smc values( ?, ?, ?, ?, ?, " +
                    "?, ? ,?, ?, 0, 0 ,0) " +
                    "on conflict (metricaid,metricbid) " +
                    "do update set forweightcount=auto_smc.forweightcount+(Excluded.forweightcount)," +
                    "backweightcount=auto_smc.backweightcount+(Excluded.backweightcount)," +
                    "acount =auto_smc.acount+Excluded.acount, " +
                    "bcount=auto_smc.bcount+Excluded.bcount, " +
                    "abcount=auto_smc.abcount+Excluded.abcount," +
                    "prevacount =auto_smc.acount, " +
                    "prevbcount=auto_smc.bcount, " +
                    "prevabcount=auto_smc.abcount;";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;

            for (SmartMetric smartMetric : smartMetrics) {
                // Matches the pair in both orientations with one query. It can also return rows
                // such as (A,A), which the loop below skips because neither orientation test
                // matches them.
                String sqlQ2 = "select * from auto_smc" +
                        " where metricaid in (?,?) and metricbid in (?,?)";
                prepStatement = connect.prepareStatement(sqlQ2);
                prepStatement.setString(1, smartMetric.getMetricAid());
                prepStatement.setString(2, smartMetric.getMetricBid());
                prepStatement.setString(3, smartMetric.getMetricAid());
                prepStatement.setString(4, smartMetric.getMetricBid());
                rs = prepStatement.executeQuery();
                // 1: pair stored as (A,B), -1: stored as (B,A), 0: not stored yet
                int flag = 0;
                while (rs.next()) {
                    if (rs.getString(1).equals(smartMetric.getMetricAid())
                            && rs.getString(2).equals(smartMetric.getMetricBid())) {
                        flag = 1;
                        break;
                    } else if (rs.getString(1).equals(smartMetric.getMetricBid())
                            && rs.getString(2).equals(smartMetric.getMetricAid())) {
                        flag = -1;
                        break;
                    }
                }

                // When the pair is stored as (B,A), ids, names, weights and counts are swapped so
                // they add to the stored row's own columns. For example, with stored (B,A)
                // acount=10 and bcount=5 and incoming aCount=2 and bCount=3, the row becomes
                // acount=13 and bcount=7.
                if (flag == -1) {
                    preparedStatement.setString(1, smartMetric.getMetricBid());
                    preparedStatement.setString(2, smartMetric.getMetricAid());
                    preparedStatement.setString(3, smartMetric.getMetricBname());
                    preparedStatement.setString(4, smartMetric.getMetricAname());
                    preparedStatement.setInt(5, smartMetric.getBackWeightCount());
                    preparedStatement.setInt(6, smartMetric.getForWeightCount());
                    preparedStatement.setInt(7, smartMetric.getbCount());
                    preparedStatement.setInt(8, smartMetric.getaCount());
                    preparedStatement.setInt(9, smartMetric.getAbCount());

                } else {
                    // Flags 1 and 0 both bind in the caller's orientation. With 1 the existing row
                    // is updated; with 0 a new row is inserted.
                    preparedStatement.setString(1, smartMetric.getMetricAid());
                    preparedStatement.setString(2, smartMetric.getMetricBid());
                    preparedStatement.setString(3, smartMetric.getMetricAname());
                    preparedStatement.setString(4, smartMetric.getMetricBname());
                    preparedStatement.setInt(5, smartMetric.getForWeightCount());
                    preparedStatement.setInt(6, smartMetric.getBackWeightCount());
                    preparedStatement.setInt(7, smartMetric.getaCount());
                    preparedStatement.setInt(8, smartMetric.getbCount());
                    preparedStatement.setInt(9, smartMetric.getAbCount());
                }

                preparedStatement.addBatch();
                count++;
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

            connect.commit();
            response += "Executed";
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
            response += "Error";
            try {
                if (connect != null) connect.rollback();
            } catch (SQLException ex) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
                if (connect != null) connect.close();
                if (prepStatement != null) prepStatement.close();
                if (rs != null) rs.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long end = System.nanoTime();
        return response;
    }

   //=======================================================Insert ManualSMC table=========================================================================//
    public static String writeManualSMC(String metricA, String metricB,
                                        String Aid, String Bid,
                                        String ForcorrValue, String BackcorrValue) {
        // Sets manual forward and backward sureties for a metric pair found by name. A pair not
        // yet stored is inserted with both ids. A pair stored either way round has its sureties
        // updated. Returns "Query Status:" followed by Created, Updated(1) or Updated(-1). On
        // failure, such as a surety that is not an integer, the transaction is rolled back and the
        // status has no suffix. Errors here are only printed.
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        String Response = "Query Status:";
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {


            // Loads the PostgreSQL JDBC driver class by name. If the class is missing,
            // ClassNotFoundException is caught like any other failure.
            Class.forName("org.postgresql.Driver");
            connect = MakeConnection.getDbConnection();

            //Checking if the MetricA and MetricB are present

            String sqlQ1 = "select metricaname,metricbname,metricaid,metricbid from manual_smc" +
                    " where metricaname in (?,?) and metricbname in (?,?)";

            prepStatement = connect.prepareStatement(sqlQ1);
            prepStatement.setString(1, metricA);
            prepStatement.setString(2, metricB);
            prepStatement.setString(3, metricA);
            prepStatement.setString(4, metricB);
            rs = prepStatement.executeQuery();

            int flag = 0;    // 1: pair stored as (A,B), -1: stored as (B,A), 0: not stored yet
            /* rs.next() returns false once the fetched ResultSet has no more rows;
            otherwise it moves the cursor to the next row */
            while (rs.next()) {
                if (rs.getString(1).equals(metricA) && rs.getString(2).equals(metricB)) {
                    flag = 1;
                    break;
                } else if (rs.getString(1).equals(metricB) && rs.getString(2).equals(metricA)) {
                    flag = -1;
                    break;
                }
            }


            String metricA_name_arr[] = metricA.split("_");
            String metricB_name_arr[] = metricB.split("_");
            String metricAid = Aid;
            String metricBid = Bid;
            String sqlQ;
            //If MetricA and MetricB are not present then insert new entry
            if (flag == 0) {
                // The positional insert assumes the column order A id, B id, A name, B name,
                // forsurety, backsurety.
                sqlQ = "insert into manual_smc " +
                        "values( ?, ?, ?, ?, ?, ?)";
                prepStatement = connect.prepareStatement(sqlQ);
                prepStatement.setString(1, metricAid);
                prepStatement.setString(2, metricBid);
                prepStatement.setString(3, metricA);
                prepStatement.setString(4, metricB);
                prepStatement.setInt(5, Integer.parseInt(ForcorrValue));
                prepStatement.setInt(6, Integer.parseInt(BackcorrValue));

                prepStatement.executeUpdate();
                Response += "Created";
            }
            //Else just update the surety value
            else {
                sqlQ = "";
                if (flag == 1) {
                    // For a pair stored as given, the caller's forward value goes to forsurety and
                    // the backward value to backsurety.
                    sqlQ = "update manual_smc set forsurety=?,backsurety=? " +
                            "where metricAname=? and metricBname=? ";
                    preparedStatement = connect.prepareStatement(sqlQ);
                    preparedStatement.setInt(1, Integer.parseInt(ForcorrValue));
                    preparedStatement.setInt(2, Integer.parseInt(BackcorrValue));
                    preparedStatement.setString(3, metricA);
                    preparedStatement.setString(4, metricB);
                    Response += "Updated(1)";
                } else if (flag == -1) {
                    // For a pair stored as (B,A), the caller's forward A-to-B value is the stored
                    // row's backward direction. It is therefore written to backsurety, the
                    // backward value to forsurety, and the WHERE uses the swapped names. For
                    // example, with forward 80 and backward 30, the result is backsurety=80 and
                    // forsurety=30.
                    sqlQ = "update manual_smc set backsurety=?,forsurety=? " +
                            "where metricAname=? and metricBname=? ";
                    preparedStatement = connect.prepareStatement(sqlQ);
                    preparedStatement.setInt(1, Integer.parseInt(ForcorrValue));
                    preparedStatement.setInt(2, Integer.parseInt(BackcorrValue));
                    preparedStatement.setString(3, metricB);
                    preparedStatement.setString(4, metricA);
                    Response += "Updated(-1)";
                }
                preparedStatement.executeUpdate();
            }

            connect.commit();
        } catch (Exception e) {

            e.printStackTrace();
            try {
                if (connect != null) connect.rollback();
            } catch (SQLException ex) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (rs != null) rs.close();
                if (preparedStatement != null) preparedStatement.close();
                if (prepStatement != null) prepStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        long end = System.nanoTime();

        return Response;
    }


    // Method to insert or update smart metric counts in the auto_smc table
    public static String updateAutoSMCMaxVal(ArrayList<SmartMetric> smArrayList) {

        // Keeps the strongest observed counts for each pair instead of summing them. Stored counts
        // are replaced only when the incoming counts give a higher ratio in both directions. The
        // upsert overwrites with EXCLUDED values, and the weight columns are inserted as literal
        // 0, so every updated row also has forweightcount and backweightcount reset to 0. The prev
        // columns take the old counts.
        long startTime = System.nanoTime();

        // initialize query status
        String queryStatus = "Query Status:";

        // initialize database handler
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        PreparedStatement prepStatement = null;
        ResultSet resultSet = null;

        // get database connection
        try {

            // load the JDBC driver
            Class.forName("org.postgresql.Driver");
            connect = MakeConnection.getDbConnection();

            int count = 0;

            // Placeholders 5 to 7 land in the acount, bcount and abcount columns, because columns
            // five and six get literal zeros.
            String sql = "insert into auto_smc values( ?, ?, ?, ?, 0, 0, ? ,?, ?, 0, 0 ,0) on conflict (metricaid,metricbid) do " +
                        "update set forweightcount=Excluded.forweightcount,backweightcount=Excluded.backweightcount,acount" +
                        " =Excluded.acount, bcount=Excluded.bcount, abcount=Excluded.abcount,prevacount=auto_smc.acount, prevbcount=auto_smc.bcount, " +
                        "prevabcount=auto_smc.abcount;";

            preparedStatement = connect.prepareStatement(sql);

            // Batch data
            for (SmartMetric smartMetric : smArrayList) {

                String metricA = smartMetric.getMetricAname();
                String metricB = smartMetric.getMetricBname();
                String metricAId = smartMetric.getMetricAid();
                String metricBId = smartMetric.getMetricBid();
                int aCount = smartMetric.getaCount();
                int bCount = smartMetric.getbCount();
                int abCount = smartMetric.getAbCount();



                // Unlike writeAutoSMC, this looks the pair up by names rather than ids, in either
                // orientation.
                String selectQuery = "select metricaname,metricbname,metricaid,metricbid,acount,bcount,abcount from auto_smc where metricaname in (?,?) and " +
                        "metricbname in (?,?)";
                prepStatement = connect.prepareStatement(selectQuery);
                prepStatement.setString(1,metricA);
                prepStatement.setString(2,metricB);
                prepStatement.setString(3,metricA);
                prepStatement.setString(4,metricB);
                resultSet = prepStatement.executeQuery();
                int readAndUpdate = 0;
                int dbaCount = -1,dbbCount = -1,dbabCount = -1;
                double dbforWevCount = -1,dbbackWevCount = -1,forWevCount = -1,backWevCount = -1;
                while (resultSet.next()) {
                    if(resultSet.getString(1).equals(metricA) && resultSet.getString(2).equals(metricB)) {
                        readAndUpdate = 1;
                        dbaCount = resultSet.getInt(5);
                        dbbCount = resultSet.getInt(6);
                        dbabCount = resultSet.getInt(7);
                        break;
                    } else if(resultSet.getString(1).equals(metricB) && resultSet.getString(2).equals(metricA)){
                            readAndUpdate = -1;
                            // For a row stored as (B,A), the stored acount belongs to B, so it is
                            // read into dbbCount and bcount into dbaCount. This keeps both sides
                            // in the caller's orientation.
                            dbaCount = resultSet.getInt(6);
                            dbbCount = resultSet.getInt(5);
                            dbabCount = resultSet.getInt(7);
                            break;
                    }
                }
                if(readAndUpdate == 1) {
                    preparedStatement.setString(1,metricAId);
                    preparedStatement.setString(2,metricBId);
                    preparedStatement.setString(3,metricA);
                    preparedStatement.setString(4,metricB);

                    // Ratios are percentages of co-occurrence per metric. For example, stored
                    // a=10, b=20, ab=5 gives 50 and 25, and incoming a=4, b=8, ab=3 gives 75 and
                    // 37.5. Both are higher, so the incoming counts win. Division is in double, so
                    // a zero count yields Infinity or NaN rather than an exception, and any NaN
                    // comparison is false, which keeps the stored counts.
                    dbforWevCount = ((double)dbabCount/dbaCount)*100;
                    dbbackWevCount = ((double)dbabCount/dbbCount)*100;
                    forWevCount = ((double)abCount/aCount)*100;
                    backWevCount = ((double)abCount/bCount)*100;

                    if(dbforWevCount < forWevCount && dbbackWevCount < backWevCount) {
                        preparedStatement.setInt(5,aCount);
                        preparedStatement.setInt(6,bCount);
                        preparedStatement.setInt(7,abCount);
                    } else {
                        preparedStatement.setInt(5,dbaCount);
                        preparedStatement.setInt(6,dbbCount);
                        preparedStatement.setInt(7,dbabCount);
                    }
                    preparedStatement.addBatch();

                } else if(readAndUpdate == -1){
                    // The reversed pair is written back in its stored orientation, with B's id and
                    // name first and the counts swapped back to match.
                    preparedStatement.setString(1,metricBId);
                    preparedStatement.setString(2,metricAId);
                    preparedStatement.setString(3,metricB);
                    preparedStatement.setString(4,metricA);
                    dbforWevCount = ((double)dbabCount/dbbCount)*100;
                    dbbackWevCount = ((double)dbabCount/dbaCount)*100;
                    forWevCount = ((double)abCount/bCount)*100;
                    backWevCount = ((double)abCount/aCount)*100;
                    if(dbforWevCount < forWevCount && dbbackWevCount < backWevCount) {
                        preparedStatement.setInt(5,bCount);
                        preparedStatement.setInt(6,aCount);
                        preparedStatement.setInt(7,abCount);
                    } else {
                        preparedStatement.setInt(5,dbbCount);
                        preparedStatement.setInt(6,dbaCount);
                        preparedStatement.setInt(7,dbabCount);
                    }
                    preparedStatement.addBatch();

                } else {
                    // A pair not yet stored is inserted with the caller's orientation and counts.
                    preparedStatement.setString(1,metricAId);
                    preparedStatement.setString(2,metricBId);
                    preparedStatement.setString(3,metricA);
                    preparedStatement.setString(4,metricB);
                    preparedStatement.setInt(5,aCount);
                    preparedStatement.setInt(6,bCount);
                    preparedStatement.setInt(7,abCount);
                    preparedStatement.addBatch();
                }

                count++;

                if (count % Constants.batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

            // set query status
            queryStatus += "Executed";

            connect.commit();

        } catch (Exception e) {

            e.printStackTrace();
            queryStatus += "Error";
            try {
                if (connect != null) connect.rollback();
            } catch (SQLException ex) {
                e.printStackTrace();
            }
        }
        finally {

            // close db connection
            try {

                if (resultSet != null)
                    resultSet.close();
                if (prepStatement != null)
                    prepStatement.close();
                if (preparedStatement != null)
                    preparedStatement.close();
                if (connect != null)
                    connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        // End duration
        long endTime = System.nanoTime();

        return queryStatus;
    }

    // Auxiliary method to get alerts of an incident

    private static ArrayList<Alert> getIncidentAlerts(String incidentId, boolean updateIncidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);

        // get alerts
        ArrayList<Alert> alerts = getAlertsByIncidentId(incidentId);

        // update incident id
        if (updateIncidentId && !alerts.isEmpty()) {

            long startTime = System.nanoTime();

            // initialize connection handler
            Connection connect = null;
            PreparedStatement preparedStatementAlert = null;

            try  {

                // get database connection
                connect = MakeConnection.getDbConnection();

                // query
                String sql = "update alert set incidentid=? where id=? and incidentid=?";

                // For a tier id, the update clears tierincidentid and moves the tier id into
                // incidentid, selecting alerts by their old tierincidentid. For a server id, the
                // statement rewrites incidentid to the same value. Each alert is updated by its
                // id, one statement at a time, under a single commit.
                if (incidentId.startsWith("T") || incidentId.startsWith("t")) {

                    sql = "update alert set tierincidentid='',incidentid=? where id=? and tierincidentid=?";

                }

                preparedStatementAlert = connect.prepareStatement(sql);

                // update each alert
                for (Alert alert: alerts) {

                    preparedStatementAlert.setString(1, incidentId);
                    preparedStatementAlert.setString(2, alert.getId());
                    preparedStatementAlert.setString(3, incidentId);
                    preparedStatementAlert.executeUpdate();
                }

                connect.commit();

            } catch (Exception e) {

                e.printStackTrace();
                Utility.logEvents(e);
            }
            finally {

                // close database connection
                try {

                    if (preparedStatementAlert != null) preparedStatementAlert.close();
                    if (connect != null) connect.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.logEvents(e);
                }
            }

            // End duration
            long endTime = System.nanoTime();
        }

        // The returned alerts are the ones read before the update, so they still carry their old
        // incidentid and tierincidentid values.
        return alerts;
    }

    // Method to get alerts of an incident from the Alert table
    public static ArrayList<Alert> getAlertsByIncidentId(String incidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);

        // Loads every alert of one incident, filtering on tierincidentid for tier ids and on
        // incidentid otherwise. Columns are read by name. Returns an empty list when nothing
        // matches; if reading fails mid-way, it returns the alerts read up to that point.
        long startTime = System.nanoTime();

        // initialize connection handler
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // initialize result object
        ArrayList<Alert> alerts = new ArrayList<Alert>();

        try  {

            // set query based on whether it is server or tier incident
            String sql = "select * from alert where incidentid=?";

            if (incidentId.startsWith("T") || incidentId.startsWith("t")) {

                sql = "select * from alert where tierincidentid=?";
            }

            // get database connection
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, incidentId);
            resultSet = preparedStatement.executeQuery();

            // result set.
            while(resultSet.next()) {

                // get alert object
                Alert alert = new Alert();

                alert.setId(resultSet.getString("id"));
                alert.setAlertType(resultSet.getString("alerttype"));
                alert.setStatus(resultSet.getString("status"));
                alert.setTier(resultSet.getString("tier"));
                alert.setServer(resultSet.getString("server"));
                alert.setGroupId(resultSet.getString("groupid"));
                alert.setGraphId(resultSet.getString("graphid"));
                alert.setSeverity(resultSet.getString("severity"));
                alert.setPrevSeverity(resultSet.getString("prevseverity"));
                // The alert time is kept as the driver's text form. Writers that receive this
                // Alert parse it again with Constants.dateFormat.
                alert.setAlertTime(resultSet.getString("alerttime"));
                alert.setIncidentId(resultSet.getString("incidentid"));
                alert.setAlertValue(resultSet.getString("alertvalue"));
                alert.setThreshold(resultSet.getString("threshold"));
                alert.setAlert_Message(resultSet.getString("alertmessage"));
                alert.setAnomalous(resultSet.getInt("anomalous"));
                alert.setTierIncidentid(resultSet.getString("tierincidentid"));
                alert.setrName(resultSet.getString("rname"));
                alert.setIp(resultSet.getString("ip"));
                alert.setVersion(resultSet.getString("version"));
                alert.setRcaFlag(resultSet.getInt("rcaflag"));
                alert.setForceRCA(resultSet.getInt("forcerca"));
                alert.setReport(resultSet.getString("report"));

                // add to array list
                alerts.add(alert);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Utility.logEvents(e);
        }
        finally {

            // close database connection
            try {

                if (resultSet != null) resultSet.close();
                if (preparedStatement != null)  preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        // End duration
        long endTime = System.nanoTime();

        return alerts;
    }

    // Method to get an Incident from the incident Table
    public static Incident getIncident(String incidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);

        // Fills an Incident from the row with this id. When no row exists or the query fails, a
        // blank Incident is still returned, so callers must check a field such as the id to detect
        // absence. If several rows matched, the last one's values win.
        long startTime = System.nanoTime();

        // initialize connection handler
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        // initialize result object
        Incident incident = new Incident();

        try  {

            // query
            String sql = "select * from incident where id=?";

            // get database connection
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, incidentId);
            resultSet = preparedStatement.executeQuery();

            // result set.
            while(resultSet.next()) {
                // Columns are read by position, 1 through 19 and then 23, so this mapping depends
                // on the incident table's column order. Columns 20 to 22 are not read.
                incident.setId(resultSet.getString(1));
                incident.setStatus(resultSet.getString(2));
                incident.setIncidentType(resultSet.getString(3));
                incident.setStartTime(resultSet.getString(4));
                incident.setEndTime(resultSet.getString(5));
                incident.setRootCause(resultSet.getString(6));
                incident.setProbableRootCause(resultSet.getString(7));
                incident.setServer(resultSet.getString(8));
                incident.setTier(resultSet.getString(9));
                incident.setAllProbableRootCauses(resultSet.getString(10));
                incident.setAlertCount(resultSet.getInt(11));
                incident.setAnomalous(resultSet.getInt(12));
                // A NULL array column is read as an empty list.
                incident.setTags(Arrays.asList(resultSet.getArray(13) == null ? new String[0] : (String[]) resultSet.getArray(13).getArray()));
                incident.setGraph(resultSet.getString(14));
                incident.setUserSpecifiedRoots(Arrays.asList(resultSet.getArray(15) == null ? new String[0] : (String[]) resultSet.getArray(15).getArray()));
                incident.setIp(resultSet.getString(16));
                incident.setVersion(resultSet.getString(17));
                incident.setSystemGeneratedRoots(Arrays.asList(resultSet.getArray(18) == null ? new String[0] : (String[]) resultSet.getArray(18).getArray()));
                incident.setRcastatus(resultSet.getString(19));
                // probablegraph is taken from position 23; reordering or inserting table columns
                // would shift it.
                incident.setProbableGraph(resultSet.getString(23));

            }

        } catch (Exception e) {

            e.printStackTrace();
            Utility.logEvents(e);
        }
        finally {

            // close database connection
            try {

                if (resultSet != null) resultSet.close();
                if (preparedStatement != null)  preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        // End duration
        long endTime = System.nanoTime();



        return incident;
    }

    // Method to get the server incidents of a tier incident from the incident Table

    public static ArrayList<Incident> getServersOfTierIncident(String incidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);
        // Returns the incidents whose id contains the tier incident id, excluding the tier
        // incident itself. It returns an empty list for non-tier ids or when nothing matches.
        ArrayList<Incident> incidents = new ArrayList<Incident>();

        // check if it is tier incident
        if(!(incidentId.startsWith("T") || incidentId.startsWith("t")))
            return incidents;

        long startTime = System.nanoTime();

        // initialize connection handler
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;


        try  {

            // query
            String sql = "select * from incident where id like ? and id != ?";

            // get database connection
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            // A LIKE pattern with the id wrapped in "%" matches it anywhere. For example, "T12"
            // matches "S4_T12" and also "T123". Any "_" or "%" inside the id acts as a wildcard.
            preparedStatement.setString(1,"%"+incidentId+"%");
            preparedStatement.setString(2,incidentId);
            resultSet = preparedStatement.executeQuery();

            // result set.
            while(resultSet.next()) {
                Incident incident = new Incident();
                incident.setId(resultSet.getString(1));
                incident.setStatus(resultSet.getString(2));
                incident.setIncidentType(resultSet.getString(3));
                incident.setStartTime(resultSet.getString(4));
                incident.setEndTime(resultSet.getString(5));
                incident.setRootCause(resultSet.getString(6));
                incident.setProbableRootCause(resultSet.getString(7));
                incident.setServer(resultSet.getString(8));
                incident.setTier(resultSet.getString(9));
                incident.setAllProbableRootCauses(resultSet.getString(10));
                incident.setAlertCount(resultSet.getInt(11));
                incident.setAnomalous(resultSet.getInt(12));
                // Same positional mapping as getIncident through column 19, but probablegraph is
                // not read here.
                incident.setTags(Arrays.asList(resultSet.getArray(13) == null ? new String[0] : (String[]) resultSet.getArray(13).getArray()));
                incident.setGraph(resultSet.getString(14));
                incident.setUserSpecifiedRoots(Arrays.asList(resultSet.getArray(15) == null ? new String[0] : (String[]) resultSet.getArray(15).getArray()));
                incident.setIp(resultSet.getString(16));
                incident.setVersion(resultSet.getString(17));
                incident.setSystemGeneratedRoots(Arrays.asList(resultSet.getArray(18) == null ? new String[0] : (String[]) resultSet.getArray(18).getArray()));
                incident.setRcastatus(resultSet.getString(19));
                incidents.add(incident);

            }

        } catch (Exception e) {

            e.printStackTrace();
            Utility.logEvents(e);
        }
        finally {

            // close database connection
            try {

                if (resultSet != null) resultSet.close();
                if (preparedStatement != null)  preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        // End duration
        long endTime = System.nanoTime();


        return incidents;
    }

    // Method to get an rootcause from the RootCause Table
    private static RootCause getRootcause(String incidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);

        // Finds the rootcause row for the incident's type through a subquery on the incident
        // table. Returns an empty RootCause when the incident or its type is absent.
        long startTime = System.nanoTime();

        // initialize connection handler
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // initialize result object
        RootCause rootcause = new RootCause();

        try  {

            // query
            String sql = "select * from rootcause where incidenttype in (select incidenttype from incident where id=?)";

            // get database connection
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, incidentId);
            resultSet = preparedStatement.executeQuery();

            // result set.
            while(resultSet.next()) {
                rootcause.setIncidentType(resultSet.getString(1));
                rootcause.setTypeCount(resultSet.getInt(2));
                rootcause.setPrimaryCause(resultSet.getString(3));
                rootcause.setIncidentGraph(resultSet.getString(4));
            }

        } catch (Exception e) {

            e.printStackTrace();
            Utility.logEvents(e);
        }
        finally {

            // close database connection
            try {

                if (resultSet != null) resultSet.close();
                if (preparedStatement != null)  preparedStatement.close();
                if (connect != null) connect.close();

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        // End duration
        long endTime = System.nanoTime();


        return rootcause;
    }


	

	/*
	 * Methods that modify data commit explicitly; read methods do not commit.
	 */


	public static void updateIncidentIds(HashMap<String, String> incidentIds) {
		// Renames incidents: each map key is an old id and its value is the new id, applied one
		// statement per entry under one commit. HashMap iteration order is unspecified, so chained
		// renames depend on it. With a→b and b→c, running b→c first ends with a row b and a row c,
		// while running a→b first turns both into c. Alerts are not touched here.
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		try {
			String sql = "update incident set id=? where id=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			for (String incidentId : incidentIds.keySet()) {
				prepStatement.setString(1, incidentIds.get(incidentId));
				prepStatement.setString(2, incidentId);
				prepStatement.executeUpdate();
			}
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();

	}

	/**
	 * Renames incidents and carries their alerts along. After each incident rename that changes a
	 * row, the incident's alerts are moved from the old id to the new one, in tierincidentid for
	 * tier ids and in incidentid otherwise. Alerts of an id with no incident row are left alone.
	 */
	public static void updateAlertIncidentIds(HashMap<String, String> incidentIds) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		PreparedStatement prepStatementAlert = null;
		try {
			String sql = "update incident set id=? where id=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			for (String incidentId : incidentIds.keySet()) {
				String sqlAlert = "update alert set incidentid=? where id=? and incidentid=?";
				// ids starting with "T" are stored in the tier incident column
				if(incidentId.startsWith("T") || incidentId.startsWith("t"))
					sqlAlert = "update alert set tierincidentid=? where id=? and tierincidentid=?";
				prepStatementAlert = connect.prepareStatement(sqlAlert);
				prepStatement.setString(1, incidentIds.get(incidentId));
				prepStatement.setString(2, incidentId);
				int res = prepStatement.executeUpdate();
				if (res > 0){
					// This lookup runs on its own connection. The alerts still carry the old id at
					// this point, so filtering by the old id finds them.
					ArrayList<Alert> alerts = getAlertsByIncidentId(incidentId);
					for(Alert alert : alerts){
						prepStatementAlert.setString(1, incidentIds.get(incidentId));
						prepStatementAlert.setString(2, alert.getId());
						prepStatementAlert.setString(3, incidentId);
						prepStatementAlert.executeUpdate();
					}
				}
					
			}
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (prepStatementAlert != null) {
					prepStatementAlert.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();

	}

	/**
	 * Claims the queued priority incidents with the given status. Each row read is immediately set
	 * to status 1 through updatePriorityIncidentId, which commits on a separate connection per
	 * row. The returned objects still hold the status as read, and claimed rows stay at 1 even if
	 * the caller later fails to process them.
	 */
	public static ArrayList<PriorityIncidentID> getPriorityIncidentId(int processingStatus) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		ArrayList<PriorityIncidentID> incidentIds = new ArrayList<PriorityIncidentID>();
		try {
			String sql = "select * from priorityIncidentIds where processingstatus=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setInt(1, processingStatus);
			rs = prepStatement.executeQuery();
			while (rs.next()) {
				PriorityIncidentID priorityIncidentID = new PriorityIncidentID();
				// Columns are read by position as incident id, time, machine id and processing
				// status.
				priorityIncidentID.setIncidentId(rs.getString(1));
				priorityIncidentID.setTime(rs.getString(2));
				priorityIncidentID.setMachineId(rs.getString(3));
				priorityIncidentID.setProcessingStatus(rs.getInt(4));
				incidentIds.add(priorityIncidentID);
				//set incidentids with updates status
				updatePriorityIncidentId(priorityIncidentID.getIncidentId(), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();

		return incidentIds;
	}

	/**
	 * Sets the processing status of a queued incident. Returns true only when exactly one row
	 * changed. Zero rows, or several rows sharing the id, return false, although with several rows
	 * the change is still committed.
	 */
	public static boolean updatePriorityIncidentId(String incidentId, int updateStatus) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		int count=0;
		try {
			String sql = "update priorityIncidentIds set processingstatus=? where incidentid=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setInt(1, updateStatus);
			prepStatement.setString(2, incidentId);
			count = prepStatement.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();

		if(count==1){
			return true;
		}else{
			return false;
		}
			
	}
	
	/**
	 * Removes a queued incident. It returns true only when exactly one row was deleted, so two
	 * rows with the same id are both deleted yet the method reports false.
	 */
	public static boolean deletePriorityIncidnetId(String incidentId) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		int count=0;
		try {
			String sql = "delete from priorityIncidentIds where incidentid=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setString(1, incidentId);
			count = prepStatement.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();

		if(count==1){
			return true;
		}else{
			return false;
		}
			
	}
	/**
	 * An instance method, unlike the rest, so callers need an ExecuteQuery object. It queues
	 * incidents by id and machine id, leaving time and processingstatus to column defaults, and
	 * skips any row that hits an existing (incidentid, time) pair.
	 */
	public String writePriorityIncidents(ArrayList<PriorityIncidentID> priorityIncidents) {
		String Status = "Query Status:";
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		try {
			connect = MakeConnection.getDbConnection();
			String sqlQ2 = "insert into priorityIncidentIds(incidentid,machineid) values( ?, ?) on conflict (incidentid,time) do nothing";
			prepStatement = connect.prepareStatement(sqlQ2);
			int i = 0, count = 0;
			while (i < priorityIncidents.size()) {
				PriorityIncidentID pi = priorityIncidents.get(i);
				prepStatement.setString(1, pi.getIncidentId());
				prepStatement.setString(2, pi.getMachineId());
				prepStatement.addBatch();
				count++;
				if (count % Constants.batchSize == 0) {
					prepStatement.executeBatch();
				}
				i++;
			}
			prepStatement.executeBatch();
			// "Created" is appended before the commit, so a failing commit yields "Query
			// Status:CreatedError".
			Status += "Created";
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
			Status += "Error";
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return Status;
	}

	/**
	 * Returns the email filters whose flag is "Positive" (true) or "Negative" (false) as a Gson
	 * JSON array of FilterSchema objects, or "[]" when none match.
	 */
	public static String getEmailFilter(boolean flagBool) {
		String flag = "Positive";
		if(!flagBool)
			flag = "Negative";
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		ArrayList<FilterSchema> filterData = new ArrayList<FilterSchema>();
		try {
			String sql = "select * from email_filter where flag=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setString(1, flag);
			rs = prepStatement.executeQuery();
			while (rs.next()) {
				FilterSchema filterSchema = new FilterSchema();
				filterSchema.setPattern(rs.getString("pattern"));
				filterSchema.setSeverity(rs.getInt("severity"));
				filterSchema.setFlag(rs.getString("flag"));
				// The to and cc columns are read as SQL arrays cast to String[]. A NULL array
				// throws here, which stops the loop and returns only the filters read before that
				// row.
				filterSchema.setMailingListTo((String[]) rs.getArray("to_mail_list").getArray());
				filterSchema.setMailingListCC((String[]) rs.getArray("cc_mail_list").getArray());
				filterData.add(filterSchema);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();
		Gson gson = new Gson();
		return gson.toJson(filterData);
	}

	/**
	 * Collects the pattern strings of every filter row of the given type. The set drops duplicate
	 * patterns.
	 */
	public static HashSet<String> getFilterPatterns(String type) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		HashSet<String> patternList = new HashSet<String>();
		try {
			String sql = "select pattern from filter where type=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setString(1, type);
			rs = prepStatement.executeQuery();
			while (rs.next()) {
				patternList.add(rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();
		return patternList;
	}
	/**
	 * Like the single-argument overload, but it also filters on the flag, where true means
	 * "Positive" and false means "Negative", and returns each row as a FilterRules holding
	 * pattern, type and flag.
	 */
	public static HashSet<FilterRules> getFilterPatterns(String type,boolean bool) {
		System.nanoTime();
		String flag = "Positive";
		if(!bool)
			flag = "Negative";
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		HashSet<FilterRules> patternList = new HashSet<FilterRules>();
		try {
			String sql = "select * from filter where type=? and flag=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			prepStatement.setString(1, type);
			prepStatement.setString(2, flag);
			rs = prepStatement.executeQuery();
			while (rs.next()) {
				patternList.add(new FilterRules(rs.getString("pattern"),rs.getString("type"),rs.getString("flag")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();
		return patternList;
	}

	/**
	 * Returns every distinct transaction pattern from iprcaconfig. It returns null rather than an
	 * empty set when there are none or the query fails, so callers must check for null.
	 */
	public static HashSet<String> getAllIPRCAPattern() {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		HashSet<String> patternList = new HashSet<String>();
		try {

			String sql = "select distinct transactionpattern from iprcaconfig";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			rs = prepStatement.executeQuery();

			while (rs.next()) {
				patternList.add(rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prepStatement != null) {
					prepStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		System.nanoTime();
		if (patternList.size()==0)
			return null;
		else
			return patternList;

	}




    /**
     * Returns the IP-RCA configuration for a tier and transaction pattern, built from the first
     * matching row's root tier, metric and transaction, or null when none matches. With several
     * matches, the first depends on the database's row order, since there is no ORDER BY.
     */
    public static IprcaConfig getRootTierIPRCA(String tier, String pattern) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<IprcaConfig> rootTierList= new ArrayList<IprcaConfig>();
        try {
            String sql="select roottier,metric,transaction from iprcaconfig where currenttier=? and transactionpattern=?";
            connect=MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, tier);
            preparedStatement.setString(2, pattern);
            rs= preparedStatement.executeQuery();
            while(rs.next()) {
                IprcaConfig configObj = new IprcaConfig(tier,pattern,rs.getString(1),rs.getString(2),rs.getString(3));
                rootTierList.add(configObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
        System.nanoTime();
        if(rootTierList.size() == 0){
            return null;
        }
        return rootTierList.get(0);
    }


    /**
     * Returns the first reference metric configured for a transaction pattern and root-cause
     * metric, or null when there is none.
     */
    public static String getIPRCAReferenceMet(String pattern, String rootcauseMetric) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<String> metricList= new ArrayList<String>();
        try {
            String sql="select metric from iprcametric where transactionpattern=? and rootcausemetric=? ";
            connect=MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, pattern);
            preparedStatement.setString(2, rootcauseMetric);
            rs= preparedStatement.executeQuery();
            while(rs.next()) {
                metricList.add( rs.getString(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
        System.nanoTime();
        if(metricList.size() == 0){
            return null;
        }
        return metricList.get(0);
    }
    /**
     * Inserts one IP-RCA group row, turning its anomalous, non-anomalous and pending id
     * collections into VARCHAR arrays. This is a plain insert, so an existing key makes it fail;
     * the failure is logged and nothing is stored.
     */
    public static void insertIntoIPRCA(IPRCA iprcaInstance) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {
            String sql = "insert into iprca(iprcakey, tier, anomalous_serverids, nonanomalous_serverids, pendingIncidentids) values ( ?, ?, ?, ?, ?)";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            Array anomArr = connect.createArrayOf("VARCHAR", iprcaInstance.getAnomalous_serverIds().toArray());
            Array nonAnomArr = connect.createArrayOf("VARCHAR", iprcaInstance.getNonAnomalous_serverIds().toArray());
            Array pendingIdsArray = connect.createArrayOf("VARCHAR", iprcaInstance.getPendingIds().toArray());

            preparedStatement.setString(1, iprcaInstance.getIpRCAKey());
            preparedStatement.setString(2, iprcaInstance.getTier());
            preparedStatement.setArray(3, anomArr);
            preparedStatement.setArray(4, nonAnomArr);
            preparedStatement.setArray(5, pendingIdsArray);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
        System.nanoTime();
    }

    /**
     * Loads the IP-RCA group with this exact key, or returns null. Anomalous and non-anomalous ids
     * come back as lists, and pending ids as a set. A NULL array column throws, which ends the
     * read.
     */
    public static IPRCA getIPRCA(String beyondRCA) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<IPRCA> list= new ArrayList<IPRCA>();
        try {

            String sql="select * from iprca where iprcakey=?";
            connect=MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, beyondRCA);
            rs= preparedStatement.executeQuery();

            while(rs.next()) {
                String ipRCAKEY = rs.getString("iprcakey");
                String tier = rs.getString("tier");
                java.sql.Array anomalous = rs.getArray("anomalous_serverids");
                java.sql.Array nonAnomalous = rs.getArray("nonanomalous_serverids");
                java.sql.Array pendingIds = rs.getArray("pendingIncidentids");
                ArrayList<String> anomalousList = new ArrayList<String>(Arrays.asList((String[])anomalous.getArray()));
                ArrayList<String> nonAnomalousList = new ArrayList<String>(Arrays.asList((String[])nonAnomalous.getArray()));
                HashSet<String> pendingincidents =new HashSet<String> (Arrays.asList((String[])pendingIds.getArray()));
                list.add(new IPRCA(ipRCAKEY, tier, anomalousList, nonAnomalousList, pendingincidents));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
        System.nanoTime();
        if(list.size() == 0){
            return null;
        }
        return list.get(0);
    }

    /**
     * Records an incident's outcome in its IP-RCA group. Each matching group row is read, the
     * incident id is moved between the anomalous and non-anomalous sets, and the row is replaced
     * through deleteIPRCA and then insertIntoIPRCA. Those two calls commit on their own
     * connections, so the replacement is two separate transactions. Returns the rewritten groups.
     */
    public static ArrayList<IPRCA> updateIPRCA(Incident incident) {
            System.nanoTime();
            Connection connect = null;
            PreparedStatement preparedStatement = null;
            ResultSet rs = null;
            // The group key comes from the id after its first "##". For example, "S1##grp##7"
            // splits into "S1" and "grp##7" and gives "GB##grp##7". An id without "##" uses the
            // literal key "iprca".
            String[] iprcaIncidentGrp=incident.getId().split("##",2);
            String iprcaIncidentGrpId = "iprca";
            if(iprcaIncidentGrp.length>=2){
                iprcaIncidentGrpId="GB##"+iprcaIncidentGrp[1];
            }
            ArrayList<IPRCA> list= new ArrayList<IPRCA>();
            try {
                String sql="select * from iprca where iprcakey like ?";
                connect=MakeConnection.getDbConnection();
                preparedStatement = connect.prepareStatement(sql);
                // The key is passed to LIKE without added wildcards, so it matches as an exact
                // string except where it contains "_" or "%".
                preparedStatement.setString(1, iprcaIncidentGrpId);
                rs= preparedStatement.executeQuery();

                while(rs.next()) {
                    String ipRCAKEY = rs.getString("iprcakey");
                    String tier = rs.getString("tier");
                    java.sql.Array anomalous = rs.getArray("anomalous_serverids");
                    java.sql.Array nonAnomalous = rs.getArray("nonanomalous_serverids");
                    java.sql.Array pendingIds = rs.getArray("pendingIncidentids");
                    HashSet<String> anomalousList = new HashSet<String>(Arrays.asList((String[])anomalous.getArray()));
                    HashSet<String>  nonAnomalousList = new HashSet<String> (Arrays.asList((String[])nonAnomalous.getArray()));
                    HashSet<String>    pendingincidents =new HashSet<String> (Arrays.asList((String[])pendingIds.getArray()));
                    // Only an anomalous value of exactly 1 files the incident as anomalous. Every
                    // other value, including 0 and -1, files it as non-anomalous, removing it from
                    // the opposite set first.
                    if( incident.getAnomalous()==1){
                        //anomalous
                        if(nonAnomalousList.contains(incident.getId()))
                            nonAnomalousList.remove(incident.getId());
                        anomalousList.add(incident.getId());
                    }else{
                        //nonanomalous
                        if(anomalousList.contains(incident.getId()))
                            anomalousList.remove(incident.getId());
                        nonAnomalousList.add(incident.getId());
                    }
                    //removing from pending list only if anomalous!=-1;
                    if(incident.getAnomalous()>=0&&pendingincidents.contains(incident.getId())){
                        pendingincidents.remove(incident.getId());
                    }


                    // The sets are copied back into lists, so the stored order follows HashSet
                    // iteration rather than the original order.
                    IPRCA newIprca=new IPRCA(ipRCAKEY, tier, new ArrayList<String>(anomalousList), new ArrayList<String>(nonAnomalousList), pendingincidents);
                    deleteIPRCA(ipRCAKEY);
                    insertIntoIPRCA(newIprca);
                    list.add(newIprca);
                }
                connect.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if(preparedStatement!=null){
                        preparedStatement.close();
                    }
                    if (connect != null) {
                        connect.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utility.logEvents(ex);
                }
            }
            System.nanoTime();

        return list;
    }

    /**
     * Deletes the incident row by its cleaned id, then removes its analysis summary through
     * AnalysisSummary before committing. An exception from the summary call skips this commit.
     */
    public static void deleteIncident(String id) {
        id = Utility.cleanStr(id);
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement("delete from incident where id = ?");
            preparedStatement.setString(1, id);
            preparedStatement.executeUpdate();
            AnalysisSummary.deleteIncidentSummary(id);
            connect.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
    }

    /**
     * Deletes an IP-RCA group row by exact key, without cleaning the id first. updateIPRCA uses it
     * as the first half of replacing a row.
     */
    public static void deleteIPRCA(String id) {

        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement("delete from iprca where iprcakey = ?");
            preparedStatement.setString(1, id);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }

        }
    }

    /**
     * Counts one hit or miss for a metric pair in correlationWeights. A new pair is inserted with
     * hit 1/miss 0 or hit 0/miss 1, and an existing (metricaid, metricbid) row has the matching
     * counter raised by one. The row is keyed in the caller's orientation.
     */
    public static String writeCorrelationWeights( String metricAid, String metricAname, String metricBid, String metricBname, boolean hit){
        System.nanoTime();
        String Response="Query Status:";
        Connection connect = null;
        PreparedStatement preparedStatement = null,  prepStatement = null;
        ResultSet rs = null;
        try {
            connect = MakeConnection.getDbConnection();

            String sqlQ1 = "select metricaid,metricbid,metricaname,metricbname from correlationWeights where metricaid in (?,?) and metricbid in (?,?)";
            prepStatement = connect.prepareStatement(sqlQ1);
            prepStatement.setString(1,metricAid);
            prepStatement.setString(2,metricBid);
            prepStatement.setString(3, metricAid);
            prepStatement.setString(4,metricBid);
            rs = prepStatement.executeQuery();
            int flag = 1;
            while (rs.next()){
                if(rs.getString(1).equals(metricAid) && rs.getString(2).equals(metricBid)){//<AB>
                    flag = 1;
                    break;
                }
                else if(rs.getString(1).equals(metricBid) && rs.getString(2).equals(metricAid)){//<BA>
                    flag = -1;
                    break;
                }
            }

            String sqlQ="";
            if (hit){
                // The positional insert assumes the column order A id, A name, B id, B name,
                // hitCount, missCount.
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 1, 0)"+
                        "on conflict(metricaid,metricbid) DO UPDATE set hitCount= (correlationWeights.hitCount + 1)";
            }
            else{
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 0, 1)"+
                        "on conflict(metricaid,metricbid) DO UPDATE set missCount= (correlationWeights.missCount + 1)";
            }
            preparedStatement = connect.prepareStatement(sqlQ);
            // The status text is set before the write runs, so a failed upsert still returns
            // "Query Status:Updated(1)".
            Response=Response+"Updated("+1+")";
            preparedStatement.setString(1, metricAid);
            preparedStatement.setString(2, metricAname);
            preparedStatement.setString(3, metricBid);
            preparedStatement.setString(4, metricBname);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logEvents(ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if(preparedStatement!=null){
                    preparedStatement.close();
                }
                if(prepStatement!=null){
                    prepStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.logEvents(ex);
            }
        }
        System.nanoTime();
        return Response;
    }



    /**
     * Same hit/miss upsert as writeCorrelationWeights, but the caller gives only ids. The names
     * are copied from any existing row for the pair and swapped when that row is stored as (B,A),
     * so they line up with the given ids. With no existing row, both names are inserted as empty
     * strings.
     */
    public static String writeCorrelationWeightsById(String metricAid, String metricBid, boolean hit) {
        long startTime = System.nanoTime();
        String Response = "Query Status:";
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {

            connect = MakeConnection.getDbConnection();
            String metricAname = "";
            String metricBname = "";
            String sqlQ1 = "select metricaid,metricbid,metricaname,metricbname from correlationWeights where metricaid in (?,?) and metricbid in (?,?)";
            prepStatement = connect.prepareStatement(sqlQ1);
            prepStatement.setString(1, metricAid);
            prepStatement.setString(2, metricBid);
            prepStatement.setString(3, metricAid);
            prepStatement.setString(4, metricBid);
            rs = prepStatement.executeQuery();
            int flag = 1;
            while (rs.next()) {
                metricAname = rs.getString(3);
                metricBname = rs.getString(4);
                //these are the correlation Weights that exist in the database
                if (rs.getString(1).equals(metricAid) && rs.getString(2).equals(metricBid)) {
                    flag = 1;
                    break;
                } else if (rs.getString(1).equals(metricBid) && rs.getString(2).equals(metricAid)) {
                    metricAname = rs.getString(4);
                    metricBname = rs.getString(3);
                    flag = -1;
                    break;
                }
            }

            String sqlQ = "";
            if (hit) {
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 1, 0)"
                        + "on conflict(metricaid,metricbid) DO UPDATE set hitCount= (correlationWeights.hitCount + 1)";

            } else {
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 0, 1)"
                        + "on conflict(metricaid,metricbid) DO UPDATE set missCount= (correlationWeights.missCount + 1)";

            }
            preparedStatement = connect.prepareStatement(sqlQ);
            Response = Response + "Updated(1)";
            preparedStatement.setString(1, metricAid);
            preparedStatement.setString(2, metricAname);
            preparedStatement.setString(3, metricBid);
            preparedStatement.setString(4, metricBname);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);

        } finally {
            try {

                if (rs != null) {
                    rs.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (prepStatement != null) {
                    prepStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        long endTime = System.nanoTime();
        return Response;
    }

    /**
     * Serializes getMetricCorrelation's result with Gson. The UnsupportedOperationException thrown
     * for multiple automatic matches is not caught here and reaches the caller.
     */
    public static String getMetricCorrelationJson(String groupGraphName1, String groupGraphName2) {
        MetricCorrelation metricCorrelation = ExecuteQuery.getMetricCorrelation(groupGraphName1, groupGraphName2);
        Gson gson = new Gson();
        return gson.toJson(metricCorrelation);
    }

    /**
     * Serializes the partner-metric map from getBackCorrMetricesIds as a JSON object, keyed by id
     * with "group:graph" values.
     */
    public static String getBackCorrMetricesIdsJson(String ggId, double confScore) {
        Gson gson = new Gson();
        return gson.toJson(ExecuteQuery.getBackCorrMetricesIds(ggId, confScore));
    }

    /**
     * Gives the forward correlation from metric 1 to metric 2, with -1.0 meaning none was found.
     * Exactly one manual row wins and supplies a surety. With no manual rows, exactly one
     * automatic row supplies a ratio. Several automatic rows throw. Several manual rows fall
     * through both branches and leave -1.0.
     */
    public static MetricCorrelation getMetricCorrelation(String groupGraphName1, String groupGraphName2) {

        MetricCorrelation mcorr = new MetricCorrelation();
        mcorr.setMetric1(groupGraphName1);
        mcorr.setMetric2(groupGraphName2);
        mcorr.setForwardcorrelation(-1.0);
        HashMap<String, String> metMap = new HashMap<>();
        ArrayList<ManualSMC> mansmcList = ExecuteQuery.getCorrManualSMC(groupGraphName1, groupGraphName2);

        if (mansmcList.size() == 1) {

            for (ManualSMC msmc : mansmcList) {
                String groupA = msmc.getMetricAname();
                String groupB = msmc.getMetricBName();
                double correlationAB = msmc.getForSurety();
                double correlationBA = msmc.getBackSurety();
                // The manual row's forward surety applies when it is stored in the caller's
                // orientation. Any other match is treated as reversed and its backward surety is
                // used.
                if (groupA.equals(groupGraphName1) && groupB.equals(groupGraphName2)) {
                    mcorr.setForwardcorrelation(correlationAB);
                } else {
                    mcorr.setForwardcorrelation(correlationBA);

                }
            }

        } else if (mansmcList.size() <= 1) {
            ArrayList<AutoSMC> autosmcList = getCorrAutoSMC(groupGraphName1, groupGraphName2);
            if (autosmcList.size() == 1) {

                for (AutoSMC asmc : autosmcList) {
                    String groupA = asmc.getMetricAname();
                    String groupB = asmc.getMetricbname();
                    // Percentages from counts. For example, abcount 5 over acount 20 gives 25.0. A
                    // zero count gives Infinity or NaN, since the division is in double.
                    double correlationAB = (double) asmc.getAbCount() / asmc.getaCount() * 100;
                    double correlationBA = (double) asmc.getAbCount() / asmc.getbCount() * 100;
                    if (groupA.equals(groupGraphName1) && groupB.equals(groupGraphName2)) {
                        mcorr.setForwardcorrelation(correlationAB);
                    } else {
                        // An automatic row matching neither orientation exactly leaves the default
                        // of -1.0.
                        if (groupB.equals(groupGraphName1) && groupA.equals(groupGraphName2)) {
                            mcorr.setForwardcorrelation(correlationBA);
                        }
                    }
                }
            } else if (autosmcList.size() > 1) {
                throw new UnsupportedOperationException("Multiple Correlations Found");
            }
        }
        return mcorr;
    }

    /**
     * Returns the partner metrics strongly linked to one metric, keyed by partner id plus
     * "_polarity_resource" with "group:graph" values. Manual rows are checked first, and a partner
     * whose manual surety is at or below confScore is recorded as vetoed. Automatic rows then add
     * partners whose ratio exceeds confScore and the reverse ratio, unless vetoed.
     */
    public static HashMap<String, String> getBackCorrMetricesIds(String ggId, double confScore) {
        HashMap<String, String> metMap = new HashMap<>();
        HashMap<String, String> toNotCheck = new HashMap<>();
        Connection connect = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            connect = MakeConnection.getDbConnection();

            //need grpgraphId from the incoming metricId
            String grpGraphId = ggId.split("_")[0] + "_" + ggId.split("_")[1];
            //from manual SMC get all the data first.
            String query = "select metricaid,metricbid,metricaname,metricbname,forsurety,backsurety,polarity,resource from manual_smc where metricaid=? or metricbid=?";
            ps = connect.prepareStatement(query);
            ps.setString(1, grpGraphId);
            ps.setString(2, grpGraphId);
            rs = ps.executeQuery();

            while (rs.next()) {
                String metricAId = rs.getString(1);
                String metricBId = rs.getString(2);
                String metricAName = rs.getString(3);
                String metricBName = rs.getString(4);
                double forSurety = rs.getInt(5);
                double backSurety = rs.getInt(6);
                int polarity = rs.getInt(7);
                int resource = rs.getInt(8);
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                String actualmetricB = metricBId + "_" + polarity + "_" + resource;

                // When the metric is A in the row, partner B is judged by backsurety; when the
                // metric is B, partner A is judged by forsurety. Sureties are read as integers and
                // compared as doubles.
                if (metricAId.equals(grpGraphId)) {
                    if (backSurety > confScore) {
                        metMap.put(actualmetricB, metBName[0] + ":" + metBName[1]);
                    } else {
                        toNotCheck.put(actualmetricB, metBName[0] + ":" + metBName[1]);
                    }

                }
                String actualmetricA = metricAId + "_" + polarity + "_" + resource;

                if (metricBId.equals(grpGraphId)) {
                    if (forSurety > confScore) {
                        metMap.put(actualmetricA, metAName[0] + ":" + metAName[1]);
                    } else {
                        toNotCheck.put(actualmetricA, metAName[0] + ":" + metAName[1]);
                    }

                }

            }
            // from auto SMC now make an equation of fraction of bCount having hit from forward and backward
            query = "select metricaid,metricbid,metricaname,metricbname,acount,bcount,abcount from auto_smc where metricaid=? or metricbid=?";
            ps = connect.prepareStatement(query);
            ps.setString(1, grpGraphId);
            ps.setString(2, grpGraphId);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Automatic rows have no polarity or resource, so their keys end in "_0_0". A
                // manual veto therefore blocks them only when it came from a manual row whose
                // polarity and resource are both 0.
                int polarity = 0;
                int resource = 0;
                String metricAId = rs.getString(1);
                String metricBId = rs.getString(2);
                String metricAName = rs.getString(3);
                String metricBName = rs.getString(4);
                int acount = rs.getInt(5);
                int bcount = rs.getInt(6);
                int abcount = rs.getInt(7);
                // For example, acount 10, bcount 40 and abcount 8 give forCorr 80 and backCorr 20.
                // If the metric is B and confScore is 50, partner A qualifies because 80 > 50 and
                // 80 > 20. An automatic entry can overwrite a manual one under the same key.
                double forCorr = (double) abcount / acount * 100;
                double backCorr = (double) abcount / bcount * 100;
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                String actualmetricB = metricBId + "_" + polarity + "_" + resource;

                //also to see if the in the previously calculated list confidence is greater than the score

                if (metricAId.equals(grpGraphId)) {
                    if ((backCorr > confScore && (backCorr > forCorr) && !toNotCheck.containsKey(actualmetricB))) {
                        metMap.put(actualmetricB, metBName[0] + ":" + metBName[1]);
                    }
                }
                String actualmetricA = metricAId + "_" + polarity + "_" + resource;

                if (metricBId.equals(grpGraphId)) {
                    if ((forCorr > confScore && (forCorr > backCorr) && !toNotCheck.containsKey(actualmetricA))) {
                        metMap.put(actualmetricA, metAName[0] + ":" + metAName[1]);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }

        return metMap;

    }

    /**
     * Loads manual correlations whose names are both among the two given names, in either
     * orientation. That also admits rows pairing a name with itself. Sureties are read as
     * integers.
     */
    public static ArrayList<ManualSMC> getCorrManualSMC(String groupA, String groupB) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<ManualSMC> manualSMCs = new ArrayList<>();
        try {

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement("select metricaname,metricbname,forsurety,backsurety from manual_smc where (metricAname=? or metricAname=?) and (metricBname=? or metricBname=?)");
            preparedStatement.setString(1, groupA);
            preparedStatement.setString(2, groupB);
            preparedStatement.setString(3, groupA);
            preparedStatement.setString(4, groupB);
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                ManualSMC manualSMC = new ManualSMC();
                manualSMC.setMetricAname(rs.getString(1));
                manualSMC.setMetricBName(rs.getString(2));
                manualSMC.setForSurety(rs.getInt(3));
                manualSMC.setBackSurety(rs.getInt(4));
                manualSMCs.add(manualSMC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return manualSMCs;
    }

    /**
     * Loads automatic correlation rows for the two names in either orientation, reading all twelve
     * columns by position in the order writeAutoSMC writes them.
     */
    public static ArrayList<AutoSMC> getCorrAutoSMC(String groupA, String groupB) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<AutoSMC> autoSMCs = new ArrayList<>();
        try {

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement("select * from auto_smc where (metricAname=? or metricAname=?) and (metricBname=? or metricBname=?)");
            preparedStatement.setString(1, groupA);
            preparedStatement.setString(2, groupB);
            preparedStatement.setString(3, groupA);
            preparedStatement.setString(4, groupB);
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                AutoSMC autoSMC = new AutoSMC();
                autoSMC.setMetricAid(rs.getString(1));
                autoSMC.setMetricBid(rs.getString(2));
                autoSMC.setMetricAname(rs.getString(3));
                autoSMC.setMetricbname(rs.getString(4));
                autoSMC.setForWeightCount(rs.getInt(5));
                autoSMC.setBackWeightCount(rs.getInt(6));
                autoSMC.setaCount(rs.getInt(7));
                autoSMC.setbCount(rs.getInt(8));
                autoSMC.setAbCount(rs.getInt(9));
                autoSMC.setPrevACount(rs.getInt(10));
                autoSMC.setPrevBCount(rs.getInt(11));
                autoSMC.setPrevABCount(rs.getInt(12));
                autoSMCs.add(autoSMC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }
        }
        return autoSMCs;
    }

    /**
     * Deletes every alert of an incident, matching tierincidentid for tier ids and incidentid
     * otherwise, and commits on its own connection.
     */
    public static void deleteAlerts(String incidentId) {

        incidentId = Utility.cleanStr(incidentId);
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {

            connect = MakeConnection.getDbConnection();
            String sql = "delete from alert where incidentid = ?";
            if (incidentId.startsWith("T") || incidentId.startsWith("t")) {
                sql = "delete from alert where tierincidentid = ?";
            }
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, incidentId);
            preparedStatement.executeUpdate();
            connect.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {

            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }

        }

    }

    /**
     * For a tier incident, deletes each server incident that getServersOfTierIncident finds,
     * together with its alerts, summary and priority-queue entry. Each helper commits on its own
     * connection, so a failure part-way leaves the earlier deletions in place. The tier incident
     * row itself is not deleted here. Non-tier ids return at once.
     */
    public static void deleteIncidentsTierLevel(String IncidentId) {

        IncidentId = Utility.cleanStr(IncidentId);

        if (!IncidentId.startsWith("T") && !IncidentId.startsWith("t")) {
            return;
        }
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            ArrayList<Incident> serverIncidents = getServersOfTierIncident(IncidentId);
            for (Incident incident : serverIncidents) {

                ExecuteQuery.deleteIncident(incident.getId());
                ExecuteQuery.deleteAlerts(incident.getId());
                AnalysisSummary.deleteIncidentSummary(incident.getId());
                ExecuteQuery.deletePriorityIncidnetId(incident.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {

            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logEvents(e);
            }

        }


    }
	/**
	 * Loads the custom metric table as an id-to-name map. Rows with a repeated id keep the last
	 * name read. A NULL column does not reach the map as null, because string concatenation turns
	 * it into the text "null".
	 */
	public static ConcurrentHashMap<String, String> getCustomMetricsIdtoName() {

		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConcurrentHashMap<String, String> idNames = new  ConcurrentHashMap<String, String>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select * from custometric";
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			// id is columns 1 and 2 joined by '_', name is columns 3 and 4 joined by ':'
			while (rs.next()) {	
					String id = rs.getString(1) + "_" + rs.getString(2);
					String name = rs.getString(3) + ":" + rs.getString(4);
					idNames.put(id, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return idNames;
	}
	
	/**
	 * The reverse of getCustomMetricsIdtoName. When two ids share a name, the one read last wins.
	 */
	public static ConcurrentHashMap<String, String> getCustomMetricsNametoId() {

		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConcurrentHashMap<String, String> idNames = new  ConcurrentHashMap<String, String>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select * from custometric";
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			// id is columns 1 and 2 joined by '_', name is columns 3 and 4 joined by ':'
			while (rs.next()) {	
					String id = rs.getString(1) + "_" + rs.getString(2);
					String name = rs.getString(3) + ":" + rs.getString(4);
					idNames.put(name, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return idNames;
	}
	
	/**
	 * Stores or replaces the model paths and training stage for one page id. lastupdated is
	 * written as the current epoch milliseconds, not a timestamp. A null availability fails when
	 * unboxed by setBoolean.
	 */
	public static void writePageIdModel(int pageID, Boolean availability, String modelPath, String drainPath, String tokenizerPath, int trainingStage) {

		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// This upserts on pageid and replaces every other column. Values bind by position:
			// pageid, availability, modelPath, drainpath, lastupdated, trainingstage, tokenizerpath.
			String query0 = "insert into pageIDmodels (pageid, availability, modelpath, drainpath, lastupdated, trainingstage, tokenizerpath) values (?,?,?,?,?,?,?)" + "on conflict(pageid) DO UPDATE set "
					+ "availability=EXCLUDED.availability," + "modelPath=EXCLUDED.modelPath,"
					+ "drainpath=EXCLUDED.drainpath," + "lastupdated=EXCLUDED.lastupdated,"
					+ "trainingstage=EXCLUDED.trainingstage," + "tokenizerpath=EXCLUDED.tokenizerpath";
			ps = connect.prepareStatement(query0);
			ps.setInt(1, pageID);
			ps.setBoolean(2, availability);
			ps.setString(3, modelPath);
			ps.setString(4, drainPath);
			ps.setLong(5, System.currentTimeMillis());
			ps.setInt(6, trainingStage);
			ps.setString(7, tokenizerPath);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	/**
	 * Deletes the detail row of one session by its numeric id and commits.
	 */
	public static void deleteNVSessionDetail(long NVSessionID) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "delete from nvsessiondetail where nvsessionid = ?";
			ps = connect.prepareStatement(query0);
			ps.setLong(1, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static ArrayList<Boolean> getPageIDModelAvailability(ArrayList<Integer> pageIDs) {
		ArrayList<Boolean> modelAvailability = new ArrayList<Boolean>();
		Connection connect = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "";
			// Each page gets its own query. A page with no model row gives false, in pageIDs order. On an error,
			// the pages read so far are returned.
			for (Integer pid : pageIDs) {
				// Each page is looked up separately with its id placed directly into the SQL text.
				query0 = "select availability from pageidmodels where pageid=" + pid;
				ps = connect.prepareStatement(query0);
				rs = ps.executeQuery();
				if (rs.next()) {
					modelAvailability.add(rs.getBoolean(1));
				} else
					modelAvailability.add(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return modelAvailability;
	}
	
	/**
	 * Maps each given page id to its processing status for one session. Pages with no row are
	 * absent from the map rather than mapped to a default, and if several rows exist the last read
	 * wins. On an error, the statuses read so far are returned.
	 */
	public static HashMap<Integer, Short> getProcessingStatus(long nvsessionid, ArrayList<Integer> pageIDs) {
		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<Integer, Short> modelStatus = new HashMap<Integer, Short>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "";
			for (Integer pid : pageIDs) {
				query0 = "select status from processingstatus where " + "pageid = " + pid + " and " + "nvsessionid ="
						+ nvsessionid;
				ps = connect.prepareStatement(query0);
				rs = ps.executeQuery();
				while (rs.next()) {
					modelStatus.put(pid, rs.getShort(1));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return modelStatus;
	}
	
	/**
	 * Returns the page ids recorded as processed for a session, or null when the session has no
	 * detail row. The stored value is a comma-separated list appended by insertToProcessingStatus.
	 */
	public static ArrayList<Integer> getNVSessionDetails(long NVSessionID) {
		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Integer> pageIDsProcessed = new ArrayList<Integer>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select pageidprocessed from NVSessiondetail where nvsessionid = " + NVSessionID;
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			if(rs.next()) {
			// Examples of the split: "" gives one empty item, which is skipped, so the result is
			// an empty list; ",5,7" gives [5, 7]. A non-numeric item throws and leaves the ids
			// parsed so far to be returned after the catch.
			String[] pids = rs.getString(1).split(",");
			for(int i=0;i<pids.length;i++)
			{
				// a row created with an empty list gets a leading ',' when page IDs are appended
				if (pids[i].isEmpty())
					continue;
				pageIDsProcessed.add(Integer.parseInt(pids[i]));
			}
			// Returning from inside the try still runs the finally block, so the result set,
			// statement and connection are closed.
			return pageIDsProcessed;
			}
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return pageIDsProcessed;
	}
	
	/**
	 * Sets a page model's training stage. Stage 2 also sets availability to 'y', a text literal
	 * PostgreSQL reads as boolean true. Other stages leave availability unchanged. A null stage
	 * fails when unboxed for the comparison.
	 */
	public static void updatePageIDModelTrainingState(Integer pageId, Integer trainingStage) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
		if(trainingStage==2) {
			String insert = "UPDATE pageidmodels set " + "trainingstage= ? , " + "availability='y' ";
			insert += "where pageid = ?";
			ps = connect.prepareStatement(insert);
			ps.setInt(1, trainingStage);
			ps.setInt(2, pageId);
			ps.executeUpdate();
			connect.commit();
		} else {
			String insert = "UPDATE pageidmodels set " + "trainingstage= ? ";
			insert += "where pageid = ?";
			ps = connect.prepareStatement(insert);
			ps.setInt(1, trainingStage);
			ps.setInt(2, pageId);
			ps.executeUpdate();
			connect.commit();
		}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	/**
	 * Sets the status of one page within one session. No matching row means nothing changes, with
	 * no error.
	 */
	public static void updateProcessingStatus(Long NVSessionID, Integer pageID,
			Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String insert = "UPDATE processingstatus set " + "status = ? ";
			insert += "where pageid = ? and nvsessionid = ?";
			ps = connect.prepareStatement(insert);
			ps.setShort(1, status);
			ps.setInt(2, pageID);
			ps.setLong(3, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	/**
	 * Stores the calling thread's id together with a new status, so cancelThread can later find
	 * and interrupt the worker processing this page.
	 */
	public static void updateThreadNameInProcessingStatus(Long NVSessionID, Integer pageID, Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String insert = "UPDATE processingstatus set " + "threadid = ? ,status = ? ";
			insert += "where pageid = ? and nvsessionid = ?";
			ps = connect.prepareStatement(insert);
			ps.setLong(1, Thread.currentThread().getId());
			ps.setShort(2, status);
			ps.setInt(3, pageID);
			ps.setLong(4, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	/**
	 * Registers a page for a session in two steps under one commit. The page id is appended to the
	 * session's comma list, or the session row is inserted with just that id. Then a
	 * processingstatus row is inserted with the session, the page, an empty string in the third
	 * column and the status.
	 */
	public static void insertToProcessingStatus(Long NVSessionID, Integer pageID, Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// Appending joins old and new with ",". For example, "" becomes ",5" and "5" becomes
			// "5,7". That leading comma is why getNVSessionDetails skips empty items.
			String sqlQ1 = "insert into nvsessiondetail values (?,?) " +
					"on conflict(nvsessionid) DO UPDATE set " +
					"pageidprocessed = nvsessiondetail.pageidprocessed || ',' || EXCLUDED.pageidprocessed";
			ps = connect.prepareStatement(sqlQ1);
			ps.setLong(1, NVSessionID);
			ps.setString(2, String.valueOf(pageID));
			ps.executeUpdate();

			// A plain insert, so registering the same session and page twice fails here and the
			// commit is not reached.
			ps = connect.prepareStatement("INSERT into processingstatus values(?,?,?,?)");
			ps.setLong(1, NVSessionID);
			ps.setInt(2, pageID);
			ps.setString(3, "");
			ps.setShort(4, status);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	
	/**
	 * Creates a session's detail row with an empty page list. Any failure, whether a duplicate
	 * session id or something else, is rethrown as "duplicate key found" without the original
	 * cause.
	 */
	public static void insertToNVSessionDetail(Long NVSessionID) throws Exception {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String sqlQ1 = "insert into nvsessiondetail values (?,'')";
			ps = connect.prepareStatement(sqlQ1);
			ps.setLong(1, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			throw new Exception("duplicate key found");
		}finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	


	/**
	 * Returns the thread id recorded for a session and page. A NULL threadid is read as 0, per
	 * JDBC getLong. When no row exists, or the query fails and is logged, the method throws
	 * instead of returning a value.
	 */
	public static long getThreadID(long nvsessionid,Integer pageID) throws Exception
	{
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long threadId ;

		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement("select threadid from processingstatus where pageid = " +
					pageID+ " and nvsessionid =" +nvsessionid);
			rs = preparedStatement.executeQuery();
			while(rs.next())
			{
				threadId = rs.getLong(1);
				// Only the first row is used; the finally block still runs on this return.
				return threadId;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		throw new Exception("thread ID is missing for NVSessionID: " +nvsessionid+" ,pageID: "+pageID);
	}


	/**
	 * Sets the log file path and status of one page within a session. Placeholders are bound out
	 * of order but by index: 1 is path, 2 status, 3 page, 4 session. The int status is narrowed to
	 * short, so values outside -32768..32767 wrap; for example, 40000 becomes -25536.
	 */
	public static void writelogfilePathStatus(long NVSessionID,int pageID,String logFilePath, int status ) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			connect = MakeConnection.getDbConnection();

			preparedStatement = connect.prepareStatement("UPDATE processingstatus set logfilepath= "
					+ "? , status = ? where pageid = ? and nvsessionid = ?");
			preparedStatement.setLong(4, NVSessionID);
			preparedStatement.setInt(3, pageID);
			preparedStatement.setString(1, logFilePath);
			preparedStatement.setShort(2,(short)status);
			preparedStatement.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}

	/**
	 * Interrupts the worker recorded for a session and page and marks its status -1. Returns false
	 * when no thread id is recorded or no live thread in the snapshot has that id. The snapshot of
	 * threads is taken before the lookup. Interrupting only sets the thread's flag; the worker
	 * stops only if it checks for interruption.
	 */
	public static Boolean cancelThread(long NVSessionID, int pageID)
	{
		Set<Thread> setOfThread = Thread.getAllStackTraces().keySet();
		Long threadID = null;
		try {
			threadID = getThreadID(NVSessionID,pageID);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		}
		if (threadID == null) {
			return false;
		}

		for (Thread thread : setOfThread) {
			if (thread.getId() == threadID.longValue()) {
				thread.interrupt();
				updateProcessingStatus(NVSessionID,pageID,(short) -1);
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the drain, model and tokenizer paths of a page, in that order, from the first
	 * matching row. Throws when the page has no row, including after a failed query.
	 */
	public static ArrayList<String> getDetailsForPageID(Integer pid) throws Exception
	{


		Connection connect = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		ArrayList<String> results = new ArrayList<>();
		try {

			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement("select drainpath,modelpath,tokenizerpath from pageidmodels "
					+ "where pageid="+pid);


			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				results.add(rs.getString(1));
				results.add(rs.getString(2));
				results.add(rs.getString(3));
				return results;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		throw new Exception("Drain Tree not present for PageID : "+pid);
	}

	/**
	 * Stores the aggregated exception and hotspot responses for an incident and tier as one row.
	 * Values are positional: incident id, tier, exception JSON, request JSON, thread JSON, a flag
	 * of 1 for exception data or 2 for hotspot data, and status 1. The request JSON precedes the
	 * thread JSON in the table, unlike in the parameter list.
	 */
	public static void storeAggregateDataindb(String incidentid, String tier , String server ,
			String excpresponseJson ,String threadresponseJson ,String RequestJson, boolean isuseExcp ) {

		final String sql = "insert into ExceptionAndHotspotStats values ( ?,?,?,?,?,?,?)";
		Connection connect = null;
		PreparedStatement preparedStatement = null;

		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tier);
			preparedStatement.setString(3, excpresponseJson);
			preparedStatement.setString(4, RequestJson);
			preparedStatement.setString(5, threadresponseJson);
			if(isuseExcp) {
				preparedStatement.setInt(6, 1);
			}
			else {
				preparedStatement.setInt(6, 2);
			}
			preparedStatement.setInt(7, 1);
			preparedStatement.execute();
			connect.commit();
		} catch (Exception e) {
			Utility.logEvents(e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}

	/**
	 * Stores one detailed response into ExceptionStatsSummary or HotspotStatsSummary, depending on
	 * isexcp. Column four holds the exception or thread name to match. The final column is status
	 * 1, which checkindividualResponsefromDB reads back. Only SQLException is caught, so other
	 * runtime failures reach the caller.
	 */
	public static void storeDetailedDataindb(String responseJson, String tiername, String servername,
			String exceptionname, String threadname , String incidentid , boolean isexcp ) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		String sql = "";
		try {
			connect = MakeConnection.getDbConnection();
			if(isexcp) {
				sql = "insert into ExceptionStatsSummary values (?,?,?,?,?,?)";

			} else {
				sql = "insert into HotspotStatsSummary values (?,?,?,?,?,?)";

			}
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isexcp) {
				preparedStatement.setString(4, exceptionname);
			} else {
				preparedStatement.setString(4, threadname);
			}
			preparedStatement.setString(5, responseJson);
			preparedStatement.setInt(6, 1);

			preparedStatement.execute();
			connect.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the stored exception or thread JSON for an incident and tier, choosing the column
	 * and the flag value (1 or 2) to match what storeAggregateDataindb wrote. Returns an empty
	 * string when nothing is stored, and the last row's value when several exist.
	 */
	public static String fetchAggregateDetails(String incidentid ,String tier , boolean isUseExcp) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String data = "";
		String sql = ""; 
		try {
			if(isUseExcp) {
				sql = "select expresponsejson from ExceptionAndHotspotStats where incidentid = ? and tier = ? and flag = ?";
			} else {
				sql = "select threadresponsejson from ExceptionAndHotspotStats where incidentid = ? and tier = ? and flag = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tier);
			preparedStatement.setInt(3, isUseExcp ? 1 : 2);
			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					data =  rs.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;

	}

	/**
	 * Returns the stored detail JSON for one exception or thread of an incident, tier and server,
	 * or an empty string when none is stored. Column and table choice mirror
	 * storeDetailedDataindb.
	 */
	public static String fetchDetailedDetails(String Incidentid, String tiername, String servername , String ExceptionName , 
			String Threadname, boolean isexcp) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String data = "";
		String sql = ""; 
		try {
			if(isexcp) {
				sql = "select excpdetail from ExceptionStatsSummary where incidentid = ? and tier = ? "
						+ "and server = ? and exceptionname = ?";
			} else {
				sql = "select hotspotdetail from HotspotStatsSummary where incidentid = ? and tier = ? "
						+ "and server = ? and threadname = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, Incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isexcp) {
				preparedStatement.setString(4, ExceptionName);
			} else {
				preparedStatement.setString(4, Threadname);
			}
			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					data =  rs.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Returns the status of aggregated data for an incident: 1 once storeAggregateDataindb has
	 * written it, 0 when no row exists or the query fails. The flag parameter selects exception
	 * rows (1) or hotspot rows (2).
	 */
	public static int checkAggregateDataindb(String incidentid, String tier, boolean isUseExcp) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String sql = ""; 
		int status = 0;
		try {
			if(isUseExcp) {
				sql = "select status from ExceptionAndHotspotStats where incidentid = ? and flag = ?";
			} else {
				sql = "select status from ExceptionAndHotspotStats where incidentid = ? and flag = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			if(isUseExcp) {
				preparedStatement.setInt(2, 1);
			} else {
				preparedStatement.setInt(2, 2);
			}
			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					status =  rs.getInt(1);
				}
			} catch (Exception e) {
				System.out.println("exception : "+ e);
			}

		} catch (Exception e) {
			System.out.println("exception : "+ e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}

				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;

	}

	/**
	 * Returns 1 when detailed data for the exception or thread of this incident, tier and server
	 * has been stored, and 0 when not or when the query fails.
	 */
	public static int checkindividualResponsefromDB(String Incidentid, String tiername, String servername , String ExceptionName , 
			String threadname , boolean isuseExcp) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String sql = "";
		int status = 0;
		try {
			if(isuseExcp) {
				sql = "select status from ExceptionStatsSummary where incidentid = ? and tier = ? and server = ? and exceptionname = ?";
			} else {
				sql = "select status from HotspotStatsSummary where incidentid = ? and tier = ? and server = ? and threadname = ?";
			}
			connect = MakeConnection.getDbConnection();

			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, Incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isuseExcp) {
				preparedStatement.setString(4, ExceptionName);
			} else {
				preparedStatement.setString(4, threadname);
			}

			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					status =  rs.getInt(1);
				}
			} catch (Exception e) {
				System.out.println("exception : "+ e);
			}

		} catch (Exception e) {
			System.out.println("exception : "+ e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}

				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Saves the serialized RCA path text on one incident. The single update is queued and sent as
	 * a one-element batch, then committed.
	 */
	public static void setRcaPathInIncTab(String incidentId,String rcaNodeDTO)
	{

		final String incidentQuery = "update incident set rcapath = ? where id = ?";
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(incidentQuery);
			preparedStatement.setString(1, rcaNodeDTO);
			preparedStatement.setString(2, incidentId);
			preparedStatement.addBatch(); 

			preparedStatement.executeBatch();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}

	}

	/*
	 * Sets the incident source from the alert ID: 0 for IDs from 1000000000 up,
	 * 1 otherwise, -2 when the ID cannot be parsed
	 */
	public static void addSource(Incident incident,String alertId)
	{
		// The && short-circuits, so a null alert id never reaches parseLong and gives source 1. At
		// the boundary, "999999999" gives 1 and "1000000000" gives 0.
		try {
			if(alertId!=null && Long.parseLong(alertId)>=1000000000L )
				incident.setSource(0);
			else
				incident.setSource(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			incident.setSource(-2);
		}
	}
}
