package com.dorrerio.common.constant;

/**
 * Operation asked of a data source. Only passed on by the service interface; no value of it is
 * used in this project.
 */
public enum OperationType {
}
