/*
 * Carries one tag record in six mutable fields, filled either by the all-arguments constructor or
 * by the no-argument constructor followed by setters. Equality and hashing look only at mode,
 * sMeta, sName and appName. Two records that differ only in key or value therefore count as the
 * same entry in hash-based collections.
 */
package com.dorrerio.tsdb.dto.common;

import java.util.Objects;

public class SubjectTags {
    private String key = null;
    private String value = null;
    private short mode = 0;
    private String sMeta = null;
    private String sName = null;
    private String appName = null;
    
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public short getMode() {
        return mode;
    }
    public void setMode(short mode) {
        this.mode = mode;
    }
    public String getsMeta() {
        return sMeta;
    }
    public void setsMeta(String sMeta) {
        this.sMeta = sMeta;
    }
    public String getsName() {
        return sName;
    }
    public void setsName(String sName) {
        this.sName = sName;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    @Override
    public String toString() {
        return "SubjectTags [key=" + key + ", value=" + value + ", mode=" + mode + ", sMeta=" + sMeta + ", sName="
                + sName + ", appName=" + appName + "]";
    }
    /**
     * The parameter is named val but is stored in the value field; arguments must come in the
     * order key, value, mode, sMeta, sName, appName.
     */
    public SubjectTags(String key, String val, short mode, String sMeta, String sName, String appName) {
        this.key = key;
        this.value = val;
        this.mode = mode;
        this.sMeta = sMeta;
        this.sName = sName;
        this.appName = appName;
    }
    
    public SubjectTags() {
        
    }
    
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
          return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
          return false;
      }
      SubjectTags subTag = (SubjectTags) obj;
      // Objects.equals treats two nulls as equal, so records whose sMeta, sName or appName are
      // both null still match on that field.
      return mode == subTag.mode && Objects.equals(sMeta, subTag.sMeta) &&
              Objects.equals(sName, subTag.sName) && Objects.equals(appName, subTag.appName);
    }

    @Override
    public int hashCode() {
      // Because sMeta is a String, the + chain joins text rather than adding numbers: mode 2,
      // sMeta "m", sName null and appName "a" give "2mnulla". Null fields become "null" instead of
      // throwing. Records that are equal under equals build the same string and so the same hash.
      return (mode + sMeta + sName + appName).hashCode();
    }
}
