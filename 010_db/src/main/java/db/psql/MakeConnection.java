/*
 * Hands out PostgreSQL connections to localhost using the settings in Constants. getDbConnection
 * picks a shared HikariCP pool when Constants.hikariCP is set and otherwise opens a new
 * DriverManager connection. The pool sits in one static field, built lazily by
 * initializeDataSource and released by shutdownDataSource under the class lock. Connections from
 * both paths have autocommit off.
 */
package db.psql;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import db.Constants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MakeConnection {

	/**
	 * Null means there is no pool. getHCPConnection reads this field without the lock, and
	 * volatile makes a newly built pool visible to other threads.
	 */
	static private volatile HikariDataSource datasource = null;

	

	

	private static Connection getHCPConnection() throws SQLException {
		// Reading the field once into a local means a concurrent shutdown cannot null it between
		// the check and getConnection.
		HikariDataSource ds = datasource;
		if (ds == null) {
			initializeDataSource();
			ds = datasource;
			// initializeDataSource swallows its own errors, so a field that is still null is the
			// only sign that the build failed.
			if (ds == null) {
				throw new SQLException("Connection pool is not available");
			}
		}
		return ds.getConnection();
	}
	
	public static Connection getDbConnection() throws  SQLException {
        if(Constants.hikariCP) {
        	return getHCPConnection();
        }else {
        	return jdbcConnect();
        }
		
	}

	/**
	 * Throws if loading the driver or connecting fails. Autocommit is off, so callers must commit.
	 */
	private static Connection jdbcConnect() throws SQLException {

		Connection conn = null;

		String url = "jdbc:postgresql://localhost/" + Constants.dbName;

		try {
			Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection(url, Constants.userName, Constants.password);
			conn.setAutoCommit(false);
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		return conn;
	}


	 public synchronized static void initializeDataSource() {
		 try {
		        if (datasource == null) {
		            System.out.println("Datasource.Open !");
		            Class.forName("org.postgresql.Driver");

		        	HikariConfig config = new HikariConfig();
				    String url= "jdbc:postgresql://localhost/"+Constants.dbName;
					config.setJdbcUrl(url);
					config.setUsername(Constants.userName);
					config.setPassword(Constants.password);
					// Values are copied from Constants when the pool is built. Later changes take
					// effect only after shutdownDataSource and a rebuild.
					config.setMaximumPoolSize(Constants.poolSize);
					config.setMinimumIdle(Constants.minIdle);
					config.setAutoCommit(false);

		            config.addDataSourceProperty("cachePrepStmts",  "true");
		            config.addDataSourceProperty("prepStmtCacheSize", "250");
		            config.addDataSourceProperty("prepStmtCacheSqlLimit" ,"2048");

		            config.setPoolName("ML-HikariCP-Core-"+Constants.dbName);
		            datasource = new HikariDataSource(config);

		        }else {
		        	System.out.println("Datasource.Exist !");
		        }
		    
		 }catch (Exception e) {
			System.out.println("Exception in connection pool");
			e.printStackTrace();
		}

	 }


	 public synchronized static boolean shutdownDataSource() {
		 try {
		        if (datasource == null) {
		        	return false;
		        }
		        System.out.println("Datasource.Close !");
		        datasource.close();
		        // Clearing the field lets the next pooled request build a new pool. If close
		        // throws, the field stays set and the method returns false.
		        datasource=null;
		        return true;
		    } catch (Exception e) {
		    	System.out.println("\nError datasource.close() : " + e.getMessage());
		        return false;
		    }
	 }
	
	public static HikariDataSource getHCPDatasource() {
		return datasource;
	}
	/**
	 * Replaces the field without closing any pool already held there.
	 */
	public synchronized static void setHCPDatasource(HikariDataSource datasource) {
		MakeConnection.datasource = datasource;
	}	
	
	public static String getHCPDatasourceInfo() {
		String info="DataSource:";
		if(datasource!=null) {
			info+=datasource.getPoolName();
		}else {
			info+="Not Available!";
		}
		
		return info;
	}
}
