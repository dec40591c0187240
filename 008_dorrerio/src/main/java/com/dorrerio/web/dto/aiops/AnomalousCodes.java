/*
 * A package-private Jackson wrapper bound from an object whose anomalous key holds a LabelValue
 * list. Other keys are ignored.
 */
package com.dorrerio.web.dto.aiops;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class AnomalousCodes
{
	List<LabelValue> anomalous;

	public List<LabelValue> getAnomalous() {
		return anomalous;
	}

	public void setAnomalous(List<LabelValue> anomalous) {
		this.anomalous = anomalous;
	}
	
	
}
