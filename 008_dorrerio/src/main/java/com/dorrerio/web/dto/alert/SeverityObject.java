package com.dorrerio.web.dto.alert;

/**
 * Severity entry of a tabular widget. No member of it is read in this project.
 */
public class SeverityObject {
}
