/*
 * Stand-in for the monitoring server (dashboard, TSDB and alert server) that the project talks
 * to. It answers from the data files under stubs/data/monitoring/ and from the request: the
 * series of the asked group and graph, whose vectors match the asked pattern, inside the asked
 * time window; the alerts of the asked time window; group and graph names, ids and hierarchy
 * levels. The pruning service of the RCA's roots (/pruning/predict) keeps the roots it is sent that
 * are nodes of the sent graph. Chat and ticketing webhooks (/hooks) record what is posted. The dashboard's login and
 * RCA pages (dashboard.html) log in the users of dashboard.json and draw an incident's RCA graph of
 * that file with its anomalous metrics' samples. HTTP on one port and HTTPS (key from
 * stubs/data/monitoring.jks, made by setup.sh) on another, both on 127.0.0.1. The metric tree lists
 * the groups and metrics of a known test run; the derived-metric expressions and the data centres
 * of session/pre come from derived.json. The session server's auto-analysis report (any path
 * ending in /rest/webapi/auto-analysis) is a PDF made from the request and the page's samples.
 *
 *   java stubs.MonitoringServer [dataDir] [httpPort] [httpsPort]     (defaults: stubs/data 8090 8443)
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MonitoringServer {

	static final String[] TIME_FORMATS = { "MM/dd/yy HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };
	// alert severity and status (reason) codes as the RTG alert service labels them
	static final String[] SEVERITIES = { "Normal", "Minor", "Major", "Critical", "", "", "Info" };
	static final String[] STATUSES = { "", "Started", "Continues", "Upgraded", "Downgraded", "Ended" };

	final Path dataDir;
	final JsonObject metrics;
	final JsonObject alerts;
	final List<JsonObject> hooks = Collections.synchronizedList(new ArrayList<JsonObject>());
	final HttpServer http;
	final HttpsServer https;
	/** The bodies posted to metrictree/group, in order. */
	public final List<JsonObject> metricTreeRequests = Collections.synchronizedList(new ArrayList<JsonObject>());

	public static void main(String[] args) throws Exception {
		MonitoringServer server = start(Path.of(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8090,
				args.length > 2 ? Integer.parseInt(args[2]) : 8443);
		System.out.println("monitoring-server stand-in on http://127.0.0.1:" + server.httpPort() + " and https://127.0.0.1:" + server.httpsPort());
	}

	/** Port 0 takes a free port. */
	public static MonitoringServer start(Path dataDir, int httpPort, int httpsPort) throws Exception {
		return new MonitoringServer(dataDir, httpPort, httpsPort);
	}

	MonitoringServer(Path dataDir, int httpPort, int httpsPort) throws Exception {
		this.dataDir = dataDir;
		metrics = JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/metrics.json"))).getAsJsonObject();
		alerts = JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/alerts.json"))).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dataDir.resolve("monitoring.jks"))));
		route("/DashboardServer/web/dev/checkGraphDatav1", this::checkGraphDatav1);
		route("/DashboardServer/v2/external/externalCall/checkGraphData", this::tsdbCheckGraphData);
		route("/DashboardServer/v2/external/externalCall/dataSource/checkGraphData", this::cloudCheckGraphData);
		route("/DashboardServer/v2/web/common/testRunDetails", this::testRunDetails);
		route("/DashboardServer/web/dev/alertHistory", this::rtgAlerts);
		route("/DashboardServer/v2/external/externalCall/alertHistory", this::tsdbAlerts);
		route("/DashboardServer/web/dev/graphName", this::graphName);
		route("/DashboardServer/web/dev/graphId", this::graphId);
		route("/DashboardServer/v2/external/externalCall/groupDescription", this::groupDescription);
		route("/hooks", this::hook);
		route("/UnifiedDashboard/", "text/html", (q, body) -> Files.readString(dataDir.resolve("monitoring/dashboard.html")));
		route("/UnifiedDashboard/login", this::dashboardLogin);
		route("/UnifiedDashboard/rca", this::dashboardRca);
		for (String node : new String[] { "", "/node/ALL" }) {
			route(node + "/DashboardServer/v2/web/metrictree/group", this::metricTreeGroup);
			route(node + "/DashboardServer/v2/web/dashboard/getDerivedExp", this::derivedExp);
		}
		route("/DashboardServer/v2/web/session/pre", (q, body) -> derived().get("sessionPre").toString());
		route("/DashboardServer/web/exception/groupData", this::exceptionGroupData);
		route("/DashboardServer/web/exception/report", this::exceptionReport);
		route("/DashboardServer/web/hotspot/data", this::hotspotData);
		route("/DashboardServer/web/hotspot/stackTrace", this::hotspotStackTrace);
		route("/pruning/predict", this::pruning);
		HttpHandler report = handler("application/pdf", this::autoAnalysisReport);
		HttpHandler other = exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/rest/webapi/auto-analysis"))
				report.handle(exchange);
			else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		};
		http.createContext("/", other);
		https.createContext("/", other);
		http.start();
		https.start();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	interface Endpoint {
		String answer(Map<String, String> query, String body) throws Exception;
	}

	void route(String path, Endpoint endpoint) {
		route(path, "application/json", endpoint);
	}

	void route(String path, String contentType, Endpoint endpoint) {
		HttpHandler handler = handler(contentType, endpoint);
		http.createContext(path, handler);
		https.createContext(path, handler);
	}

	static HttpHandler handler(String contentType, Endpoint endpoint) {
		return exchange -> {
			byte[] answer;
			int status = 200;
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				answer = endpoint.answer(query(exchange), body).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 400;
				answer = ("{\"errorMsg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().add("Content-Type", contentType);
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		};
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	public static SSLContext sslContext(Path keystore) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystore.toFile())) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	static long millis(String time) throws ParseException {
		if (time.matches("\\d+"))
			return Long.parseLong(time);
		ParseException last = null;
		for (String format : TIME_FORMATS) {
			try {
				return new SimpleDateFormat(format).parse(time).getTime();
			} catch (ParseException e) {
				last = e;
			}
		}
		throw last;
	}

	/** vector → (time → value) of one metric, inside [start, end], for the vectors that match. */
	LinkedHashMap<String, LinkedHashMap<Long, Double>> series(String groupId, String graphId, VectorMatch match, long start, long end) throws ParseException {
		LinkedHashMap<String, LinkedHashMap<Long, Double>> found = new LinkedHashMap<String, LinkedHashMap<Long, Double>>();
		for (JsonElement e : metrics.getAsJsonArray("series")) {
			JsonObject s = e.getAsJsonObject();
			String vector = s.get("vector").getAsString();
			if (!s.get("groupId").getAsString().equals(groupId) || !s.get("graphId").getAsString().equals(graphId) || !match.matches(vector))
				continue;
			long t = millis(s.get("start").getAsString());
			long step = s.get("step").getAsLong() * 1000;
			LinkedHashMap<Long, Double> samples = new LinkedHashMap<Long, Double>();
			for (JsonElement v : s.getAsJsonArray("values")) {
				if (t >= start && t <= end)
					samples.put(t, v.getAsDouble());
				t += step;
			}
			if (!samples.isEmpty())
				found.put(vector, samples);
		}
		return found;
	}

	interface VectorMatch {
		boolean matches(String vector);
	}

	/** Subject tags in hierarchy order: the level's name, where "*" (mode 2, e.g. "Cart-*" or "*") stands for any text. */
	static VectorMatch bySubject(JsonObject subject) {
		List<String> levels = new ArrayList<String>();
		if (subject != null && subject.has("tags"))
			for (JsonElement tag : subject.getAsJsonArray("tags")) {
				JsonObject t = tag.getAsJsonObject();
				levels.add(t.has("value") ? t.get("value").getAsString() : "*");
			}
		return vector -> {
			String[] parts = vector.split(">");
			if (parts.length < levels.size())
				return false;
			for (int i = 0; i < levels.size(); i++)
				if (!Pattern.matches(levels.get(i).replace(".*", "*").replace("*", ".*"), parts[i]))
					return false;
			return true;
		};
	}

	/**
	 * GET checkGraphDatav1: {"data":[{"vectorName","Samples":[{"PacketTime","graphValue","Min","Max","count"}]}]}, and for one
	 * vector (isPattern=false) its samples also as "Samples"; one sample a step, so Min and Max are its value.
	 */
	String checkGraphDatav1(Map<String, String> q, String body) throws Exception {
		String vectorName = q.getOrDefault("vectorName", ".*");
		boolean one = "false".equals(q.get("isPattern"));
		VectorMatch match = one ? vectorName::equals : vector -> Pattern.matches(vectorName, vector);
		JsonArray data = new JsonArray();
		SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		for (Map.Entry<String, LinkedHashMap<Long, Double>> vector : series(q.get("groupId"), q.get("graphId"), match, millis(q.get("startTime")),
				millis(q.get("endTime"))).entrySet()) {
			JsonArray samples = new JsonArray();
			for (Map.Entry<Long, Double> sample : vector.getValue().entrySet()) {
				JsonObject s = new JsonObject();
				s.addProperty("PacketTime", out.format(sample.getKey()));
				s.addProperty("graphValue", sample.getValue());
				s.addProperty("Min", sample.getValue());
				s.addProperty("Max", sample.getValue());
				s.addProperty("count", 1);
				samples.add(s);
			}
			JsonObject v = new JsonObject();
			v.addProperty("vectorName", vector.getKey());
			v.add("Samples", samples);
			data.add(v);
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		if (one)
			answer.add("Samples", data.isEmpty() ? new JsonArray() : data.get(0).getAsJsonObject().get("Samples"));
		return answer.toString();
	}

	/** POST of CheckGraphDataRequestDTO: {totalPacket, sampleData:[{vecName, data:[{packetTime, graphValue, count, min, max}]}]}. */
	String tsdbCheckGraphData(Map<String, String> q, String body) throws Exception {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		JsonObject measure = req.getAsJsonObject("measure");
		return checkGraphAnswer(series(measure.get("mgId").getAsString(), measure.get("metricId").getAsString(), bySubject(req.getAsJsonObject("subject")),
				millis(req.get("startTime").getAsString()), millis(req.get("endTime").getAsString())));
	}

	/** POST of DataContextRequestDTO (cloud data source): the first graph context over the duration; same answer as the TSDB call. */
	String cloudCheckGraphData(Map<String, String> q, String body) throws Exception {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		JsonObject gCtx = req.getAsJsonObject("dataCtx").getAsJsonArray("gCtx").get(0).getAsJsonObject();
		JsonObject measure = gCtx.getAsJsonObject("measure");
		JsonObject duration = req.getAsJsonObject("duration");
		return checkGraphAnswer(series(measure.get("mgId").getAsString(), measure.get("metricId").getAsString(), bySubject(gCtx.getAsJsonObject("subject")),
				duration.get("st").getAsLong(), duration.get("et").getAsLong()));
	}

	static String checkGraphAnswer(LinkedHashMap<String, LinkedHashMap<Long, Double>> found) {
		JsonArray sampleData = new JsonArray();
		int total = 0;
		SimpleDateFormat out = new SimpleDateFormat(TIME_FORMATS[0]);
		for (Map.Entry<String, LinkedHashMap<Long, Double>> vector : found.entrySet()) {
			JsonArray data = new JsonArray();
			for (Map.Entry<Long, Double> sample : vector.getValue().entrySet()) {
				JsonObject s = new JsonObject();
				s.addProperty("packetTime", out.format(sample.getKey()));
				s.addProperty("graphValue", sample.getValue());
				s.addProperty("count", 1);
				s.addProperty("min", sample.getValue());
				s.addProperty("max", sample.getValue());
				data.add(s);
				total++;
			}
			JsonObject v = new JsonObject();
			v.addProperty("vecName", vector.getKey());
			v.add("data", data);
			sampleData.add(v);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("totalPacket", total);
		answer.add("sampleData", sampleData);
		return answer.toString();
	}

	/** GET testRunDetails?tr=: {"st": start of the test run in epoch ms}. */
	String testRunDetails(Map<String, String> q, String body) throws Exception {
		JsonObject testRuns = metrics.getAsJsonObject("testRuns");
		if (!testRuns.has(q.get("tr")))
			throw new IllegalArgumentException("unknown test run " + q.get("tr"));
		JsonObject answer = new JsonObject();
		answer.addProperty("st", millis(testRuns.get(q.get("tr")).getAsString()));
		return new Gson().toJson(answer);
	}

	/** The alerts of alerts.json at from <= time < to. */
	List<JsonObject> alerts(long from, long to) throws ParseException {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : alerts.getAsJsonArray("alerts")) {
			long t = millis(e.getAsJsonObject().get("time").getAsString());
			if (t >= from && t < to)
				found.add(e.getAsJsonObject());
		}
		return found;
	}

	/** The group of groups in metrics.json; unknown groups are an error. */
	JsonObject group(String groupId) {
		for (JsonElement e : metrics.getAsJsonArray("groups"))
			if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId))
				return e.getAsJsonObject();
		throw new IllegalArgumentException("unknown group " + groupId);
	}

	static JsonObject metric(JsonObject group, String graphId) {
		for (JsonElement e : group.getAsJsonArray("metrics"))
			if (e.getAsJsonObject().get("metricId").getAsString().equals(graphId))
				return e.getAsJsonObject();
		throw new IllegalArgumentException("unknown graph " + graphId + " of group " + group.get("groupId").getAsString());
	}

	/** POST of the RTG alert filter (fromTimeStamp, toTimeStamp): {"data":[{aId, aType, rName, sev, pSev, status, aTime, mcSatisfiedGGV, vName, aMsg, av, conInfo, ..}]}. */
	String rtgAlerts(Map<String, String> q, String body) throws Exception {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		JsonArray data = new JsonArray();
		for (JsonObject a : alerts(millis(req.get("fromTimeStamp").getAsString()), millis(req.get("toTimeStamp").getAsString()))) {
			JsonObject r = new JsonObject();
			r.addProperty("aId", a.get("id").getAsString());
			r.addProperty("aType", a.get("type").getAsString());
			r.addProperty("rName", a.get("rule").getAsString());
			r.addProperty("sev", SEVERITIES[a.get("severity").getAsInt()]);
			r.addProperty("pSev", SEVERITIES[a.get("prevSeverity").getAsInt()]);
			r.addProperty("status", STATUSES[a.get("reason").getAsInt()]);
			r.addProperty("aTime", out.format(millis(a.get("time").getAsString())));
			r.addProperty("mcSatisfiedGGV", a.get("groupId").getAsString() + ":" + a.get("graphId").getAsString());
			r.addProperty("vName", a.get("vector").getAsString());
			r.addProperty("aMsg", a.get("message").getAsString());
			r.addProperty("av", a.get("value").getAsString());
			r.addProperty("conInfo", a.get("threshold").getAsString());
			r.addProperty("dVectors", "");
			r.addProperty("gType", "");
			r.addProperty("inst", "");
			data.add(r);
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer.toString();
	}

	/** POST of the TSDB event-history request (eventQuery.st, .et in ms): {"filterdEvents":[{"events":[ActiveEvent..]}]}. */
	String tsdbAlerts(Map<String, String> q, String body) throws Exception {
		JsonObject query = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("eventQuery");
		JsonArray events = new JsonArray();
		for (JsonObject a : alerts(query.get("st").getAsLong(), query.get("et").getAsLong())) {
			JsonObject group = group(a.get("groupId").getAsString());
			JsonObject measure = new JsonObject();
			measure.addProperty("mgId", a.get("groupId").getAsInt());
			measure.addProperty("metricId", a.get("graphId").getAsInt());
			measure.addProperty("mg", group.get("group").getAsString());
			measure.addProperty("metric", metric(group, a.get("graphId").getAsString()).get("metric").getAsString());
			JsonArray tags = new JsonArray();
			String[] levels = group.get("hierarchicalComponent").getAsString().split(">");
			String[] values = a.get("vector").getAsString().split(">");
			for (int i = 0; i < values.length; i++) {
				JsonObject tag = new JsonObject();
				tag.addProperty("key", i < levels.length ? levels[i] : "");
				tag.addProperty("value", values[i]);
				tags.add(tag);
			}
			JsonObject subject = new JsonObject();
			subject.add("tags", tags);
			JsonArray subjects = new JsonArray();
			subjects.add(subject);
			JsonObject metric = new JsonObject();
			metric.add("measure", measure);
			metric.add("subject", subjects);
			JsonArray metrics = new JsonArray();
			metrics.add(metric);
			JsonObject event = new JsonObject();
			event.addProperty("sequenceId", a.get("id").getAsLong());
			event.addProperty("tr", a.get("testRun").getAsInt());
			event.addProperty("ruleName", a.get("rule").getAsString());
			event.addProperty("msg", a.get("message").getAsString());
			event.addProperty("severity", a.get("severity").getAsInt());
			event.addProperty("prevSeverity", a.get("prevSeverity").getAsInt());
			event.addProperty("reason", a.get("reason").getAsInt());
			event.addProperty("st", millis(a.get("time").getAsString()));
			event.addProperty("et", millis(a.get("time").getAsString()));
			event.addProperty("currentValue", a.get("value").getAsString());
			event.add("metrics", metrics);
			events.add(event);
		}
		JsonObject filtered = new JsonObject();
		filtered.add("events", events);
		JsonArray filterdEvents = new JsonArray();
		filterdEvents.add(filtered);
		JsonObject answer = new JsonObject();
		answer.add("filterdEvents", filterdEvents);
		return answer.toString();
	}

	/** GET graphName?groupId=&graphId=: {"metricinfo":{"GroupName","GraphName"}}. */
	String graphName(Map<String, String> q, String body) throws Exception {
		JsonObject group = group(q.get("groupId"));
		JsonObject info = new JsonObject();
		info.addProperty("GroupName", group.get("group").getAsString());
		info.addProperty("GraphName", metric(group, q.get("graphId")).get("metric").getAsString());
		JsonObject answer = new JsonObject();
		answer.add("metricinfo", info);
		return answer.toString();
	}

	/** GET graphId?groupName=&graphName=: {"metricinfo":{"GroupId","GraphId"}}. */
	String graphId(Map<String, String> q, String body) throws Exception {
		for (JsonElement g : metrics.getAsJsonArray("groups"))
			for (JsonElement m : g.getAsJsonObject().getAsJsonArray("metrics"))
				if (g.getAsJsonObject().get("group").getAsString().equals(q.get("groupName"))
						&& m.getAsJsonObject().get("metric").getAsString().equals(q.get("graphName"))) {
					JsonObject info = new JsonObject();
					info.addProperty("GroupId", g.getAsJsonObject().get("groupId").getAsString());
					info.addProperty("GraphId", m.getAsJsonObject().get("metricId").getAsString());
					JsonObject answer = new JsonObject();
					answer.add("metricinfo", info);
					return answer.toString();
				}
		throw new IllegalArgumentException("unknown metric " + q.get("groupName") + ":" + q.get("graphName"));
	}

	/** GET groupDescription?groupId=: the group's hierarchicalComponent and its metrics with their attributes. */
	String groupDescription(Map<String, String> q, String body) throws Exception {
		return group(q.get("groupId")).toString();
	}

	/**
	 * POST of the pruning request {incident, rootcause ("A, B"), allnode (the RCA graph, {"data":{key:{group, graph, ..}}}), ip}:
	 * {"Prediction":"A,B"}, the roots that are "group:graph" of a node of the graph, in the order sent.
	 */
	String pruning(Map<String, String> q, String body) throws Exception {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		JsonObject nodes = JsonParser.parseString(req.get("allnode").getAsString()).getAsJsonObject().getAsJsonObject("data");
		List<String> kept = new ArrayList<String>();
		for (String root : req.get("rootcause").getAsString().split(","))
			for (Map.Entry<String, JsonElement> node : nodes.entrySet()) {
				JsonObject n = node.getValue().getAsJsonObject();
				if (n.get("group").getAsString().concat(":").concat(n.get("graph").getAsString()).equals(root.trim()) && !kept.contains(root.trim()))
					kept.add(root.trim());
			}
		JsonObject answer = new JsonObject();
		answer.addProperty("Prediction", String.join(",", kept));
		return answer.toString();
	}

	/** POST /hooks?service=: records the posted JSON; GET /hooks: what was posted so far. */
	String hook(Map<String, String> q, String body) throws Exception {
		if (body.isEmpty())
			return new Gson().toJson(hooks);
		JsonObject posted = new JsonObject();
		posted.addProperty("service", q.getOrDefault("service", ""));
		posted.add("body", JsonParser.parseString(body));
		hooks.add(posted);
		return "{\"ok\":true}";
	}

	/** POST of the dashboard's login form {user, password}: accepted when the user of dashboard.json has that password. */
	String dashboardLogin(Map<String, String> q, String body) throws Exception {
		JsonObject login = JsonParser.parseString(body).getAsJsonObject();
		JsonObject users = JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/dashboard.json"))).getAsJsonObject().getAsJsonObject("users");
		String user = login.get("user").getAsString();
		if (!users.has(user) || !users.get(user).getAsString().equals(login.get("password").getAsString()))
			throw new IllegalArgumentException("wrong user or password");
		JsonObject answer = new JsonObject();
		answer.addProperty("user", user);
		return answer.toString();
	}

	/** GET rca?id=: the incident's RCA graph of dashboard.json and its anomalous metrics' samples [[time, value]]. */
	String dashboardRca(Map<String, String> q, String body) throws Exception {
		JsonObject incidents = JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/dashboard.json"))).getAsJsonObject().getAsJsonObject("incidents");
		if (!incidents.has(q.get("id")))
			throw new IllegalArgumentException("no RCA for incident " + q.get("id"));
		JsonObject incident = incidents.getAsJsonObject(q.get("id"));
		JsonArray series = new JsonArray();
		for (JsonElement e : incident.getAsJsonArray("anomalous")) {
			JsonObject metric = e.getAsJsonObject();
			String vector = metric.get("vector").getAsString();
			for (Map.Entry<String, LinkedHashMap<Long, Double>> found : series(metric.get("groupId").getAsString(), metric.get("graphId").getAsString(), vector::equals,
					millis(metric.get("start").getAsString()), millis(metric.get("end").getAsString())).entrySet()) {
				JsonArray points = new JsonArray();
				for (Map.Entry<Long, Double> sample : found.getValue().entrySet()) {
					JsonArray point = new JsonArray();
					point.add(new SimpleDateFormat("HH:mm").format(sample.getKey()));
					point.add(sample.getValue());
					points.add(point);
				}
				JsonObject s = new JsonObject();
				s.addProperty("name", metric.get("name").getAsString() + " " + found.getKey());
				s.add("points", points);
				series.add(s);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("graph", incident.get("graph"));
		answer.add("series", series);
		return answer.toString();
	}

	JsonObject derived() throws Exception {
		return JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/derived.json"))).getAsJsonObject();
	}

	/** POST metrictree/group {tr, …}, kept in metricTreeRequests: {"tr", "group":[{"mgId","mg","metric":[{"metricId","metric"}]}]} of the series and derived metrics. */
	String metricTreeGroup(Map<String, String> q, String body) throws Exception {
		metricTreeRequests.add(JsonParser.parseString(body).getAsJsonObject());
		String tr = metricTreeRequests.get(metricTreeRequests.size() - 1).get("tr").getAsString();
		if (!metrics.getAsJsonObject("testRuns").has(tr))
			throw new IllegalArgumentException("unknown test run " + tr);
		LinkedHashMap<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		List<String> seen = new ArrayList<String>();
		for (JsonElement e : metrics.getAsJsonArray("series")) {
			JsonObject s = e.getAsJsonObject();
			addMetric(groups, seen, s.get("groupId").getAsInt(), s.get("group").getAsString(), s.get("graphId").getAsInt(), s.get("graph").getAsString());
		}
		for (JsonElement e : derived().getAsJsonArray("derivedMetrics")) {
			JsonObject d = e.getAsJsonObject();
			addMetric(groups, seen, d.get("mgId").getAsInt(), d.get("mg").getAsString(), d.get("metricId").getAsInt(), d.get("metric").getAsString());
		}
		JsonArray group = new JsonArray();
		groups.values().forEach(group::add);
		JsonObject answer = new JsonObject();
		answer.addProperty("tr", Integer.parseInt(tr));
		answer.add("group", group);
		return answer.toString();
	}

	static void addMetric(LinkedHashMap<String, JsonObject> groups, List<String> seen, int mgId, String mg, int metricId, String metricName) {
		if (seen.contains(mgId + "_" + metricId))
			return;
		seen.add(mgId + "_" + metricId);
		JsonObject g = groups.computeIfAbsent(String.valueOf(mgId), k -> {
			JsonObject o = new JsonObject();
			o.addProperty("mgId", mgId);
			o.addProperty("mg", mg);
			o.add("metric", new JsonArray());
			return o;
		});
		JsonObject metric = new JsonObject();
		metric.addProperty("metricId", metricId);
		metric.addProperty("metric", metricName);
		g.getAsJsonArray("metric").add(metric);
	}

	/**
	 * POST getDerivedExp {metricGroupId, metricId, …}: {"rsTime", "metricExpression":[{"variable":[{"gCtx":[{measure, subject}]}]}]}
	 * of that derived metric, each variable's measure named after its series.
	 */
	String derivedExp(Map<String, String> q, String body) throws Exception {
		long start = System.currentTimeMillis();
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		for (JsonElement e : derived().getAsJsonArray("derivedMetrics")) {
			JsonObject d = e.getAsJsonObject();
			if (!d.get("mgId").getAsString().equals(req.get("metricGroupId").getAsString()) || d.get("metricId").getAsInt() != req.get("metricId").getAsInt())
				continue;
			JsonArray variables = new JsonArray();
			for (JsonElement v : d.getAsJsonArray("variables")) {
				JsonObject var = v.getAsJsonObject();
				JsonObject measure = new JsonObject();
				for (JsonElement s : metrics.getAsJsonArray("series"))
					if (s.getAsJsonObject().get("groupId").equals(var.get("groupId")) && s.getAsJsonObject().get("graphId").equals(var.get("graphId"))) {
						measure.add("mg", s.getAsJsonObject().get("group"));
						measure.add("metric", s.getAsJsonObject().get("graph"));
					}
				if (!measure.has("mg"))
					throw new IllegalArgumentException("no series of group " + var.get("groupId") + " graph " + var.get("graphId"));
				measure.addProperty("mgId", var.get("groupId").getAsInt());
				measure.addProperty("metricId", var.get("graphId").getAsInt());
				measure.addProperty("mgType", "");
				measure.addProperty("mgTypeId", -1);
				JsonArray tags = new JsonArray();
				for (JsonElement t : var.getAsJsonArray("tags")) {
					JsonObject tag = t.getAsJsonObject().deepCopy();
					tag.addProperty("mode", 1);
					tags.add(tag);
				}
				JsonObject subject = new JsonObject();
				subject.add("tags", tags);
				JsonObject gCtx = new JsonObject();
				gCtx.add("measure", measure);
				gCtx.add("subject", subject);
				JsonObject variable = new JsonObject();
				variable.add("gCtx", new JsonArray());
				variable.getAsJsonArray("gCtx").add(gCtx);
				variables.add(variable);
			}
			JsonObject expression = new JsonObject();
			expression.add("variable", variables);
			JsonObject answer = new JsonObject();
			answer.addProperty("rsTime", System.currentTimeMillis() - start);
			answer.add("metricExpression", new JsonArray());
			answer.getAsJsonArray("metricExpression").add(expression);
			return answer.toString();
		}
		throw new IllegalArgumentException("no derived metric " + req.get("metricGroupId") + "_" + req.get("metricId"));
	}

	// ---- exception and hotspot reports that 001's plugins ask for, from monitoring/exceptions.json and hotspots.json ----

	JsonObject data(String file) throws Exception {
		return JsonParser.parseString(Files.readString(dataDir.resolve("monitoring/" + file))).getAsJsonObject();
	}

	static boolean same(JsonObject record, String key, String value) {
		return record.get(key).getAsString().equals(value);
	}

	/** The occurrences of an exception of the asked test run and tier (tierName) inside [startTime, endTime]. */
	static List<JsonObject> occurrences(JsonObject exception, Map<String, String> q) throws ParseException {
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (same(exception, "testRun", q.get("testRun")) && same(exception, "TierName", q.get("tierName")))
			for (JsonElement o : exception.getAsJsonArray("occurrences")) {
				long at = millis(o.getAsJsonObject().get("time").getAsString());
				if (at >= millis(q.get("startTime")) && at <= millis(q.get("endTime")))
					found.add(o.getAsJsonObject());
			}
		return found;
	}

	/** GET group exception data: a row a server and exception of the tier, ExceptionCount its occurrences in the window; a non-empty exceptionClassName keeps that class. */
	String exceptionGroupData(Map<String, String> q, String body) throws Exception {
		JsonArray rows = new JsonArray();
		int total = 0;
		String className = q.getOrDefault("exceptionClassName", "");
		for (JsonElement e : data("exceptions.json").getAsJsonArray("exceptions")) {
			JsonObject exception = e.getAsJsonObject();
			int count = occurrences(exception, q).size();
			if (count == 0 || !(className.isEmpty() || same(exception, "ExceptionClassName", className)))
				continue;
			JsonObject row = exception.deepCopy();
			row.remove("testRun");
			row.remove("occurrences");
			row.addProperty("ExceptionCount", String.valueOf(count));
			rows.add(row);
			total += count;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("startTime", q.get("startTime"));
		answer.addProperty("endTime", q.get("endTime"));
		answer.addProperty("totalCount", String.valueOf(total));
		answer.add("data", rows);
		return answer.toString();
	}

	/** Report key and the key of the exception record it is taken from. */
	static final String[][] REPORT_KEYS = { { "appId", "Appid" }, { "tierId", "Tierid" }, { "serverId", "Serverid" }, { "causeId", "exceptioncauseid" },
			{ "exceptionClassId", "exceptionclassid" }, { "messageId", "exceptionmessageid" }, { "appName", "AppName" }, { "tierName", "TierName" },
			{ "serverName", "ServerName" }, { "message", "Message" }, { "exceptionClassName", "ExceptionClassName" }, { "cause", "Cause" },
			{ "throwingClassId", "exceptionthrowingclassid" }, { "throwingClassName", "ThrowingClassName" },
			{ "throwingMethodId", "exceptionthrowingmethodid" }, { "throwingMethodName", "ThrowingMethodName" } };

	/** GET exception report: each occurrence in the window of the tier's exceptions with the asked class, throwing class and throwing method ids. */
	String exceptionReport(Map<String, String> q, String body) throws Exception {
		JsonObject file = data("exceptions.json");
		JsonArray rows = new JsonArray();
		for (JsonElement e : file.getAsJsonArray("exceptions")) {
			JsonObject exception = e.getAsJsonObject();
			if (!same(exception, "exceptionclassid", q.get("exceptionClassId")) || !same(exception, "exceptionthrowingclassid", q.get("throwingClassId"))
					|| !same(exception, "exceptionthrowingmethodid", q.get("throwingMethodId")))
				continue;
			for (JsonObject occurrence : occurrences(exception, q)) {
				JsonObject row = occurrence.deepCopy();
				for (String[] key : REPORT_KEYS)
					row.add(key[0], exception.get(key[1]));
				row.add("timeStamp", row.remove("time"));
				row.addProperty("startTimeInMS", String.valueOf(millis(occurrence.get("time").getAsString())));
				rows.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("timeZoneOffset", String.valueOf(java.util.TimeZone.getDefault().getRawOffset()));
		answer.addProperty("startTime", q.get("startTime"));
		answer.addProperty("endTime", q.get("endTime"));
		answer.add("backendidandName", file.get("backends"));
		answer.add("data", rows);
		return answer.toString();
	}

	/** GET hotspot data: the hotspots of the test run and tier (and of serverName, a comma list, when given) that start in the window. */
	String hotspotData(Map<String, String> q, String body) throws Exception {
		List<String> servers = List.of(q.getOrDefault("serverName", "").split(","));
		JsonArray rows = new JsonArray();
		for (JsonElement e : data("hotspots.json").getAsJsonArray("hotspots")) {
			JsonObject hotspot = e.getAsJsonObject();
			long at = millis(hotspot.get("hotspotstarttimestamp").getAsString());
			if (!same(hotspot, "testRun", q.get("testRun")) || !same(hotspot, "tierName", q.get("tierName")) || !(servers.contains("") || servers.contains(hotspot.get("serverName").getAsString()))
					|| at < millis(q.get("startTime")) || at > millis(q.get("endTime")))
				continue;
			JsonObject row = hotspot.deepCopy();
			row.remove("testRun");
			row.remove("stackTrace");
			row.addProperty("hsTimeInMs", String.valueOf(at));
			rows.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("startTime", q.get("startTime"));
		answer.addProperty("endTime", q.get("endTime"));
		answer.add("data", rows);
		return answer.toString();
	}

	/** GET stack trace of one hotspot, named by its tier, server, app and thread ids and start time in ms; empty when there is none. */
	String hotspotStackTrace(Map<String, String> q, String body) throws Exception {
		JsonArray frames = new JsonArray();
		for (JsonElement e : data("hotspots.json").getAsJsonArray("hotspots")) {
			JsonObject h = e.getAsJsonObject();
			if (same(h, "testRun", q.get("testRun")) && same(h, "tierid", q.get("tierId")) && same(h, "serverid", q.get("serverId")) && same(h, "appid", q.get("appId"))
					&& same(h, "threadid", q.get("threadId")) && String.valueOf(millis(h.get("hotspotstarttimestamp").getAsString())).equals(q.get("hsTimeInMs")))
				frames = h.getAsJsonArray("stackTrace");
		}
		JsonObject answer = new JsonObject();
		answer.add("downloadJSON", frames);
		return answer.toString();
	}

	// ---- the session server's auto-analysis report ----

	/**
	 * GET auto-analysis?starttime&endtime&pageName&channelName&format=pdf&script&metricname: a PDF
	 * naming the page, channel, metric and window, with the samples in the window of the metric whose
	 * name starts with metricname, on the vector channel>page.
	 */
	String autoAnalysisReport(Map<String, String> q, String body) throws Exception {
		if (!"pdf".equals(q.get("format")))
			throw new IllegalArgumentException("format must be pdf");
		String vector = q.get("channelName") + ">" + q.get("pageName");
		long start = millis(q.get("starttime")), end = millis(q.get("endtime"));
		List<String> lines = new ArrayList<String>(List.of("Auto-analysis report (" + q.get("script") + ")", "Channel: " + q.get("channelName"),
				"Page: " + q.get("pageName"), "Metric: " + q.get("metricname"), "From " + q.get("starttime") + " to " + q.get("endtime")));
		for (JsonElement g : metrics.getAsJsonArray("groups"))
			for (JsonElement m : g.getAsJsonObject().getAsJsonArray("metrics")) {
				String name = m.getAsJsonObject().get("metric").getAsString();
				if (!name.startsWith(q.get("metricname")))
					continue;
				for (LinkedHashMap<Long, Double> samples : series(g.getAsJsonObject().get("groupId").getAsString(), m.getAsJsonObject().get("metricId").getAsString(),
						vector::equals, start, end).values()) {
					Map.Entry<Long, Double> peak = Collections.max(samples.entrySet(), Map.Entry.comparingByValue());
					lines.add(name + " of " + vector + ": " + samples.size() + " samples, average "
							+ String.format("%.1f", samples.values().stream().mapToDouble(Double::doubleValue).average().getAsDouble()) + ", peak "
							+ peak.getValue() + " at " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(peak.getKey()));
				}
			}
		if (lines.size() == 5)
			lines.add("No samples of the page in this window.");
		return pdf(lines);
	}

	/** A one-page PDF with one line of text each (Helvetica, 11 pt; characters outside ASCII become '?'). */
	static String pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td");
		for (String line : lines)
			text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		return pdf.append(xref).append("trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").toString();
	}
}
