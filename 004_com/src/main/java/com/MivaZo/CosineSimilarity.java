package com.MivaZo;

import java.util.HashMap;

/**
 * Cosine similarity of two cleaned log texts, each taken as a vector of whitespace-token counts.
 */
public class CosineSimilarity {

    /**
     * 1.0 for the same tokens in the same proportions, 0.0 when no token is shared or either text
     * is empty.
     */
    public static Double cosinecheck(String a, String b) {
        HashMap<String, Integer> countsA = tokenCounts(a);
        HashMap<String, Integer> countsB = tokenCounts(b);
        double dot = 0, normA = 0, normB = 0;
        for (HashMap.Entry<String, Integer> e : countsA.entrySet()) {
            normA += e.getValue() * e.getValue();
            dot += e.getValue() * countsB.getOrDefault(e.getKey(), 0);
        }
        for (Integer count : countsB.values()) {
            normB += count * count;
        }
        if (normA == 0 || normB == 0)
            return 0.0;
        return dot / Math.sqrt(normA * normB);
    }

    private static HashMap<String, Integer> tokenCounts(String text) {
        HashMap<String, Integer> counts = new HashMap<>();
        for (String token : text.trim().split("\\s+")) {
            if (!token.isEmpty())
                counts.merge(token, 1, Integer::sum);
        }
        return counts;
    }
}
