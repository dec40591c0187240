package Cav.ML.Utility.fetch;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The fetch request that Fetchapi builds in FetchApiParser's shared lists. */
class FetchApiParserTest {

    // a request that fails on its dates leaves nothing behind for the next one
    @Test
    void failedRequestLeavesNothingForTheNext() {
        FetchApiParser.addMetric("Server Stats", "CPU Utilization (%)", "Average");
        FetchApiParser.addFilter("", "", "");
        FetchApiParser.addVector("t", "s", "", "", "");

        assertThrows(Exception.class, () -> FetchApiParser.sendFetchRequest("http://127.0.0.1:1/fetch", "11/23/2021", "11/23/2021",
                "MM/dd/yyyy HH:mm:ss", "OR", true, 1000, null));

        assertTrue(FetchApiParser.FRMetricMap.isEmpty() && FetchApiParser.FRFilters.isEmpty() && FetchApiParser.FRVectors.isEmpty());
    }
}
