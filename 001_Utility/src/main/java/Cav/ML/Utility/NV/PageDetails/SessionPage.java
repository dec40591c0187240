/*
 * Holds one batch of session-page results: the SamplePageDetailsData list plus paging and status
 * values. No constructor is declared, so the default one leaves every field null until its setter
 * is called, and each getter returns exactly what was set.
 */
package Cav.ML.Utility.NV.PageDetails;

import java.util.ArrayList;

public class SessionPage {
    String complete;
    String count;
    /**
     * setData stores the given list reference as is, and getData hands back that same list.
     */
    ArrayList<SamplePageDetailsData> data;
    String error;
    /**
     * count, limit, offset and scanoffset are Strings, so any paging arithmetic needs the caller
     * to parse them and to guard against null.
     */
    String limit;
    String offset;
    String redirectUrl;
    String scanoffset;
    String uUID;

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ArrayList<SamplePageDetailsData> data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setScanoffset(String scanoffset) {
        this.scanoffset = scanoffset;
    }

    public void setuUID(String uUID) {
        this.uUID = uUID;
    }

    public String getComplete() {
        return complete;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<SamplePageDetailsData> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getLimit() {
        return limit;
    }

    public String getOffset() {
        return offset;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScanoffset() {
        return scanoffset;
    }

    public String getuUID() {
        return uUID;
    }
}
