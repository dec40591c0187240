/*
 * Bundles a key and a tier with two lists of server ids and a set of pending ids. The constructor
 * and setters keep the passed collections by reference, so later changes made through either the
 * caller's copy or a getter are seen by both. toString renders all five fields on one line.
 */
package db.schema;

import java.util.ArrayList;
import java.util.HashSet;

public class IPRCA {
    String ipRCAKey;
    String tier;
    ArrayList<String> anomalous_serverIds;
    ArrayList<String> nonAnomalous_serverIds;
    /**
     * This is a HashSet, so each pending id is held at most once, and its order in toString output
     * is not fixed.
     */
    HashSet<String> pendingIds;

    public IPRCA(String ipRCAKey, String tier, ArrayList<String> anomalous_serverIds, ArrayList<String> nonAnomalous_serverIds, HashSet<String> pendingIds) {
        this.ipRCAKey = ipRCAKey;
        this.tier = tier;
        this.anomalous_serverIds = anomalous_serverIds;
        this.nonAnomalous_serverIds = nonAnomalous_serverIds;
        this.pendingIds = pendingIds;
    }

    public String getIpRCAKey() {
        return ipRCAKey;
    }

    public void setIpRCAKey(String ipRCAKey) {
        this.ipRCAKey = ipRCAKey;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this object.
     */
    public ArrayList<String> getAnomalous_serverIds() {
        return anomalous_serverIds;
    }

    public void setAnomalous_serverIds(ArrayList<String> anomalous_serverIds) {
        this.anomalous_serverIds = anomalous_serverIds;
    }

    public ArrayList<String> getNonAnomalous_serverIds() {
        return nonAnomalous_serverIds;
    }

    public void setNonAnomalous_serverIds(ArrayList<String> nonAnomalous_serverIds) {
        this.nonAnomalous_serverIds = nonAnomalous_serverIds;
    }

    public HashSet<String> getPendingIds() {
        return pendingIds;
    }

    public void setPendingIds(HashSet<String> pendingIds) {
        this.pendingIds = pendingIds;
    }

    @Override
    public String toString() {
        // Collections print through their own toString; for example, a list of s1 and s2 appears
        // as anomalous_serverIds=[s1, s2], and a null field prints as null.
        return "IPRCA{" +
                "ipRCAKey='" + ipRCAKey + '\'' +
                ", tier='" + tier + '\'' +
                ", anomalous_serverIds=" + anomalous_serverIds +
                ", nonAnomalous_serverIds=" + nonAnomalous_serverIds +
                ", pendingIds=" + pendingIds +
                '}';
    }

}
