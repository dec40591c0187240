package db.psql;

import db.Constants;
import db.Utility;
import db.schema.TxnFlow;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Static helpers that read and write incident, alert, group and transaction-flow
 * rows through database connections.
 */
public class ExecuteQuery {

    /**
     * Shared pattern from Constants.dateFormat. writeTxnGraph parses every TxnFlow time string
     * with it, so incoming times must match this pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.dateFormat);

    /**
     * Returns the gtag of the last matching alert row. Returns null when no row matches or when
     * any error occurs; errors are logged, not thrown.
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
     * Returns the last matching incidentdata value, or null when the id is absent or the read
     * fails.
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
     * An id that matches no row changes nothing and raises no error. Failures are logged and the
     * write is silently dropped.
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
            // The update is committed explicitly before the connection is closed.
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
     * Builds an id-to-"group:graph" lookup from three tables read in order. A later table
     * overwrites a key already set by an earlier one.
     */
    public static HashMap<String,String> fetchGrpGraphNameId() {
        HashMap<String,String> metMap = new HashMap<String, String>();
        HashMap<String, Integer> deviceIn = new HashMap<String, Integer>();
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
                // Only the first two '_'-separated parts are kept, so "cpu_usage_total" becomes
                // "cpu:usage". A name with no '_' throws, which stops all remaining reads and
                // returns the map filled so far.
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                // B is stored before A, so when both ids are equal the A name wins.
                metMap.put(metricBId, metBName[0] + ":" + metBName[1]);
                metMap.put(metricAId, metAName[0] + ":" + metAName[1]);
            }

            query = "select metricaid,metricbid,metricaname,metricbname from auto_smc";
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

            query = "select groupid,graphid,groupname,graphname from metricinfo";
            ps = connect.prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
                String groupId = rs.getString(1);
                String graphId = rs.getString(2);
                String groupName = rs.getString(3);
                String graphName = rs.getString(4);
                // Keys from metricinfo are composite; groupId "12" with graphId "7" gives the key
                // "12_7".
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
     * Upserts each flow keyed by (tier, txn). An existing row gets its graph and tierip lists
     * merged with the incoming ones; otherwise a new row is inserted. All rows share one commit at
     * the end.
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
                // The lookup and the update match on the raw tier and txn, while the insert below
                // stores them with spaces removed. Values containing spaces are therefore stored
                // in a different form than the one later looked up.
                String select = "select * from txnflowgraph where tier=? and txn=?";
                preparedStatementSelect = connect.prepareStatement(select);
                preparedStatementSelect.setString(1, txnFlow.getTier());
                preparedStatementSelect.setString(2, txnFlow.getTxn());
                resobj = preparedStatementSelect.executeQuery();
                while (resobj.next()) {
                    HashSet<String> graph = new HashSet<String>();
                    // Column 3 is the stored graph and column 4 the tier-IP list, both
                    // comma-separated. Quotes and surrounding blanks are dropped so entries
                    // compare equal in the set. For example, stored "A,B" and incoming "\"B\",C"
                    // give {A, B, C}.
                    String[] grph = (resobj.getString(3)).split(",");
                    for (String s : grph) {
                        graph.add(s.replace("\"", "").trim());
                    }
                    String[] txns = (txnFlow.getGraph()).split(",");
                    for (String s : txns) {
                        graph.add(s.replace("\"", "").trim());
                    }
                    HashSet<String> tierIpmap = new HashSet<String>();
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
                    // The set's toString with brackets removed joins entries with ", ", so the
                    // merged list is written as "A, B, C". Entry order follows the HashSet, not
                    // the input.
                    preparedStatementUpdate.setString(1, graph.toString().replace("]", "").replace("[", "").trim());
                    preparedStatementUpdate.setString(2, tierIpmap.toString().replace("]", "").replace("[", "").trim());
                    // A time that does not match the date pattern throws ParseException. That ends
                    // the loop and skips the commit, so no flow in the batch is committed.
                    preparedStatementUpdate.setTimestamp(3, new Timestamp(dateFormat.parse(txnFlow.getTime()).getTime()));
                    preparedStatementUpdate.setString(4, txnFlow.getTier());
                    preparedStatementUpdate.setString(5, txnFlow.getTxn());
                    preparedStatementUpdate.executeUpdate();
                    conflict = true;
                }
                if (!conflict) {
                    // Values are bound by position, so the table's column order must be tier, txn,
                    // graph, tierip, time. Unlike the merge path, only spaces are removed here;
                    // quotes and duplicates are kept.
                    String insert = "insert into txnflowgraph values ( ?, ? ,?,?,?)";
                    preparedStatementInsert = connect.prepareStatement(insert);
                    preparedStatementInsert.setString(1, txnFlow.getTier().replace(" ", "").trim());
                    preparedStatementInsert.setString(2, txnFlow.getTxn().replace(" ", "").trim());
                    preparedStatementInsert.setString(3, txnFlow.getGraph().replace(" ", "").trim());
                    preparedStatementInsert.setString(4, txnFlow.getTierIpmap().replace(" ", "").trim());
                    preparedStatementInsert.setTimestamp(5,  new java.sql.Timestamp(dateFormat.parse(txnFlow.getTime()).getTime()));
                    preparedStatementInsert.executeUpdate();
                }
            }
            // Reached only if every flow succeeded. Any exception goes to the catch block without
            // committing.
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
     * Columns are read by position: tier, txn, graph, tierip, time, with time returned as the
     * database's string form. The result is an empty list on no match or on failure.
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
     * Returns "" when no row matches and the last row's graph when several match.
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
     * Loads every txnflowgraph row with the same column mapping as the keyed overload.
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
     * Ids are cleaned before use. An id that is empty after cleaning returns without opening a
     * connection.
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
            // The delete is committed explicitly. A missing id deletes nothing and raises no
            // error.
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

}
