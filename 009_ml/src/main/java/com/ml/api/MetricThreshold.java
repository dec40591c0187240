/*
 * Computes one threshold for a metric over all vectors matching a tier pattern and caches it in a
 * static map. MetricThresholdmonitor first looks up the cache by group, graph and pattern. On a
 * miss it fetches the per-vector series through Multiple.run and averages the usable samples at
 * each sample time into one series. It then passes that series to Utils.getThreshold. A result of
 * -1 is returned but not cached, so a later call for the same key fetches again.
 */
package com.ml.api;

import com.ml.Utils;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The tier-level baseline of a metric: its series over every vector of the tier pattern, averaged
 * per sample time, reduced to one threshold. Kept per metric and vector once made.
 */
public class MetricThreshold {

	private static final Logger logger = LogManager.getLogger(MetricThreshold.class);

	// percentile of the tier-level series and the number of standard deviations added to it
	static final double XFACTOR = 0.9;
	static final int YFACTOR = 1;

	/**
	 * Shared by all callers and never cleared in this class; a metric read with another tier
	 * pattern gets its own entry.
	 */
	static ConcurrentHashMap<String, Double> baselines = new ConcurrentHashMap<String, Double>();

	public static MetricAggData MetricThresholdmonitor(String checkGraphApi, String fetchApi, String ip, String start, String end, String groupId, String graphId,
			String groupName, String graphName, String tierPattern, String testRun, String mode, boolean usefetchApi, String inputFormat, Proxy proxy,
			Integer timeout, String tsdbCheckGraphApi, String alertInterface, String hComp, String rcaTime, String cloudDSCheckGraphApi) {
		MetricAggData metricAggData = new MetricAggData();
		metricAggData.setVector(tierPattern);
		// For groupId 10242, graphId 3 and pattern "T>S" the key is "10242:3#T>S".
		String key = groupId + ":" + graphId + "#" + tierPattern;
		Double baseline = baselines.get(key);
		if (baseline != null) {
			metricAggData.setMetricAggregatedValue(baseline);
			metricAggData.setCacheHit(true);
			return metricAggData;
		}
		try {
			Multiple multiple = new Multiple();
			LinkedHashMap<String, LinkedHashMap<String, Double>> data = multiple.run(checkGraphApi, ip, start, end, groupId, graphId, tierPattern, testRun, mode, proxy,
					timeout, tsdbCheckGraphApi, alertInterface, hComp, rcaTime, cloudDSCheckGraphApi);
			metricAggData.setApiTime(multiple.getApiTime());

			// mean over the vectors at each sample time
			TreeMap<String, double[]> sums = new TreeMap<String, double[]>();
			for (LinkedHashMap<String, Double> samples : data.values()) {
				for (Map.Entry<String, Double> sample : samples.entrySet()) {
					// Null and negative values are dropped, so a sample time where no vector has a
					// usable value adds no point to the tier series.
					if (sample.getValue() == null || sample.getValue() < 0)
						continue;
					// sum[0] is the running total and sum[1] the number of vectors counted; values
					// 4 and 6 at one time give a mean of 5.
					double[] sum = sums.computeIfAbsent(sample.getKey(), k -> new double[2]);
					sum[0] += sample.getValue();
					sum[1]++;
				}
			}
			ArrayList<Double> tierSeries = new ArrayList<Double>();
			for (double[] sum : sums.values())
				tierSeries.add(sum[0] / sum[1]);

			double threshold = Utils.getThreshold(tierSeries, XFACTOR, YFACTOR);
			metricAggData.setMetricAggregatedValue(threshold);
			if (threshold != -1)
				baselines.put(key, threshold);
		} catch (Exception e) {
			// On any exception the caller still gets the object, with the aggregated value at its
			// -1 default and apiTime at -1.0 if the fetch failed.
			logger.error("Exception while making the tier-level baseline of {}:{} {}: {}", groupName, graphName, tierPattern, e.getMessage());
		}
		return metricAggData;
	}
}
