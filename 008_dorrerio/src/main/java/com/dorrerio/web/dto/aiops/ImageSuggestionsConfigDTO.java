/*
 * A Jackson bean pairing a list of LabelOptions image categories with a Status. Unknown JSON keys
 * are ignored, and toString prints both fields.
 */
package com.dorrerio.web.dto.aiops;

import com.dorrerio.tsdb.dto.common.Status;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSuggestionsConfigDTO {

    /**
     * The JSON key is imagecategories, all lower case, as the accessor names give it.
     */
    private List<LabelOptions> imagecategories;
    private Status status;

    public List<LabelOptions> getImagecategories() {
        return imagecategories;
    }

    public void setImagecategories(List<LabelOptions> imagecategories) {
        this.imagecategories = imagecategories;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ImageSuggestionResponse{" +
                "imagecategories=" + imagecategories +
                ", status=" + status +
                '}';
    }
}
