/*
 * Fifteen boolean flags: the thirteen severity start, end, transition and continuation flags also
 * found in ActionEvent, plus forceClear and an onlyForREST flag found only here. It lacks
 * ActionEvent's rule, maintenance, schedule, config and info flags. It defines no toString, so
 * printing an instance shows only the class name and hash.
 */
package com.dorrerio.web.dto.alert.action;

public class ActionEvents {

	private boolean minorToCritical;
	private boolean majorToMinor;
	private boolean majorToCritical;
	private boolean criticalToMajor;
	private boolean criticalToMinor;
	private boolean forceClear;
	/**
	 * Corresponds to continuousEvent in ActionEvent; because the property names differ, name-based
	 * copying between the two classes skips this flag.
	 */
	private boolean continuous;
	private boolean endedMinor;
	private boolean endedMajor;
	private boolean endedCritical;
	private boolean startedMinor;
	private boolean startedMajor;
	private boolean startedCritical;
	/**
	 * Has no counterpart in ActionEvent, so a value set here is dropped by any conversion that
	 * maps only shared property names.
	 */
	private boolean onlyForREST;
	/**
	 * The only field with an explicit false; the others get the same value from Java's boolean
	 * default, so every flag starts false.
	 */
	private boolean minorToMajor = false;
	

	public boolean isMinorToCritical() {
		return minorToCritical;
	}

	public void setMinorToCritical(boolean minorToCritical) {
		this.minorToCritical = minorToCritical;
	}

	public boolean isMajorToMinor() {
		return majorToMinor;
	}

	public void setMajorToMinor(boolean majorToMinor) {
		this.majorToMinor = majorToMinor;
	}

	public boolean isMajorToCritical() {
		return majorToCritical;
	}

	public void setMajorToCritical(boolean majorToCritical) {
		this.majorToCritical = majorToCritical;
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

	public boolean isForceClear() {
		return forceClear;
	}

	public void setForceClear(boolean forceClear) {
		this.forceClear = forceClear;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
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

	public boolean isOnlyForREST() {
		return onlyForREST;
	}

	public void setOnlyForREST(boolean onlyForREST) {
		this.onlyForREST = onlyForREST;
	}

	/**
	 * Declared last, though ActionEvent lists it first among the transition flags; field order
	 * affects nothing here because access goes only through these named accessors.
	 */
	public boolean isMinorToMajor() {
		return minorToMajor;
	}

	public void setMinorToMajor(boolean minorToMajor) {
		this.minorToMajor = minorToMajor;
	}

	

}
