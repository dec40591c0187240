/*
 * Bundles the inputs a data fetch needs: start and end dates as strings, a vector, an IP, a test
 * run, a GrpGraphName, a network Proxy, an alert interface and a hierarchy component. The fields
 * are protected so subclasses can read them directly instead of going through the getters. Three
 * filled constructors set different subsets of the fields, and any field a constructor omits stays
 * null until its setter is called.
 */
package com.dorrerio.autoRca.utility;

import com.dorrerio.autoRca.core.helper.GrpGraphName;

import java.net.Proxy;

/**
 * Protected attributes needed by subclasses of this class, i.e. the implementations of the DataFetch interface which 
 * require these attributes  
 */
public class DataFetchParams {
	/**
	 * Dates are stored exactly as given, with no parsing, format check or ordering check against
	 * end_date.
	 */
	protected String start_date;
	protected String end_date;
	protected String vector;
	protected String ip;	
	protected String testRun;
	protected GrpGraphName  metricsMap;
	/**
	 * Null unless a filled constructor or setProxy supplies one.
	 */
	protected Proxy proxy;
	protected String alertInterface;
	protected String hierComponent;

	/**
	 * Leaves every field null, so all values must come from setters.
	 */
	public DataFetchParams(){
		
	}
	/**
	 * Leaves hierComponent null.
	 */
	public DataFetchParams(String start_date, String end_date, String vector, String ip, 
			String testRun, GrpGraphName metricsMap, Proxy proxy, String alertInterface){
		this.start_date = start_date;
		this.end_date = end_date;
		this.vector = vector;
		this.ip = ip;
		this.testRun = testRun;
		this.metricsMap = metricsMap;
		this.proxy = proxy;
		this.alertInterface = alertInterface;
	}

	/**
	 * The only constructor that sets all nine fields.
	 */
	public DataFetchParams(String start_date, String end_date, String vector, String ip,
			String testRun, GrpGraphName metricsMap, Proxy proxy, String alertInterface, String hierComponent) {
		this.start_date = start_date;
		this.end_date = end_date;
		this.vector = vector;
		this.ip = ip;
		this.testRun = testRun;
		this.metricsMap = metricsMap;
		this.proxy = proxy;
		this.alertInterface = alertInterface;
		this.hierComponent = hierComponent;
	}
	
	/**
	 * Leaves alertInterface and hierComponent null.
	 */
	public DataFetchParams(String start_date, String end_date, String vector, String ip, String testRun,
			GrpGraphName metricsMap, Proxy proxy){
		this.start_date = start_date;
		this.end_date = end_date;
		this.vector = vector;
		this.ip = ip;
		this.testRun = testRun;
		this.metricsMap = metricsMap;
		this.proxy = proxy;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getVector() {
		return vector;
	}
	public void setVector(String vector) {
		this.vector = vector;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getTestRun() {
		return testRun;
	}
	public void setTestRun(String testRun) {
		this.testRun = testRun;
	}
	public GrpGraphName getMetricsMap() {
		return metricsMap;
	}
	public void setMetricsMap(GrpGraphName metricsMap) {
		this.metricsMap = metricsMap;
	}
	public Proxy getProxy() {
		return proxy;
	}
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public String getAlertInterface() {
		return alertInterface;
	}
	public void setAlertInterface(String alertInterface) {
		this.alertInterface = alertInterface;
	}
	 
	
	public String getHierComponent() {
		return hierComponent;
	}
	public void setHierComponent(String hierComponent) {
		this.hierComponent = hierComponent;
	}
	@Override
	public String toString() {
		// Proxy and hierComponent are left out of this text, so two objects that differ only in
		// those fields print the same.
		return "DataFetchParams [start_date=" + start_date + ", end_date=" + end_date + ", vector=" + vector + ", ip="
				+ ip + ", testRun=" + testRun + ", metricsMap=" + metricsMap + ", alertInterface="
				+ alertInterface +"]";
	}

}
