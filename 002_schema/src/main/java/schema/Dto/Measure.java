/*
 * Describes what is measured: two lists, metric ids and metric names, plus mg, mgId, mgType,
 * mgTypeId and showTogether, all mutable with no checks.
 */
package schema.Dto;

import java.util.ArrayList;
import java.util.List;

public class Measure {
    /**
     * Both lists start empty, and nothing here ties their lengths or orders together.
     */
    private List<Integer> metricIds = new ArrayList<>();
    private List<String> metrics = new ArrayList<>();
    private String mg = null;
    private Integer mgId = null;
    private String mgType = null;
    private Integer mgTypeId = null;
    private Integer showTogether = null;

    public List<Integer> getMetricIds() {
        return metricIds;
    }

    public void setMetricIds(List<Integer> metricIds) {
        this.metricIds = metricIds;
    }

    /**
     * This accessor pair is named getMetric and setMetric yet reads and writes the metrics field,
     * so bean tools that derive property names from accessors see a property called metric.
     */
    public List<String> getMetric() {
        return metrics;
    }

    public void setMetric(List<String> metric) {
        this.metrics = metric;
    }

    public String getMg() {
        return mg;
    }

    public void setMg(String mg) {
        this.mg = mg;
    }

    public Integer getMgId() {
        return mgId;
    }

    public void setMgId(Integer mgId) {
        this.mgId = mgId;
    }

    public String getMgType() {
        return mgType;
    }

    public void setMgType(String mgType) {
        this.mgType = mgType;
    }

    public Integer getMgTypeId() {
        return mgTypeId;
    }

    public void setMgTypeId(Integer mgTypeId) {
        this.mgTypeId = mgTypeId;
    }

    public Integer getShowTogether() {
        return showTogether;
    }

    public void setShowTogether(Integer showTogether) {
        this.showTogether = showTogether;
    }
}
