/*
 * A mutable bean for one target in CatalogueList's targetData array. It holds display strings
 * (description, label, name, value, graph type), an id string, int mgId, metricId and
 * derivedNumber, a SubjectTags object, formula text, mg and metric names, and a GTagsContext.
 * Setters store values without checks, so object fields stay null and int fields stay 0 until set.
 * toString prints all fourteen fields in declaration order, and CatalogueList.toString reaches it
 * through Arrays.toString.
 */
package com.dorrerio.web.dto;

import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.dorrerio.tsdb.dto.common.SubjectTags;

public class targetData 
{
	private String description;
	
	/**
	 * Held as a string, while mgId and metricId are ints. Comparing it with metricId needs a
	 * conversion.
	 */
	private String glbMetricId;
	
	private String label;
	
	private String name;
	
	private String value;
	
	private String graphType;
	
	private int mgId;
	
	private int metricId;
	
	/**
	 * Holds a SubjectTags object, not a string. It prints through SubjectTags.toString.
	 */
	private SubjectTags vectorName;
	
	private int derivedNumber;
	
	private String originalFormula;
	
	
	private String mg;
	
	
	private String metric;
	
	/**
	 * gTags is the only field with an explicit initialiser. Null is already the default for every
	 * object field, so it changes nothing.
	 */
	private GTagsContext gTags = null;
	
	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGlbMetricId() {
		return glbMetricId;
	}

	public void setGlbMetricId(String glbMetricId) {
		this.glbMetricId = glbMetricId;
	}

	public int getMetricId() {
		return metricId;
	}

	public void setMetricId(int metricId) {
		this.metricId = metricId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

	public String getGraphType() {
		return graphType;
	}

	public void setGraphType(String graphType) {
		this.graphType = graphType;
	}

	public int getMgId() {
		return mgId;
	}

	public void setMgId(int mgId) {
		this.mgId = mgId;
	}

	public SubjectTags getVectorName() {
		return vectorName;
	}

	public void setVectorName(SubjectTags vectorName) {
		this.vectorName = vectorName;
	}

	public int getDerivedNumber() {
		return derivedNumber;
	}

	public void setDerivedNumber(int derivedNumber) {
		this.derivedNumber = derivedNumber;
	}

	public String getOriginalFormula() {
		return originalFormula;
	}

	public void setOriginalFormula(String originalFormula) {
		this.originalFormula = originalFormula;
	}
	
	

	public String getMg() {
		return mg;
	}

	public void setMg(String mg) {
		this.mg = mg;
	}

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}


	/**
	 * The accessor names keep the field's lower-case g, giving getgTags and setgTags rather than
	 * getGTags.
	 */
	public GTagsContext getgTags() {
		return gTags;
	}

	public void setgTags(GTagsContext gTags) {
		this.gTags = gTags;
	}

	/**
	 * StringBuilder writes null fields as null and ints in decimal, so an unset object prints, for
	 * example, mgId=0, metricId=0, gTags=null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("targetData [description=");
		builder.append(description);
		builder.append(", glbMetricId=");
		builder.append(glbMetricId);
		builder.append(", label=");
		builder.append(label);
		builder.append(", name=");
		builder.append(name);
		builder.append(", value=");
		builder.append(value);
		builder.append(", graphType=");
		builder.append(graphType);
		builder.append(", mgId=");
		builder.append(mgId);
		builder.append(", metricId=");
		builder.append(metricId);
		builder.append(", vectorName=");
		builder.append(vectorName);
		builder.append(", derivedNumber=");
		builder.append(derivedNumber);
		builder.append(", originalFormula=");
		builder.append(originalFormula);
		builder.append(", mg=");
		builder.append(mg);
		builder.append(", metric=");
		builder.append(metric);
		builder.append(", gTags=");
		builder.append(gTags);
		builder.append("]");
		return builder.toString();
	}



}
