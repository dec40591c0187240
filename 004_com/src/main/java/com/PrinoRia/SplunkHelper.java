/*
 * Drives a search-job REST API over one OkHttp client: the client routes every request through a
 * fixed proxy and adds three session cookies from a shared map, createNewSID posts a search and
 * returns its job sid, getDispatchDetails polls that sid for state and counts, and fetchLogs pages
 * through its results as LogData. A sid from createNewSID is needed before the other two calls can
 * work, and the same cookie map is read by the interceptor on every request.
 * fileWithDirectoryAssurance gives callers a file under the working directory to write a fetched
 * page to.
 */
package com.PrinoRia;

import com.PrinoRia.API.APIConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.MalformedParametersException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SplunkHelper {
	private static OkHttpClient client = null;

	/**
	 * The map is captured by the interceptor and read at each request, so values later put into
	 * that same map object are sent without rebuilding the client.
	 */
	public static synchronized OkHttpClient getUnsafeOkHttpClient(HashMap<String, String> map) {
		if (client == null) {
			try {
				// Create a trust manager that does not validate certificate chains
				final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
					@Override
					public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
					}

					@Override
					public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
					}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[] {};
					}
				} };

				// Install the all-trusting trust manager
				final SSLContext sslContext = SSLContext.getInstance("SSL");
				// A null key-manager array means no client certificate is offered during the
				// handshake.
				sslContext.init(null, trustAllCerts, new SecureRandom());

				// Create an ssl socket factory with our all-trusting manager
				final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
				OkHttpClient.Builder builder = new OkHttpClient.Builder();
				// OkHttp is given the same trust manager instance that the SSLContext was built
				// with, so both agree on which server chains are accepted.
				builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
				// Returning true accepts any hostname, whatever name the server certificate
				// carries.
				builder.hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				});
				// Every request from this client goes through the HTTP proxy set by
				// APIConstants.proxy and APIConstants.port.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(APIConstants.proxy, APIConstants.port));
				OkHttpClient okHttpClient = builder.proxy(proxy).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						// Three separate Cookie headers are added; a key missing from the map
						// yields the text "null" as that cookie's value, since string
						// concatenation turns a null lookup into "null".
						Request original = chain.request();

						// Request customization: add request headers
						Request.Builder requestBuilder = original.newBuilder().addHeader("Cookie", "session_id_8000=" + map.get("session_id_8000")).addHeader("Cookie", "splunkd_8000=" + map.get("splunkd_8000"))
								.addHeader("Cookie", "splunkweb_csrf_token_8000=" + map.get("splunkweb_csrf_token_8000"));

						Request request = requestBuilder.build();
						return chain.proceed(request);
					}
				}).connectTimeout(NDSplunkConstants.connectTimeoutMinutes, TimeUnit.MINUTES).writeTimeout(NDSplunkConstants.writeTimeoutMinutes, TimeUnit.MINUTES)
						.readTimeout(NDSplunkConstants.readTimeoutMinutes, TimeUnit.MINUTES).connectionPool(new ConnectionPool(APIConstants.parallelThreadCount, APIConstants.keepAliveDurationMinutes, TimeUnit.MINUTES)).build();
				return okHttpClient;
			} catch (Exception e) {
				// Checked exceptions from SSLContext setup are wrapped so the method needs no
				// throws clause.
				throw new RuntimeException(e);
			}
		} else
			return client;
	}

	/**
	 * @purpose: This function creates a new search session id and returns it
	 * @param client
	 * @param map
	 * @return String
	 * @throws Exception
	 */

	public String createNewSID(OkHttpClient client, HashMap<String, String> map) throws Exception // Create new session ID
	{
		// The dispatched search runs from -1m@m to now, while the custom.* display fields carry a
		// -2m@m window and the same query without the leading "search" command; output_mode json
		// is what lets the reply be parsed for "sid".
		RequestBody formBody = new FormBody.Builder().add("rf", "*").add("auto_cancel", "0").add("reuse_max_seconds_ago", "1200").add("output_mode", "json").add("custom.display.events.fields", "[\"host\",\"MESSAGE\",\"TIMESTAMP\"]")
				.add("custom.search", "index=gcp_prod_ecomm_cnc_services CONTAINER_NAME=\"cncservice\" NOT (\"[ACCESS]\")| reverse").add("custom.dispatch.earliest_time", "-2m@m").add("custom.dispatch.latest_time", "now")
				.add("search", "search index=gcp_prod_ecomm_cnc_services CONTAINER_NAME=\"cncservice\" NOT (\"[ACCESS]\") | reverse").add("earliest_time", "-1m@m").add("latest_time", "now").add("ui_dispatch_app", "search")
				.add("adhoc_search_level", "smart").add("check_risky_command", "false").add("provenance", "UI:Search").build();
		Request request;
		// The form key header uses the same csrf token that the interceptor sends as a cookie, so
		// both must come from the same login.
		request = new Request.Builder().addHeader("X-Requested-With", "XMLHttpRequest").addHeader("X-Splunk-Form-Key", map.get("splunkweb_csrf_token_8000")).addHeader("Content-Type", "application/x-www-form-urlencoded")
				.url(NDSplunkConstants.SplunkURL + "en-US/splunkd/__raw/servicesNS/" + NDSplunkConstants.username + "/search/search/jobs?output_mode=json").post(formBody).build();
		String res;
		try (Response response = client.newCall(request).execute()) {
			// A 400 is tested before isSuccessful so a bad request gets its own message instead of
			// the generic failure.
			if (response.code() == 400)
				throw new MalformedParametersException();
			if (!response.isSuccessful())
				throw new IOException("Unexpected code " + response);
			res = response.body().string();
			JsonObject jsonObject = new JsonParser().parse(res).getAsJsonObject();
			String sid = jsonObject.get("sid").getAsString();
			return sid;
		} catch (MalformedParametersException me) {

			throw new MalformedParametersException("Status code 400 : Bad request -> Check Request Format And Search string");

		} catch (Exception e) {

			// Any other failure, including non-2xx codes, I/O errors, unparsable JSON or a missing
			// "sid", becomes a SecurityException, which getAndStoreLogs takes as an expired
			// session and retries after forcing a new cookie.
			throw new SecurityException("Cannot connect to client , cookie seems to be expired -> Restarting with new Cookie");
		}

	}

	/**
	 * @purpose To perform check on status for the search query for sid which was given
	 * @param client
	 * @param map
	 * @param sid
	 * @throws Exception
	 */
	public ArrayList<String> getDispatchDetails(OkHttpClient client, HashMap<String, String> map, String sid) throws Exception {
		// A plain GET for the job by sid; the cookies come from the interceptor, not from the map
		// argument.
		Request request = new Request.Builder().url(NDSplunkConstants.SplunkURL + "en-US/splunkd/__raw/servicesNS/" + NDSplunkConstants.username + "/search/search/jobs/" + sid + "?output_mode=json").build();
		ArrayList<String> data = new ArrayList<String>();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful())
				throw new IOException("Error while fetching dispatch state -> " + response);
			String dispatch_status = response.body().string();
			// A login page served as HTML in place of JSON within the first 100 characters is
			// taken to mean the session cookie expired.
			if (dispatch_status.substring(0, 100).contains("<html>")) {
				throw new SecurityException("Cookie has expired");
			}
			JsonObject jsonObject = new JsonParser().parse(dispatch_status).getAsJsonObject();
			JsonArray entry = jsonObject.get("entry").getAsJsonArray();
			// Each entry appends four values in fixed order, so with one entry index 0 is
			// dispatchState, 1 is isDone, 2 is eventAvailableCount and 3 is eventCount, the
			// positions getAndStoreLogs reads; a second entry would add indexes 4 to 7.
			for (int i = 0; i < entry.size(); i++) {
				JsonObject e1 = entry.get(i).getAsJsonObject();
				JsonObject currentData = e1.get("content").getAsJsonObject();
				data.add(currentData.get("dispatchState").getAsString()); //Dispatch state
				System.out.println(currentData.get("dispatchState").getAsString());
				data.add(currentData.get("isDone").getAsString()); //Search completed or not
				data.add(currentData.get("eventAvailableCount").getAsString()); //Available count
				System.out.println("available->" + currentData.get("eventAvailableCount").getAsString());
				data.add(currentData.get("eventCount").getAsString()); //Number of logs found
				System.out.println(currentData.get("eventCount").getAsString());
			}
		}
		return data;
	}

	/**
	 * @purpose Fetches results for the respective sid and cookie provided from splunk
	 * @param client
	 * @param map
	 * @param sid
	 * @param offset
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public ArrayList<LogData> fetchLogs(OkHttpClient client, HashMap<String, String> map, String sid, Integer offset, Integer count) throws Exception {
		// Results are paged by offset and count, so offset 50000 with count 50000 asks for events
		// 50000 through 99999 of the job.
		Request request = new Request.Builder()
				.url(NDSplunkConstants.SplunkURL + "en-US/splunkd/__raw/servicesNS/" + NDSplunkConstants.username + "/search/search/jobs/" + sid + "/results?output_mode=json&offset=" + offset + "&count=" + count)
				.build();
		ArrayList<LogData> logList = new ArrayList<LogData>();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful())
				throw new IOException("Unexpected code " + response);
			String logs = response.body().string();
			JsonObject jsonObject = new JsonParser().parse(logs).getAsJsonObject();
			JsonArray results = jsonObject.get("results").getAsJsonArray();
			// Each result keeps only its _raw text and _time value, in the order the server
			// returned them.
			for (int i = 0; i < results.size(); i++) {
				JsonObject e1 = results.get(i).getAsJsonObject();
				LogData temp = new LogData(e1.get("_raw").getAsString(), e1.get("_time").getAsString());
				logList.add(temp);
			}

		}
		return logList;
	}

	/**
	 * @purpose To create a directory formatted with path-Directory(directory) and box(filename) if does not exist already
	 * @param directory
	 * @param filename
	 * @return
	 */
	public File fileWithDirectoryAssurance(String directory, String filename) {
		// projectWorkingDir and directory are joined with no separator added, so projectWorkingDir
		// has to end with one; mkdirs also creates missing parents, and its result is not checked.
		File dir = new File(NDSplunkConstants.projectWorkingDir + directory);
		if (!dir.exists())
			dir.mkdirs();

		// Only the File path is returned; the file itself is created when the caller opens a
		// FileWriter on it.
		return new File(NDSplunkConstants.projectWorkingDir + directory + "/" + filename);
	}
}
