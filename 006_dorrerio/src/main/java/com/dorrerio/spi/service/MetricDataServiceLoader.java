/*
 * Finds MetricDataServiceProvider implementations through java.util.ServiceLoader once, when the
 * class is initialised, and keeps one service per DataSourceType in a static map that
 * getMetricDataService reads.
 */
package com.dorrerio.spi.service;

import com.dorrerio.common.constant.DataSourceType;

import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetricDataServiceLoader {

	private static Logger logger = LogManager.getLogger(MetricDataServiceLoader.class);
	private static ConcurrentHashMap<DataSourceType, MetricDataService<?>> metricDataServices;

	static {
		loadMetricDataServices();
	}

	private static void loadMetricDataServices() {
		metricDataServices = new ConcurrentHashMap<>();
		ServiceLoader<MetricDataServiceProvider> metricDataLoader = ServiceLoader.load(MetricDataServiceProvider.class);
		logger.info("Services List:" + metricDataServices);
		for (MetricDataServiceProvider provider : metricDataLoader) {
			MetricDataService<?> service = provider.create();
			// A provider that returns null from create is skipped.
			if (service != null) {
				// A later provider reporting the same type overwrites an earlier one, following
				// ServiceLoader iteration order.
				metricDataServices.put(service.getDataSourceType(), service);
			}
		}
	}

	public static MetricDataService<?> getMetricDataService(DataSourceType dataSourceType) {
		// Returns null when no provider registered a service for this type.
		return metricDataServices.get(dataSourceType);
	}
}
