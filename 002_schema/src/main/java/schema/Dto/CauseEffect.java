/*
 * Pairs a Measure with a SubjectContext in a mutable bean; both start null and each setter stores
 * its argument unchecked, null included.
 */
package schema.Dto;

import com.dorrerio.tsdb.dto.common.SubjectContext;

public class CauseEffect {
    private Measure measure = null;
    private SubjectContext subject = null;

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }

    public SubjectContext getSubject() {
        return subject;
    }

    public void setSubject(SubjectContext subject) {
        this.subject = subject;
    }
}
