package com.dorrerio.web.dto.alert.action;

/**
 * Email action settings of ActionType. No member of it is read in this project.
 */
public class Email {
}
