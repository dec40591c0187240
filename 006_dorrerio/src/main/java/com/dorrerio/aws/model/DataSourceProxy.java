/*
 * Holds a data source's proxy host, port, user name and password as plain strings with getters and
 * setters; the port is kept as text, not a number.
 */
package com.dorrerio.aws.model;

/**
 * Proxy settings of a data source (JSON key proxy).
 */
public class DataSourceProxy {

	private String proxyhost;
	private String proxyPort;
	private String proxyUserName;
	private String proxyPassword;

	public String getProxyhost() {
		return proxyhost;
	}

	public void setProxyhost(String proxyhost) {
		this.proxyhost = proxyhost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
