/*
 * Turns a data source configuration plus a metric data service into a CloudClient for type T.
 */
package com.dorrerio.cloudClient.service;

import com.dorrerio.cloudClient.model.DataSourceInterface;
import com.dorrerio.spi.service.MetricDataService;

public interface CloudConnection<T> {
	
	public CloudClient<T> connect(DataSourceInterface dataSource, MetricDataService<T> metricDataService);
	
}
