package com.dorrerio.tsdb.dto.common;

import com.dorrerio.web.dto.alert.rule.GraphMeasure;

/**
 * Measure of a TSDB request: metric group and metric, by name and id. It has the same six fields
 * as the alert rule's GraphMeasure, which it takes over whole.
 */
public class MeasureCtx extends GraphMeasure {
}
