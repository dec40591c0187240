/*
 * Maps each given incident id to a root cause in two steps: read the incident's type from the
 * incident table, then take the first rootcause row with that type. One connection to PostgreSQL
 * on localhost is shared by all ids, and each statement is closed before the variable is reused.
 * Ids with no incident or no matching root cause still map to an empty RootCause.
 */
package dbData;

import db.schema.RootCause;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class getRootCausebyId {
	String dbName = "";
	String user = "";
	String password = "";

	public getRootCausebyId(String dbName, String user, String password) {
		this.dbName = dbName;
		this.user = user;
		this.password = password;
	}

	public HashMap<String, RootCause> getRootCausesbyIds(ArrayList<String> ids) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ResultSet subrs = null;

		HashMap<String, RootCause> rcMap = new HashMap<String, RootCause>();

		try {
			Class.forName("org.postgresql.Driver");
			connect = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + dbName, user, password);

			// A failed query jumps to the catch and ends the loop, so the map holds only ids
			// handled before the failure.
			for (int i = 0; i < ids.size(); i++) {

				// Closes the previous pass's result sets and statement before preparing a new one,
				// keeping at most one statement open at a time.
				if (subrs != null) {
					subrs.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				preparedStatement = connect.prepareStatement("select IncidentType from incident where id = ? ");
				preparedStatement.setString(1, ids.get(i));
				rs = preparedStatement.executeQuery();
				RootCause rootCause = new RootCause();
				// Only the first incident row is used; its result set and statement close at once
				// because the statement variable is reassigned next.
				if (rs.next()) {
					String incType =  rs.getString(1);
					rs.close();
					preparedStatement.close();
					
							
					preparedStatement = connect.prepareStatement("select * from rootcause where IncidentType = ?");
					preparedStatement.setString(1, incType);
					subrs  = preparedStatement.executeQuery();
					
					// Only the first rootcause row for the type is taken, with column 2 read as an
					// int.
					if (subrs.next()) {
						rootCause.setIncidentType(subrs.getString(1));
						rootCause.setTypeCount(subrs.getInt(2));
						rootCause.setPrimaryCause(subrs.getString(3));
						rootCause.setIncidentGraph(subrs.getString(4));


					}
					
				}
				// The put runs whether or not rows matched, so every id gets an entry; a repeated
				// id just overwrites its earlier entry.
				rcMap.put(ids.get(i), rootCause);
				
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
		return rcMap;
	}

}
