/*
 * A mutable bean describing a catalogue: a name and description, creator and creation date as
 * text, metric, chart and series type strings, an int array of percentile or slab values, a file
 * path, and an array of targetData entries. Setters store what they get without checks or copies.
 * toString prints every field and expands both arrays through Arrays.toString, so each targetData
 * entry appears in its own toString form.
 */
package com.dorrerio.web.dto;

import java.util.Arrays;

public class CatalogueList 
{

 /**
  * The field has the same name as its element type. Java tells them apart by position, so renaming
  * one does not rename the other.
  */
 private targetData[] targetData;

 private String name;

 private String description;

 /**
  * createdBy is the only string field that starts as an empty string. The other string fields
  * start null until set.
  */
 private String createdBy="";

 private String creationDate = null;

 private String  metricType = null;

 private String chartType = null;

 private String seriesType = null;

 /**
  * This is a C-style array declaration. Its type is int[], the same type the accessors use.
  */
 private int arrPercentileOrSlabValues[];
 
 private String catalogueFilePath;

	public targetData[] getTargetData() {
		return targetData;
	}

	public void setTargetData(targetData[] targetData) {
		this.targetData = targetData;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getMetricType() {
		return metricType;
	}
	public void setMetricType(String metricType) {
		this.metricType = metricType;
	}
	public String getChartType() {
		return chartType;
	}
	public void setChartType(String chartType) {
		this.chartType = chartType;
	}
	public String getSeriesType() {
		return seriesType;
	}
	public void setSeriesType(String seriesType) {
		this.seriesType = seriesType;
	}

	/**
	 * Returns the stored array itself, not a copy. Changing its elements changes this object.
	 */
	public int[] getArrPercentileOrSlabValues() {
		return arrPercentileOrSlabValues;
	}

	public void setArrPercentileOrSlabValues(int[] arrPercentileOrSlabValues) {
		this.arrPercentileOrSlabValues = arrPercentileOrSlabValues;
	}

	public String getCatalogueFilePath() {
		return catalogueFilePath;
	}

	public void setCatalogueFilePath(String catalogueFilePath) {
		this.catalogueFilePath = catalogueFilePath;
	}

	/**
	 * Arrays.toString prints null for a null array and lists the elements otherwise, so this works
	 * before either array is set.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CatalogueList [targetData=");
		builder.append(Arrays.toString(targetData));
		builder.append(", name=");
		builder.append(name);
		builder.append(", description=");
		builder.append(description);
		builder.append(", createdBy=");
		builder.append(createdBy);
		builder.append(", creationDate=");
		builder.append(creationDate);
		builder.append(", metricType=");
		builder.append(metricType);
		builder.append(", chartType=");
		builder.append(chartType);
		builder.append(", seriesType=");
		builder.append(seriesType);
		builder.append(", arrPercentileOrSlabValues=");
		builder.append(Arrays.toString(arrPercentileOrSlabValues));
		builder.append(", catalogueFilePath=");
		builder.append(catalogueFilePath);
		builder.append("]");
		return builder.toString();
	}



	

}
