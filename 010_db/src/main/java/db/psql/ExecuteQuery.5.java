package db.psql;

import com.google.gson.Gson;

import db.Constants;
import db.Utility;
import db.schema.Alert;
import db.schema.FilterRules;
import db.schema.FilterSchema;
import db.schema.PriorityIncidentID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each method opens its own connection and closes it before returning. None of them throws: errors
 * are printed and logged, and the caller gets whatever result was built so far.
 */
public class ExecuteQuery {
	

	/*
	 * Methods that modify data commit explicitly; read methods do not commit.
	 */


	public static void updateIncidentIds(HashMap<String, String> incidentIds) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		try {
			String sql = "update incident set id=? where id=?";
			connect = MakeConnection.getDbConnection();
			prepStatement = connect.prepareStatement(sql);
			// Keys are the current incident ids and values are the ids they become. Each pair is a
			// separate update, and a key with no matching row changes nothing.
			for (String incidentId : incidentIds.keySet()) {
				prepStatement.setString(1, incidentIds.get(incidentId));
				prepStatement.setString(2, incidentId);
				prepStatement.executeUpdate();
			}
			// There is one commit after all pairs, so the renames are committed together.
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
				// A statement is prepared for each key because the target column depends on that
				// key's prefix.
				prepStatementAlert = connect.prepareStatement(sqlAlert);
				prepStatement.setString(1, incidentIds.get(incidentId));
				prepStatement.setString(2, incidentId);
				int res = prepStatement.executeUpdate();
				// Alerts are moved only when the incident row itself was renamed.
				if (res > 0){
					ArrayList<Alert> alerts = getAlertsByIncidentId(incidentId);
					for(Alert alert : alerts){
						prepStatementAlert.setString(1, incidentIds.get(incidentId));
						prepStatementAlert.setString(2, alert.getId());
						// The old id is also in the where clause, so an alert that already points
						// elsewhere is left alone.
						prepStatementAlert.setString(3, incidentId);
						prepStatementAlert.executeUpdate();
					}
				}
					
			}
			// Incident and alert updates for every key share this single commit.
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
				// Columns are read by position, so the table must keep the order incident id,
				// time, machine id, processing status.
				priorityIncidentID.setIncidentId(rs.getString(1));
				priorityIncidentID.setTime(rs.getString(2));
				priorityIncidentID.setMachineId(rs.getString(3));
				priorityIncidentID.setProcessingStatus(rs.getInt(4));
				// Each row is marked with status 1 as soon as it is read, through a separate
				// connection and commit, so rows handed out here leave any other status.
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

		// On an error, the rows read before it are still returned.
		return incidentIds;
	}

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

		// Returns true only when exactly one row changed. No match, several matches or an error
		// all give false.
		if(count==1){
			return true;
		}else{
			return false;
		}
			
	}
	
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

		// Returns true only when exactly one row was deleted. No match, several matches or an
		// error all give false.
		if(count==1){
			return true;
		}else{
			return false;
		}
			
	}
	public String writePriorityIncidents(ArrayList<PriorityIncidentID> priorityIncidents) {
		// Ends as "Query Status:Created" or "Query Status:Error". A failing commit gives "Query
		// Status:CreatedError".
		String Status = "Query Status:";
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		try {
			connect = MakeConnection.getDbConnection();
			// Time is not supplied, so the column default fills it. A row with the same incident
			// id and time is skipped rather than failing the batch.
			String sqlQ2 = "insert into priorityIncidentIds(incidentid,machineid) values( ?, ?) on conflict (incidentid,time) do nothing";
			prepStatement = connect.prepareStatement(sqlQ2);
			int i = 0, count = 0;
			while (i < priorityIncidents.size()) {
				PriorityIncidentID pi = priorityIncidents.get(i);
				prepStatement.setString(1, pi.getIncidentId());
				prepStatement.setString(2, pi.getMachineId());
				prepStatement.addBatch();
				count++;
				// Flushes every Constants.batchSize rows. With a size of 100 and 250 rows, batches
				// run at 100 and 200, and the last 50 go in the final flush.
				if (count % Constants.batchSize == 0) {
					prepStatement.executeBatch();
				}
				i++;
			}
			// Sends the remainder, which is empty when the count is an exact multiple of the batch
			// size or the list is empty.
			prepStatement.executeBatch();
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

	public static String getEmailFilter(boolean flagBool) {
		String flag = "Positive";
		// true selects "Positive" rows and false selects "Negative" rows.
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
				// Mail lists must be text arrays. A NULL or any other array type ends the read at
				// that row, and earlier rows are still returned.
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
		// No rows, or an error before the first row, yields "[]".
		return gson.toJson(filterData);
	}

	public static HashSet<String> getFilterPatterns(String type) {
		System.nanoTime();
		Connection connect = null;
		PreparedStatement prepStatement = null;
		ResultSet rs = null;
		// This is a set, so a pattern stored more than once appears once.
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
		// No rows, or an error before any row, gives null rather than an empty set.
		if (patternList.size()==0)
			return null;
		else
			return patternList;

	}


}
