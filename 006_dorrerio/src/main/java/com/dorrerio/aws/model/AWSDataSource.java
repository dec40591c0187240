/*
 * Carries the AWS-specific settings of a data source: role, auth mechanism choice, external ID,
 * endpoint, regions and a custom-metrics namespace. It also holds nested objects for keys, proxy
 * settings and a credentials file. Several inherited accessors are overridden to read from or
 * write into the key, proxy and file holders rather than fields of their own. Those holders must
 * therefore be attached with their setters before the delegating accessors are used.
 */
package com.dorrerio.aws.model;

import com.dorrerio.DataSource;

import java.util.ArrayList;
import java.util.List;

public class AWSDataSource extends DataSource {

	private String assumeRoleARN;
	private String selectAuthMechanismOpt;
	private String externalID;
	private String endpoint;
	private AWSKey awsKey;
	private AWSCredential awsCredential;
	/**
	 * Starts as null, and each proxy getter below dereferences it, so those getters throw
	 * NullPointerException until setProxy has been called.
	 */
	private DataSourceProxy proxy = null;
	/**
	 * Defaults to an empty list so getRegions returns a non-null list until setRegions replaces
	 * it.
	 */
	private List<String> regions = new ArrayList<String>();
	private String namespaceofCustomMetrics;
	private AWSCredentialFile credentialFile;

	private Object _id;

	/**
	 * Reads through awsKey, so setAwsKey must have attached a key holder first.
	 */
	@Override
	public String getAccessKey() {
		return awsKey.getAccessKey();
	}

	@Override
	public String getSecretKey() {
		return awsKey.getSecretKey();
	}

	@Override
	public String getProxyhost() {
		return proxy.getProxyhost();
	}

	@Override
	public String getProxyPort() {
		return proxy.getProxyPort();
	}

	@Override
	public String getProxyUserName() {
		return proxy.getProxyUserName();
	}

	@Override
	public String getProxyPassword() {
		return proxy.getProxyPassword();
	}

	/**
	 * Both file getters delegate to credentialFile and need it attached through setCredentialFile.
	 */
	@Override
	public String getFilePath() {
		return credentialFile.getFilePath();
	}

	@Override
	public String getFileName() {
		return credentialFile.getFileName();
	}

	/**
	 * Writes into the already attached AWSKey rather than creating one, so without a prior
	 * setAwsKey this throws NullPointerException.
	 */
	@Override
	public void setAccessKey(String accessKey) {
		awsKey.setAccessKey(accessKey);
	}

	@Override
	public void setSecretKey(String secretKey) {
		awsKey.setSecretKey(secretKey);
	}

	public String getAssumeRoleARN() {
		return assumeRoleARN;
	}

	public void setAssumeRoleARN(String assumeRoleARN) {
		this.assumeRoleARN = assumeRoleARN;
	}

	@Override
	public String getSelectAuthMechanismOpt() {
		return selectAuthMechanismOpt;
	}

	public void setSelectAuthMechanismOpt(String selectAuthMechanismOpt) {
		this.selectAuthMechanismOpt = selectAuthMechanismOpt;
	}

	public String getExternalID() {
		return externalID;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getRegions; passing null replaces the empty default with null.
	 */
	public void setRegions(List<String> regions) {
		this.regions = regions;
	}

	@Override
	public List<String> getRegions() {
		return regions;
	}

	public AWSKey getAwsKey() {
		return awsKey;
	}

	public void setAwsKey(AWSKey awsKey) {
		this.awsKey = awsKey;
	}

	public AWSCredential getAwsCredential() {
		return awsCredential;
	}

	public void setAwsCredential(AWSCredential awsCredential) {
		this.awsCredential = awsCredential;
	}

	public AWSCredentialFile getCredentialFile() {
		return credentialFile;
	}

	public void setCredentialFile(AWSCredentialFile credentialFile) {
		this.credentialFile = credentialFile;
	}

	public DataSourceProxy getProxy() {
		return proxy;
	}

	public void setProxy(DataSourceProxy proxy) {
		this.proxy = proxy;
	}

	public String getNamespaceofCustomMetrics() {
		return namespaceofCustomMetrics;
	}

	public void setNamespaceofCustomMetrics(String namespaceofCustomMetrics) {
		this.namespaceofCustomMetrics = namespaceofCustomMetrics;
	}

	public Object get_id() {
		return _id;
	}

	public void set_id(Object _id) {
		this._id = _id;
	}

	/**
	 * Nested holders are printed through their own toString, so what appears for them depends on
	 * those classes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AWSDataSource [assumeRoleARN=");
		builder.append(assumeRoleARN);
		builder.append(", selectAuthMechanismOpt=");
		builder.append(selectAuthMechanismOpt);
		builder.append(", externalID=");
		builder.append(externalID);
		builder.append(", endpoint=");
		builder.append(endpoint);
		builder.append(", awsKey=");
		builder.append(awsKey);
		builder.append(", awsCredential=");
		builder.append(awsCredential);
		builder.append(", proxy=");
		builder.append(proxy);
		builder.append(", regions=");
		builder.append(regions);
		builder.append(", namespaceofCustomMetrics=");
		builder.append(namespaceofCustomMetrics);
		builder.append(", credentialFile=");
		builder.append(credentialFile);
		builder.append(", _id=");
		builder.append(_id);
		builder.append("]");
		return builder.toString();
	}

}
