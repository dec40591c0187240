package com.PrinoRia.API;

import java.util.HashMap;

/**
 * Settings of the HTTP side, read from the apiConstants file. Every field is static, so
 * constructing this sets process-wide values; a missing numeric key throws.
 */
public class APIConstants {
    public static int parallelThreadCount;
    public static String interfaceSelector = "";
    public static String proxy = "";
    public static int port;
    public static long keepAliveDurationMinutes;

    public APIConstants(HashMap<String, String> apiConstants) {
        // parallelThreadCount sizes both the worker pools and the HTTP connection pool.
        this.parallelThreadCount = Integer.parseInt(apiConstants.get("parallelThreadCount"));
        // "nf" or "splunk": where the jobs read their logs from.
        this.interfaceSelector = apiConstants.get("interfaceSelector");
        // HTTP proxy host and port for the Splunk REST calls.
        this.proxy = apiConstants.get("proxy");
        this.port = Integer.parseInt(apiConstants.get("port"));
        this.keepAliveDurationMinutes = Long.parseLong(apiConstants.get("keepAliveDurationMinutes"));
    }
}
