/*
 * Carries an outlier request: server, test run, date range, group and graph ids and names, tuning
 * numbers, and the raw graph JSON. parseGraphData turns that JSON into a map from vector name to
 * its list of sample values. It keeps only vectors listed in vectors, and it divides each value by
 * its sample count when considerCount is 1. Both vectors and considerCount must be set before the
 * call, since the parse reads them.
 */
package schema;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class OutlierReq {

	String serverip;
	String testRun;
	String startDate;
	String endDate;
	String groupId;
	String graphId;
	String groupName;
	String graphName;
	JsonObject graphData;
	HashSet<String> vectors = new HashSet<>();
	int dupperFenceSupport;
	int vupperFenceSupport;
	double dataPerc;
	boolean applytierlvlagg;
	int considerCount;

	/**
	 * Expects graphData shaped as {"data":[{"vectorName":..., "Samples":[{"graphValue":...,
	 * "count":...}]}]}; the map keeps vectors in the order they appear in the data array.
	 */
	public LinkedHashMap<String, List<Double>> parseGraphData() {

		LinkedHashMap<String, List<Double>> graphDataMap = new LinkedHashMap<>();

		try {

			// graphData is dereferenced here first, so a null value throws at once and the catch
			// below returns an empty map.
			System.out.println("graphData:" + graphData.toString());

			JsonArray dataJA = graphData.get("data").getAsJsonArray();
			for (int j = 0; j < dataJA.size(); j++) {
				JsonObject dataJO = dataJA.get(j).getAsJsonObject();
				// Names are trimmed before the set lookup, so " cpu " in the data matches a set
				// entry "cpu", but a set entry that has spaces never matches.
				String vec = dataJO.get("vectorName").getAsString().trim();

				List<Double> graphData = new ArrayList<>();
				if (vectors.contains(vec)) {
					JsonArray ja = dataJO.get("Samples").getAsJsonArray();
					for (int i = 0; i < ja.size(); i++) {
						JsonObject jo = ja.get(i).getAsJsonObject();
						double gVal = jo.get("graphValue").getAsDouble();
						double count = jo.get("count").getAsDouble();
						// Divides by count only when considerCount is 1 and count exceeds 1:
						// graphValue 30 with count 3 yields 10, while a count of 0 or 1 keeps the
						// value as is and so avoids dividing by zero.
						if (considerCount == 1 && count > 1) {
							gVal /= count;
						}
						graphData.add(gVal);
					}
					// A repeated vector name replaces the earlier list but keeps its original
					// position in the LinkedHashMap.
					graphDataMap.put(vec, graphData);
				}
			}
		} catch (Exception e) {
			// Any parsing error ends the loop and returns what was collected so far, so a caller
			// can receive a partial map.
			e.printStackTrace();
		}
		return graphDataMap;
	}

	// Getter-Setter

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getTestRun() {
		return testRun;
	}

	public void setTestRun(String testRun) {
		this.testRun = testRun;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGraphId() {
		return graphId;
	}

	public void setGraphId(String graphId) {
		this.graphId = graphId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGraphName() {
		return graphName;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}

	public HashSet<String> getVectors() {
		return vectors;
	}

	public void setVectors(HashSet<String> vectors) {
		this.vectors = vectors;
	}

	public int getDupperFenceSupport() {
		return dupperFenceSupport;
	}

	public void setDupperFenceSupport(int dupperFenceSupport) {
		this.dupperFenceSupport = dupperFenceSupport;
	}

	public int getVupperFenceSupport() {
		return vupperFenceSupport;
	}

	public void setVupperFenceSupport(int vupperFenceSupport) {
		this.vupperFenceSupport = vupperFenceSupport;
	}

	public double getDataPerc() {
		return dataPerc;
	}

	public void setDataPerc(double dataPerc) {
		this.dataPerc = dataPerc;
	}

	public boolean isApplytierlvlagg() {
		return applytierlvlagg;
	}

	public void setApplytierlvlagg(boolean applytierlvlagg) {
		this.applytierlvlagg = applytierlvlagg;
	}

	public int getConsiderCount() {
		return considerCount;
	}

	public void setConsiderCount(int considerCount) {
		this.considerCount = considerCount;
	}

}
