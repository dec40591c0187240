/*
 * Reads incidents with a given id from a PostgreSQL database on localhost port 5432, using the
 * database name and credentials passed to the constructor. Each incidentById call opens its own
 * connection, runs one parameterised query and copies each row's seventeen columns by position
 * into an Incident. Any failure is printed and swallowed, so the caller gets the rows read before
 * it, possibly an empty list, and never an exception.
 */
package dbData;

import db.schema.Incident;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

public class getIncidentObjById {

	String dbName = "";
	String user = "";
	String password = "";

	public getIncidentObjById(String dbName, String user, String password) {
		this.dbName = dbName;
		this.user = user;
		this.password = password;
	}

	public ArrayList<Incident> incidentById(String id) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ResultSet subrs = null;
		
		ArrayList<Incident> incidents = new ArrayList<Incident>();

		try {
			// Loads the PostgreSQL JDBC driver; if it is missing, control jumps to the catch and
			// an empty list is returned.
			Class.forName("org.postgresql.Driver");
			connect = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + dbName, user, password);
			// The id is bound as a parameter rather than joined into the text, and is compared as
			// a string.
			preparedStatement = connect.prepareStatement("select * from incident where id = ? ");
			preparedStatement.setString(1, id);
			rs = preparedStatement.executeQuery();
			// Columns are read by position, so this mapping follows the incident table's column
			// order; reordering the table shifts every field.
			while (rs.next()) {
				Incident incident = new Incident();
				rs.getString(1);
				incident.setId(rs.getString(1));
				incident.setStatus(rs.getString(2));
				incident.setIncidentType(rs.getString(3));
				incident.setStartTime(rs.getString(4));
				incident.setEndTime(rs.getString(5));
				incident.setRootCause(rs.getString(6));
				incident.setProbableRootCause(rs.getString(7));
				incident.setServer(rs.getString(8));
				incident.setTier(rs.getString(9));
				incident.setAllProbableRootCauses(rs.getString(10));
				incident.setAlertCount(rs.getInt(11));
				incident.setAnomalous(rs.getInt(12));
				// A null in column 13 or 15 is read as an empty list.
				incident.setTags(Arrays.asList(rs.getArray(13) == null ? new String[0] : (String[]) rs.getArray(13).getArray()));
				incident.setGraph(rs.getString(14));
				incident.setUserSpecifiedRoots(Arrays.asList(rs.getArray(15) == null ? new String[0] : (String[]) rs.getArray(15).getArray()));
				incident.setIp(rs.getString(16));
				incident.setVersion(rs.getString(17));
				incidents.add(incident);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}

				if (subrs != null) {
					subrs.close();
				}

				// Each close is guarded because a failure partway leaves later resources null;
				// they close in reverse order of opening.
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
		return incidents;
	}

}
