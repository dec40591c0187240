package com.dorrerio.web.dto.alert.action;

/**
 * Action entry of an action response. No member of it is read in this project.
 */
public class Action {
}
