/*
 * Loads the similarity threshold that Drain compares cosine scores against into a static field.
 */
package com.MivaZo;

import java.util.HashMap;

public class DrainConstants {
    static double logSimilarityThreshold;

    /**
     * Until an instance is built the threshold stays 0.0; a missing map key makes parseDouble
     * throw.
     */
    public DrainConstants(HashMap<String, String> drainConstMap){
        this.logSimilarityThreshold = Double.parseDouble(drainConstMap.get("logSimilarityThreshold"));

    }
}
