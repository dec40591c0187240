package com.dorrerio.cloudClient.model;

/**
 * State of a data-source connection, carried in DataSourceOpResponse. No value of it is used in
 * this project.
 */
public enum ConnectionStatus {
}
