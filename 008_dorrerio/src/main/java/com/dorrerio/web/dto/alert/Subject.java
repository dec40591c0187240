package com.dorrerio.web.dto.alert;

import com.dorrerio.web.dto.alert.rule.MetaDataDetails;

/**
 * Subject of an alert event: its hierarchy tags. It has the shape of a rule's MetaDataDetails,
 * which it takes over whole.
 */
public class Subject extends MetaDataDetails {
}
