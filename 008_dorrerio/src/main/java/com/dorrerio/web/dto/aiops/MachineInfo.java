/*
 * A package-private Jackson bean for one machine entry in MachineCredentialsConfigDTO: two
 * chkgraph API token-and-SID pairs, one plain and one with the nv prefix, each with an int
 * test-run number, plus an nvip string.
 */
package com.dorrerio.web.dto.aiops;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * There is no toString override, so printing an instance shows the default Object form, not the
 * token or SID values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MachineInfo {
    private String chkgraphApiAccessToken;
    private String chkgraphApiSID;
    /**
     * An int, so a missing or null key reads as 0. The same applies to nvTestrun.
     */
    private int ndTestrun;
    private String nvChkgraphApiAccessToken;
    private String nvChkgraphApiSID;
    private int nvTestrun;
    private String nvip;

    public String getChkgraphApiAccessToken() {
        return chkgraphApiAccessToken;
    }

    public void setChkgraphApiAccessToken(String chkgraphApiAccessToken) {
        this.chkgraphApiAccessToken = chkgraphApiAccessToken;
    }

    public String getChkgraphApiSID() {
        return chkgraphApiSID;
    }

    public void setChkgraphApiSID(String chkgraphApiSID) {
        this.chkgraphApiSID = chkgraphApiSID;
    }

    public int getNdTestrun() {
        return ndTestrun;
    }

    public void setNdTestrun(int ndTestrun) {
        this.ndTestrun = ndTestrun;
    }

    public String getNvChkgraphApiAccessToken() {
        return nvChkgraphApiAccessToken;
    }

    public void setNvChkgraphApiAccessToken(String nvChkgraphApiAccessToken) {
        this.nvChkgraphApiAccessToken = nvChkgraphApiAccessToken;
    }

    public String getNvChkgraphApiSID() {
        return nvChkgraphApiSID;
    }

    public void setNvChkgraphApiSID(String nvChkgraphApiSID) {
        this.nvChkgraphApiSID = nvChkgraphApiSID;
    }

    public int getNvTestrun() {
        return nvTestrun;
    }

    public void setNvTestrun(int nvTestrun) {
        this.nvTestrun = nvTestrun;
    }

    public String getNvip() {
        return nvip;
    }

    public void setNvip(String nvip) {
        this.nvip = nvip;
    }
}
