/*
 * A SubjectContext paired with a Measure, the element type of the request's metric list; both
 * fields start null and are set unchecked.
 */
package schema.Dto;

import com.dorrerio.tsdb.dto.common.SubjectContext;

public class Metric {
    private SubjectContext subject = null;
    private Measure measure = null;

    public SubjectContext getSubject() {
        return subject;
    }

    public void setSubject(SubjectContext subject) {
        this.subject = subject;
    }

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }
}
