/*
 * Shared string and numeric constants for dimension keys, metric ids and limits; the private
 * constructor stops instantiation.
 */
package com.dorrerio.common.constant;

public class Constants {
	public static final String DIMENSIONS_SEPARATOR = ">";
	public static final String DIMENSION_KEY_SEPARATOR = ".";
	/**
	 * Escaped form of the dot separator, because String.split takes a regex and a bare dot would
	 * match every character.
	 */
	public static final String DIMENSION_SPLITTER = "\\.";
	public static final String DIMENSION_DIMENSIONMAP = "DimensionMap";
	public static final String DIMENSION_TAGMAP = "TagMap";
	public static final String CLOUD_PROVIDER_METRIC_NAME = "CPMName";
	public static final String METRIC_ID_SEPARATOR = "_";
	public static final String METRIC_ID_START_STRING = "mt";
	public static final String METRIC_EXPRESSION_ID_START_STRING = "grpExpId";
	public static final String NAMESPACE_CPM_SEPRATOR = "-";
	public static final int MAX_QUERIES_PER_REQUEST = 500;
	public static final int MAX_REQUESTS_PER_SECOND = 10;
	public static final String MONGOdb_COLLECTION = "dataSource";
	/**
	 * Matches ids starting with a lowercase letter followed only by letters, digits or
	 * underscores.
	 */
	public static final String AWS_ID_REGEX = "^[a-z][a-zA-Z0-9_]*$";
	public static final String INVALID_CHAR_REPLACEMENT = "C";
	
	private Constants() {
    }

}
