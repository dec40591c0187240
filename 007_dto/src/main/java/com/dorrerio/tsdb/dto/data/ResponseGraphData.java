package com.dorrerio.tsdb.dto.data;

/**
 * Graph data entry of ResponseData. No member of it is read in this project.
 */
public class ResponseGraphData {
}
