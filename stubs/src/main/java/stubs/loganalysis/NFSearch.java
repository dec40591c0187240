/*
 * Stand-in for the log store's search API (HTTP): POST /<index>/_search over the hits stored in
 * <data>/nf/<index>.json, with the request's fpi terms, @timestamp range (epoch ms), size and sort.
 */
package stubs.loganalysis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

public class NFSearch {

    public static HttpServer start(int port, File dataDir) throws Exception {
        return HostSupport.start(port, false, exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            // Only POST /<index>/_search is served; Elasticsearch also accepts GET and index-less
            // or multi-index search paths, which get 400 here.
            if (!"POST".equals(exchange.getRequestMethod()) || path.length != 3 || !path[2].equals("_search")) {
                HostSupport.send(exchange, 400, "{\"error\":\"only POST /<index>/_search\",\"status\":400}");
                return;
            }
            File index = new File(dataDir, "nf/" + path[1] + ".json");
            if (!index.isFile()) {
                HostSupport.send(exchange, 404, "{\"error\":{\"type\":\"index_not_found_exception\",\"index\":\"" + path[1] + "\"},\"status\":404}");
                return;
            }
            long started = System.currentTimeMillis();
            JsonObject hits = search(HostSupport.readJson(index).getAsJsonArray(), JsonParser.parseString(HostSupport.body(exchange)).getAsJsonObject());
            JsonObject answer = new JsonObject();
            answer.addProperty("took", System.currentTimeMillis() - started);
            answer.addProperty("timed_out", false);
            answer.add("hits", hits);
            HostSupport.send(exchange, 200, answer.toString());
        });
    }

    static JsonObject search(JsonArray stored, JsonObject request) {
        // Only a bool query with fpi terms under must and a @timestamp range under filter is read;
        // requests of any other shape fail here instead of being evaluated as Elasticsearch would.
        JsonObject bool = request.getAsJsonObject("query").getAsJsonObject("bool");
        HashSet<String> fpis = new HashSet<>();
        for (JsonElement fpi : bool.getAsJsonObject("must").getAsJsonObject("terms").getAsJsonArray("fpi"))
            fpis.add(fpi.getAsString());
        JsonObject range = bool.getAsJsonObject("filter").getAsJsonObject("range").getAsJsonObject("@timestamp");
        long gte = range.has("gte") ? range.get("gte").getAsLong() : Long.MIN_VALUE;
        long lte = range.has("lte") ? range.get("lte").getAsLong() : Long.MAX_VALUE;

        ArrayList<JsonObject> matched = new ArrayList<>();
        for (JsonElement element : stored) {
            JsonObject source = element.getAsJsonObject().getAsJsonObject("_source");
            long time = Instant.parse(source.get("@timestamp").getAsString()).toEpochMilli();
            if (fpis.contains(source.get("fpi").getAsString()) && time >= gte && time <= lte)
                matched.add(element.getAsJsonObject());
        }
        Comparator<JsonObject> byTime = Comparator.comparing(hit -> Instant.parse(hit.getAsJsonObject("_source").get("@timestamp").getAsString()));
        if (request.has("sort")) {
            String order = request.getAsJsonArray("sort").get(0).getAsJsonObject().get("@timestamp").getAsString();
            matched.sort(order.equals("desc") ? byTime.reversed() : byTime);
        }
        int size = request.has("size") ? request.get("size").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (JsonObject hit : matched.subList(0, Math.min(size, matched.size())))
            page.add(hit);
        JsonObject hits = new JsonObject();
        hits.addProperty("total", matched.size());
        hits.add("max_score", null);
        hits.add("hits", page);
        return hits;
    }
}
