/*
 * Mutable result holder for one outlier check. It carries index and polarity lists, per-key maps
 * of mean, range, variance and thresholds, scalar statistics, and aggregation, timing and cache
 * details. The constructor fixes defaults, and every setter stores the given object by reference
 * without copying. Utils.getThresholdOutlier fills Mean, Variance, Threshold, xfactorValue and
 * range, and Main reads the index list through getIndices.
 */
package com.ml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Outliers {
    /**
     * Both getIndices and getOutlierIndices return this same list, so a caller that mutates it
     * changes what the other getter sees.
     */
    List<Integer> OutlierIndices;
    List<Integer> OutlierPolarity;
    /**
     * The maps are created at construction, so their getters return an empty map rather than null
     * unless a setter replaces the map.
     */
    Map<Integer, Double> meanList = new HashMap<Integer, Double>();
    Map<Integer, String> rangeList = new HashMap<Integer, String>();
    Map<Integer, Double> varianceList = new HashMap<Integer, Double>();
    Map<Integer, Double> thresholdList = new HashMap<Integer, Double>();
    Map<Integer, Double> vthresholdList = new HashMap<Integer, Double>();
    String aggregationVector = "";
    Double aggregatedValue = 0.0d;
    /**
     * -1.0 marks that no API time has been recorded; it stays a boxed Double, so setApiTime(null)
     * is accepted and getApiTime then returns null.
     */
    Double apiTime = -1.0d;
    Boolean cacheHit = false;

    /**
     * Public and defaulting to -1, so code can read or write it directly as well as through
     * getGID/setGID.
     */
    public int GID = -1;
    /**
     * These are plain int counters kept apart from the OutlierIndices and OutlierPolarity lists,
     * and no method here keeps them in step.
     */
    int outIndices;
    int outPolarity;
    double Mean;
    double diffMean;
    double Variance;
    double diffVariance;
    /**
     * Public, unlike Threshold, so it can be assigned without setVThreshold.
     */
    public double VThreshold;
    double Threshold;
    /**
     * Holds "NA" until set; getThresholdOutlier stores a pipe-separated summary of range,
     * threshold, outlier count and factors here.
     */
    String range;
    /**
     * Starts true; setNegativeType is equivalent to setPolarity_type(false).
     */
    boolean polarity_type;
    /**
     * getThresholdOutlier stores the sorted sample found at the xfactor position, which is the
     * base the threshold is built on.
     */
    double xfactorValue;

    // thresholds for UI to show
    double tierLvlThreshold;
    /**
     * This field and manualThreshold are not set by the constructor, so like tierLvlThreshold they
     * read 0.0 until a setter runs.
     */
    double dbThreshold;
    double manualThreshold;

    /**
     * Leaves the maps, aggregation fields, GID and the three UI thresholds at their field
     * initializers or Java defaults.
     */
    public Outliers() {
        OutlierIndices = new ArrayList<Integer>();
        OutlierPolarity = new ArrayList<Integer>();
        VThreshold = 0.0;
        outIndices = 0;
        outPolarity = 0;
        Mean = 0.0;
        diffMean = 0.0;
        Variance = 0.0;
        diffVariance = 0.0;
        Threshold = 0.0;
        range = "NA";
        polarity_type = true;
        xfactorValue = 0.0;

    }

    public void setNegativeType() {
        polarity_type = false;
    }

    public List<Integer> getIndices() {
        return OutlierIndices;
    }

    /**
     * Keeps the caller's list itself, so later edits by the caller show through getIndices.
     */
    public void setIndices(List<Integer> OutlierIndices) {
        this.OutlierIndices = OutlierIndices;
    }

    public List<Integer> getPolarities() {
        return OutlierPolarity;
    }

    public void setPolarities(List<Integer> OutlierPolarity) {
        this.OutlierPolarity = OutlierPolarity;
    }

    /**
     * Sets only the int counter, not the OutlierIndices list.
     */
    public void setOutIndices(int outlierIndices){
        outIndices = outlierIndices;
    }

    public void setOutPolarity(int outlierPolarity){
        outPolarity = outlierPolarity;
    }

    public int getOutIndices() {
        return outIndices;
    }

    public int getOutPolarity() {
        return outPolarity;
    }



    public double getMean() {
        return Mean;
    }

    public void setMean(double mean) {
        this.Mean = mean;
    }

    public double getVariance() {
        return Variance;
    }

    public void setVariance(double variance) {
        this.Variance = variance;
    }

    public double getVThreshold() {
        return VThreshold;
    }

    public void setVThreshold(double vThreshold) {
        this.VThreshold = vThreshold;
    }

    public double getThreshold() {
        return Threshold;
    }

    public void setThreshold(double threshold) {
        this.Threshold = threshold;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean isPolarity_type() {
        return polarity_type;
    }

    public void setPolarity_type(boolean polarity_type) {
        this.polarity_type = polarity_type;
    }

    /**
     * Alias of getIndices that returns the same list object.
     */
    public List<Integer> getOutlierIndices() {
        return OutlierIndices;
    }

    public void setOutlierIndices(List<Integer> outlierIndices) {
        OutlierIndices = outlierIndices;
    }

    /**
     * Alias of getPolarities that returns the same list object.
     */
    public List<Integer> getOutlierPolarity() {
        return OutlierPolarity;
    }
    public void setOutlierPolarity(List<Integer> outlierPolarity) {
        OutlierPolarity = outlierPolarity;
    }

    public Map<Integer, Double> getMeanList() {
        return meanList;
    }
    public void setMeanList(Map<Integer, Double> meanList) {
        this.meanList = meanList;
    }
    public Map<Integer, String> getRangeList() {
        return rangeList;
    }
    public void setRangeList(Map<Integer, String> rangeList) {
        this.rangeList = rangeList;
    }
    public Map<Integer, Double> getVarianceList() {
        return varianceList;
    }
    public void setVarianceList(Map<Integer, Double> varianceList) {
        this.varianceList = varianceList;
    }
    public Map<Integer, Double> getThresholdList() {
        return thresholdList;
    }
    public void setThresholdList(Map<Integer, Double> thresholdList) {
        this.thresholdList = thresholdList;
    }
    public Map<Integer, Double> getVthresholdList() {
        return vthresholdList;
    }
    public void setVthresholdList(Map<Integer, Double> vthresholdList) {
        this.vthresholdList = vthresholdList;
    }

    public double getXfactorValue() {
        return xfactorValue;
    }

    public void setXfactorValue(double xfactorValue) {
        this.xfactorValue = xfactorValue;
    }

    public int getGID() {
        return GID;
    }

    public void setGID(int GID) {
        this.GID = GID;
    }

    public double getDiffMean() {
        return diffMean;
    }

    public void setDiffMean(double diffMean) {
        this.diffMean = diffMean;
    }

    public double getDiffVariance() {
        return diffVariance;
    }

    public void setDiffVariance(double diffVariance) {
        this.diffVariance = diffVariance;
    }

    public Double getApiTime() {
        return apiTime;
    }

    public String getAggregationVector() {
        return aggregationVector;
    }

    public Double getAggregatedValue() {
        return aggregatedValue;
    }

    /**
     * Returns a boxed Boolean, so unboxing it after setCacheHit(null) throws NullPointerException.
     */
    public Boolean getCacheHit() {
        return cacheHit;
    }

    public void setCacheHit(Boolean cacheHit) {
        this.cacheHit = cacheHit;
    }

    public void setAggregationVector(String aggregationVector) {
        this.aggregationVector = aggregationVector;
    }

    public void setAggregatedValue(Double aggregatedValue) {
        this.aggregatedValue = aggregatedValue;
    }

    public void setApiTime(Double apiTime) {
        this.apiTime = apiTime;
    }

    public double getTierLvlThreshold() {
        return tierLvlThreshold;
    }

    public void setTierLvlThreshold(double tierLvlThreshold) {
        this.tierLvlThreshold = tierLvlThreshold;
    }

    public double getDbThreshold() {
        return dbThreshold;
    }

    public void setDbThreshold(double dbThreshold) {
        this.dbThreshold = dbThreshold;
    }

    public double getManualThreshold() {
        return manualThreshold;
    }

    public void setManualThreshold(double manualThreshold) {
        this.manualThreshold = manualThreshold;
    }

    /**
     * Prints every field, with the lists and maps rendered by their own toString and range wrapped
     * in single quotes.
     */
    @Override
    public String toString() {
        return "Outliers [OutlierIndices=" + OutlierIndices + ", OutlierPolarity=" + OutlierPolarity + ", meanList="
                + meanList + ", rangeList=" + rangeList + ", varianceList=" + varianceList + ", thresholdList="
                + thresholdList + ", vthresholdList=" + vthresholdList + ", aggregationVector=" + aggregationVector
                + ", aggregatedValue=" + aggregatedValue + ", apiTime=" + apiTime + ", cacheHit=" + cacheHit + ", GID="
                + GID + ", outIndices=" + outIndices + ", outPolarity=" + outPolarity + ", Mean=" + Mean
                + ", diffMean=" + diffMean + ", Variance=" + Variance + ", diffVariance=" + diffVariance
                + ", VThreshold=" + VThreshold + ", Threshold=" + Threshold + ", range='" + range + '\''
                + ", polarity_type=" + polarity_type + ", xfactorValue=" + xfactorValue + ", tierLvlThreshold="
                + tierLvlThreshold + ", dbThreshold=" + dbThreshold + ", manualThreshold=" + manualThreshold + "]";
    }
}
