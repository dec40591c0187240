/*
 * Carries the chart settings of one action as a mutable bean: eleven fields, each with a getter, a
 * setter and a non-null default. Setters assign without checks, so negative durations or
 * thresholds, or any mix of the boolean flags, are stored as given. toString prints all fields for
 * logging.
 */
package com.dorrerio.web.dto.alert.action;

public class Chart {
	
	/**
	 * All six flags start false, so a newly built Chart is disabled and has none of the graph
	 * options switched on until a caller sets them.
	 */
	private boolean enable = false;
	private String type = "";
	/**
	 * A new Chart carries duration 30, maxNumOfChart 5 and threshold 80 when the input never sets
	 * them.
	 */
	private int duration = 30;
	private boolean allGraphs = false;
	private boolean singleGraph = false;
	private boolean pattern = false;
	private boolean maxBaseline = false;
	/**
	 * Both strings default to "" rather than null, so type and catalogueName can be used without a
	 * null check unless a setter was handed null.
	 */
	private String catalogueName = "";
	private int maxNumOfChart = 5;
	private boolean inversePattern = false;
	private int threshold = 80;
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public boolean isAllGraphs() {
		return allGraphs;
	}
	public void setAllGraphs(boolean allGraphs) {
		this.allGraphs = allGraphs;
	}
	public boolean isSingleGraph() {
		return singleGraph;
	}
	public void setSingleGraph(boolean singleGraph) {
		this.singleGraph = singleGraph;
	}
	public boolean isPattern() {
		return pattern;
	}
	public void setPattern(boolean pattern) {
		this.pattern = pattern;
	}
	public boolean isMaxBaseline() {
		return maxBaseline;
	}
	public void setMaxBaseline(boolean maxBaseline) {
		this.maxBaseline = maxBaseline;
	}
	public String getCatalogueName() {
		return catalogueName;
	}
	public void setCatalogueName(String catalogueName) {
		this.catalogueName = catalogueName;
	}
	public int getMaxNumOfChart() {
		return maxNumOfChart;
	}
	public void setMaxNumOfChart(int maxNumOfChart) {
		this.maxNumOfChart = maxNumOfChart;
	}
	public boolean isInversePattern() {
		return inversePattern;
	}
	public void setInversePattern(boolean inversePattern) {
		this.inversePattern = inversePattern;
	}
	public int getThreshold() {
		return threshold;
	}
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Chart [enable=");
		builder.append(enable);
		builder.append(", type=");
		builder.append(type);
		builder.append(", duration=");
		builder.append(duration);
		builder.append(", allGraphs=");
		builder.append(allGraphs);
		builder.append(", singleGraph=");
		builder.append(singleGraph);
		builder.append(", pattern=");
		builder.append(pattern);
		builder.append(", maxBaseline=");
		builder.append(maxBaseline);
		builder.append(", catalogueName=");
		builder.append(catalogueName);
		builder.append(", maxNumOfChart=");
		builder.append(maxNumOfChart);
		builder.append(", inversePattern=");
		builder.append(inversePattern);
		builder.append(", threshold=");
		builder.append(threshold);
		builder.append("]");
		return builder.toString();
	}
}
