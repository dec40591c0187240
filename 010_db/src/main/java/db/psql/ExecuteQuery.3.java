package db.psql;

import db.Constants;
import db.Utility;
import db.schema.Incident;
import db.schema.RootCause;
import db.schema.SmartMetric;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Static write helpers for the PostgreSQL tables. Each call opens its own connection from
 * MakeConnection, closes it in finally, and logs any exception instead of throwing it. Callers of
 * the void methods therefore cannot tell a failed write from a successful one.
 */
public class ExecuteQuery {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.dateFormat);

    //====================================================== Update in Incidents table ================================================================//

    public static void updateIncidents(Incident incident) {
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // The two timestamps are sent as text and cast by PostgreSQL with ":: timestamp", so
            // the strings must already be in a form the server parses. writeIncidents instead
            // parses them in Java with dateFormat.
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
            // A string the server cannot cast makes executeUpdate throw, so commit is skipped and
            // the row is left unchanged.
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
            // The tags list is bound to the systemgeneratedroots placeholder, not to a tags
            // column.
            Array tagsArr = connect.createArrayOf("text", incident.getTags().toArray());
            preparedStatement.setArray(15, tagsArr);
            preparedStatement.setString(16, incident.getRcastatus());
            preparedStatement.setString(17, incident.getProbableGraph());
            preparedStatement.setString(18, incident.getId());

            preparedStatement.executeUpdate();

            // With auto-commit off, the update takes effect only at this commit.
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
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;


        try {

            // tags and userspecifiedroots take their column defaults, so the placeholders shift.
            // Placeholder 13 is graph, and 16 is systemgeneratedroots, filled from getTags().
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
                // A start or end time that dateFormat cannot parse throws ParseException and
                // aborts the whole list before commit, including rows already sent by earlier
                // executeBatch calls.
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(dateFormat.parse(incident.getStartTime())
                        .getTime()));
                preparedStatement.setTimestamp(5, new java.sql.Timestamp(dateFormat.parse(incident.getEndTime())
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
                Array tagsArr = connect.createArrayOf("text", incident.getTags().toArray());
                preparedStatement.setArray(16, tagsArr);

                preparedStatement.setString(17, incident.getRcastatus());
                // source is the only integer among the trailing fields. It goes into the last
                // placeholder, matching the last listed column.
                preparedStatement.setInt(18, incident.getSource());
                preparedStatement.addBatch();
                count++;
                // Rows are sent every batchSize rows to bound the batch in memory. With batchSize
                // 100 and 250 incidents, batches go out at 100 and 200, and the final executeBatch
                // sends the last 50.
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            // Sends the remainder. When the count is an exact multiple of batchSize, this batch is
            // empty.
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
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {
            // The values bind positionally to the table's column order. ON CONFLICT needs a unique
            // constraint or index on IncidentType.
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
                // Placeholder 5 repeats the incident type for the subquery that reads the current
                // count.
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
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        String response = "Query Status:";
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {
            // The nine values bind positionally. The three trailing zeros fill the table's last
            // three columns on first insert. ON CONFLICT needs a unique constraint or index on
            // (metricaid, metricbid).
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
                // The IN lists also match rows such as (A,A) or (B,B), so the loop below accepts
                // only the exact (A,B) or reversed (B,A) pair.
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

                // The pair is already stored reversed, so ids, names and counts are swapped into
                // that orientation. Forward weight lands in the backward column and aCount in the
                // bCount column, and the conflict clause then hits the existing row instead of
                // creating a second one.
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
                // Same batching as writeIncidents: the final executeBatch flushes the remainder.
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

            connect.commit();
            // Returns "Query Status:Executed" on success and "Query Status:Error" after any
            // exception, in which case the transaction is rolled back.
            response += "Executed";
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logEvents(e);
            response += "Error";
            try {
                connect.rollback();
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
        long start = System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        String Response = "Query Status:";
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {


            // Loads the PostgreSQL JDBC driver class. If the driver jar is absent,
            // ClassNotFoundException is caught below, and only the prefix is returned.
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
                sqlQ = "insert into manual_smc " +
                        "values( ?, ?, ?, ?, ?, ?)";
                prepStatement = connect.prepareStatement(sqlQ);
                prepStatement.setString(1, metricAid);
                prepStatement.setString(2, metricBid);
                prepStatement.setString(3, metricA);
                prepStatement.setString(4, metricB);
                // A non-numeric correlation value throws NumberFormatException and rolls back. The
                // caller then receives only "Query Status:" with nothing appended.
                prepStatement.setInt(5, Integer.parseInt(ForcorrValue));
                prepStatement.setInt(6, Integer.parseInt(BackcorrValue));

                prepStatement.executeUpdate();
                Response += "Created";
            }
            //Else just update the surety value
            else {
                sqlQ = "";
                if (flag == 1) {
                    sqlQ = "update manual_smc set forsurety=?,backsurety=? " +
                            "where metricAname=? and metricBname=? ";
                    preparedStatement = connect.prepareStatement(sqlQ);
                    preparedStatement.setInt(1, Integer.parseInt(ForcorrValue));
                    preparedStatement.setInt(2, Integer.parseInt(BackcorrValue));
                    preparedStatement.setString(3, metricA);
                    preparedStatement.setString(4, metricB);
                    Response += "Updated(1)";
                } else if (flag == -1) {
                    // For a pair stored as (B,A), the column list is swapped so that ForcorrValue
                    // goes to backsurety. The WHERE clause uses the stored order, B then A.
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

            // The possible results are "Query Status:Created", "Query Status:Updated(1)" and
            // "Query Status:Updated(-1)", each set before this commit.
            connect.commit();
        } catch (Exception e) {

            e.printStackTrace();
            try {
                connect.rollback();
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

}
