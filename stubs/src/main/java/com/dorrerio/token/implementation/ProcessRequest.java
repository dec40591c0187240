/*
 * Stand-in for the monitoring product's token library (not served by any registry): sends the GET
 * or the JSON POST with OkHttp and returns the body. The real library also reads its token settings
 * from configDir; this stand-in adds no token.
 */
package com.dorrerio.token.implementation;

import Cav.ML.Utility.OkhttpConnection.ConnectionPool;

import com.dorrerio.token.dto.CavTokenRequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProcessRequest {

	private static final int TIMEOUT_MS = 60000;

	public Object processGetRequest(CavTokenRequest request, String configDir) throws Exception {
		return send(new Request.Builder().url(request.getUrl()).get().build());
	}

	public Object processPostRequest(CavTokenRequest request, String configDir) throws Exception {
		RequestBody body = RequestBody.create(request.getPayload(), MediaType.get("application/json"));
		return send(new Request.Builder().url(request.getUrl()).post(body).build());
	}

	private static String send(Request request) throws Exception {
		OkHttpClient client = ConnectionPool.getClient(TIMEOUT_MS, TIMEOUT_MS, TIMEOUT_MS, null);
		try (Response response = client.newCall(request).execute()) {
			return response.body().string();
		}
	}
}
