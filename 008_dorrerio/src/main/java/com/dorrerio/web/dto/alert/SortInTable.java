package com.dorrerio.web.dto.alert;

/**
 * Sort settings of a table request. No member of it is read in this project.
 */
public class SortInTable {
}
