package com.dorrerio.web.dto.alert.rule;

/**
 * Common vector value of an event or rule (rTags). No member of it is read in this project.
 */
public class CommonEventInfo {
}
