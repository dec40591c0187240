/*
 * Describes one plugin request: start and end times in the MM/dd/yy HH:mm:ss form the plugins
 * parse, tier, server, test run, host IP, a URL template with placeholders, and a minute offset.
 * The fields are private and set only in the constructors, with getters only.
 */
package Cav.ML.Utility.plugin;

public class MetricInfo {

	private String start_date;
	private String end_date;
	private String tier_name;
	private String test_run;
	private String server_name;
	private String url;
	/**
	 * The number of minutes the plugins move the start back when a request's start and end are
	 * equal.
	 */
	private int pluginTimeSub;
	private String ip;

	public MetricInfo(String start_date, String end_date, String tier_name,
							  String server_name, String test_run, String ip, String url,int pluginTimeSub) {
		this.start_date = start_date;
		this.end_date = end_date;
		this.tier_name = tier_name;
		this.test_run = test_run;
		this.server_name = server_name;
		this.ip = ip;
		this.url = url;
		this.pluginTimeSub = pluginTimeSub;
	}

	/**
	 * Works like the first constructor without a server name, setting server_name to an empty
	 * string so that filling a <ServerName> placeholder does not fail on null.
	 */
	public MetricInfo(String start_date, String end_date, String tier_name,
                      String test_run, String ip,String url,int pluginTimeSub) {
		this.start_date = start_date;
		this.end_date = end_date;
		this.tier_name = tier_name;
		this.test_run = test_run;
		this.server_name = "";
		this.ip = ip;
		this.url = url;
		this.pluginTimeSub = pluginTimeSub;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getTier_name() {
		return tier_name;
	}

	public String getTest_run() {
		return test_run;
	}

	public String getServer_name() {
		return server_name;
	}

	public String getIp() {
		return ip;
	}

	public String getUrl() {
		return url;
	}

	public int getPluginTimeSub() {
		return pluginTimeSub;
	}


}
