/*
 * Pairs a SubjectContext with the Measure taken for it, as one entry of a request's metric list;
 * both fields start null.
 */
package com.dorrerio.autoRca.core.helper;

import com.dorrerio.tsdb.dto.common.SubjectContext;

public class Metric
{
	private SubjectContext subject = null;

	private Measure measure = null;

	public SubjectContext getSubject()
	{
		return subject;
	}

	public void setSubject(SubjectContext subject)
	{
		this.subject = subject;
	}

	public Measure getMeasure()
	{
		return measure;
	}

	public void setMeasure(Measure measure)
	{
		this.measure = measure;
	}

}
