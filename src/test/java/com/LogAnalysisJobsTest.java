/*
 * Starts local HTTP stub hosts and a CONNECT proxy on free ports, copies the three constant files
 * from config/ into a temporary folder with their placeholder ports and work path swapped for the
 * live values, loads them through Constants, and trains a model for page 4601 over a four-minute
 * window, all once before any test runs. The tests then read what that training left: the model
 * record in the database and the training file, the per-instance status and flow JSON written by
 * session anomaly detection, and the events a log-search pull stores. Database rows are cleared
 * both before training and after all tests.
 */
package com;

import static org.junit.jupiter.api.Assertions.*;

import com.PrinoRia.Helper;
import com.PrinoRia.SplunkData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import db.psql.ExecuteQuery;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.loganalysis.ConnectProxy;
import stubs.loganalysis.ModelService;
import stubs.loganalysis.NDServer;
import stubs.loganalysis.NFSearch;
import stubs.loganalysis.NVServer;
import stubs.loganalysis.SplunkServer;

/**
 * The log-analysis jobs through their entry classes against the stand-ins on 127.0.0.1 (data in
 * stubs/data/loganalysis). Database rows: page ids 4601/4602 and session 855174701016678500.
 */
class LogAnalysisJobsTest {

    /**
     * Session id that detection runs on; cleanUp deletes its processingstatus and nvsessiondetail
     * rows by this value.
     */
    static final long SESSION = 855174701016678500L;
    static final long WINDOW_START = 1588291200000L; // 2020-05-01T00:00:00Z, the data's first sessions
    /**
     * Order matters: the rewritten copies land in files[0..2] in this order and reach the
     * Constants constructor in that position.
     */
    static final String[] NAMES = { "drainConstants", "apiConstants", "nd_splunkConstants" };

    /**
     * Shared by every test of the class; its absolute path replaces the /tmp/loganalysis/ prefix
     * in the constant files, so models, session data and pulled logs are written under it.
     */
    @TempDir
    static Path work;
    /**
     * Filled by serve so stopHosts can stop each server it started.
     */
    static List<HttpServer> servers = new ArrayList<>();
    static ServerSocket proxy;

    @BeforeAll
    static void startHostsAndTrain() throws Exception {
        File data = new File("stubs/data/loganalysis");
        // Port 0 lets the system choose a free port; the chosen ports are read back from each
        // server's address below.
        HttpServer nv = serve(NVServer.start(0, data)), nd = serve(NDServer.start(0, data)), nf = serve(NFSearch.start(0, data));
        HttpServer model = serve(ModelService.start(0)), splunk = serve(SplunkServer.start(0, data));
        proxy = ConnectProxy.start(0);
        // config/'s constant files, pointed at these stand-ins and this folder
        Map<String, Object> ports = Map.of("18101", nv.getAddress().getPort(), "18102", nd.getAddress().getPort(), "18103", nf.getAddress().getPort(),
                "18105", model.getAddress().getPort(), "18106", splunk.getAddress().getPort(), "18128", proxy.getLocalPort(), "/tmp/loganalysis/", work + "/");
        // Each of the three files is read, has every placeholder key of ports replaced with its
        // value, and is written under the same name into the temporary folder.
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            String text = Files.readString(Path.of("config", NAMES[i]));
            for (Map.Entry<String, Object> port : ports.entrySet())
                text = text.replace(port.getKey(), "" + port.getValue());
            // Files.writeString returns the written path, which is kept as a File for the
            // constructor.
            files[i] = Files.writeString(work.resolve(NAMES[i]), text).toFile();
        }
        // The new object is discarded, so only what its constructor sets up beyond the instance
        // matters here; it must run before training so the jobs see the rewritten hosts and
        // folder.
        new Constants(files[0], files[1], files[2], "=");
        // Removes rows left by an earlier run so the model record and availability checks start
        // from nothing.
        cleanUp();
        // The window runs 240000 ms, four minutes, from WINDOW_START; both ends are formatted as
        // MM/dd/yyyyHH:mm:ss, and the model is built for page 4601.
        new TrainingDataCollector().trainModelForTimeRange(Helper.convertLongtoDateString(WINDOW_START, "MM/dd/yyyyHH:mm:ss"),
                Helper.convertLongtoDateString(WINDOW_START + 240000, "MM/dd/yyyyHH:mm:ss"), 4601);
    }

    static HttpServer serve(HttpServer server) {
        servers.add(server);
        return server;
    }

    /**
     * Also called from startHostsAndTrain, so it runs both before training and after all tests.
     */
    @AfterAll
    static void cleanUp() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             Statement s = c.createStatement()) {
            s.executeUpdate("delete from pageidmodels where pageid in (4601, 4602)");
            s.executeUpdate("delete from processingstatus where nvsessionid = " + SESSION);
            s.executeUpdate("delete from nvsessiondetail where nvsessionid = " + SESSION);
        }
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // A delay of 0 stops each server without waiting for open exchanges.
        servers.forEach(server -> server.stop(0));
        proxy.close();
    }

    @Test
    void trainingRecordsTheModelOfOneSequencePerRootFlow() throws Exception {
        // The stored paths for page 4601 are expected in this order: the Drain tree, the model,
        // then the tokenizer, all under Kbase/4601 in the work folder.
        assertEquals(List.of(work + "/Kbase/4601/DrainTree.ser", work + "/Kbase/4601/model.pickle", work + "/Kbase/4601/Tokenizer.pickle"),
                ExecuteQuery.getDetailsForPageID(4601));
        // One availability flag is returned per page id asked for.
        assertEquals(List.of(true), ExecuteQuery.getPageIDModelAvailability(new ArrayList<>(List.of(4601))));
        // Two 2-minute windows: session ...401 (two flows) and ...402 (one flow), each flow once.
        assertEquals(3, Files.readAllLines(work.resolve("Kbase/4601/trainingData.txt")).size());
    }

    @Test
    void detectionFlagsTheLogsTheModelNeverSaw() throws Exception {
        // Runs on the model trained in startHostsAndTrain; page 4602 has no model row, which gives
        // instance 2 its -1 status.
        NVSessionAnomalyDetection.checkNVSessionPageModelModule(SESSION);

        // Instance 2 is page 4602, which has no model; instance 3 has no root flows.
        assertEquals(Map.of(1, (short) 7, 2, (short) -1, 3, (short) 7), ExecuteQuery.getProcessingStatus(SESSION, new ArrayList<>(List.of(1, 2, 3))));
        // An instance without root flows still gets a file, holding an empty JSON object.
        assertEquals("{}", Files.readString(work.resolve("SessionData/" + SESSION + "/3.json")));
        // The file maps each flow id to an array of its logs, each carrying an anomalous flag and
        // the original text.
        JsonObject flows = JsonParser.parseString(Files.readString(work.resolve("SessionData/" + SESSION + "/1.json"))).getAsJsonObject();
        // All four logs of this flow occurred in training, so none is flagged.
        assertEquals(List.of(false, false, false, false), flags(flows.getAsJsonArray("4746010000000000501")));
        // The order confirmation never followed the pricing log in training.
        assertEquals(List.of(false, false, true), flags(flows.getAsJsonArray("4746010000000000502")));
        // The flagged third log is the order confirmation, found by its OrderService text.
        assertTrue(flows.getAsJsonArray("4746010000000000502").get(2).getAsJsonObject().get("originalLog").getAsString().contains("OrderService"));
    }

    /**
     * Collects each log's anomalous flag in array order, so a list compares against a flow's
     * expected sequence.
     */
    static List<Boolean> flags(JsonArray logs) {
        List<Boolean> flags = new ArrayList<>();
        for (JsonElement log : logs)
            flags.add(log.getAsJsonObject().get("anomalous").getAsBoolean());
        return flags;
    }

    @Test
    void splunkPullLogsInThroughTheBrowserAndStoresTheSearchedEvents() throws Exception {
        new SplunkData().getAndStoreLogs();

        // listFiles returns null if SplunkData was never created, which fails the test with an
        // exception rather than an assertion.
        File[] jobs = work.resolve("SplunkData").toFile().listFiles();
        assertEquals(1, jobs.length);
        // 0.json in the single job folder holds the stored events as a JSON array.
        JsonArray events = JsonParser.parseString(Files.readString(jobs[0].toPath().resolve("0.json"))).getAsJsonArray();
        // Six events of the cncservice container in the last minute, [ACCESS] lines left out, oldest first.
        assertEquals(6, events.size());
        // The first and last events being the oldest and newest lines shows the ascending order.
        assertTrue(events.get(0).getAsJsonObject().get("originalLog").getAsString().contains("Loading cart for user 7001"));
        assertTrue(events.get(5).getAsJsonObject().get("originalLog").getAsString().contains("Connection refused"));
    }
}
