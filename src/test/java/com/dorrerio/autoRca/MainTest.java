/*
 * Starts a MonitoringServer from stubs/data, copies config/ under the temp folder through
 * TestConfig.init, and runs Main in its own JVM. It then polls the files the engine writes until
 * the node shows in the status file and in the engine log. The engine and server are stopped
 * before any assertion, so the assertions read the files as the engine left them.
 */
package com.dorrerio.autoRca;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/** The engine's start (Main <configDir/>) from the node list of a copy of config/ pointed at a monitoring-server stand-in. */
class MainTest {

    @Test
    void eachListedNodeGetsItsAlertThreadAndARunningStatus(@TempDir Path work) throws Exception {
        MonitoringServer server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        String node = "127.0.0.1:" + server.httpsPort();
        TestConfig.init(work, server, 8080, "sysConfig", "rcaConfig");
        Path status = work.resolve("config/ActiveNodeConfig/activenodeStatus.json"), log = work.resolve("engine.log");
        Process engine = TestConfig.engine(work, 1);
        try {
            // Waits at most 300 × 100 ms = 30 s. The status file is read only once it exists.
            // Running out of time is not itself a failure; it shows up in the assertions below.
            for (int i = 0; i < 300 && !(Files.exists(status) && Files.readString(status).contains(node)
                    && Files.readString(log).contains(node + "|556677 Alert thread started")); i++) Thread.sleep(100);
        } finally {
            engine.destroy();
            server.stop();
        }
        // Comparing the whole object means the status file must hold exactly this one node.
        assertEquals("{\"" + node + "\":\"running\"}", JsonParser.parseString(Files.readString(status)).toString());
        assertEquals("running", JsonParser.parseString(Files.readString(work.resolve("config/ActiveNodeConfig/nodeInfo_127.0.0.1.json")))
                .getAsJsonObject().get("status").getAsString());
        assertTrue(Files.readString(log).contains(node + "|556677 Alert thread started"));
    }
}
