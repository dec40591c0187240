package com.dorrerio.tsdb.dto.data;

/**
 * Threshold category entry of DataContext. No member of it is read in this project.
 */
public class Category {
}
