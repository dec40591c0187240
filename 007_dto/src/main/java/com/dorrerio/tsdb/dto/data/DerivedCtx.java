package com.dorrerio.tsdb.dto.data;

/**
 * Derived-metric settings of DataContext. No member of it is read in this project.
 */
public class DerivedCtx {
}
