package com.dorrerio.tsdb.dto.common;

/**
 * Base of the TSDB responses. No member of it is read in this project.
 */
public class BaseResponse {
}
