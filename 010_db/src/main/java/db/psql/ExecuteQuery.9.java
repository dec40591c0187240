package db.psql;

import db.Utility;
import db.schema.Incident;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;

public class ExecuteQuery {


	/**
	 * Returns threadid from the first matching processingstatus row. Query errors are logged here
	 * and end in the exception below.
	 */
	public static long getThreadID(long nvsessionid,Integer pageID) throws Exception
	{
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long threadId ;

		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement("select threadid from processingstatus where pageid = " +
					pageID+ " and nvsessionid =" +nvsessionid);
			rs = preparedStatement.executeQuery();
			// Only the first row is used; any further matches are ignored.
			while(rs.next())
			{
				threadId = rs.getLong(1);
				return threadId;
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
		// Reached both when no row matches and when the query failed, so callers cannot tell these
		// cases apart.
		throw new Exception("thread ID is missing for NVSessionID: " +nvsessionid+" ,pageID: "+pageID);
	}


	public static void writelogfilePathStatus(long NVSessionID,int pageID,String logFilePath, int status ) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			connect = MakeConnection.getDbConnection();

			preparedStatement = connect.prepareStatement("UPDATE processingstatus set logfilepath= "
					+ "? , status = ? where pageid = ? and nvsessionid = ?");
			// Parameter indexes follow the placeholders in the SQL, not the order of these calls:
			// 1 is logfilepath, 2 status, 3 pageid, 4 nvsessionid.
			preparedStatement.setLong(4, NVSessionID);
			preparedStatement.setInt(3, pageID);
			preparedStatement.setString(1, logFilePath);
			// Status is narrowed to short, so values outside -32768..32767 wrap; for example 40000
			// is stored as -25536.
			preparedStatement.setShort(2,(short)status);
			preparedStatement.executeUpdate();
			// JDBC rejects commit() in auto-commit mode, so this expects connections from
			// MakeConnection to have auto-commit off.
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
	}

	/**
	 * Interrupts the thread whose ID is stored for this session and page. Returns false when no ID
	 * is found or no live thread in this JVM has it.
	 */
	public static Boolean cancelThread(long NVSessionID, int pageID)
	{
		// The snapshot is taken before the lookup, so a thread started after this point is never
		// matched.
		Set<Thread> setOfThread = Thread.getAllStackTraces().keySet();
		Long threadID = null;
		try {
			threadID = getThreadID(NVSessionID,pageID);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logEvents(e);
		}
		if (threadID == null) {
			return false;
		}

		for (Thread thread : setOfThread) {
			// Thread IDs are unique only while a thread is alive and may be reused after it ends,
			// so a stored ID can match any live thread that now holds it.
			if (thread.getId() == threadID.longValue()) {
				// Interrupting only sets the flag; the thread stops only if it checks the flag or
				// is blocked in an interruptible call. The status becomes -1 either way.
				thread.interrupt();
				updateProcessingStatus(NVSessionID,pageID,(short) -1);
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns drainpath, modelpath and tokenizerpath, in that order, from the first matching row.
	 * Throws when there is no row or the query fails.
	 */
	public static ArrayList<String> getDetailsForPageID(Integer pid) throws Exception
	{


		Connection connect = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		ArrayList<String> results = new ArrayList<>();
		try {

			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement("select drainpath,modelpath,tokenizerpath from pageidmodels "
					+ "where pageid="+pid);


			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				results.add(rs.getString(1));
				results.add(rs.getString(2));
				results.add(rs.getString(3));
				return results;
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
		throw new Exception("Drain Tree not present for PageID : "+pid);
	}

	public static void storeAggregateDataindb(String incidentid, String tier , String server ,
			String excpresponseJson ,String threadresponseJson ,String RequestJson, boolean isuseExcp ) {

		// This insert has no column list, so the values must follow the table's column order.
		final String sql = "insert into ExceptionAndHotspotStats values ( ?,?,?,?,?,?,?)";
		Connection connect = null;
		PreparedStatement preparedStatement = null;

		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tier);
			preparedStatement.setString(3, excpresponseJson);
			preparedStatement.setString(4, RequestJson);
			preparedStatement.setString(5, threadresponseJson);
			// The flag is 1 for exception data and 2 for hotspot data. checkAggregateDataindb
			// looks rows up by these same values.
			if(isuseExcp) {
				preparedStatement.setInt(6, 1);
			}
			else {
				preparedStatement.setInt(6, 2);
			}
			// Every new aggregate row gets status 1.
			preparedStatement.setInt(7, 1);
			preparedStatement.execute();
			connect.commit();
		} catch (Exception e) {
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
	}

	public static void storeDetailedDataindb(String responseJson, String tiername, String servername,
			String exceptionname, String threadname , String incidentid , boolean isexcp ) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		String sql = "";
		try {
			connect = MakeConnection.getDbConnection();
			if(isexcp) {
				sql = "insert into ExceptionStatsSummary values (?,?,?,?,?,?)";

			} else {
				sql = "insert into HotspotStatsSummary values (?,?,?,?,?,?)";

			}
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isexcp) {
				preparedStatement.setString(4, exceptionname);
			} else {
				preparedStatement.setString(4, threadname);
			}
			preparedStatement.setString(5, responseJson);
			// Every new summary row gets status 1, which the check methods read back.
			preparedStatement.setInt(6, 1);

			preparedStatement.execute();
			connect.commit();
		} catch (SQLException e) {
			e.printStackTrace();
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
			}
		}
	}

	public static String fetchAggregateDetails(String incidentid ,String tier , boolean isUseExcp) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Stays "" when no row matches or the query fails.
		String data = "";
		String sql = ""; 
		try {
			if(isUseExcp) {
				sql = "select expresponsejson from ExceptionAndHotspotStats where incidentid = ? and tier = ?";
			} else {
				sql = "select threadresponsejson from ExceptionAndHotspotStats where incidentid = ? and tier = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			preparedStatement.setString(2, tier);
			rs = preparedStatement.executeQuery();
			try {
				// When several rows match, the last row read wins.
				while(rs.next()) {
					data =  rs.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;

	}

	public static String fetchDetailedDetails(String Incidentid, String tiername, String servername , String ExceptionName , 
			String Threadname, boolean isexcp) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String data = "";
		String sql = ""; 
		try {
			if(isexcp) {
				sql = "select excpdetail from ExceptionStatsSummary where incidentid = ? and tier = ? "
						+ "and server = ? and exceptionname = ?";
			} else {
				sql = "select hotspotdetail from HotspotStatsSummary where incidentid = ? and tier = ? "
						+ "and server = ? and threadname = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, Incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isexcp) {
				preparedStatement.setString(4, ExceptionName);
			} else {
				preparedStatement.setString(4, Threadname);
			}
			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					data =  rs.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static int checkAggregateDataindb(String incidentid, String tier, boolean isUseExcp) {

		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String sql = ""; 
		// A return of 0 means no matching row or a failed query, because inserts always store 1.
		int status = 0;
		try {
			if(isUseExcp) {
				sql = "select status from ExceptionAndHotspotStats where incidentid = ? and flag = ?";
			} else {
				sql = "select status from ExceptionAndHotspotStats where incidentid = ? and flag = ?";
			}
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, incidentid);
			if(isUseExcp) {
				preparedStatement.setInt(2, 1);
			} else {
				preparedStatement.setInt(2, 2);
			}
			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					status =  rs.getInt(1);
				}
			} catch (Exception e) {
				System.out.println("exception : "+ e);
			}

		} catch (Exception e) {
			System.out.println("exception : "+ e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}

				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;

	}

	public static int checkindividualResponsefromDB(String Incidentid, String tiername, String servername , String ExceptionName , 
			String threadname , boolean isuseExcp) {
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String sql = "";
		// A return of 0 means no matching row or a failed query, because inserts always store 1.
		int status = 0;
		try {
			if(isuseExcp) {
				sql = "select status from ExceptionStatsSummary where incidentid = ? and tier = ? and server = ? and exceptionname = ?";
			} else {
				sql = "select status from HotspotStatsSummary where incidentid = ? and tier = ? and server = ? and threadname = ?";
			}
			connect = MakeConnection.getDbConnection();

			preparedStatement = connect.prepareStatement(sql);
			preparedStatement.setString(1, Incidentid);
			preparedStatement.setString(2, tiername);
			preparedStatement.setString(3, servername);
			if(isuseExcp) {
				preparedStatement.setString(4, ExceptionName);
			} else {
				preparedStatement.setString(4, threadname);
			}

			rs = preparedStatement.executeQuery();
			try {
				while(rs.next()) {
					status =  rs.getInt(1);
				}
			} catch (Exception e) {
				System.out.println("exception : "+ e);
			}

		} catch (Exception e) {
			System.out.println("exception : "+ e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connect != null) {
					connect.close();
				}

				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	public static void setRcaPathInIncTab(String incidentId,String rcaNodeDTO)
	{

		final String incidentQuery = "update incident set rcapath = ? where id = ?";
		Connection connect = null;
		PreparedStatement preparedStatement = null;
		try {
			connect = MakeConnection.getDbConnection();
			preparedStatement = connect.prepareStatement(incidentQuery);
			preparedStatement.setString(1, rcaNodeDTO);
			preparedStatement.setString(2, incidentId);
			// The batch holds a single row, so executeBatch runs just this one update.
			preparedStatement.addBatch(); 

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

	}

	/*
	 * Sets the incident source from the alert ID: 0 for IDs from 1000000000 up,
	 * 1 otherwise, -2 when the ID cannot be parsed
	 */
	public static void addSource(Incident incident,String alertId)
	{
		try {
			// A null alertId skips parsing and gives source 1. Both bounds are inclusive in this
			// sense: "1000000000" gives 0 and "999999999" gives 1.
			if(alertId!=null && Long.parseLong(alertId)>=1000000000L )
				incident.setSource(0);
			else
				incident.setSource(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			incident.setSource(-2);
		}
	}
}
