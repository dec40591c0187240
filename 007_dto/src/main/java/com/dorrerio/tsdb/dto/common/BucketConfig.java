package com.dorrerio.tsdb.dto.common;

/**
 * Bucket settings of a data query (DataContext.buketConf). No member of it is read in this
 * project.
 */
public class BucketConfig {
}
