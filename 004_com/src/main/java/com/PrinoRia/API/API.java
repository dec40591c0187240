package com.PrinoRia.API;

import com.PrinoRia.NDSplunkConstants;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Thin HTTP client of the log-analysis jobs. One OkHttp client is shared: it trusts the hosts' own
 * certificates (as SplunkHelper.getUnsafeOkHttpClient does), takes its timeouts from
 * NDSplunkConstants and its pool from APIConstants, so both must be loaded before the first call.
 * A timeout surfaces as java.net.SocketTimeoutException, which callers retry.
 */
public class API {
    private static OkHttpClient client = null;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            try {
                final X509TrustManager trustAll = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }
                };
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                        .hostnameVerifier((hostname, session) -> true)
                        .connectTimeout(NDSplunkConstants.connectTimeoutMinutes, TimeUnit.MINUTES)
                        .writeTimeout(NDSplunkConstants.writeTimeoutMinutes, TimeUnit.MINUTES)
                        .readTimeout(NDSplunkConstants.readTimeoutMinutes, TimeUnit.MINUTES)
                        .connectionPool(new ConnectionPool(APIConstants.parallelThreadCount, APIConstants.keepAliveDurationMinutes, TimeUnit.MINUTES))
                        .build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return client;
    }

    public String httpGetRequest(String url) throws IOException {
        return execute(new Request.Builder().url(encoded(url)).get().build());
    }

    public String httpPostRequestWithJson(String url, String json) throws IOException {
        return execute(new Request.Builder().url(encoded(url)).post(RequestBody.create(json, MediaType.get("application/json"))).build());
    }

    /**
     * The body goes as given, e.g. "genericFilters=[...]", with the form content type.
     */
    public String httpPostRequestWithRequestForm(String url, String body) throws IOException {
        return execute(new Request.Builder().url(encoded(url)).post(RequestBody.create(body, MediaType.get("application/x-www-form-urlencoded"))).build());
    }

    /**
     * Query values go out percent-encoded: callers put JSON filters with { } into their URLs,
     * which servers refuse raw.
     */
    private static HttpUrl encoded(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder().query(null);
        for (int i = 0; i < parsed.querySize(); i++)
            builder.addQueryParameter(parsed.queryParameterName(i), parsed.queryParameterValue(i));
        return builder.build();
    }

    private static String execute(Request request) throws IOException {
        try (Response response = getClient().newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response.code() + " from " + request.url());
            return response.body().string();
        }
    }
}
