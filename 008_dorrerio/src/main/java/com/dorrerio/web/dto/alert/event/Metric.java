package com.dorrerio.web.dto.alert.event;

import com.dorrerio.web.dto.alert.Subject;
import com.dorrerio.web.dto.alert.rule.GraphMeasure;

import java.util.List;

/**
 * One metric of an alert event: its measure (group and graph by name and id) and its subjects,
 * each a list of hierarchy tags.
 */
public class Metric {

	private GraphMeasure measure;
	private List<Subject> subject;

	public GraphMeasure getMeasure() {
		return measure;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
