package db.psql;

import db.Constants;
import db.Utility;
import db.schema.Alert;
import db.schema.Incident;
import db.schema.MetricInfo;
import db.schema.TierIncidentAlert;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Static helpers for writing to PostgreSQL. Each call opens its own connection, commits once at
 * the end, and closes the statement and connection in finally.
 */
public class ExecuteQuery {

    /**
     * This one formatter is shared by every method here, and all timestamp strings must use
     * Constants.dateFormat.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.dateFormat);

    /**
     * Writes incidents using the eight-column activeIncident layout, one placeholder for each
     * column listed.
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
                // A start or end time that does not match Constants.dateFormat throws
                // ParseException and stops the whole list before the commit.
                preparedStatement.setTimestamp(3, new java.sql.Timestamp(dateFormat.parse(incident.getStartTime()).getTime()));
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(dateFormat.parse(incident.getEndTime()).getTime()));
                preparedStatement.setString(5, incident.getServer());
                preparedStatement.setString(6, incident.getTier());
                preparedStatement.setInt(7, incident.getAlertCount());
                preparedStatement.setInt(8,incident.getAnomalous());

                preparedStatement.addBatch();
                count += 1;

                // Flushes every batchSize rows to bound driver memory. With a batchSize of 100 and
                // 250 incidents, batches run after rows 100 and 200, and the last 50 are sent
                // below. A batchSize of zero throws ArithmeticException on the first row.
                if (count % batchSize == 0) {
                    preparedStatement.executeBatch();
                }
            }

            // Sends the leftover partial batch. For an empty list this sends an empty batch and
            // still commits.
            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers cannot tell that a write was lost.
            // The commit is skipped whenever anything above throws.
            e.printStackTrace();
            Utility.logEvents(e);
        } finally {
            // Closes the statement before its connection. The null checks cover a failure while
            // connecting or preparing.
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

    public static void writeActiveIncidents(ArrayList<Incident> incidents) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // The tags and userspecifiedroots columns take their defaults, so placeholders after
            // the twelfth shift: 13 is graph, 14 ip, 15 version, 16 systemgeneratedroots and 17
            // source.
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
                preparedStatement.setTimestamp(4, new java.sql.Timestamp(dateFormat.parse(incident.getStartTime()).getTime()));
                preparedStatement.setTimestamp(5, new java.sql.Timestamp(dateFormat.parse(incident.getEndTime()).getTime()));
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

                // Builds a text[] from the tag list. An empty list gives an empty array; a null
                // list throws and aborts the whole write.
                Array tagsArr = connect.createArrayOf("text", incident.getTags().toArray());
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
     * Extends an open incident: sets its end time and anomalous flag, and adds one to its alert
     * count.
     */
    public static void updateactiveIncident(String incidentId,String endTime,Integer anomalous) {
        incidentId = Utility.cleanStr(incidentId);
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // alertcount is recomputed from the row's own stored value, so each call adds exactly
            // one (for example 4 becomes 5). If no row has this id, nothing is updated and no
            // error is raised. Parameters 2 and 4 must both carry the id.
            String sql = "UPDATE activeincident SET endtime=?,alertcount=(Select alertcount from activeincident where id=?)+1,anomalous=? where id=?";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            preparedStatement.setTimestamp(1, new java.sql.Timestamp(dateFormat.parse(endTime).getTime()));
            preparedStatement.setString(2,incidentId);
            // anomalous is unboxed here, so a null value throws and the update is skipped.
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

    public static void writeAlerts(ArrayList<Alert> alerts) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // There is no column list, so the 21 values must follow the Alert table's column order
            // exactly. Adding or reordering a column breaks this statement and the upsert below.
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
                preparedStatement.setTimestamp(10, new java.sql.Timestamp(dateFormat.parse(s.getAlertTime()).getTime()));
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
     * Detaches every alert from the given tier incident by blanking tierIncidentid and writing the
     * alerts back.
     */
    public static void removeFalseTierIncidentAlerts(String incidentId){

        incidentId = Utility.cleanStr(incidentId);

        // Only tier incident ids, which start with T or t, are handled; any other id is ignored.
        // Clearing tierIncidentid does not change the upsert's conflict key, so existing alert
        // rows are updated in place rather than duplicated.
        if(incidentId.startsWith("T") || incidentId.startsWith("t")){
            ArrayList<Alert> alertsToUpdate = getAlertsByIncidentId(incidentId);

            for (int i = 0; i < alertsToUpdate.size(); i++) {
                alertsToUpdate.get(i).setTierIncidentid("");
            }

            upsertAlerts(alertsToUpdate);
        }
    }

    /**
     * Inserts alerts, or updates the incident links, RCA flag, anomalous flag and report on alerts
     * that already exist.
     */
    public static void upsertAlerts(ArrayList<Alert> alerts) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            // The conflict target needs a unique index or constraint on exactly these six columns.
            // On a match, only incidentid, tierincidentid, rcaflag, anomalous and report are
            // overwritten; every other column keeps its stored value.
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
                preparedStatement.setTimestamp(10, new java.sql.Timestamp(dateFormat.parse(s.getAlertTime()).getTime()));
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
                // Placeholders 22 to 26 belong to the DO UPDATE SET clause and must be bound
                // again, in the same order as that clause.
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

        System.nanoTime();

        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {

            // The sixth column takes its default. On a repeated (groupid, graphid, serverip) row,
            // Excluded.lastupdated is the default computed for the rejected insert, so every
            // upsert refreshes the timestamp.
            String sql = "insert into metricinfo values ( ?, ?, ?, ?, ?, default ) on conflict(groupid, graphid, serverip) "
                    + "DO UPDATE set groupname=Excluded.groupname, graphname=Excluded.graphname, lastupdated=Excluded.lastupdated";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            int batchSize = Constants.batchSize;
            int count = 0;


            for (MetricInfo meInfoEntry : metricInfoArrayList) {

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
     * Records one alert's link to a tier incident together with the alert time.
     */
    private static void writeTierIncident(TierIncidentAlert tierIAlertObj) {

        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {

            // Positional insert: the values are tier incident id, alert id and alert time, in that
            // order.
            String sql = "insert into tierIncidents values ( ?, ?, ?)";

            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            preparedStatement.setString(1, tierIAlertObj.getTierIncidentId());
            preparedStatement.setString(2, tierIAlertObj.getAlertId());
            preparedStatement.setTimestamp(3, new java.sql.Timestamp(dateFormat.parse(tierIAlertObj.getAlerttime()).getTime()));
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

}
