/*
 * Carries a multi-metric response: a list of MetricSample entries, a two-level map of SampleData
 * lists, start and end time strings, an error message and a record count. The two constructors
 * differ in whether checkGraphData is supplied. Every field also has a getter and a setter that
 * hand over or replace the reference without copying.
 */
package Cav.ML.Utility.fetch.resJson;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiMetricData {

    ArrayList<MetricSample> data = new ArrayList<MetricSample>();
    /**
     * Outer and inner String keys lead to a list of SampleData; it starts empty, so
     * getCheckGraphData returns null only if setCheckGraphData or the second constructor was given
     * null.
     */
    HashMap<String,HashMap<String,ArrayList<SampleData>>> checkGraphData = new HashMap<String,HashMap<String,ArrayList<SampleData>>>();
    String endTime;
    String errorMsg;
    String startTime;
    /**
     * Boxed Integer, so it stays null until a constructor or setTotalRecords gives it a value.
     */
    Integer totalRecords;
    public MultiMetricData(){}
    /**
     * Leaves checkGraphData at its initial empty map.
     */
    public MultiMetricData(ArrayList<MetricSample> data,String endTime,String errorMsg,String startTime,Integer totalRecords,String rawJson){
        this.data= data;
        this.endTime = endTime;
        this.errorMsg = errorMsg;
        this.startTime = startTime;
        this.totalRecords = totalRecords;

    }
    /**
     * Stores the caller's checkGraphData map itself, so later changes made through either
     * reference are seen by both.
     */
    public MultiMetricData(ArrayList<MetricSample> data,HashMap<String,HashMap<String,ArrayList<SampleData>>> checkGraphData,String endTime,String errorMsg,String startTime,Integer totalRecords){
        this.data= data;
        this.checkGraphData = checkGraphData;
        this.endTime = endTime;
        this.errorMsg = errorMsg;
        this.startTime = startTime;
        this.totalRecords = totalRecords;

    }
    public ArrayList<MetricSample> getData() {
        return data;
    }
    public void setData(ArrayList<MetricSample> data) {
        this.data = data;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public Integer getTotalRecords() {
        return totalRecords;
    }
    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }
    public HashMap<String, HashMap<String, ArrayList<SampleData>>> getCheckGraphData() {
        return checkGraphData;
    }
    public void setCheckGraphData(HashMap<String, HashMap<String, ArrayList<SampleData>>> checkGraphData) {
        this.checkGraphData = checkGraphData;
    }



}
