/*
 * Stores three numbers, sTime, fileSize and timeOut, each paired with a string prefix field, plus
 * a path. Every value has a default, and the setters store input without checks.
 */
package com.dorrerio.web.dto.alert.action;

public class JFR {
	
	/**
	 * sTime and timeOut are int while fileSize is long, so only the size can go beyond the int
	 * range. All three numbers default to 10, and all three prefixes and the path default to "".
	 */
	private int sTime = 10;
	private String sTimePrefix = "";
	private String path = "";
	private long fileSize = 10;
	private String fileSizePrefix = "";
	private int timeOut = 10;
	private String timeOutPrefix = "";
	
	/**
	 * The accessors keep the field's lowercase s in their names, getsTime and setsTime, unlike the
	 * other accessors here.
	 */
	public int getsTime() {
		return sTime;
	}
	public void setsTime(int sTime) {
		this.sTime = sTime;
	}
	public String getsTimePrefix() {
		return sTimePrefix;
	}
	public void setsTimePrefix(String sTimePrefix) {
		this.sTimePrefix = sTimePrefix;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileSizePrefix() {
		return fileSizePrefix;
	}
	public void setFileSizePrefix(String fileSizePrefix) {
		this.fileSizePrefix = fileSizePrefix;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public String getTimeOutPrefix() {
		return timeOutPrefix;
	}
	public void setTimeOutPrefix(String timeOutPrefix) {
		this.timeOutPrefix = timeOutPrefix;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JFR [sTime=");
		builder.append(sTime);
		builder.append(", sTimePrefix=");
		builder.append(sTimePrefix);
		builder.append(", path=");
		builder.append(path);
		builder.append(", fileSize=");
		builder.append(fileSize);
		builder.append(", fileSizePrefix=");
		builder.append(fileSizePrefix);
		builder.append(", timeOut=");
		builder.append(timeOut);
		builder.append(", timeOutPrefix=");
		builder.append(timeOutPrefix);
		builder.append("]");
		return builder.toString();
	}
}
