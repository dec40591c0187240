/*
 * Holds process-wide database, pool and logging settings in static fields. Every constructor
 * overwrites all nine fields, so the most recently built instance sets the values that
 * MakeConnection and Utility read.
 */
package db;

public class Constants {
	/**
	 * These are empty strings until a constructor runs. Until then the numbers are zero, the flags
	 * are false and dateFormat is null.
	 */
	static public String dbName="";
	static public String userName="";
	static public String password="";
	static public String dateFormat;
	static public int batchSize;
	static public boolean hikariCP;
	static public int minIdle;
	static public int poolSize;
	static public boolean eventLogs;

	
	/**
	 * Applies the defaults: no pool, no event logging, batch size 1000, minimum idle 5, pool size
	 * 10 and timestamps in yyyy-MM-dd HH:mm:ss.
	 */
	public Constants(String dbName, String userName, String password) {
		super();
		this.dbName = dbName;
		this.userName = userName;
		this.password = password;
	    this.hikariCP=false;
	    this.eventLogs=false;

		this.batchSize=1000;
		this.minIdle=5;
		this.poolSize=10;
		this.dateFormat="yyyy-MM-dd HH:mm:ss";
	}
	
	
	/**
	 * Uses the same defaults, but the caller chooses whether getDbConnection takes the pooled
	 * path.
	 */
	public Constants(String dbName, String userName, String password,boolean hikariCP) {
		super();
		this.dbName = dbName;
		this.userName = userName;
		this.password = password;
		this.hikariCP=hikariCP;
		this.batchSize=1000;
		this.minIdle=5;
		this.poolSize=10;
		this.dateFormat="yyyy-MM-dd HH:mm:ss";
	    this.eventLogs=false;
	}


	public Constants(String dbName, String userName, String password,boolean hikariCP,String dateFormat,int batchSize,int minIdle,int poolSize) {
		super();
		this.dbName = dbName;
		this.userName = userName;
		this.password = password;
		this.hikariCP=hikariCP;
		this.dateFormat=dateFormat;
		this.batchSize=batchSize;
		this.minIdle=minIdle;
		this.poolSize=poolSize;
	    this.eventLogs=false;

	}
	
	
	/**
	 * This is the only constructor that can turn on eventLogs, which gates Utility.logEvents.
	 */
	public Constants(String dbName, String userName, String password,boolean hikariCP,String dateFormat,int batchSize,int minIdle,int poolSize,boolean eventLogs) {
		super();
		this.dbName = dbName;
		this.userName = userName;
		this.password = password;
		this.hikariCP=hikariCP;
		this.dateFormat=dateFormat;
		this.batchSize=batchSize;
		this.minIdle=minIdle;
		this.poolSize=poolSize;
		this.eventLogs=eventLogs;
	}

	
}
