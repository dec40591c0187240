package db.psql;

import db.Constants;
import db.Utility;
import db.schema.Alert;
import db.schema.Incident;
import db.schema.RootCause;
import db.schema.SmartMetric;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each method opens its own connection and closes it in finally. Errors are printed and logged,
 * and callers receive an empty or partly filled result instead of an exception.
 */
public class ExecuteQuery {

    // Method to insert or update smart metric counts in the auto_smc table
    public static String updateAutoSMCMaxVal(ArrayList<SmartMetric> smArrayList) {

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

            // On a conflict on (metricaid, metricbid), the prev columns take the row's values from
            // before this update, because references to auto_smc in the SET list read the existing
            // row. Excluded carries the proposed insert, including its literal zeros.
            String sql = "insert into auto_smc values( ?, ?, ?, ?, 0, 0, ? ,?, ?, 0, 0 ,0) on conflict (metricaid,metricbid) do " +
                        "update set forweightcount=Excluded.forweightcount,backweightcount=Excluded.backweightcount,acount" +
                        " =Excluded.acount, bcount=Excluded.bcount, abcount=Excluded.abcount,prevacount=auto_smc.acount, prevbcount=auto_smc.bcount, " +
                        "prevabcount=auto_smc.abcount;";

            // This one statement is reused for every row added to the batch.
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



                // Names are matched in both orders, so a pair stored as (B, A) is also found. The
                // loop below records which order the stored row uses.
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
                    // readAndUpdate is 1 for a row in the same order, -1 for the reversed order,
                    // and stays 0 when no row matches. Only the first matching row is used.
                    if(resultSet.getString(1).equals(metricA) && resultSet.getString(2).equals(metricB)) {
                        readAndUpdate = 1;
                        dbaCount = resultSet.getInt(5);
                        dbbCount = resultSet.getInt(6);
                        dbabCount = resultSet.getInt(7);
                        break;
                    } else if(resultSet.getString(1).equals(metricB) && resultSet.getString(2).equals(metricA)){
                            // The stored counts are swapped here so dbaCount and dbbCount always
                            // refer to metricA and metricB, whatever order the row was stored in.
                            readAndUpdate = -1;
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

                    // Casting to double before dividing keeps the fraction, so 30 of 60 gives 50.0
                    // rather than 0. A zero denominator gives Infinity or NaN instead of an
                    // exception. Any comparison with NaN is false, so the stored counts are kept.
                    dbforWevCount = ((double)dbabCount/dbaCount)*100;
                    dbbackWevCount = ((double)dbabCount/dbbCount)*100;
                    forWevCount = ((double)abCount/aCount)*100;
                    backWevCount = ((double)abCount/bCount)*100;

                    // New counts replace the stored ones only when both the forward and backward
                    // percentages strictly rise. Otherwise the stored counts are bound again, so
                    // the upsert still runs and the prev columns end up equal to the current ones.
                    // Example: stored ab=10, a=40, b=20 gives 25 and 50; new ab=15, a=40, b=25
                    // gives 37.5 and 60, so the new counts win.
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
                    // Ids, names and counts are bound in the stored order so the conflict key hits
                    // the existing row. Binding them in the given order would insert a mirrored
                    // second row for the same pair.
                    preparedStatement.setString(1,metricBId);
                    preparedStatement.setString(2,metricAId);
                    preparedStatement.setString(3,metricB);
                    preparedStatement.setString(4,metricA);
                    // Forward here means from metricB, matching the direction of the stored row.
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
                    // With no stored row in either order, the counts are inserted as given.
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

                // This flushes every Constants.batchSize rows, and the call after the loop sends
                // the remainder. Batched rows are not in the table yet, so a pair repeated in the
                // list is compared with the stored row, not with its earlier entry.
                if (count % Constants.batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }
            preparedStatement.executeBatch();

            // set query status
            queryStatus += "Executed";

            // The commit comes after the last flush so all batches are committed together. On an
            // exception, the catch rolls back instead.
            connect.commit();

        } catch (Exception e) {

            e.printStackTrace();
            queryStatus += "Error";
            try {
                connect.rollback();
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

        // Returns "Query Status:Executed" or "Query Status:Error", so failures are reported
        // through this string rather than thrown.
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

                // Ids starting with T or t name tier incidents. Their alerts are matched on
                // tierincidentid, which is cleared while incidentid takes the tier id, so a second
                // run finds nothing to move.
                if (incidentId.startsWith("T") || incidentId.startsWith("t")) {

                    sql = "update alert set tierincidentid='',incidentid=? where id=? and tierincidentid=?";

                }

                preparedStatementAlert = connect.prepareStatement(sql);

                // update each alert
                for (Alert alert: alerts) {

                    preparedStatementAlert.setString(1, incidentId);
                    preparedStatementAlert.setString(2, alert.getId());
                    preparedStatementAlert.setString(3, incidentId);
                    // Each alert is updated on its own, and all updates are committed together
                    // below. On failure the error is only logged.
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

        // The returned alerts hold the values read before the update, including the old incidentid
        // and tierincidentid.
        return alerts;
    }

    // Method to get alerts of an incident from the Alert table
    public static ArrayList<Alert> getAlertsByIncidentId(String incidentId) {

        // clean data
        incidentId = Utility.cleanStr(incidentId);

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

            // A T or t prefix marks a tier incident, whose alerts carry its id in tierincidentid
            // rather than incidentid. When nothing matches or the query fails, the result is an
            // empty list, never null.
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

                // Columns are read by name here, so this mapping does not depend on the table's
                // column order.
                alert.setId(resultSet.getString("id"));
                alert.setAlertType(resultSet.getString("alerttype"));
                alert.setStatus(resultSet.getString("status"));
                alert.setTier(resultSet.getString("tier"));
                alert.setServer(resultSet.getString("server"));
                alert.setGroupId(resultSet.getString("groupid"));
                alert.setGraphId(resultSet.getString("graphid"));
                alert.setSeverity(resultSet.getString("severity"));
                alert.setPrevSeverity(resultSet.getString("prevseverity"));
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
                // Columns are read by position, so this depends on the incident table's column
                // order; columns 20 to 22 are skipped. If several rows match, the last one wins.
                // With none, an empty Incident is returned, not null.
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
                // A NULL array column makes getArray return null, and the call below then throws.
                // The catch returns the incident filled only up to this point.
                incident.setTags(Arrays.asList( (String[]) resultSet.getArray(13).getArray()));
                incident.setGraph(resultSet.getString(14));
                incident.setUserSpecifiedRoots(Arrays.asList( (String[]) resultSet.getArray(15).getArray()));
                incident.setIp(resultSet.getString(16));
                incident.setVersion(resultSet.getString(17));
                incident.setSystemGeneratedRoots(Arrays.asList( (String[]) resultSet.getArray(18).getArray()));
                incident.setRcastatus(resultSet.getString(19));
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
            // The pattern matches every id that contains the tier id anywhere. The second
            // parameter leaves out the tier incident itself.
            preparedStatement.setString(1,"%"+incidentId+"%");
            preparedStatement.setString(2,incidentId);
            resultSet = preparedStatement.executeQuery();

            // result set.
            while(resultSet.next()) {
                // This uses the same positional mapping as getIncident, except that column 23 is
                // not read. A NULL array column ends the loop and returns the incidents collected
                // so far.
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
                incident.setTags(Arrays.asList( (String[]) resultSet.getArray(13).getArray()));
                incident.setGraph(resultSet.getString(14));
                incident.setUserSpecifiedRoots(Arrays.asList( (String[]) resultSet.getArray(15).getArray()));
                incident.setIp(resultSet.getString(16));
                incident.setVersion(resultSet.getString(17));
                incident.setSystemGeneratedRoots(Arrays.asList( (String[]) resultSet.getArray(18).getArray()));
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


}
