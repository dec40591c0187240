/*
 * Stand-in for the transaction-flow server (HTTPS): answers TrxFlowMapDataV1 with the root flow
 * paths in <data>/nd/rootflows.json that match the request's session/page filters and time window.
 */
package stubs.loganalysis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.HashMap;

public class NDServer {

    public static HttpServer start(int port, File dataDir) throws Exception {
        File flows = new File(dataDir, "nd/rootflows.json");
        return HostSupport.start(port, true, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().contains("/ddr/TrxFlowMapDataV1/")) {
                HostSupport.send(exchange, 404, "{\"error\":\"unknown path\"}");
                return;
            }
            HashMap<String, String> query = HostSupport.params(exchange.getRequestURI().getRawQuery());
            HashMap<String, String> form = HostSupport.params(HostSupport.body(exchange));
            JsonArray filters = JsonParser.parseString(form.get("genericFilters")).getAsJsonArray();
            JsonArray rootFps = rootFlows(HostSupport.readJson(flows).getAsJsonArray(), filters,
                    Long.parseLong(query.get("strStartTime")), Long.parseLong(query.get("strEndTime")), Integer.parseInt(query.get("end")));
            JsonObject answer = new JsonObject();
            answer.add("RootFps", rootFps);
            JsonArray wrapped = new JsonArray();
            wrapped.add(answer);
            HostSupport.send(exchange, 200, wrapped.toString());
        });
    }

    static JsonArray rootFlows(JsonArray flows, JsonArray filters, long from, long to, int max) {
        JsonArray rootFps = new JsonArray();
        for (JsonElement element : flows) {
            JsonObject flow = element.getAsJsonObject();
            long time = flow.get("startTime").getAsLong();
            if (time < from || time > to || rootFps.size() >= max)
                continue;
            for (JsonElement f : filters) {
                JsonObject filter = f.getAsJsonObject();
                if (filter.get("NVSessionId").getAsString().equals(flow.get("nvS").getAsString())
                        && filter.get("PageInstance").getAsString().equals(flow.get("nvP").getAsString())) {
                    JsonObject rootFp = new JsonObject();
                    rootFp.add("nvS", flow.get("nvS"));
                    rootFp.add("nvP", flow.get("nvP"));
                    rootFp.add("F", flow.get("F"));
                    rootFps.add(rootFp);
                    break;
                }
            }
        }
        return rootFps;
    }
}
