/*
 * Runs Main with a checkGraphDatav1 URL against a MonitoringServer serving stubs/data and compares
 * the exact text Main prints.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import stubs.MonitoringServer;

/** 001's probe (Main <url>) on the monitoring-server stand-in: it prints the body the URL answers. */
class ProbeMainTest {

    @Test
    void printsTheSamplesOfTheGraphInTheWindow() throws Exception {
        MonitoringServer server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is replaced by an autoflushing buffer so everything Main prints is captured;
        // finally restores it and stops the server even when Main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // %20 and %3E are an encoded space and '>', so the vector name reaches the server as
            // ts-availability-service>pod-1>app, as in the expected output.
            Main.main(new String[] { "http://127.0.0.1:" + server.httpPort() + "/DashboardServer/web/dev/checkGraphDatav1?testRun=556677&startTime="
                    + "11/23/2021%2010:00:00&endTime=11/23/2021%2010:01:00&groupId=10242&graphId=3&vectorName=ts-availability-service%3Epod-1%3Eapp" });
        } finally {
            System.setOut(out);
            server.stop();
        }
        // the two samples of metrics.json in the window
        assertEquals("REQUEST 1 (new connection)\n{\"data\":[{\"vectorName\":\"ts-availability-service>pod-1>app\",\"Samples\":[{\"PacketTime\":"
                + "\"11/23/2021 10:00:00\",\"graphValue\":98.24,\"Min\":98.24,\"Max\":98.24,\"count\":1},{\"PacketTime\":\"11/23/2021 10:01:00\",\"graphValue\":96.51,"
                + "\"Min\":96.51,\"Max\":96.51,\"count\":1}]}]}\n",
                printed.toString());
    }
}
