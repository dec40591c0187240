/*
 * Holds a threshold value and a boolean type flag, both set by the constructor.
 */
package com.ml;

public class OutlierThreshold {
    public double Threshold;
    public boolean type;

    public OutlierThreshold(double th, boolean t) {
        this.Threshold = th;
        this.type = t;
    }

}
