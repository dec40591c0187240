package db.psql;

import com.google.gson.Gson;
import db.Utility;
import db.psql.execute.AnalysisSummary;
import db.schema.AutoSMC;
import db.schema.Incident;
import db.schema.ManualSMC;
import db.schema.MetricCorrelation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class ExecuteQuery {


    /**
     * Adds one hit or one miss to the weight row keyed by (metricAid, metricBid), creating the row
     * if it is absent. The pair is directional: (B, A) is a separate row. Database errors are
     * logged and swallowed, so the returned status text does not show whether the write succeeded.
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
            // Both id columns accept either id, so this finds the pair stored in either order. It
            // only supplies the names for the insert below.
            String sqlQ1 = "select metricaid,metricbid,metricaname,metricbname from correlationWeights where metricaid in (?,?) and metricbid in (?,?)";
            prepStatement = connect.prepareStatement(sqlQ1);
            prepStatement.setString(1, metricAid);
            prepStatement.setString(2, metricBid);
            prepStatement.setString(3, metricAid);
            prepStatement.setString(4, metricBid);
            rs = prepStatement.executeQuery();
            int flag = 1;
            // The names come from the first row that matches the pair in either order, or else
            // from the last row read. They stay empty strings when no row exists.
            while (rs.next()) {
                metricAname = rs.getString(3);
                metricBname = rs.getString(4);
                //these are the correlation Weights that exist in the database
                if (rs.getString(1).equals(metricAid) && rs.getString(2).equals(metricBid)) {
                    flag = 1;
                    break;
                } else if (rs.getString(1).equals(metricBid) && rs.getString(2).equals(metricAid)) {
                    flag = -1;
                    break;
                }
            }

            String sqlQ = "";
            if (hit) {
                // Values are positional: aid, aname, bid, bname, hitCount, missCount. A new row
                // starts at 1 hit and 0 misses. On a key conflict only the counter is incremented
                // and the stored names are kept.
                sqlQ = "insert into correlationWeights values ( ?, ?, ? , ?, 1, 0)"
                        + "on conflict(metricaid,metricbid) DO UPDATE set hitCount= (correlationWeights.hitCount + 1)";

            } else {
                // A new row starts at 0 hits and 1 miss.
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
            // The upsert is committed explicitly before the connection is closed.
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

    public static String getMetricCorrelationJson(String groupGraphName1, String groupGraphName2) {
        MetricCorrelation metricCorrelation = ExecuteQuery.getMetricCorrelation(groupGraphName1, groupGraphName2);
        Gson gson = new Gson();
        return gson.toJson(metricCorrelation);
    }

    public static String getBackCorrMetricesIdsJson(String ggId, double confScore) {
        Gson gson = new Gson();
        return gson.toJson(ExecuteQuery.getBackCorrMetricesIds(ggId, confScore));
    }

    /**
     * Returns the forward correlation from groupGraphName1 to groupGraphName2. It stays at -1.0
     * when no single matching row is found. A single manual row takes precedence over auto rows.
     */
    public static MetricCorrelation getMetricCorrelation(String groupGraphName1, String groupGraphName2) {

        MetricCorrelation mcorr = new MetricCorrelation();
        mcorr.setMetric1(groupGraphName1);
        mcorr.setMetric2(groupGraphName2);
        mcorr.setForwardcorrelation(-1.0);
        HashMap<String, String> metMap = new HashMap<>();
        ArrayList<ManualSMC> mansmcList = ExecuteQuery.getCorrManualSMC(groupGraphName1, groupGraphName2);

        // Two or more manual rows fall through both branches and leave the -1.0 default.
        if (mansmcList.size() == 1) {

            for (ManualSMC msmc : mansmcList) {
                String groupA = msmc.getMetricAname();
                String groupB = msmc.getMetricBName();
                double correlationAB = msmc.getForSurety();
                double correlationBA = msmc.getBackSurety();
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
                    // Percentages, e.g. abCount 3 and aCount 12 give 25.0. The division is in
                    // double, so a zero count yields Infinity, or NaN when abCount is also 0,
                    // rather than an exception.
                    double correlationAB = (double) asmc.getAbCount() / (double) asmc.getaCount() * 100;
                    double correlationBA = (double) asmc.getAbCount() / (double) asmc.getbCount() * 100;
                    if (groupA.equals(groupGraphName1) && groupB.equals(groupGraphName2)) {
                        mcorr.setForwardcorrelation(correlationAB);
                    } else {
                        if (groupB.equals(groupGraphName1) && groupA.equals(groupGraphName2)) {
                            mcorr.setForwardcorrelation(correlationBA);
                        }
                    }
                }
            } else if (autosmcList.size() > 1) {
                // More than one auto row for the pair is rejected instead of choosing one.
                throw new UnsupportedOperationException("Multiple Correlations Found");
            }
        }
        return mcorr;
    }

    /**
     * Collects metrics correlated back to ggId, keyed "id_polarity_resource" with the value
     * "namePart0:namePart1". Errors are logged and whatever was collected so far is returned.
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
                // Surety is read with getInt, so fractional stored values are truncated before the
                // comparison.
                double forSurety = rs.getInt(5);
                double backSurety = rs.getInt(6);
                int polarity = rs.getInt(7);
                int resource = rs.getInt(8);
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                String actualmetricB = metricBId + "_" + polarity + "_" + resource;

                // When the group is metric A, the partner B qualifies on the backward surety, and
                // when it is metric B, A qualifies on the forward surety.
                if (metricAId.equals(grpGraphId)) {
                    if (backSurety > confScore) {
                        metMap.put(actualmetricB, metBName[0] + ":" + metBName[1]);
                    } else {
                        // Manual pairs at or below confScore are recorded so the auto rows below
                        // cannot add them back.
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
                int polarity = 0;
                int resource = 0;
                String metricAId = rs.getString(1);
                String metricBId = rs.getString(2);
                String metricAName = rs.getString(3);
                String metricBName = rs.getString(4);
                int acount = rs.getInt(5);
                int bcount = rs.getInt(6);
                int abcount = rs.getInt(7);
                // e.g. acount 10, bcount 4, abcount 2 give forCorr 20.0 and backCorr 50.0.
                double forCorr = (double) abcount / (double) acount * 100;
                double backCorr = (double) abcount / (double) bcount * 100;
                String[] metAName = metricAName.split("_");
                String[] metBName = metricBName.split("_");
                String actualmetricB = metricBId + "_" + polarity + "_" + resource;

                //also to see if the in the previously calculated list confidence is greater than the score

                if (metricAId.equals(grpGraphId)) {
                    // The backward direction must beat both confScore and the forward direction.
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
     * The OR conditions match the pair in either order, and also rows whose A and B names are both
     * the same one of the two.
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
                // Surety is stored in the bean as an int value.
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

    public static ArrayList<AutoSMC> getCorrAutoSMC(String groupA, String groupB) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ArrayList<AutoSMC> autoSMCs = new ArrayList<>();
        try {

            connect = MakeConnection.getDbConnection();
            // select * is read by position, so columns 1 to 12 must stay in this table order.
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

    public static void deleteAlerts(String incidentId) {

        incidentId = Utility.cleanStr(incidentId);
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {

            connect = MakeConnection.getDbConnection();
            String sql = "delete from alert where incidentid = ?";
            // Ids starting with T or t are tier-level and are matched on tierincidentid.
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
     * Only tier-level ids are handled. Every server incident under the tier is removed with its
     * alerts, summary and priority entry.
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
            // An exception that reaches this loop skips the remaining server incidents. Ones
            // already processed stay deleted.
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
}
