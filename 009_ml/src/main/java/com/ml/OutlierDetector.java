/*
 * Flags unusual points in a numeric time series by comparing each point with the average of the
 * three non-negative points before it. The threshold for that comparison comes from two sorted
 * samples of the series: its non-negative step-ups (getSortedDiffOf) and its values
 * (getSortedCloneOf). Both are trimmed to their lowest fraction, and their mean and mean absolute
 * deviation give an upper fence. A lower quartile-based fence serves the negative type. Per-graph
 * overrides can replace the threshold; presetThreshold reads them from a file, and the caller
 * passes that map as overrideGT. The findOutliers overloads add aggregated-metric, database or
 * flatness rules, and findOutliersV1 returns the flagged values themselves.
 */
package com.ml;

import com.ml.api.MetricAggData;
import com.ml.db.DbConnect;
import com.ml.db.schema.MetricThreshold;

import db.schema.ManualThreshold;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OutlierDetector {
    int diffnotzero = 0;

    /**
     * Arithmetic mean of the non-NaN entries; infinite entries are not skipped. With no non-NaN
     * entries the result is 0.0 / 0, which is NaN.
     */
    public double getMean(List<Double> graphData) {
        double sum = 0.0;
        int n = 0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN()) {
                continue;
            }
            n++;
            sum += graphData.get(i);
        }
        return sum / n;
    }

    /**
     * Returns the mean absolute deviation rather than a squared-deviation root: the sum of |value
     * - mean| over non-NaN entries, divided by their count. Example: 1, 2, 3 with mean 2 gives (1
     * + 0 + 1) / 3 ≈ 0.667. An empty or all-NaN list gives NaN.
     */
    public double getStdDev(List<Double> graphData, double mean) {
        double var = 0.0;

        int n = 0;
        for (Double value : graphData) {
            if (value.isNaN()) {
                continue;
            }
            n++;
            double diff = Math.abs(value - mean);
            var += diff;
        }
        return var / n;
    }

    /**
     * Third central moment divided by stdDev cubed, skipping NaN and infinite entries. It returns
     * 0 when no entry remains; the caller supplies mean and stdDev, so they must describe the same
     * data.
     */
    public double getSkewness(List<Double> graphData, double mean, double stdDev) {
        double sum = 0;
        double skewness = 0;
        int n = 0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN() || graphData.get(i).isInfinite()) {
                continue;
            }
            n++;
            sum += ((graphData.get(i) - mean) * (graphData.get(i) - mean) * (graphData.get(i) - mean));
        }
        if (n != 0)
            skewness = (sum / n) / (stdDev * stdDev * stdDev);
        return skewness;
    }

    /**
     * Fourth central moment divided by stdDev to the fourth power, with the same skipping and
     * zero-on-empty rule as getSkewness.
     */
    public double getKurtosis(List<Double> graphData, double mean, double stdDev) {
        double sum = 0;
        double kurtosis = 0;
        int n = 0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN() || graphData.get(i).isInfinite()) {
                continue;
            }
            n++;
            sum += ((graphData.get(i) - mean) * (graphData.get(i) - mean)
                    * (graphData.get(i) - mean) * (graphData.get(i) - mean));
        }
        if (n != 0)
            kurtosis = (sum / n) / (stdDev * stdDev * stdDev * stdDev);
        return kurtosis;
    }

    /**
     * Population variance: squared deviations over non-NaN entries divided by their count, not
     * count - 1. Example: 1, 2, 3 with mean 2 gives 2 / 3.
     */
    public double getVariance(List<Double> data, double mean) {

        int n = 0;
        double variance = 0;
        for (Double d : data) {
            if (d.isNaN()) {
                continue;
            }
            variance += (d - mean) * (d - mean);
            n++;
        }

        // An empty or all-NaN list returns 0 here instead of the NaN that 0 / 0 would give.
        if (n == 0) return 0;
        return variance / n;
    }

    /**
     * Builds a new list, so the caller's list is never reordered, and sorts it ascending with
     * natural ordering.
     */
    public List<Double> getSortedCloneOf(List<Double> graphData) {
        List<Double> gd = new ArrayList<>();
        gd.clear();
        Double change = Double.NaN;
        for (Double d : graphData) {
            // Drops NaN and anything at or below -1; values between -1 and 0, such as -0.5, are
            // still kept.
            if (d.isNaN() || d <= -1) {
                continue;
            }
            gd.add(d);
        }
        gd.sort(null);
        return gd;
    }

    /**
     * Same filtering as getSortedCloneOf but keeps the original order, so positions still follow
     * the series, minus the removed entries.
     */
    public List<Double> getPureCloneOf(List<Double> graphData) {
        List<Double> gd = new ArrayList<>();
        gd.clear();
        Double change = Double.NaN;
        for (Double d : graphData) {
            if (d.isNaN() || d <= -1) {
                continue;
            }
            gd.add(d);
        }

        return gd;
    }

    /**
     * Collects non-negative step-ups between consecutive readings, capped at 1000 and sorted
     * ascending. Example: 5, 8, 3, 0, 0, 2000 gives 3 (8 - 5); 3 and the first 0 are drops and are
     * discarded; 0 (0 after 0); then 2000 - 0 capped to 1000. The result is 0, 3, 1000.
     */
    public List<Double> getSortedDiffOf(List<Double> graphData) {
        List<Double> gd = new ArrayList<>();
        gd.clear();
        Double prev = Double.NaN;
        Double change;
        for (Double d : graphData) {
            // Seeding happens before the sign check, so a negative first reading becomes prev. A
            // NaN reading later sets prev back to NaN, which makes the next reading a fresh seed
            // and not a difference.
            if (prev.isNaN()) {
                prev = d;
                continue;
            }
            // Negative readings are skipped without updating prev, so the next difference spans
            // the gap back to the last accepted reading.
            if (d < 0) {
                continue;
            }

            if (!d.isNaN()) {
                // These comparisons unbox the Double values, so they compare numbers, not object
                // identity.
                if (d == 0 && prev == 0) change = 0.0;
                else if (d == 0) change = -1.;//reset of counter case
                else change = d - prev;

                // Decreases, including the -1 set for a drop to zero, are discarded, but prev
                // still moves to d so the next step is measured from here.
                if (change < 0) {
                    prev = d;
                    continue;
                }
                if (change > 1000) { //cap large jumps
                    change = 1000.;
                }

                gd.add(change);
            }
            // Runs for NaN readings too, which is what turns a NaN into a new seed on the next
            // pass.
            prev = d;
        }
        gd.sort(null);
        return gd;
    }

    /**
     * gd must be sorted ascending and n must be at least 1, or get throws. The quartiles are the
     * single entries at n/4 and 3n/4 with integer division, without interpolation. Example: n = 8
     * uses indices 2 and 6; with Q1 = 2 and Q3 = 6, IQR = 4, giving fences -4 and 12.
     */
    public double[] getLowerUpperFence(List<Double> gd, int n) {
        double firstQ = gd.get(n / 4);
        double thirdQ = gd.get(3 * n / 4);
        double IQR = thirdQ - firstQ;
        double result[] = new double[2];
        result[0] = firstQ - 1.5 * IQR;
        result[1] = thirdQ + 1.5 * IQR;
        return result;
    }

    /**
     * Flags points that rise above the trailing three-point average by more than the threshold and
     * by more than 30% of that average. For the negative type, it also flags points whose
     * difference from the average falls below the threshold. The override map is keyed by the
     * plain graphName. DupperFenceSupport and VupperFenceSupport scale the fences, and dataperc is
     * the fraction of each sorted sample kept.
     */
    public Outliers findOutliers(String graphName, List<Double> graphData,
                                 HashMap<String, OutlierThreshold> overrideGT, int DupperFenceSupport, int VupperFenceSupport,
                                 double dataperc) {
        List<Integer> indices = new ArrayList<>();
        double Threshold = -1.0;
        boolean type = true;
        // An override's type always applies; its threshold is used only when it is not -1.0, which
        // serves as the "compute it" marker.
        if (overrideGT != null && overrideGT.containsKey(graphName)) {
            OutlierThreshold ot = overrideGT.get(graphName);
            type = ot.type;
            if (ot.Threshold != -1.0) {
                Threshold = ot.Threshold;
            }
        }
        Outliers odResultObject = new Outliers();
        List<Double> filteredSortedDiffs = getSortedDiffOf(graphData);
        List<Double> filteredSortedData = getSortedCloneOf(graphData);
        // Keeps only the lowest dataperc share of each sorted list, with the count truncated.
        // Example: 20 diffs with dataperc 0.95 keep the 19 smallest, so the largest jump cannot
        // inflate its own threshold. subList is a view over the filtered list.
        List<Double> clonedSortedDiffs = filteredSortedDiffs.subList(0, (int) (filteredSortedDiffs.size() * dataperc));
        List<Double> clonedSortedData = filteredSortedData.subList(0, (int) (filteredSortedData.size() * dataperc));
        double diffmean = getMean(clonedSortedDiffs);
        double mean = getMean(clonedSortedData);

        double diffvariance = getStdDev(clonedSortedDiffs, diffmean);
        double variance = getStdDev(clonedSortedData, mean);

        // The statistics above are computed before this check, so an empty sample yields NaN there
        // without harm. The early return is a fresh Outliers with no indices and none of the
        // values set below.
        if (clonedSortedDiffs.size() == 0)
            return new Outliers();


        double fences[] = getLowerUpperFence(clonedSortedDiffs, clonedSortedDiffs.size());
        int n = clonedSortedDiffs.size();
        int N = clonedSortedData.size();
        double DlowerFence = fences[0];

        // The positive-type fence is the mean step plus DupperFenceSupport times the mean absolute
        // deviation of the steps. Example: diffmean 2, diffvariance 1, support 3 gives 5.
        double DupperFence = diffmean + DupperFenceSupport * diffvariance;
        // Example: mean 10, VupperFenceSupport 4 and DupperFence 5 give 2 * 10 + 4 * 5 = 40. This
        // value is only stored on the result and is not used in the point test below.
        double VupperFence = 2 * mean + VupperFenceSupport * DupperFence;
        odResultObject.VThreshold = VupperFence;
        odResultObject.setMean(mean);
        odResultObject.setVariance(variance);
        odResultObject.setVThreshold(VupperFence);
        String ftq = "", valftq = "";
        // The range text lists the sample size, then the minimum, quartile, median, third
        // quartile, 98th-percentile and maximum entries, chosen by integer index, followed by the
        // fence. With n = 10 the 98th-percentile index is 9, the last entry.
        if (n > 0)
            ftq = clonedSortedDiffs.size() + " : [ " + clonedSortedDiffs.get(0) + ", " + clonedSortedDiffs.get(n / 4) + ", "
                    + clonedSortedDiffs.get(n / 2) + ", " + clonedSortedDiffs.get(3 * n / 4) + ", " + clonedSortedDiffs.get(98 * n / 100) + ", "
                    + clonedSortedDiffs.get(n - 1) + " ] = " + DupperFence + "\n\t\t";
        else
            ftq = "no data";


        if (N > 0)
            valftq = "[ " + clonedSortedData.get(0) + ", " + clonedSortedData.get(N / 4) + ", " + clonedSortedData.get(N / 2) + ", " + clonedSortedData.get(3 * N / 4) + ", "
                    + clonedSortedData.get(98 * N / 100) + ", " + clonedSortedData.get(N - 1) + " ] = " + VupperFence;
        else
            valftq = "No Data";

        odResultObject.range = ftq + valftq;

        // Without an override, the positive type compares each point with the upper fence built
        // from mean and deviation, and the negative type with the lower fence from
        // getLowerUpperFence.
        if (Threshold == -1.0) {
            if (type)
                Threshold = DupperFence;
            else
                Threshold = DlowerFence;
        }
        Double change = 0.0;

        double prevVal0 = -1.0;
        double prevVal1 = -1.0;
        double prevVal2 = -1.0;
        // A point is tested only when i > 2, it is above zero, and the three trailing slots all
        // hold real readings. The slots start at -1 so that an unfilled slot fails the check.
        // Earlier NaN or negative entries can therefore delay the first test past index 3.
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN())
                continue;
            double base = 0.0;
            // compare against the mean of the last three non-negative values
            if (i <= 2 || graphData.get(i) <= 0 || prevVal0 < 0 || prevVal1 < 0 || prevVal2 < 0)
                ;
            else {
                base = (prevVal0 + prevVal1 + prevVal2) / 3.0;
                change = (graphData.get(i) - base);


                if (!change.isNaN()) {
                    // When the negative-type test fails, the else-if still runs, so negative-type
                    // graphs also get upward spikes flagged. Example: trailing 10, 12, 14 give a
                    // base of 12; a value of 20 gives change 8, which is flagged with Threshold 5
                    // because 8 > 5 and 8 > 3.6.
                    if (change < Threshold && !type) {

                        indices.add(i);
                    } else if (change > Threshold && change > 0.3 * base) { //jump must also exceed 30% of the base

                        indices.add(i);

                    }
                }

            }
            // Only non-negative readings enter the window, so zeros count toward the average while
            // negative readings are skipped entirely.
            if (graphData.get(i) >= 0)
            {
                prevVal2 = prevVal1;
                prevVal1 = prevVal0;
                prevVal0 = graphData.get(i);
            }
        }

        odResultObject.diffMean = diffmean;
        odResultObject.diffVariance = diffvariance;
        odResultObject.Threshold = Threshold;

        if (!type) odResultObject.setNegativeType();

        odResultObject.setIndices(indices);
        return odResultObject;
    }


    /**
     * Same pipeline as the graphName overload but keyed by "groupId:graphId". When
     * applyAggregation is set, it can also require each flagged value to exceed an aggregated
     * metric value fetched through com.ml.api.MetricThreshold. The endpoint, date, proxy and
     * timeout arguments are passed only to that fetch.
     */
    public Outliers findOutliers(String checkGraphApitemplate, String fetchApiTemplate, String ip, String groupId, String graphId, String groupName, String graphName, String vector, String testRun, String startDate, String endDate, String mode,
                                 List<Double> graphData, HashMap<String, OutlierThreshold> overrideGT, int DupperFenceSupport, int VupperFenceSupport,
                                 double dataperc, boolean applyAggregation, boolean fetchApiBool, String dateFormat, Proxy proxy, Integer connectionTimeout,
                                 String tsdbcheckGraphApitemplate, String alertInterface, String hComp) {
        List<Integer> indices = new ArrayList<>();
        double Threshold = -1.0;
        double apiThreshold = -1.0;
        boolean type = true;
        // Overrides for this overload must be stored under "groupId:graphId", not under the graph
        // name.
        if (overrideGT != null && overrideGT.containsKey(groupId + ":" + graphId)) {
            OutlierThreshold ot = overrideGT.get(groupId + ":" + graphId);
            type = ot.type;
            if (ot.Threshold != -1.0) {
                Threshold = ot.Threshold;
            }
        }
        Outliers odResultObject = new Outliers();
        List<Double> filteredSortedDiffs = getSortedDiffOf(graphData);
        List<Double> filteredSortedData = getSortedCloneOf(graphData);
        List<Double> clonedSortedDiffs = filteredSortedDiffs.subList(0, (int) (filteredSortedDiffs.size() * dataperc));
        List<Double> clonedSortedData = filteredSortedData.subList(0, (int) (filteredSortedData.size() * dataperc));
        double diffmean = getMean(clonedSortedDiffs);
        double mean = getMean(clonedSortedData);

        double diffvariance = getStdDev(clonedSortedDiffs, diffmean);
        double variance = getStdDev(clonedSortedData, mean);

        if (clonedSortedDiffs.size() == 0)
            return new Outliers();


        double fences[] = getLowerUpperFence(clonedSortedDiffs, clonedSortedDiffs.size());
        int n = clonedSortedDiffs.size();
        int N = clonedSortedData.size();
        double DlowerFence = fences[0];

        double DupperFence = diffmean + DupperFenceSupport * diffvariance;
        double VupperFence = 2 * mean + VupperFenceSupport * DupperFence;

        odResultObject.setMean(mean);
        odResultObject.setVariance(variance);
        odResultObject.setVThreshold(VupperFence);
        String ftq = "", valftq = "";
        if (n > 0)
            ftq = clonedSortedDiffs.size() + " : [ " + clonedSortedDiffs.get(0) + ", " + clonedSortedDiffs.get(n / 4) + ", "
                    + clonedSortedDiffs.get(n / 2) + ", " + clonedSortedDiffs.get(3 * n / 4) + ", " + clonedSortedDiffs.get(98 * n / 100) + ", "
                    + clonedSortedDiffs.get(n - 1) + " ] = " + DupperFence + "\n\t\t";
        else
            ftq = "no data";


        if (N > 0)
            valftq = "[ " + clonedSortedData.get(0) + ", " + clonedSortedData.get(N / 4) + ", " + clonedSortedData.get(N / 2) + ", " + clonedSortedData.get(3 * N / 4) + ", "
                    + clonedSortedData.get(98 * N / 100) + ", " + clonedSortedData.get(N - 1) + " ] = " + VupperFence;
        else
            valftq = "No Data";

        odResultObject.setRange(ftq + valftq);

        if (Threshold == -1.0) {
            if (type)
                Threshold = DupperFence;
            else
                Threshold = DlowerFence;
        }

        Double userSpecifiedThreshold = 0.0;
        ManualThreshold metricThreshold = null;

        if (metricThreshold != null)
            userSpecifiedThreshold = metricThreshold.getThreshold();
        odResultObject.setManualThreshold(userSpecifiedThreshold);

        // The fetched aggregate becomes apiThreshold. Its timing, vector and cache-hit flag are
        // copied onto the result so callers can report how it was obtained.
        if (applyAggregation) {
            MetricAggData metricAggData = com.ml.api.MetricThreshold.MetricThresholdmonitor(checkGraphApitemplate, fetchApiTemplate, ip, startDate, endDate, groupId, graphId,
                    groupName, graphName, vector, testRun, mode, fetchApiBool, dateFormat, proxy, connectionTimeout, tsdbcheckGraphApitemplate, alertInterface, hComp, endDate, null);
            apiThreshold = metricAggData.getMetricAggregatedValue();
            odResultObject.apiTime = metricAggData.getApiTime();
            odResultObject.aggregationVector = metricAggData.getVector();
            odResultObject.aggregatedValue = apiThreshold;
            odResultObject.cacheHit = metricAggData.isCacheHit();
        }
        // Without aggregation apiThreshold stays -1.0, so the value > apiThreshold condition
        // passes for every tested point, since tested points are above zero.
        odResultObject.setTierLvlThreshold(apiThreshold);
        Double change = 0.0;

        double prevVal0 = -1.0;
        double prevVal1 = -1.0;
        double prevVal2 = -1.0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN())
                continue;
            double base = 0.0;

            if (i <= 2 || graphData.get(i) <= 0 || prevVal0 < 0 || prevVal1 < 0 || prevVal2 < 0)
                ;
            else {
                base = (prevVal0 + prevVal1 + prevVal2) / 3.0;
                // The absolute difference means a drop below the base can be flagged as readily as
                // a rise, and the ratio here is 9.5% of the base instead of 30%. Example: base 100
                // and value 85 give change 15 > 9.5, so the point is flagged if 15 > Threshold and
                // 85 exceeds apiThreshold.
                change = Math.abs(graphData.get(i) - base);

                if (!change.isNaN()) {
                    if (change < Threshold && !type) {
                        indices.add(i);
                    } else if (change > Threshold
                            && change > 0.095 * base
                            && graphData.get(i) > apiThreshold
                            && graphData.get(i) > userSpecifiedThreshold
                    ) { //value must also exceed the aggregated and manual thresholds

                        indices.add(i);

                    }
                }

            }
            if (graphData.get(i) >= 0)
            {
                prevVal2 = prevVal1;
                prevVal1 = prevVal0;
                prevVal0 = graphData.get(i);
            }
        }
        odResultObject.setDiffMean(diffmean);
        odResultObject.setDiffVariance(diffvariance);
        odResultObject.setThreshold(Threshold);


        if (!type) odResultObject.setNegativeType();

        odResultObject.setIndices(indices);

        return odResultObject;
    }

    /**
     * For Flatness
     */

    public Outliers findOutliers(String checkGraphApitemplate, String fetchApiTemplate, String ip, String groupId, String graphId, String groupName, String graphName, String vector, String testRun, String startDate, String endDate, String mode,
                                 List<Double> graphData, HashMap<String, OutlierThreshold> overrideGT, int DupperFenceSupport, int VupperFenceSupport,
                                 double dataperc, boolean applyAggregation, boolean fetchApiBool, String dateFormat, Proxy proxy, Integer connectionTimeout,
                                 String tsdbcheckGraphApitemplate, String alertInterface, String hComp, Double resourceThresholdpct, int Nconsecutiveflatnesscheck) {
        // Flatness check: it looks for a run of consecutive indices whose values stay inside a
        // band of mean ± resourceThresholdpct × mean. The mean comes from the trimmed sorted
        // values. The result's Threshold is left at -1.0 and only its mean and indices are filled.
        List<Integer> indices = new ArrayList<>();
        double Threshold = -1.0;
        Outliers odResultObject = new Outliers();
        List<Double> filteredSortedData = getSortedCloneOf(graphData);
        List<Double> clonedSortedData = filteredSortedData.subList(0, (int) (filteredSortedData.size() * dataperc));
        double mean = getMean(clonedSortedData);
        // Example: a mean of 50 and resourceThresholdpct 0.1 give a band of 45 to 55, with both
        // ends excluded by the strict comparisons below.
        double threshold = mean * resourceThresholdpct;
        double upperthrehold = mean + threshold;
        double lowerthreshold = mean - threshold;
        System.out.println("mean ===>" + mean);
        System.out.println("Threhold ===>" + threshold);
        System.out.println("UpperThreshold ====>" + upperthrehold);
        System.out.println("LowerThreshold ====> " + lowerthreshold);
        odResultObject.setMean(mean);
        Double change = 0.0;
        //consecutive in-band values keyed by their index
        LinkedHashMap<Integer, Double> conCheck = new LinkedHashMap<Integer, Double>();

        double prevVal0 = -1.0;
        double prevVal1 = -1.0;
        double prevVal2 = -1.0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN())
                continue;
            // This uses the same eligibility gate as the spike detectors, so the first three
            // indices and non-positive values are never counted as flat.
            if (i <= 2 || graphData.get(i) <= 0 || prevVal0 < 0 || prevVal1 < 0 || prevVal2 < 0)
                ;
            else {
                change = graphData.get(i);
                if (change.isNaN())
                    continue;

                if (change < 0) {
                    change = -1 * change;
                }

                // Out-of-band values do not clear the map by themselves. Instead, the next in-band
                // value finds no entry at i - 1 and restarts the run from there.
                if (change > lowerthreshold && change < upperthrehold) {
                    if (conCheck.isEmpty()) {
                        conCheck.put(i, graphData.get(i));
                    } else {
                        // A NaN at i - 1 also breaks contiguity, because NaN entries are skipped
                        // before they can be stored.
                        if (conCheck.containsKey(i - 1) && conCheck.size() < Nconsecutiveflatnesscheck) {
                            conCheck.put(i, graphData.get(i));
                        } else {
                            // Once a run reaches Nconsecutiveflatnesscheck, the next in-band value
                            // that cannot extend it stops the scan, keeping that run. Example with
                            // N = 3: in-band at 4, 5, 6, then 7 stops with 4, 5, 6. In-band at 4
                            // and 5, out at 6, in at 7 restarts with just 7.
                            if (conCheck.size() == Nconsecutiveflatnesscheck) {
                                break;
                            } else {
                                conCheck.clear();
                                conCheck.put(i, graphData.get(i));
                            }
                        }
                    }


                }
            }
            if (graphData.get(i) >= 0)
            {
                prevVal2 = prevVal1;
                prevVal1 = prevVal0;
                prevVal0 = graphData.get(i);
            }
        }
        odResultObject.setThreshold(Threshold);
        System.out.println(conCheck.toString());
        // The indices of whatever run remains are returned, even if it is shorter than
        // Nconsecutiveflatnesscheck, and they come out in insertion order.
        if (!conCheck.isEmpty()) {
            for (Integer in : conCheck.keySet()) {
                indices.add(in);
            }
        }

        odResultObject.setIndices(indices);
        return odResultObject;
    }

    /**
     * Spike detection keyed by "group:graph". It also requires each upward outlier to exceed a
     * per-metric value read from a database, and records a polarity alongside each index: -1 for
     * below-threshold hits and 1 for upward spikes.
     */
    public Outliers findOutliers(String group, String graph, String vector, List<Double> graphData,
                                 HashMap<String, OutlierThreshold> overrideGT, int DupperFenceSupport, int VupperFenceSupport,
                                 double dataperc, String databaseName, String userName, String password) {
        List<Integer> indices = new ArrayList<>();
        List<Integer> polarities = new ArrayList<>();
        double Threshold = -1.0;
        double DbThreshold = -1.0;
        boolean type = true;
        if (overrideGT != null && overrideGT.containsKey(group + ":" + graph)) {
            OutlierThreshold ot = overrideGT.get(group + ":" + graph);
            type = ot.type;
            if (ot.Threshold != -1.0) {
                Threshold = ot.Threshold;
            }
        }

        //Establish Dbconnection and get Threshold from db
        DbConnect dbConnect = new DbConnect(databaseName, userName, password);
        // The database lookup happens before the empty-data check. When no diffs remain, the early
        // return drops the DbThreshold set here and returns a bare Outliers.
        MetricThreshold metricThreshold = dbConnect.getMetricThresholdfromDb(group, graph, vector);
        DbThreshold = metricThreshold.getXfactorval();

        Outliers odResultObject = new Outliers();
        odResultObject.setDbThreshold(DbThreshold);

        List<Double> filteredSortedDiffs = getSortedDiffOf(graphData);
        List<Double> filteredSortedData = getSortedCloneOf(graphData);
        List<Double> clonedSortedDiffs = filteredSortedDiffs.subList(0, (int) (filteredSortedDiffs.size() * dataperc));
        List<Double> clonedSortedData = filteredSortedData.subList(0, (int) (filteredSortedData.size() * dataperc));
        double diffmean = getMean(clonedSortedDiffs);
        double mean = getMean(clonedSortedData);

        double diffvariance = getStdDev(clonedSortedDiffs, diffmean);
        double variance = getStdDev(clonedSortedData, mean);

        if (clonedSortedDiffs.size() == 0)
            return new Outliers();


        double fences[] = getLowerUpperFence(clonedSortedDiffs, clonedSortedDiffs.size());
        int n = clonedSortedDiffs.size();
        int N = clonedSortedData.size();
        double DlowerFence = fences[0];

        double DupperFence = diffmean + DupperFenceSupport * diffvariance;
        double VupperFence = 2 * mean + VupperFenceSupport * DupperFence;
        odResultObject.setMean(mean);
        odResultObject.setVariance(variance);
        odResultObject.setVThreshold(VupperFence);
        String ftq = "", valftq = "";
        if (n > 0)
            ftq = clonedSortedDiffs.size() + " : [ " + clonedSortedDiffs.get(0) + ", " + clonedSortedDiffs.get(n / 4) + ", "
                    + clonedSortedDiffs.get(n / 2) + ", " + clonedSortedDiffs.get(3 * n / 4) + ", " + clonedSortedDiffs.get(98 * n / 100) + ", "
                    + clonedSortedDiffs.get(n - 1) + " ] = " + DupperFence + "\n\t\t";
        else
            ftq = "no data";


        if (N > 0)
            valftq = "[ " + clonedSortedData.get(0) + ", " + clonedSortedData.get(N / 4) + ", " + clonedSortedData.get(N / 2) + ", " + clonedSortedData.get(3 * N / 4) + ", "
                    + clonedSortedData.get(98 * N / 100) + ", " + clonedSortedData.get(N - 1) + " ] = " + VupperFence;
        else
            valftq = "No Data";

        odResultObject.setRange(ftq + valftq);

        if (Threshold == -1.0) {
            if (type)
                Threshold = DupperFence;
            else
                Threshold = DlowerFence;
        }
        Double change = 0.0;

        double prevVal0 = -1.0;
        double prevVal1 = -1.0;
        double prevVal2 = -1.0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN())
                continue;
            double base = 0.0;
            if (i <= 2 || graphData.get(i) <= 0 || prevVal0 < 0 || prevVal1 < 0 || prevVal2 < 0)
                ;
            else {

                base = (prevVal0 + prevVal1 + prevVal2) / 3.0;
                change = (graphData.get(i) - base);


                if (!change.isNaN()) {
                    // polarities is added to in the same branches as indices, so the two lists
                    // stay parallel, position for position.
                    if (change < Threshold && !type) {

                        indices.add(i);
                        polarities.add(-1);
                    }

                    // value must also exceed the threshold from the database
                    else if (change > Threshold
                            && change > 0.3 * base
                            && graphData.get(i) > DbThreshold) {

                        indices.add(i);
                        polarities.add(1);
                    }
                }


            }
            if (graphData.get(i) >= 0)
            {
                prevVal2 = prevVal1;
                prevVal1 = prevVal0;
                prevVal0 = graphData.get(i);
            }
        }

        odResultObject.setDiffMean(diffmean);
        odResultObject.setDiffVariance(diffvariance);
        odResultObject.setThreshold(Threshold);

        if (!type) odResultObject.setNegativeType();

        odResultObject.setIndices(indices);
        odResultObject.setPolarities(polarities);
        return odResultObject;
    }

    /**
     * A variant that returns the flagged readings themselves in series order, not an Outliers. It
     * uses the full sorted samples without dataperc trimming and fixed multipliers of 3 and 4 in
     * place of the support parameters.
     */
    public List<Double> findOutliersV1(String graphName, List<Double> graphData,
                                       HashMap<String, OutlierThreshold> overrideGT) {
        List<Integer> indices = new ArrayList<>();
        List<Integer> polarities = new ArrayList<>();
        List<Double> OutlierValues = new ArrayList<>();
        double Threshold = -1.0;
        boolean type = true;
        if (overrideGT != null && overrideGT.containsKey(graphName)) {
            OutlierThreshold ot = overrideGT.get(graphName);
            type = ot.type;
            if (ot.Threshold != -1.0) {
                Threshold = ot.Threshold;
            }
        }
        Outliers odResultObject = new Outliers();
        List<Double> clonedSortedDiffs = getSortedDiffOf(graphData);
        List<Double> clonedSortedData = getSortedCloneOf(graphData);


        double diffmean = getMean(clonedSortedDiffs);
        double mean = getMean(clonedSortedData);
        double diffvariance = getStdDev(clonedSortedDiffs, diffmean);
        double variance = getStdDev(clonedSortedData, mean);

        if (clonedSortedDiffs.size() == 0)
            return OutlierValues;


        double fences[] = getLowerUpperFence(clonedSortedDiffs, clonedSortedDiffs.size());
        int n = clonedSortedDiffs.size();
        int N = clonedSortedData.size();
        double DlowerFence = fences[0];

        // Example: diffmean 2 and diffvariance 1 give 2 + 3 * 1 = 5. The value fence here is mean
        // + 4 × DupperFence, not 2 × mean.
        double DupperFence = diffmean + 3 * diffvariance;
        double VupperFence = mean + 4 * DupperFence;
        odResultObject.VThreshold = VupperFence;

        String ftq = "", valftq = "";
        if (n > 0)
            ftq = clonedSortedDiffs.size() + " : [ " + clonedSortedDiffs.get(0) + ", " + clonedSortedDiffs.get(n / 4) + ", "
                    + clonedSortedDiffs.get(n / 2) + ", " + clonedSortedDiffs.get(3 * n / 4) + ", " + clonedSortedDiffs.get(98 * n / 100) + ", "
                    + clonedSortedDiffs.get(n - 1) + " ] = " + DupperFence + "\n\t\t";
        else
            ftq = "no data";


        if (N > 0)
            valftq = "[ " + clonedSortedData.get(0) + ", " + clonedSortedData.get(N / 4) + ", " + clonedSortedData.get(N / 2) + ", " + clonedSortedData.get(3 * N / 4) + ", "
                    + clonedSortedData.get(98 * N / 100) + ", " + clonedSortedData.get(N - 1) + " ] = " + VupperFence;
        else
            valftq = "No Data";

        odResultObject.range = ftq + valftq;

        if (Threshold == -1.0) {
            if (type)
                Threshold = DupperFence;
            else
                Threshold = DlowerFence;
        }
        double prevVal0 = -1.0;
        double prevVal1 = -1.0;
        double prevVal2 = -1.0;
        Double change = 0.0;
        for (int i = 0; i < graphData.size(); i++) {
            if (graphData.get(i).isNaN())
                continue;
            double base = 0.0;
            // Unlike the other overloads, only an exact zero is excluded here, so a negative
            // current reading is still compared against the trailing average.
            if (i <= 2 || graphData.get(i) == 0 || prevVal0 < 0 || prevVal1 < 0 || prevVal2 < 0)
                ;
            else {
                base = (prevVal0 + prevVal1 + prevVal2) / 3.0;
                change = (graphData.get(i) - base);

                if (!change.isNaN()) {
                    if (change < Threshold && !type) {
                        indices.add(i);
                        OutlierValues.add(graphData.get(i));
                        polarities.add(-1);
                    } else if (change > Threshold) {
                        indices.add(i);
                        OutlierValues.add(graphData.get(i));
                        polarities.add(1);
                    }
                }

            }
            if (graphData.get(i) >= 0)
            {
                prevVal2 = prevVal1;
                prevVal1 = prevVal0;
                prevVal0 = graphData.get(i);
            }
        }
        odResultObject.Mean = diffmean;
        odResultObject.Variance = diffvariance;
        odResultObject.Threshold = Threshold;

        if (!type) odResultObject.setNegativeType();

        odResultObject.setIndices(indices);
        odResultObject.setPolarities(polarities);
        return OutlierValues;
    }

    //take input for manual thresholds
    public HashMap<String, OutlierThreshold> presetThreshold(String path) {
        // Each line after the header has the form name -> type -> threshold; a type above 0 marks
        // the positive type. Example: "cpu -> 1 -> 12.5" stores key "cpu" with threshold 12.5 and
        // positive type, and a threshold of -1 keeps the computed one. A later line with the same
        // name replaces the earlier one.
        HashMap<String, OutlierThreshold> overrideGT = new HashMap<>();
        try (BufferedReader outlierTypeReader = new BufferedReader(new FileReader(path + "/graphOutlierType.conf"))) {
            // the first line is skipped as a header
            String line = outlierTypeReader.readLine();
            while ((line = outlierTypeReader.readLine()) != null) {
                String type[] = line.split("->");
                // A short or malformed line throws here. The catch ends the whole read, so only
                // the lines parsed before it are kept in the returned map. A missing file likewise
                // yields an empty map, not an exception.
                boolean OGT = Integer.parseInt(type[1].trim()) > 0;
                String graphName = type[0].trim();
                double threshold = Double.parseDouble(type[2].trim());
                overrideGT.put(graphName, new OutlierThreshold(threshold, OGT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overrideGT;
    }

}
