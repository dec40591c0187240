package com.ml.db;

import com.ml.db.schema.MetricThreshold;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the stored metric thresholds from the PostgreSQL database it is given, on localhost.
 */
public class DbConnect {

	private static final Logger logger = LogManager.getLogger(DbConnect.class);

	String databaseName;
	String userName;
	String password;

	public DbConnect(String databaseName, String userName, String password) {
		this.databaseName = databaseName;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * The threshold of the group, graph and vector; a metric with no row, or a failed query, gives
	 * the default of -1.
	 */
	public MetricThreshold getMetricThresholdfromDb(String group, String graph, String vector) {
		MetricThreshold metricThreshold = new MetricThreshold();
		String sql = "select xfactorval from metricthreshold where groupname = ? and graphname = ? and vector = ?";
		try (Connection connect = DriverManager.getConnection("jdbc:postgresql://localhost/" + databaseName, userName, password);
				PreparedStatement preparedStatement = connect.prepareStatement(sql)) {
			preparedStatement.setString(1, group);
			preparedStatement.setString(2, graph);
			preparedStatement.setString(3, vector);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next())
				metricThreshold.setXfactorval(rs.getDouble(1));
		} catch (Exception e) {
			logger.error("Exception while reading the metric threshold: {}", e.getMessage());
		}
		return metricThreshold;
	}
}
