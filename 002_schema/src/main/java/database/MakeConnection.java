/*
 * Hands out PostgreSQL connections to the local database named by Constants.dbName. When
 * Constants.hikariCP is 1, they come from one shared HikariCP pool; otherwise each call opens a
 * fresh DriverManager connection. Credentials, pool size and minimum idle count are read from
 * Constants when the pool or connection is created, so Constants.init must run first. The pool
 * lives in one static field that the synchronized initialize, shutdown and set methods change.
 * Both paths turn auto-commit off, so callers must commit and close.
 */
package database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MakeConnection{

    /**
     * volatile makes a pool set or cleared under the lock visible to getHCPConnection, which reads
     * the field without locking.
     */
    private  static volatile HikariDataSource datasource;
    /**
     * Opens the pool lazily on first use. If opening fails, the error is printed, datasource
     * stays null, and an SQLException is thrown.
     */
    private static Connection getHCPConnection() throws SQLException{
        // Open the pool only if it is not already open
        if(datasource == null)
            initializeDataSource();
        // The field is copied once so that a concurrent shutdown, which sets it to null, cannot
        // strike between the null check and getConnection.
        HikariDataSource ds = datasource;
        if(ds == null)
            throw new SQLException("Connection pool could not be opened; see the earlier error output");
        return ds.getConnection();

    }
    public static Connection getDbConnection() throws SQLException{
	    // Any value other than 1 selects plain JDBC.
	    if(Constants.hikariCP == 1)
	        return getHCPConnection();
	    else
	        return jdbcConnect();
    }
    /**
     * Returns null instead of throwing when the driver or connection fails; only the message is
     * printed. Each call opens a new connection, and the caller owns it.
     */
    private static Connection jdbcConnect() {
     Connection conn = null;
     final String url = "jdbc:postgresql://localhost/" + Constants.dbName;
     try {
       Class.forName("org.postgresql.Driver");
       conn = DriverManager.getConnection(url, Constants.userName , Constants.passWord);
       conn.setAutoCommit(false);
     } catch(Exception e) {
       System.out.println(e.getMessage());
     }
     return conn;
    }
    /**
     * Does nothing if a pool already exists. An exception is printed and swallowed, which leaves
     * the field null.
     */
    public static synchronized void initializeDataSource() {
        // Initialize the DataSource instance
        try {
            if (datasource == null) {
                System.out.println("Datasource.Open !");
                Class.forName("org.postgresql.Driver");
                HikariConfig config = new HikariConfig();
                config.setJdbcUrl("jdbc:postgresql://localhost/"+Constants.dbName);
                config.setUsername( Constants.userName );
                config.setPassword( Constants.passWord );
                config.setMaximumPoolSize(Constants.poolSize);
                config.setMinimumIdle(Constants.minIdle);
                config.setAutoCommit(false);
                // These properties turn on the driver's prepared-statement cache: 250 statements,
                // each with SQL up to 2048 characters.
                config.addDataSourceProperty("cachePrepStmts", "true");
                config.addDataSourceProperty("prepStmtCacheSize", "250");
                config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
                config.setPoolName("ML-HikariCP-Api-"+Constants.dbName);
                datasource = new HikariDataSource(config);
	    } else {
	            System.out.println("Datasource.Exist !");
	    }
        } catch(Exception   e){
                System.out.println("Exception in connection pool");
                e.printStackTrace();
        }
    }
    /**
     * Returns false when no pool exists or when close throws. In the second case the field keeps
     * the old pool.
     */
    public static synchronized boolean shutdownDataSource(){
        try {
            if(datasource == null)
                return false;
            System.out.println("Datasource.Close !");
            datasource.close();
            datasource = null;
            return true;
        } catch (Exception e) {
            System.out.println("\nError datasource.close() : " + e.getMessage());
            return( false );
        }
    }
    public static HikariDataSource getHCPDatasource() {
        return datasource;
    }
    /**
     * Replaces the reference without closing any pool it held before.
     */
    public static synchronized void setHCPDatasource(HikariDataSource datasource) {
        MakeConnection.datasource = datasource;
    }
    public static String getHCPDatasourceInfo(){
        String info = "DataSource:";
        if(datasource!=null)
                info += datasource.getPoolName();
        else
                info +="Not Available!";
        return info;
    }
}
