/*
 * Carries the inputs of a cause-effect request as a mutable bean: identifiers, an operation type,
 * a Duration, a SystemInfo, a Cctx and a list of Metric entries that each pair a subject with a
 * Measure. Every scalar field starts null, so callers must check before unboxing opType or tr.
 */
package schema.Dto;

import com.dorrerio.tsdb.dto.common.Duration;
import com.dorrerio.tsdb.dto.data.Cctx;

import java.util.ArrayList;
import java.util.List;

public class CauseEffectRequestDto {

    private String appId = null;
    private Cctx cctx = null;
    private String clientId = null;
    private Integer opType = null;
    private Duration duration = null;
    private SystemInfo systemInfo = null;
    private Integer tr = null;
    /**
     * Starts as an empty list so getMetric returns a list ready for adding, but setMetric replaces
     * it with the caller's list by reference, null included.
     */
    private List<Metric> metric = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Cctx getCctx() {
        return cctx;
    }

    public void setCctx(Cctx cctx) {
        this.cctx = cctx;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    public Integer getTr() {
        return tr;
    }

    public void setTr(Integer tr) {
        this.tr = tr;
    }

    public List<Metric> getMetric() {
        return metric;
    }

    public void setMetric(List<Metric> metric) {
        this.metric = metric;
    }

}
