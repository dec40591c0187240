/*
 * Read access to one data source's configuration: its type, name, operation, proxy settings,
 * regions, credentials, auth option and file location, with setters only for the two keys.
 */
package com.dorrerio.cloudClient.model;

import java.util.List;

public interface DataSourceInterface {

	public String getDataSourceType();

	public String getName();

	public String getOperationType();

	public String getProxyhost();

	public String getProxyPort();

	public String getProxyUserName();

	public String getProxyPassword();

	public List<String> getRegions();

	public String getAccessKey();

	public String getSecretKey();

	public String getSelectAuthMechanismOpt();

	public String getFilePath();

	public String getFileName();

	public void setSecretKey(String secretKey);

	public void setAccessKey(String accesKey);

}
