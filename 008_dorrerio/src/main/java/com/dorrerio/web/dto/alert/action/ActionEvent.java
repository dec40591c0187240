/*
 * Bean of twenty-one boolean flags, all false at construction. Thirteen cover severity starts,
 * ends, transitions and continuation for minor, major and critical. The remaining eight cover rule
 * deletion, update and disabling, forced clearing, the end of maintenance, rule schedule or
 * config, and info. No method ties flags together, so any combination may be set at once, and
 * toString prints every flag in declaration order.
 */
package com.dorrerio.web.dto.alert.action;

public class ActionEvent {

	/**
	 * The explicit false initializers match Java's default for boolean fields, so every flag
	 * starts false even without them.
	 */
	private boolean startedMinor = false;
	private boolean startedMajor = false;
	private boolean startedCritical = false;
	/**
	 * Exposed as the property continuousEvent through isContinuousEvent, while ActionEvents names
	 * its matching flag continuous, so copying properties by name between the two classes does not
	 * carry this value.
	 */
	private boolean continuousEvent = false;
	/**
	 * These six flags cover every ordered pair of the three levels minor, major and critical: two
	 * moves up and four moves down or across. For example, going from minor straight to critical
	 * sets minorToCritical, not minorToMajor.
	 */
	private boolean minorToMajor = false;
	private boolean minorToCritical = false;
	private boolean majorToCritical = false;
	private boolean majorToMinor = false;
	private boolean criticalToMajor = false;
	private boolean criticalToMinor = false;
	private boolean endedMinor = false;
	private boolean endedMajor = false;
	private boolean endedCritical = false;
	/**
	 * deleteRule, updateRule and disableRule have no counterpart in ActionEvents.
	 */
	private boolean deleteRule = false;
	private boolean updateRule = false;
	private boolean disableRule = false;
	/**
	 * forceClear is the only flag outside the severity lifecycle that ActionEvents also carries.
	 */
	private boolean forceClear = false;
	/**
	 * endMaintenance, endRuleSchedule and endConfig, like info below, appear only in this class,
	 * not in ActionEvents.
	 */
	private boolean endMaintenance = false;
	private boolean endRuleSchedule = false;
	private boolean endConfig = false;
	private boolean info = false;

	/**
	 * Each boolean getter uses the "is" prefix, so bean tools see the property under the field
	 * name, for example startedMinor for isStartedMinor.
	 */
	public boolean isStartedMinor() {
		return startedMinor;
	}

	public void setStartedMinor(boolean startedMinor) {
		this.startedMinor = startedMinor;
	}

	public boolean isStartedMajor() {
		return startedMajor;
	}

	public void setStartedMajor(boolean startedMajor) {
		this.startedMajor = startedMajor;
	}

	public boolean isStartedCritical() {
		return startedCritical;
	}

	public void setStartedCritical(boolean startedCritical) {
		this.startedCritical = startedCritical;
	}

	public boolean isContinuousEvent() {
		return continuousEvent;
	}

	public void setContinuousEvent(boolean continuousEvent) {
		this.continuousEvent = continuousEvent;
	}

	public boolean isMinorToMajor() {
		return minorToMajor;
	}

	public void setMinorToMajor(boolean minorToMajor) {
		this.minorToMajor = minorToMajor;
	}

	public boolean isMinorToCritical() {
		return minorToCritical;
	}

	public void setMinorToCritical(boolean minorToCritical) {
		this.minorToCritical = minorToCritical;
	}

	public boolean isMajorToCritical() {
		return majorToCritical;
	}

	public void setMajorToCritical(boolean majorToCritical) {
		this.majorToCritical = majorToCritical;
	}

	public boolean isMajorToMinor() {
		return majorToMinor;
	}

	public void setMajorToMinor(boolean majorToMinor) {
		this.majorToMinor = majorToMinor;
	}

	public boolean isCriticalToMajor() {
		return criticalToMajor;
	}

	public void setCriticalToMajor(boolean criticalToMajor) {
		this.criticalToMajor = criticalToMajor;
	}

	public boolean isCriticalToMinor() {
		return criticalToMinor;
	}

	public void setCriticalToMinor(boolean criticalToMinor) {
		this.criticalToMinor = criticalToMinor;
	}

	public boolean isEndedMinor() {
		return endedMinor;
	}

	public void setEndedMinor(boolean endedMinor) {
		this.endedMinor = endedMinor;
	}

	public boolean isEndedMajor() {
		return endedMajor;
	}

	public void setEndedMajor(boolean endedMajor) {
		this.endedMajor = endedMajor;
	}

	public boolean isEndedCritical() {
		return endedCritical;
	}

	public void setEndedCritical(boolean endedCritical) {
		this.endedCritical = endedCritical;
	}

	public boolean isDeleteRule() {
		return deleteRule;
	}

	public void setDeleteRule(boolean deleteRule) {
		this.deleteRule = deleteRule;
	}

	public boolean isUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(boolean updateRule) {
		this.updateRule = updateRule;
	}

	public boolean isDisableRule() {
		return disableRule;
	}

	public void setDisableRule(boolean disableRule) {
		this.disableRule = disableRule;
	}

	public boolean isForceClear() {
		return forceClear;
	}

	public void setForceClear(boolean forceClear) {
		this.forceClear = forceClear;
	}

	public boolean isEndMaintenance() {
		return endMaintenance;
	}

	public void setEndMaintenance(boolean endMaintenance) {
		this.endMaintenance = endMaintenance;
	}

	public boolean isEndRuleSchedule() {
		return endRuleSchedule;
	}

	public void setEndRuleSchedule(boolean endRuleSchedule) {
		this.endRuleSchedule = endRuleSchedule;
	}

	public boolean isEndConfig() {
		return endConfig;
	}

	public void setEndConfig(boolean endConfig) {
		this.endConfig = endConfig;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	/**
	 * Appends all twenty-one flags, so adding a field means adding its append pair here as well;
	 * otherwise it is left out of the printed form.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActionEvent [startedMinor=");
		builder.append(startedMinor);
		builder.append(", startedMajor=");
		builder.append(startedMajor);
		builder.append(", startedCritical=");
		builder.append(startedCritical);
		builder.append(", continuousEvent=");
		builder.append(continuousEvent);
		builder.append(", minorToMajor=");
		builder.append(minorToMajor);
		builder.append(", minorToCritical=");
		builder.append(minorToCritical);
		builder.append(", majorToCritical=");
		builder.append(majorToCritical);
		builder.append(", majorToMinor=");
		builder.append(majorToMinor);
		builder.append(", criticalToMajor=");
		builder.append(criticalToMajor);
		builder.append(", criticalToMinor=");
		builder.append(criticalToMinor);
		builder.append(", endedMinor=");
		builder.append(endedMinor);
		builder.append(", endedMajor=");
		builder.append(endedMajor);
		builder.append(", endedCritical=");
		builder.append(endedCritical);
		builder.append(", deleteRule=");
		builder.append(deleteRule);
		builder.append(", updateRule=");
		builder.append(updateRule);
		builder.append(", disableRule=");
		builder.append(disableRule);
		builder.append(", forceClear=");
		builder.append(forceClear);
		builder.append(", endMaintenance=");
		builder.append(endMaintenance);
		builder.append(", endRuleSchedule=");
		builder.append(endRuleSchedule);
		builder.append(", endConfig=");
		builder.append(endConfig);
		builder.append(", info=");
		builder.append(info);
		builder.append("]");
		return builder.toString();
	}

}
