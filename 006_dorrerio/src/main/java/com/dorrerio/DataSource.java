package com.dorrerio;

import com.dorrerio.cloudClient.model.DataSourceInterface;

/**
 * Base of the cloud data-source settings. It holds the type, name and operation that every data
 * source shares; the subclass answers the key, proxy, region and credential-file getters.
 */
public abstract class DataSource implements DataSourceInterface {

	private String dataSourceType;
	private String name;
	private String operationType;

	@Override
	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
}
