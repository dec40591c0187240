package com.dorrerio.web.dto.alert;

/**
 * Configuration status of an action response. No member of it is read in this project.
 */
public class ConfigStatus {
}
