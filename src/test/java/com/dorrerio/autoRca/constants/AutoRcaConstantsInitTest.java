package com.dorrerio.autoRca.constants;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.knowledgebase.CheckgraphApi;
import com.dorrerio.autoRca.utility.CauseAffectChanceFactorDTO;
import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

/** Constants.init on the example config/: the values the engine's later code relies on. */
class AutoRcaConstantsInitTest {

    @Test
    void exampleConfigGivesTheNodeItsAlertSourceDatabaseAndPatterns() throws Exception {
        Constants c = new Constants();
        c.init("config/", "127.0.0.1:8443");

        // AlertGetter uses the RTG URL as it is and puts only the protocol before the TSDB one
        assertEquals("https://127.0.0.1:8443/DashboardServer/web/dev/alertHistory", Constants.rtgalertAPI);
        assertEquals("127.0.0.1:8443/DashboardServer/v2/external/externalCall/alertHistory", Constants.tsdbalertAPI);
        assertEquals("aiopsdb", db.Constants.dbName);
        assertFalse(Cav.ML.Utility.Constants.patternVslog.isEmpty(), "Utils.logEvents has its patterns");
        assertEquals("1", Constants.chkgraphApiSID("127.0.0.1:8443"));
        assertEquals("127.0.0.1:8443", c.API);
        assertEquals("11/23/2021 10:40:00", c.fromTimeStamp);
        assertEquals(60000, c.onehitTime_ms);
        assertFalse(Constants.debugMode);
        assertEquals(7, new Gson().fromJson(c.causeAffectChanceFactorFile, CauseAffectChanceFactorDTO.class).getCauseAffectData().length);

        // every RCA task works on a deep copy
        Constants copy = (Constants) Helper.deepCopyv1(c);
        assertNotNull(copy);
        assertEquals(c.alertConfig, copy.alertConfig);
    }

    // the check-graph URL of each node carries that node's session id, none for a node without a machine entry
    @Test
    void eachNodeAsksCheckGraphWithItsOwnSession() throws Exception {
        new Constants().init("config/", "127.0.0.1:8443");
        new Constants().init("config/", "127.0.0.2:8443");

        String url = new CheckgraphApi("11/23/2021 12:00:00", "11/23/2021 12:30:00", "t>s>app", "127.0.0.2:8443", "556677", null, null, "rtg", null)
                .modifyUrl("10243", "1");
        assertTrue(url.contains("&SID=&"), url);
    }
}
