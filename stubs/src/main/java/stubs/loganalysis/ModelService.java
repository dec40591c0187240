/*
 * Stand-in for the log model service (HTTP). POST /train reads trainingData.txt (one "[h1, h2]"
 * line of Drain hashcodes per root flow), writes a tokenizer (hashcode -> id) to tokenizerPath and
 * the id sequences to modelPath, and answers ModelCreated. POST /findAnomaly flags each log whose
 * hashcode the stored sequences never show after its predecessor (or first in a flow).
 */
package stubs.loganalysis;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelService {

    private static final Gson GSON = new Gson();

    public static HttpServer start(int port) throws Exception {
        return HostSupport.start(port, false, exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonObject request = JsonParser.parseString(HostSupport.body(exchange)).getAsJsonObject();
            if (path.equals("/train")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("ModelCreated", train(request.get("trainingData").getAsString(), request.get("modelPath").getAsString(),
                        request.get("tokenizerPath").getAsString()) ? "True" : "False");
                HostSupport.send(exchange, 200, answer.toString());
            } else if (path.equals("/findAnomaly")) {
                JsonObject answer = new JsonObject();
                answer.add("AnomalousLogsBool", find(request));
                HostSupport.send(exchange, 200, answer.toString());
            } else {
                HostSupport.send(exchange, 404, "{\"error\":\"unknown path\"}");
            }
        });
    }

    static boolean train(String trainingData, String modelPath, String tokenizerPath) throws Exception {
        File data = new File(trainingData);
        if (!data.isFile())
            return false;
        LinkedHashMap<String, Integer> tokenizer = new LinkedHashMap<>();
        ArrayList<ArrayList<Integer>> sequences = new ArrayList<>();
        for (String line : Files.readAllLines(data.toPath())) {
            String inner = line.trim().replaceAll("^\\[|\\]$", "").trim();
            if (inner.isEmpty())
                continue;
            ArrayList<Integer> sequence = new ArrayList<>();
            for (String hashcode : inner.split(",\\s*"))
                sequence.add(tokenizer.computeIfAbsent(hashcode, h -> tokenizer.size() + 1));
            sequences.add(sequence);
        }
        if (sequences.isEmpty())
            return false;
        Files.writeString(new File(tokenizerPath).toPath(), GSON.toJson(tokenizer));
        Files.writeString(new File(modelPath).toPath(), GSON.toJson(sequences));
        return true;
    }

    /** Id 0 stands before the first log of a flow; a hashcode outside the tokenizer gets -1. */
    static JsonObject find(JsonObject request) throws Exception {
        Map<String, Integer> tokenizer = GSON.fromJson(Files.readString(new File(request.get("tokenizerPath").getAsString()).toPath()),
                new TypeToken<Map<String, Integer>>() {}.getType());
        List<List<Integer>> sequences = GSON.fromJson(Files.readString(new File(request.get("modelPath").getAsString()).toPath()),
                new TypeToken<List<List<Integer>>>() {}.getType());
        HashSet<String> seen = new HashSet<>();
        for (List<Integer> sequence : sequences) {
            int previous = 0;
            for (int id : sequence) {
                seen.add(previous + ">" + id);
                previous = id;
            }
        }
        JsonObject flags = new JsonObject();
        for (Map.Entry<String, JsonElement> flow : request.getAsJsonObject("sequences").entrySet()) {
            JsonArray bools = new JsonArray();
            int previous = 0;
            for (JsonElement hashcode : flow.getValue().getAsJsonArray()) {
                int id = tokenizer.getOrDefault(hashcode.getAsString(), -1);
                bools.add(!seen.contains(previous + ">" + id));
                previous = id;
            }
            flags.add(flow.getKey(), bools);
        }
        return flags;
    }
}
