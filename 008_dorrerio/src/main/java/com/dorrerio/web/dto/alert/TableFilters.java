package com.dorrerio.web.dto.alert;

/**
 * Filters of a table request. No member of it is read in this project.
 */
public class TableFilters {
}
