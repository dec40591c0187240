package com;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request body for the model service's findAnomalyURL: root flow id to the Drain hashcode strings
 * of its logs, in log order, plus the paths of the page's model and tokenizer.
 */
public class FlaskRequestData {
    @Expose
    String modelPath;
    @Expose
    String tokenizerPath;
    @Expose
    HashMap<String, ArrayList<String>> sequences;

    public FlaskRequestData(String modelPath, String tokenizerPath) {
        this.modelPath = modelPath;
        this.tokenizerPath = tokenizerPath;
    }
}
