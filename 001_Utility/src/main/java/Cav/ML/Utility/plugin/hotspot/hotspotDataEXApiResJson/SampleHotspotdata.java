/*
 * Holds one hotspot record as eighteen String values: tier, server and app ids and names, thread
 * details, and several timing values. Values go in through the all-arguments constructor or by
 * direct field assignment from the same package, because the fields are package-private and there
 * are no setters. They come out only through the getters. Nothing is parsed or checked, so
 * timestamps and durations keep whatever text the caller supplied.
 */
package Cav.ML.Utility.plugin.hotspot.hotspotDataEXApiResJson;

public class SampleHotspotdata {
	/**
	 * Every field is package-private and stays null until it is assigned.
	 */
	String tierid;

	String serverid;

	String appid;

	String threadid;

	String hotspotstarttimestamp;

	String hotspotduration;

	String threadstate;

	String threadpriority;

	String threadstackdepth;

	/**
	 * Unlike the other fields, this name starts with a capital letter; the constructor parameter
	 * flowPathInstance and the getter getFlowPathInstance both map to it.
	 */
	String FlowPathInstance;

	String toolTipTextForHsDur;

	String hsTimeInMs;

	String hsDurationInMs;

	String hotspotElapsedTime;

	String instanceType;
	
	String tierName;
	
	String serverName;
	
	String appName;

	/**
	 * Leaves all eighteen fields null, so code in the same package must assign them before the
	 * getters return anything else.
	 */
	public SampleHotspotdata() {
	}

	/**
	 * All eighteen parameters are Strings, so passing two in swapped order still compiles and
	 * stores each value under the wrong field. The parameter order matches the field declaration
	 * order.
	 */
	public SampleHotspotdata(String tierid, String serverid, String appid, String threadid,
			String hotspotstarttimestamp, String hotspotduration, String threadstate, String threadpriority,
			String threadstackdepth, String flowPathInstance, String toolTipTextForHsDur, String hsTimeInMs,
			String hsDurationInMs, String hotspotElapsedTime, String instanceType, String tierName, String serverName,
			String appName) {
		super();
		this.tierid = tierid;
		this.serverid = serverid;
		this.appid = appid;
		this.threadid = threadid;
		this.hotspotstarttimestamp = hotspotstarttimestamp;
		this.hotspotduration = hotspotduration;
		this.threadstate = threadstate;
		this.threadpriority = threadpriority;
		this.threadstackdepth = threadstackdepth;
		// No this qualifier is needed here because the parameter name differs from the field name
		// only in the case of its first letter.
		FlowPathInstance = flowPathInstance;
		this.toolTipTextForHsDur = toolTipTextForHsDur;
		this.hsTimeInMs = hsTimeInMs;
		this.hsDurationInMs = hsDurationInMs;
		this.hotspotElapsedTime = hotspotElapsedTime;
		this.instanceType = instanceType;
		this.tierName = tierName;
		this.serverName = serverName;
		this.appName = appName;
	}

	/**
	 * @return the hotspotstarttimestamp
	 */
	public String getHotspotstarttimestamp() {
		return hotspotstarttimestamp;
	}

	/**
	 * @return the hotspotduration
	 */
	public String getHotspotduration() {
		return hotspotduration;
	}

	/**
	 * @return the threadstate
	 */
	public String getThreadstate() {
		return threadstate;
	}

	/**
	 * @return the threadpriority
	 */
	public String getThreadpriority() {
		return threadpriority;
	}

	/**
	 * @return the threadstackdepth
	 */
	public String getThreadstackdepth() {
		return threadstackdepth;
	}

	/**
	 * @return the flowPathInstance
	 */
	public String getFlowPathInstance() {
		return FlowPathInstance;
	}

	/**
	 * @return the toolTipTextForHsDur
	 */
	public String getToolTipTextForHsDur() {
		return toolTipTextForHsDur;
	}

	/**
	 * @return the hsTimeInMs
	 */
	public String getHsTimeInMs() {
		return hsTimeInMs;
	}

	/**
	 * @return the hsDurationInMs
	 */
	public String getHsDurationInMs() {
		return hsDurationInMs;
	}

	/**
	 * @return the hotspotElapsedTime
	 */
	public String getHotspotElapsedTime() {
		return hotspotElapsedTime;
	}

	/**
	 * @return the instanceType
	 */
	public String getInstanceType() {
		return instanceType;
	}

	/**
	 * @return the tierid
	 */
	public String getTierid() {
		return tierid;
	}

	/**
	 * @return the serverid
	 */
	public String getServerid() {
		return serverid;
	}

	/**
	 * @return the appid
	 */
	public String getAppid() {
		return appid;
	}

	/**
	 * @return the threadid
	 */
	public String getThreadid() {
		return threadid;
	}

	/**
	 * @return the tierName
	 */
	public String getTierName() {
		return tierName;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	
}
