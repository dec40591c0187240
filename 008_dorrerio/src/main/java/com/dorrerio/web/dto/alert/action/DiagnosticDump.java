package com.dorrerio.web.dto.alert.action;

/**
 * Thread dump, heap dump or CPU profiling action settings of ActionType. No member of it is read
 * in this project.
 */
public class DiagnosticDump {
}
