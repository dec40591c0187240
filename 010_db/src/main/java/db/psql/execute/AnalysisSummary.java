/*
 * Two static methods write and remove rows of analysissummary. Each method opens its own
 * connection from MakeConnection, commits, and closes it itself. writeIncidentSummary adds one
 * insert per summary to a batch and sends them all in one executeBatch. deleteIncidentSummary
 * removes every row with one incident id. Exceptions are printed and logged, not thrown to the
 * caller.
 */
package db.psql.execute;

import db.Constants;
import db.Utility;
import db.psql.MakeConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Writes and deletes the analysis summary of an incident (table analysissummary): when the RCA
 * started, how long it took in milliseconds and how many metrics it analysed.
 */
public class AnalysisSummary {

	public static void writeIncidentSummary(ArrayList<db.schema.AnalysisSummary> summaries) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			String sql = "insert into analysissummary (incidentid, starttime, autorcaduration, analyzedmetriccount) values (?, ?, ?, ?)";
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			// A start time not in Constants.dateFormat throws ParseException inside the loop,
			// which skips executeBatch, so no row of the list is written.
			SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.dateFormat);
			for (db.schema.AnalysisSummary summary : summaries) {
				preparedStatement.setString(1, Utility.cleanStr(summary.getIncidentid()));
				preparedStatement.setTimestamp(2, new Timestamp(dateFormat.parse(summary.getStarttime()).getTime()));
				preparedStatement.setLong(3, summary.getAutoRcaDuration());
				preparedStatement.setInt(4, summary.getAnalyzedMetricCount());
				preparedStatement.addBatch();
			}
			preparedStatement.executeBatch();
			// The commit comes after executeBatch, so the rows of the whole list are committed
			// together.
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			// Closing happens in finally so the statement and then the connection are released on
			// failure as well.
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}

	public static void deleteIncidentSummary(String incidentId) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement("delete from analysissummary where incidentid = ?");
			// The id is cleaned with Utility.cleanStr as on insert, so the delete matches the rows
			// written for the same incident.
			preparedStatement.setString(1, Utility.cleanStr(incidentId));
			preparedStatement.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
}
