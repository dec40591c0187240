package com.dorrerio.web.dto.alert.action;

/**
 * SNMP action settings of ActionType. No member of it is read in this project.
 */
public class SNMP {
}
