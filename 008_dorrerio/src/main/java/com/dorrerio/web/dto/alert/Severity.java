package com.dorrerio.web.dto.alert;

/**
 * Severity settings of a table or a rule. No member of it is read in this project.
 */
public class Severity {
}
