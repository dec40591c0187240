package com.dorrerio;

/**
 * Configuration of one cloud data source, typed by its settings class. The service interface
 * only passes it on; no member of it is read in this project.
 */
public class CloudDataSource<T> {
}
