package db.psql;

import db.Utility;
import db.psql.execute.AnalysisSummary;
import db.schema.IPRCA;
import db.schema.Incident;
import db.schema.IprcaConfig;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Static PostgreSQL helpers for the iprca, iprcaconfig, iprcametric, incident and
 * correlationWeights tables. Every method opens its own connection, logs and swallows any
 * exception, and closes its resources in finally. Callers see a failure only as null, an empty
 * list or a missing write.
 */
public class ExecuteQuery {


    /**
     * Returns the first matching config row, or null when no row matches or the query fails.
     * Without an ORDER BY, which row counts as first is up to the database.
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
                // The tier and pattern are the caller's arguments, not values read back from the
                // row.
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
        // Zero rows and a failed query give the same null.
        if(rootTierList.size() == 0){
            return null;
        }
        return rootTierList.get(0);
    }


    /**
     * Returns one reference metric for the pattern and root-cause metric pair. It is null when
     * none is found or the query fails.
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
     * Writes one iprca row from the given instance. Nothing is written if any getter or array
     * conversion throws, because the exception is caught below.
     */
    public static void insertIntoIPRCA(IPRCA iprcaInstance) {
        System.nanoTime();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {
            String sql = "insert into iprca(iprcakey, tier, anomalous_serverids, nonanomalous_serverids, pendingIncidentids) values ( ?, ?, ?, ?, ?)";
            connect = MakeConnection.getDbConnection();
            preparedStatement = connect.prepareStatement(sql);

            // The three collections are sent as VARCHAR arrays, in their iteration order.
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
     * Loads the iprca row for an exact key. It returns null when nothing matches or reading fails.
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
                // A NULL array column makes the getArray cast below throw. That ends the loop, and
                // only rows read before it are kept.
                java.sql.Array anomalous = rs.getArray("anomalous_serverids");
                java.sql.Array nonAnomalous = rs.getArray("nonanomalous_serverids");
                java.sql.Array pendingIds = rs.getArray("pendingIncidentids");
                // The server id columns keep their stored order and duplicates here. The pending
                // ids are collapsed into a set.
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
     * Files the incident under the anomalous or non-anomalous list of each iprca row in its group
     * and rewrites those rows. It returns the rewritten rows, or an empty list when none match or
     * the lookup fails.
     */
    public static ArrayList<IPRCA> updateIPRCA(Incident incident) {
            System.nanoTime();
            Connection connect = null;
            PreparedStatement preparedStatement = null;
            ResultSet rs = null;
            // Only the first "##" splits the id: "X##a##b" gives the key "GB##a##b". An id without
            // "##" looks up the key "iprca".
            String[] iprcaIncidentGrp=incident.getId().split("##",2);
            String iprcaIncidentGrpId = "iprca";
            if(iprcaIncidentGrp.length>=2){
                iprcaIncidentGrpId="GB##"+iprcaIncidentGrp[1];
            }
            ArrayList<IPRCA> list= new ArrayList<IPRCA>();
            try {
                // The key has no wildcard added, so LIKE matches it exactly unless the id part
                // itself contains % or _.
                String sql="select * from iprca where iprcakey like ?";
                connect=MakeConnection.getDbConnection();
                preparedStatement = connect.prepareStatement(sql);
                preparedStatement.setString(1, iprcaIncidentGrpId);
                rs= preparedStatement.executeQuery();

                while(rs.next()) {
                    String ipRCAKEY = rs.getString("iprcakey");
                    String tier = rs.getString("tier");
                    java.sql.Array anomalous = rs.getArray("anomalous_serverids");
                    java.sql.Array nonAnomalous = rs.getArray("nonanomalous_serverids");
                    java.sql.Array pendingIds = rs.getArray("pendingIncidentids");
                    // Sets drop duplicate ids. The ArrayLists built from them below have no set
                    // order, so the stored array order may change on each rewrite.
                    HashSet<String> anomalousList = new HashSet<String>(Arrays.asList((String[])anomalous.getArray()));
                    HashSet<String>  nonAnomalousList = new HashSet<String> (Arrays.asList((String[])nonAnomalous.getArray()));
                    HashSet<String>    pendingincidents =new HashSet<String> (Arrays.asList((String[])pendingIds.getArray()));
                    // Only 1 counts as anomalous. Every other value, -1 included, moves the id to
                    // the non-anomalous list.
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


                    IPRCA newIprca=new IPRCA(ipRCAKEY, tier, new ArrayList<String>(anomalousList), new ArrayList<String>(nonAnomalousList), pendingincidents);
                    // The old row is deleted before the new one is inserted, so the key ends up
                    // with one replacement row. Each call opens its own connection and commits on
                    // its own, separate from this one.
                    deleteIPRCA(ipRCAKEY);
                    insertIntoIPRCA(newIprca);
                    list.add(newIprca);
                }
                // This commit covers only the select on this connection. The rewrites above were
                // committed in their own calls.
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
     * Deletes the incident row and its analysis summary. The id is cleaned first, so both deletes
     * use the cleaned value.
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
            // The summary is deleted before this connection commits. If the summary delete throws,
            // the commit is skipped.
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
     * Deletes every iprca row with exactly this key, unchanged. It is called by updateIPRCA before
     * reinserting a row.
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
     * Counts one hit or miss for the ordered pair (metricAid, metricBid). The returned text is
     * "Query Status:Updated(1)" once the upsert has been prepared, even if executing it then
     * fails. It stays "Query Status:" if anything fails earlier.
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
                // The VALUES list follows the table's column order: a id, a name, b id, b name,
                // hit count, miss count. A new pair starts at 1/0 for a hit or 0/1 for a miss. An
                // existing pair only has the matching counter raised by one and keeps its stored
                // names.
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 1, 0)"+
                        "on conflict(metricaid,metricbid) DO UPDATE set hitCount= (correlationWeights.hitCount + 1)";
            }
            else{
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 0, 1)"+
                        "on conflict(metricaid,metricbid) DO UPDATE set missCount= (correlationWeights.missCount + 1)";
            }
            preparedStatement = connect.prepareStatement(sqlQ);
            // The status is set before the update runs.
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

}
