package Cav.ML.Utility.fetch;

import static org.junit.jupiter.api.Assertions.*;

import Cav.ML.Utility.fetch.resJson.MultiMetricData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class FetchApiParserTest {

    @Test
    void fetchRequestIsBuiltSentAndItsAnswerGroupedByMetricAndVector() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        String answer = "{\"data\":[{\"timestamp\":1709287200000,\"tsString\":\"10:00\",\"from\":{\"Tier\":\"t1\",\"Server\":\"s1\"},"
                + "\"metrics\":[{\"group\":\"SysStats\",\"graph\":\"CPU\",\"value\":42.5}]},"
                + "{\"timestamp\":1709287260000,\"tsString\":\"10:01\",\"from\":{\"Tier\":\"t1\",\"Server\":\"s1\"},"
                + "\"metrics\":[{\"group\":\"SysStats\",\"graph\":\"CPU\"}]}],\"startTime\":\"a\",\"endTime\":\"b\",\"totalRecords\":2}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fetch", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try {
            FetchApiParser.addMetric("SysStats", "CPU", "avg");
            FetchApiParser.addFilter("Tier", "=", "t1");
            FetchApiParser.addVector("t1 ", "s1", "", "", "");
            String res = FetchApiParser.sendFetchRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/fetch",
                    "03/01/24 10:00:00", "03/01/24 10:10:00", "MM/dd/yy HH:mm:ss", "OR", true, 5000, null);

            JsonObject query = JsonParser.parseString(posted.get()).getAsJsonObject().getAsJsonObject("query");
            assertEquals("CPU", query.getAsJsonArray("metrics").get(0).getAsJsonObject().getAsJsonArray("graphs").get(0).getAsJsonObject().get("metric").getAsString());
            assertEquals("{\"Tier\":\"t1\",\"Server\":\"s1\"}", query.getAsJsonArray("from").get(0).toString());
            assertEquals("2024-03-01T10:00:00.000Z", query.getAsJsonObject("timeRange").get("startTime").getAsString());
            assertEquals("OR", query.getAsJsonObject("where").get("logical").getAsString());
            assertTrue(FetchApiParser.FRMetricMap.isEmpty(), "a sent request is cleared");

            MultiMetricData data = FetchApiParser.parseData(res);
            assertEquals(2, (int) data.getTotalRecords());
            var samples = data.getCheckGraphData().get("SysStats:CPU").get("t1>s1");
            assertEquals(42.5, samples.get(0).getGraphVal());
            assertEquals(0.0, samples.get(1).getGraphVal(), "a missing value stays 0");
        } finally {
            server.stop(0);
        }
    }
}
