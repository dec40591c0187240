package com.dorrerio.web.dto.alert;

/**
 * Search settings of a table request. No member of it is read in this project.
 */
public class SearchInTable {
}
