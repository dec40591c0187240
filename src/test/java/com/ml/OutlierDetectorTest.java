/*
 * Drives OutlierDetector.findOutliers and MetricThreshold.MetricThresholdmonitor against a stub
 * monitoring server that is started once for the class from stubs/data. The check-graph and
 * time-series URLs come from the engine's APIFile.conf templates, and each call reaches the stub
 * through its HTTPS port. The tier-baseline test depends on its call order: the first lookup fills
 * a cache that the later detector call then reads.
 */
package com.ml;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.Utils;
import com.ml.api.MetricAggData;
import com.ml.api.MetricThreshold;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.MonitoringServer;

class OutlierDetectorTest {

    static MonitoringServer server;
    static String TSDB, CHECKGRAPH;

    @BeforeAll
    static void start() throws Exception {
        new db.Constants("aiopsdb", "postgres", "");
        // The HTTPS port the tests use is read back through httpsPort() each time a request
        // address is built.
        server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        // the engine's templates, as it completes them
        HashMap<String, String> api = Utils.extractProperties("config/rcaConfig/APIFile.conf", "=");
        TSDB = "https://" + api.get("tsdbcheckgraphAPI");
        // The access-token and SID placeholders are replaced with empty strings rather than left
        // in the URL.
        CHECKGRAPH = "https://" + api.get("CheckGraphAPI").replace("<accesstoken>", "").replace("<SID>", "");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Builds 40 values cycling through base, base+1 and base+2. A spikeAt of zero or more
     * overwrites that index with base*5, and a negative spikeAt leaves the series quiet. For
     * example, base 100 with spikeAt 30 gives 100, 101, 102, … with 500 at index 30.
     */
    static List<Double> series(double base, int spikeAt) {
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < 40; i++) values.add(base + (i % 3));
        if (spikeAt >= 0) values.set(spikeAt, base * 5);
        return values;
    }

    static Outliers spikes(List<Double> values, boolean applyAggregation, String vector) {
        String ip = "127.0.0.1:" + server.httpsPort();
        return new OutlierDetector().findOutliers(CHECKGRAPH, "", ip, "10242", "3", "IntegrationPoint Stats", "Avg. Response time(ms)", vector, "556677",
                "11/23/2021 10:00:00", "11/23/2021 10:59:00", "2", values, null, 3, 6, 0.8, applyAggregation, false, "MM/dd/yyyy HH:mm:ss", null, 5000,
                TSDB, "tsdb", "Service>Pod>Container");
    }

    @Test
    void oneSpikeGivesItsIndexAndAQuietSeriesNone() {
        assertEquals(List.of(30, 31, 32, 33), spikes(series(100, 30), false, "t>.*").getIndices(), "the spike and the three values it lifts the base of");
        assertEquals(Collections.emptyList(), spikes(series(100, -1), false, "t>.*").getIndices());
    }

    @Test
    void flatnessFindsTheRunOfValuesInsideTheBand() {
        // The pairs of 10 and 90 surround indices 6 to 9, whose values 50, 51, 49 and 50 all lie
        // within 1 of 50, so only that run is reported.
        List<Double> values = new ArrayList<>(List.of(10.0, 90.0, 10.0, 90.0, 10.0, 90.0, 50.0, 51.0, 49.0, 50.0, 10.0, 90.0));
        Outliers flat = new OutlierDetector().findOutliers("", "", "", "10242", "3", "g", "h", "t>.*", "556677", "", "", "2", values, null, 3, 6, 1.0,
                false, false, "MM/dd/yyyy HH:mm:ss", null, 5000, TSDB, "tsdb", "Service>Pod>Container", 0.1, 4);
        assertEquals(List.of(6, 7, 8, 9), flat.getIndices());
    }

    @Test
    void tierBaselineComesFromTheMeanOverTheTiersVectorsAndIsKept() {
        String ip = "127.0.0.1:" + server.httpsPort();
        MetricAggData first = MetricThreshold.MetricThresholdmonitor(CHECKGRAPH, "", ip, "11/23/2021 10:00:00", "11/23/2021 10:59:00", "10242", "3",
                "IntegrationPoint Stats", "Avg. Response time(ms)", "ts-availability-service>.*", "556677", "2", false, "MM/dd/yyyy HH:mm:ss", null,
                5000, TSDB, "tsdb", "Service>Pod>Container", "11/23/2021 10:59:00", "");
        assertEquals(170.217, first.getMetricAggregatedValue(), 0.001);
        assertFalse(first.isCacheHit());

        // a spike to 150 stays below the tier's baseline, so with aggregation it is no anomaly
        Outliers viaDetector = spikes(series(30, 30), true, "ts-availability-service>.*");
        // The first MetricThresholdmonitor call reported no cache hit, so this hit, returning the
        // same 170.217, shows that the tier's value was kept and reused. The spike here is
        // 30*5=150.
        assertTrue(viaDetector.getCacheHit());
        assertEquals(170.217, viaDetector.getAggregatedValue(), 0.001);
        assertEquals(Collections.emptyList(), viaDetector.getIndices());

        MetricAggData none = MetricThreshold.MetricThresholdmonitor(CHECKGRAPH, "", ip, "11/23/2021 10:00:00", "11/23/2021 10:59:00", "10242", "3",
                "g", "h", "no-such-service>.*", "556677", "2", false, "MM/dd/yyyy HH:mm:ss", null, 5000, TSDB, "tsdb", "Service>Pod>Container",
                "11/23/2021 10:59:00", "");
        // A pattern that matches no service gives -1 instead of a mean.
        assertEquals(-1, none.getMetricAggregatedValue());
    }
}
