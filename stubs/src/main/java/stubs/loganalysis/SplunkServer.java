/*
 * Stand-in for Splunk Web and its search REST API (HTTPS). The login page checks the users in
 * <data>/splunk/users.json and sets the session cookies; search jobs run the request's search
 * (index/field terms, quoted words, NOT, "| reverse") over <data>/splunk/events.json, whose events
 * are replayed as live: each event's _time is the job's creation time less its ageSeconds.
 */
package stubs.loganalysis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplunkServer {

    private static final String LOGIN = "/en-US/account/login";
    private static final Pattern JOBS = Pattern.compile("/en-US/splunkd/__raw/servicesNS/([^/]+)/search/search/jobs(?:/([^/]+))?(/results)?");
    /**
     * Tokenizes only parentheses, NOT, field=value pairs, quoted phrases and bare words; OR and
     * AND get no boolean meaning here and are matched as plain words, while Splunk treats them as
     * operators.
     */
    private static final Pattern TERM = Pattern.compile("NOT|\\(|\\)|[\\w.]+=\"[^\"]*\"|[\\w.]+=[^\\s()]+|\"[^\"]*\"|[^\\s()]+");
    /**
     * Only s, m, h and d units are recognized and snapping works on UTC epoch time; Splunk also
     * accepts units such as w, mon and y and snaps days in the user's time zone.
     */
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([smhd])?(?:@([smhd]))?|@([smhd])");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx").withZone(ZoneOffset.UTC);

    /** session_id cookie value -> [user, splunkd token, csrf token]. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private final File dataDir;

    private SplunkServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(int port, File dataDir) throws Exception {
        SplunkServer splunk = new SplunkServer(dataDir);
        return HostSupport.start(port, true, splunk::handle);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(LOGIN)) {
            login(exchange);
            return;
        }
        String[] session = session(exchange);
        if (session == null) {
            exchange.getResponseHeaders().set("Location", LOGIN + "?return_to=" + path);
            HostSupport.send(exchange, 303, "text/html", "<html><body>Redirecting to the login page</body></html>");
            return;
        }
        if (path.equals("/en-US/app/search/search")) {
            HostSupport.send(exchange, 200, "text/html", "<html><body><h1>Search</h1><p>Signed in as " + session[0] + "</p></body></html>");
            return;
        }
        Matcher jobPath = JOBS.matcher(path);
        if (!jobPath.matches()) {
            HostSupport.send(exchange, 404, "{\"messages\":[{\"type\":\"ERROR\",\"text\":\"Not Found\"}]}");
        } else if (jobPath.group(2) == null && "POST".equals(exchange.getRequestMethod())) {
            if (!session[2].equals(exchange.getRequestHeaders().getFirst("X-Splunk-Form-Key"))) {
                HostSupport.send(exchange, 401, "{\"messages\":[{\"type\":\"WARN\",\"text\":\"call not properly authenticated\"}]}");
                return;
            }
            createJob(exchange, HostSupport.params(HostSupport.body(exchange)));
        } else if (!jobs.containsKey(String.valueOf(jobPath.group(2)))) {
            HostSupport.send(exchange, 404, "{\"messages\":[{\"type\":\"FATAL\",\"text\":\"Unknown sid.\"}]}");
        } else if (jobPath.group(3) == null) {
            jobStatus(exchange, jobPath.group(2));
        } else {
            results(exchange, jobPath.group(2), HostSupport.params(exchange.getRequestURI().getRawQuery()));
        }
    }

    private void login(HttpExchange exchange) throws Exception {
        String message = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            HashMap<String, String> form = HostSupport.params(HostSupport.body(exchange));
            for (JsonElement user : HostSupport.readJson(new File(dataDir, "splunk/users.json")).getAsJsonArray()) {
                if (user.getAsJsonObject().get("username").getAsString().equals(form.get("username"))
                        && user.getAsJsonObject().get("password").getAsString().equals(form.get("password"))) {
                    String[] session = {form.get("username"), token(), token()};
                    String sessionId = token();
                    sessions.put(sessionId, session);
                    exchange.getResponseHeaders().add("Set-Cookie", "session_id_8000=" + sessionId + "; Path=/; Secure");
                    exchange.getResponseHeaders().add("Set-Cookie", "splunkd_8000=" + session[1] + "; Path=/; Secure; HttpOnly");
                    exchange.getResponseHeaders().add("Set-Cookie", "splunkweb_csrf_token_8000=" + session[2] + "; Path=/; Secure");
                    exchange.getResponseHeaders().set("Location", "/en-US/app/search/search");
                    HostSupport.send(exchange, 303, "text/html", "<html><body>Signed in</body></html>");
                    return;
                }
            }
            message = "<p class=\"error\">Invalid username or password.</p>";
        }
        HostSupport.send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"" + LOGIN + "\">" + message
                + "<input name=\"username\" type=\"text\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"Sign In\"></form></body></html>");
    }

    /** The session whose session_id and splunkd cookies the request carries, or null. */
    private String[] session(HttpExchange exchange) {
        HashMap<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String cookie : header.split(";\\s*"))
                if (cookie.contains("="))
                    cookies.put(cookie.substring(0, cookie.indexOf('=')), cookie.substring(cookie.indexOf('=') + 1));
        String[] session = sessions.get(String.valueOf(cookies.get("session_id_8000")));
        return session != null && session[1].equals(cookies.get("splunkd_8000")) ? session : null;
    }

    private void createJob(HttpExchange exchange, HashMap<String, String> form) throws Exception {
        long now = System.currentTimeMillis();
        long earliest = time(form.getOrDefault("earliest_time", ""), now, Long.MIN_VALUE);
        long latest = time(form.getOrDefault("latest_time", ""), now, Long.MAX_VALUE);
        String[] parts = form.getOrDefault("search", "").replaceFirst("^\\s*search\\s+", "").split("\\|");
        ArrayList<String> terms = new ArrayList<>();
        Matcher term = TERM.matcher(parts[0]);
        while (term.find())
            terms.add(term.group());
        ArrayList<JsonObject> matched = new ArrayList<>();
        for (JsonElement element : HostSupport.readJson(new File(dataDir, "splunk/events.json")).getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject().deepCopy();
            long time = now - event.remove("ageSeconds").getAsLong() * 1000L;
            event.addProperty("_time", TIME.format(Instant.ofEpochMilli(time)));
            if (time >= earliest && time <= latest && matches(event, terms, new int[]{0}))
                matched.add(event);
        }
        matched.sort((a, b) -> b.get("_time").getAsString().compareTo(a.get("_time").getAsString()));
        for (int i = 1; i < parts.length; i++) {
            // reverse is the only search command handled; every other pipe stage gets 400 here
            // even where Splunk supports it.
            if (parts[i].trim().equals("reverse")) {
                Collections.reverse(matched);
            } else {
                HostSupport.send(exchange, 400, "{\"messages\":[{\"type\":\"FATAL\",\"text\":\"Unknown search command '" + parts[i].trim() + "'.\"}]}");
                return;
            }
        }
        // The job is finished when created and kept until the server stops, whereas Splunk runs
        // jobs in the background and expires them after their time to live.
        String sid = now / 1000 + "." + jobCount.incrementAndGet();
        jobs.put(sid, matched);
        HostSupport.send(exchange, 201, "{\"sid\":\"" + sid + "\"}");
    }

    /** All terms from pos up to a ")" must hold; NOT negates the next term or group. */
    private static boolean matches(JsonObject event, List<String> terms, int[] pos) {
        boolean all = true;
        while (pos[0] < terms.size() && !terms.get(pos[0]).equals(")")) {
            boolean negate = terms.get(pos[0]).equals("NOT");
            if (negate)
                pos[0]++;
            String t = terms.get(pos[0]++);
            boolean holds;
            if (t.equals("(")) {
                holds = matches(event, terms, pos);
                pos[0]++;
            } else if (!t.startsWith("\"") && t.contains("=")) {
                JsonElement field = event.get(t.substring(0, t.indexOf('=')));
                // A field=value term must equal the whole field value ignoring case, with no
                // wildcards, unlike Splunk where field=val* matches a prefix.
                holds = field != null && field.getAsString().equalsIgnoreCase(t.substring(t.indexOf('=') + 1).replace("\"", ""));
            } else {
                String word = t.replace("\"", "").toLowerCase();
                // Bare words match any substring of _raw, whereas Splunk matches whole indexed
                // terms unless a wildcard is given; only a lone * acts as a wildcard here.
                holds = word.equals("*") || event.get("_raw").getAsString().toLowerCase().contains(word);
            }
            all &= holds != negate;
        }
        return all;
    }

    /** "now", "" (open end), epoch seconds, or relative like "-1m@m", "-30s", "@d". */
    private static long time(String value, long now, long open) {
        if (value.isEmpty())
            return open;
        if (value.equals("now"))
            return now;
        Matcher relative = RELATIVE.matcher(value);
        if (!relative.matches())
            return (long) (Double.parseDouble(value) * 1000);
        long time = now;
        if (relative.group(1) != null)
            time += Long.parseLong(relative.group(1)) * unit(relative.group(2) == null ? "s" : relative.group(2));
        String snap = relative.group(3) != null ? relative.group(3) : relative.group(4);
        if (snap != null)
            time -= Math.floorMod(time, unit(snap));
        return time;
    }

    private static long unit(String unit) {
        return Map.of("s", 1000L, "m", 60000L, "h", 3600000L, "d", 86400000L).get(unit);
    }

    private void jobStatus(HttpExchange exchange, String sid) throws Exception {
        int count = jobs.get(sid).size();
        JsonObject content = new JsonObject();
        content.addProperty("sid", sid);
        content.addProperty("dispatchState", "DONE");
        content.addProperty("isDone", true);
        content.addProperty("eventAvailableCount", count);
        content.addProperty("eventCount", count);
        content.addProperty("resultCount", count);
        JsonObject entry = new JsonObject();
        entry.addProperty("name", sid);
        entry.addProperty("id", exchange.getRequestURI().getPath());
        entry.add("content", content);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("entry", entries);
        // Replies are always JSON with a reduced field set; splunkd answers in XML unless
        // output_mode=json is requested.
        HostSupport.send(exchange, 200, answer.toString());
    }

    /** count 0 means every result from offset on. */
    private void results(HttpExchange exchange, String sid, HashMap<String, String> query) throws Exception {
        List<JsonObject> events = jobs.get(sid);
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), events.size());
        int count = Integer.parseInt(query.getOrDefault("count", "100"));
        int end = count == 0 ? events.size() : Math.min(events.size(), offset + count);
        JsonArray results = new JsonArray();
        for (JsonObject event : events.subList(offset, end))
            results.add(event);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        HostSupport.send(exchange, 200, answer.toString());
    }

    private static String token() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
