package com.dorrerio.web.dto.alert;

/**
 * Filters of a table header column. No member of it is read in this project.
 */
public class HeaderFilters {
}
