package com.dorrerio.tsdb.dto.data;

/**
 * Compare settings of DataContext. No member of it is read in this project.
 */
public class CompareContext {
}
