/*
 * Collects the result of a cause-effect lookup: two lists of CauseEffect pairs, one for causes and
 * one for effected entries, plus a Status that starts null.
 */
package schema.Dto;

import java.util.ArrayList;
import java.util.List;

public class CauseEffectResponse {
    /**
     * Both lists start empty, but the setters can swap in any list or null.
     */
    private List<CauseEffect> causes = new ArrayList<>();
    private List<CauseEffect> effected = new ArrayList<>();
    private com.dorrerio.tsdb.dto.common.Status status = null;

    /**
     * Builds the text with a StringBuilder; the lists print through their own toString, and an
     * unset status prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CauseEffectResponse{");
        sb.append("causes=").append(causes);
        sb.append(", effected=").append(effected);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }

    public List<CauseEffect> getCauses() {
        return causes;
    }

    public void setCauses(List<CauseEffect> causes) {
        this.causes = causes;
    }

    public List<CauseEffect> getEffected() {
        return effected;
    }

    public void setEffected(List<CauseEffect> effected) {
        this.effected = effected;
    }

    public com.dorrerio.tsdb.dto.common.Status getStatus() {
        return status;
    }

    public void setStatus(com.dorrerio.tsdb.dto.common.Status status) {
        this.status = status;
    }
}
