/*
 * Pairs a two-dimensional int array with a map from strings to integers; both start null and are
 * stored and returned as the same references, with no copying or size checks.
 */
package com.dorrerio.autoRca.utility;

import java.util.Map;

public class CauseAffectChanceFactorDTO{
    /**
     * The row and column counts are not checked against the map's size here.
     */
    private int[][] causeAffectData;
    private Map<String, Integer> metricClassificationMap;

    public int[][] getCauseAffectData()
    {
      return causeAffectData;
    }

    public void setCauseAffectData(int[][] causeAffectData)
    {
      this.causeAffectData = causeAffectData;
    }

    public Map<String, Integer> getMetricClassificationMap()
    {
      return metricClassificationMap;
    }

    public void setMetricClassificationMap(Map<String, Integer> metricClassificationMap)
    {
      this.metricClassificationMap = metricClassificationMap;
    }

}
