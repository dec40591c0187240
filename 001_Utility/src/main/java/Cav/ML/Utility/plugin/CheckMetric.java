/*
 * Runs one fetch: packs the arguments into a MetricInfo, picks ExceptionPlugin when useExcpPlugin
 * is true or HotspotPlugin otherwise, and calls callAPIs, whose results stay in that plugin's
 * static fields.
 */
package Cav.ML.Utility.plugin;

public class CheckMetric {

	public static void CallPlugin(String start_time, String end_time,
		        String test_run, String tier_name, String server_name, String ip,
		        boolean useExcpPlugin, String url,int pluginTimeSub) throws Exception {

		MetricInfo metric_info = new MetricInfo(start_time, end_time, tier_name,
		        server_name, test_run, ip, url, pluginTimeSub);

		RCAPlugin rca_plugin;

		if (useExcpPlugin)
			rca_plugin = new ExceptionPlugin();
		else
			rca_plugin = new HotspotPlugin();

		rca_plugin.callAPIs(metric_info);
	}

}
