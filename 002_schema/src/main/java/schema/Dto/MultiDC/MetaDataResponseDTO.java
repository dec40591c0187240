/*
 * Extends BaseResponse with a list of GroupMetaDataCtx entries and an etag string, filled either
 * by setters after the empty constructor or in one call through the two-argument constructor.
 */
package schema.Dto.MultiDC;

import com.dorrerio.tsdb.dto.metadata.GroupMetaDataCtx;

import java.util.ArrayList;
import java.util.List;

public class MetaDataResponseDTO extends BaseResponse {
    private List<GroupMetaDataCtx> grpMetaData = new ArrayList<>();
    private String etag = null;

    public MetaDataResponseDTO() {
    }

    /**
     * Stores the given list by reference, so a null argument replaces the default empty list with
     * null.
     */
    public MetaDataResponseDTO(List<GroupMetaDataCtx> grpMetaData, String etag) {
        this.grpMetaData = grpMetaData;
        this.etag = etag;
    }

    public List<GroupMetaDataCtx> getGrpMetaData() {
        return grpMetaData;
    }

    public void setGrpMetaData(List<GroupMetaDataCtx> grpMetaData) {
        this.grpMetaData = grpMetaData;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public String toString() {
        return "MetaDataResponseDTO [grpMetaData=" + grpMetaData + ", etag=" + etag + "]";
    }
}
