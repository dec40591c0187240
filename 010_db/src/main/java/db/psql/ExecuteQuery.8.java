package db.psql;
import db.Utility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers that run PostgreSQL queries and updates for custom metrics,
 * page ID model records, processing status, and NV session details.
 */
public class ExecuteQuery {
	/**
	 * Each method opens its own connection and closes it in finally. Errors are printed and
	 * logged, not thrown, so callers get an empty or partial result. For example, row (5, 7,
	 * "cpu", "load") maps "5_7" to "cpu:load", and a repeated id keeps the last row.
	 */
	public static ConcurrentHashMap<String, String> getCustomMetricsIdtoName() {

		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConcurrentHashMap<String, String> idNames = new  ConcurrentHashMap<String, String>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select * from custometric";
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			// id is columns 1 and 2 joined by '_', name is columns 3 and 4 joined by ':'
			while (rs.next()) {	
					String id = rs.getString(1) + "_" + rs.getString(2);
					String name = rs.getString(3) + ":" + rs.getString(4);
					idNames.put(id, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return idNames;
	}
	
	/**
	 * This is the reverse of getCustomMetricsIdtoName. If two rows share a name, the last one read
	 * wins.
	 */
	public static ConcurrentHashMap<String, String> getCustomMetricsNametoId() {

		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConcurrentHashMap<String, String> idNames = new  ConcurrentHashMap<String, String>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select * from custometric";
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			// id is columns 1 and 2 joined by '_', name is columns 3 and 4 joined by ':'
			while (rs.next()) {	
					String id = rs.getString(1) + "_" + rs.getString(2);
					String name = rs.getString(3) + ":" + rs.getString(4);
					idNames.put(name, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return idNames;
	}
	
	public static void writePageIdModel(int pageID, Boolean availability, String modelPath, String drainPath, int trainingStage) {

		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// This upserts on pageid and replaces every other column. Values bind by position:
			// pageid, availability, modelPath, drainpath, lastupdated, trainingstage.
			String query0 = "insert into pageIDmodels values (?,?,?,?,?,?)" + "on conflict(pageid) DO UPDATE set "
					+ "availability=EXCLUDED.availability," + "modelPath=EXCLUDED.modelPath,"
					+ "drainpath=EXCLUDED.drainpath," + "lastupdated=EXCLUDED.lastupdated,"
					+ "trainingstage=EXCLUDED.trainingstage";
			ps = connect.prepareStatement(query0);
			ps.setInt(1, pageID);
			ps.setBoolean(2, availability);
			ps.setString(3, modelPath);
			ps.setString(4, drainPath);
			// lastupdated holds epoch milliseconds at the time of the write.
			ps.setLong(5, System.currentTimeMillis());
			ps.setInt(6, trainingStage);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static void deleteNVSessionDetail(long NVSessionID) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "delete from nvsessiondetail where nvsessionid = ?";
			ps = connect.prepareStatement(query0);
			ps.setLong(1, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static HashMap<Integer, Boolean> getPageIDModelAvailability(ArrayList<Integer> pageIDs) {
		HashMap<Integer, Boolean> modelAvailability = new HashMap<Integer, Boolean>();
		Connection connect = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "";
			// Each page gets its own query. A page with no model row maps to false. On an error,
			// the pages read so far are returned.
			for (Integer pid : pageIDs) {
				query0 = "select availability from pageidmodels where pageid=" + pid;
				ps = connect.prepareStatement(query0);
				rs = ps.executeQuery();
				if (rs.next()) {
					modelAvailability.put(pid, rs.getBoolean(1));
				} else
					modelAvailability.put(pid, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return modelAvailability;
	}
	
	public static HashMap<Integer, Short> getProcessingStatus(long nvsessionid, ArrayList<Integer> pageIDs) {
		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<Integer, Short> modelStatus = new HashMap<Integer, Short>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "";
			// Pages with no status row are left out of the map, unlike getPageIDModelAvailability.
			// If several rows match, the last one read wins.
			for (Integer pid : pageIDs) {
				query0 = "select status from processingstatus where " + "pageid = " + pid + " and " + "nvsessionid ="
						+ nvsessionid;
				ps = connect.prepareStatement(query0);
				rs = ps.executeQuery();
				while (rs.next()) {
					modelStatus.put(pid, rs.getShort(1));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return modelStatus;
	}
	
	public static ArrayList<Integer> getNVSessionDetails(long NVSessionID) {
		Connection connect = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Integer> pageIDsProcessed = new ArrayList<Integer>();
		try {
			connect = MakeConnection.getDbConnection();
			String query0 = "select pageidprocessed from NVSessiondetail where nvsessionid = " + NVSessionID;
			ps = connect.prepareStatement(query0);
			rs = ps.executeQuery();
			// No row for the session returns null, which is unlike the failure path, where a list
			// is returned.
			if(rs.next()) {
			// A stored list of ",12,15" gives [12, 15], and duplicates are kept. A null column or
			// a non-numeric entry throws, and the list read so far is returned after logging.
			String[] pids = rs.getString(1).split(",");
			for(int i=0;i<pids.length;i++)
			{
				// a row created with an empty list gets a leading ',' when page IDs are appended
				if (pids[i].isEmpty())
					continue;
				pageIDsProcessed.add(Integer.parseInt(pids[i]));
			}
			return pageIDsProcessed;
			}
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
		return pageIDsProcessed;
	}
	
	public static void updatePageIDModelTrainingState(Integer pageId, Integer trainingStage) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
		// Stage 2 also marks the model available ('y' is accepted as true by a PostgreSQL
		// boolean). Other stages leave availability unchanged. A null stage throws on unboxing and
		// is only logged.
		if(trainingStage==2) {
			String insert = "UPDATE pageidmodels set " + "trainingstage= ? , " + "availability='y' ";
			insert += "where pageid = ?";
			ps = connect.prepareStatement(insert);
			ps.setInt(1, trainingStage);
			ps.setInt(2, pageId);
			ps.executeUpdate();
			connect.commit();
		} else {
			String insert = "UPDATE pageidmodels set " + "trainingstage= ? ";
			insert += "where pageid = ?";
			ps = connect.prepareStatement(insert);
			ps.setInt(1, trainingStage);
			ps.setInt(2, pageId);
			ps.executeUpdate();
			connect.commit();
		}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static void updateProcessingStatus(Long NVSessionID, Integer pageID,
			Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// If no row matches the page and session, zero rows change and nothing is reported.
			String insert = "UPDATE processingstatus set " + "status = ? ";
			insert += "where pageid = ? and nvsessionid = ?";
			ps = connect.prepareStatement(insert);
			ps.setShort(1, status);
			ps.setInt(2, pageID);
			ps.setLong(3, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static void updateThreadNameInProcessingStatus(Long NVSessionID, Integer pageID, Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			String insert = "UPDATE processingstatus set " + "threadid = ? ,status = ? ";
			insert += "where pageid = ? and nvsessionid = ?";
			ps = connect.prepareStatement(insert);
			// This stores the numeric id of the calling thread, not its name.
			ps.setLong(1, Thread.currentThread().getId());
			ps.setShort(2, status);
			ps.setInt(3, pageID);
			ps.setLong(4, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	public static void insertToProcessingStatus(Long NVSessionID, Integer pageID, Short status) {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// The page ID is appended to the session's comma-separated list, so a row made by
			// insertToNVSessionDetail with '' becomes ",12", then ",12,15". A session with no row
			// starts as "12".
			String sqlQ1 = "insert into nvsessiondetail values (?,?) " +
					"on conflict(nvsessionid) DO UPDATE set " +
					"pageidprocessed = nvsessiondetail.pageidprocessed || ',' || EXCLUDED.pageidprocessed";
			ps = connect.prepareStatement(sqlQ1);
			ps.setLong(1, NVSessionID);
			ps.setString(2, String.valueOf(pageID));
			ps.executeUpdate();

			ps = connect.prepareStatement("INSERT into processingstatus values(?,?,?,?)");
			ps.setLong(1, NVSessionID);
			ps.setInt(2, pageID);
			ps.setString(3, "");
			ps.setShort(4, status);
			ps.executeUpdate();
			// The only commit comes after both statements, so if the processingstatus insert
			// fails, the list append is not committed either.
			connect.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
	
	public static void insertToNVSessionDetail(Long NVSessionID) throws Exception {
		Connection connect = null;
		PreparedStatement ps = null;
		try {
			connect = MakeConnection.getDbConnection();
			// A new session starts with an empty page list. This is the source of the leading ','
			// handled in getNVSessionDetails.
			String sqlQ1 = "insert into nvsessiondetail values (?,'')";
			ps = connect.prepareStatement(sqlQ1);
			ps.setLong(1, NVSessionID);
			ps.executeUpdate();
			connect.commit();
		} catch (Exception e) {
			// Any failure is rethrown with this one message, whatever its cause, and is not
			// logged. This is the only method here that throws to its caller.
			throw new Exception("duplicate key found");
		}finally {
			try {
				if (ps != null)
					ps.close();
				if (connect != null)
					connect.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.logEvents(e);
			}
		}
	}
	
}
