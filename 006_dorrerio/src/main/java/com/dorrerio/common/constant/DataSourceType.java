package com.dorrerio.common.constant;

/**
 * Kinds of cloud data source. The registry and the configuration parser look them up by name in
 * upper case.
 */
public enum DataSourceType {
	AWS
}
