/*
 * A bean for one causer record: group and graph names, a string-to-string vector map, and a
 * timestamp, anomaly value and hash key, all kept as strings. RcaNodeDTO gathers these in its
 * causerList.
 */
package com.dorrerio.web.dto.aiops;

import java.util.Map;

public class CauserDTO {
    private String group;
    private String graph;
    /**
     * Both keys and values are strings. toString prints the map in its own format, for example
     * {host=a}.
     */
    private Map<String,String> vector;
    /**
     * Kept as text and never parsed here, so sorting or comparing timestamps works on strings, not
     * numbers.
     */
    private String timeStamp;
    private String anomalyValue;
    private String hashKey;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGraph() {
        return graph;
    }

    public void setGraph(String graph) {
        this.graph = graph;
    }

    public Map<String,String> getVector() {
        return vector;
    }

    public void setVector(Map<String,String> vector) {
        this.vector = vector;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAnomalyValue() {
        return anomalyValue;
    }

    public void setAnomalyValue(String anomalyValue) {
        this.anomalyValue = anomalyValue;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    /**
     * Quotes the five string fields in single quotes, so a null field prints as 'null'. The vector
     * map prints unquoted.
     */
    @Override
    public String toString() {
        return "CauserDTO{" +
                "group='" + group + '\'' +
                ", graph='" + graph + '\'' +
                ", vector=" + vector +
                ", timeStamp='" + timeStamp + '\'' +
                ", anomalyValue='" + anomalyValue + '\'' +
                ", hashKey='" + hashKey + '\'' +
                '}';
    }
}
