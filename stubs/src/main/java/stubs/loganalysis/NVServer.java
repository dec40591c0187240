/*
 * Stand-in for the real-user-session server (HTTPS): answers the pageInfo report from its own rows
 * in <data>/nv/pageInfo.json, filtered by session id, page ids and time window of the request.
 */
package stubs.loganalysis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NVServer {

    /** Row columns: 0 session id, 1 page instance, 2 session start (s since this epoch), 4 page id. */
    private static final long EPOCH_SECONDS = 1388534400L;

    public static HttpServer start(int port, File dataDir) throws Exception {
        File rows = new File(dataDir, "nv/pageInfo.json");
        return HostSupport.start(port, true, exchange -> {
            HashMap<String, String> query = HostSupport.params(exchange.getRequestURI().getRawQuery());
            if (!exchange.getRequestURI().getPath().endsWith("/reports/nvDataService.jsp") || !"pageInfo".equals(query.get("strOprName"))) {
                HostSupport.send(exchange, 404, "{\"error\":\"unknown report\"}");
                return;
            }
            HostSupport.send(exchange, 200, pageInfo(HostSupport.readJson(rows).getAsJsonArray(), query.get("filterCriteria")).toString());
        });
    }

    static JsonArray pageInfo(JsonArray rows, String filterCriteria) throws Exception {
        JsonObject filter = JsonParser.parseString(filterCriteria).getAsJsonObject();
        String sid = text(filter, "sid");
        String pages = text(filter, "pages");
        List<String> pageIds = pages == null ? null : Arrays.asList(pages.split(","));
        JsonObject timeFilter = filter.has("timeFilter") ? filter.getAsJsonObject("timeFilter") : new JsonObject();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String start = text(timeFilter, "startTime"), end = text(timeFilter, "endTime");
        long from = start == null ? Long.MIN_VALUE : format.parse(start).getTime();
        long to = end == null ? Long.MAX_VALUE : format.parse(end).getTime();
        int offset = filter.has("offset") ? filter.get("offset").getAsInt() : 0;
        int limit = filter.has("limit") ? filter.get("limit").getAsInt() : Integer.MAX_VALUE;

        JsonArray answer = new JsonArray();
        int matched = 0;
        for (JsonElement element : rows) {
            JsonArray row = element.getAsJsonArray();
            long startMillis = (row.get(2).getAsLong() + EPOCH_SECONDS) * 1000L;
            if ((sid != null && !sid.equals(row.get(0).getAsString())) || (pageIds != null && !pageIds.contains(row.get(4).getAsString()))
                    || startMillis < from || startMillis > to)
                continue;
            if (matched++ >= offset && answer.size() < limit)
                answer.add(row);
        }
        return answer;
    }

    /** The value of a filter field, or null when it is absent, JSON null or empty. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }
}
