/*
 * A Jackson 1.x bean for login configuration: ndip, request origin and redirect URL strings, four
 * feature flags as primitive booleans, and a Status. Unknown JSON keys are skipped. Any flag the
 * JSON omits stays false, so a missing flag reads the same as a disabled one. toString prints
 * every field, with the strings single-quoted.
 */
package com.dorrerio.web.dto.aiops;

import com.dorrerio.tsdb.dto.common.Status;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginConfigDTO {

    /**
     * Kept as a plain string with no parsing or format check.
     */
    private String ndip;
    private String requestFrom;
    private String redirectUrl;
    /**
     * A primitive boolean defaults to false, so a reply that leaves out ssoenable turns the
     * feature off. The same holds for the three flags below.
     */
    private boolean ssoenable;
    private boolean commentsEnable;
    private boolean configEnable;
    private boolean userExperienceEnable;
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getNdip() {
        return ndip;
    }

    public void setNdip(String ndip) {
        this.ndip = ndip;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * A boolean getter with the is prefix makes Jackson use the key ssoenable, all lower case. The
     * key changes if this accessor is renamed.
     */
    public boolean isSsoenable() {
        return ssoenable;
    }

    public void setSsoenable(boolean ssoenable) {
        this.ssoenable = ssoenable;
    }

    public boolean isCommentsEnable() {
        return commentsEnable;
    }

    public void setCommentsEnable(boolean commentsEnable) {
        this.commentsEnable = commentsEnable;
    }

    public boolean isConfigEnable() {
        return configEnable;
    }

    public void setConfigEnable(boolean configEnable) {
        this.configEnable = configEnable;
    }

    public boolean isUserExperienceEnable() {
        return userExperienceEnable;
    }

    public void setUserExperienceEnable(boolean userExperienceEnable) {
        this.userExperienceEnable = userExperienceEnable;
    }

    /**
     * The booleans print as true or false without quotes. The strings print quoted, with null
     * shown as 'null'.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "ndip='" + ndip + '\'' +
                ", requestFrom='" + requestFrom + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", ssoenable=" + ssoenable +
                ", commentsEnable=" + commentsEnable +
                ", configEnable=" + configEnable +
                ", userExperienceEnable=" + userExperienceEnable +
                ", status=" + status +
                '}';
    }
}
