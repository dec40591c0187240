package com.dorrerio.tsdb.dto.common;

/**
 * Status block of a TSDB response. Only held as a field; no member of it is read in this project.
 */
public class Status {
}
