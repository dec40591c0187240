package com.dorrerio.tsdb.dto.data;

/**
 * Correlation settings of DataContext. No member of it is read in this project.
 */
public class CorrelatedContext {
}
