/*
 * Sends a JSON body with POST or PUT, or issues a GET, to a URL through java.net's
 * HttpURLConnection, and returns the response body as a String. Every method first calls
 * doSslHandshake, which installs a new default SSL socket factory for every HttpsURLConnection
 * created afterwards in the JVM, so each request also resets that process-wide state. Each request
 * method writes its body with a fixed Content-Length and reads the status. On an accepted status
 * it reads the whole response into memory, tries Compress.decompress on the bytes, and falls back
 * to UTF-8 text. On a 3xx status it calls itself again with the Location header. Any other status,
 * and most failures, are printed to standard output and yield null instead of an exception.
 */
package Cav.ML.Utility;

import java.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Holds only static helpers and no fields. The overloads differ by HTTP method, by an optional
 * connect timeout, by an optional Proxy, and by extra headers. The only state they share is the
 * default SSL socket factory that doSslHandshake replaces.
 */
public class Connection {

	/**
	 * POSTs json to baseURLPath with an optional connect timeout. It returns the decoded 200 body,
	 * the result of following a 3xx redirect, or null for any other status or for a failure caught
	 * inside the try block.
	 */
	public static String sendhttpPostrequest(String baseURLPath, String json, Integer connectiontimeoutinMillis)
			throws Exception {
		// Stays 0 until getResponseCode returns, so a logged resStatus of 0 means the failure
		// happened before any status line was read.
		int resStatus = 0;
		InputStream is = null;
		URLConnection urlConn = null;
		byte[] out = null;
		byte[] curr = null;
		byte[] byteBuff = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		// Remains null unless a 200 body or a redirect supplies a value; it is what the method
		// returns on every path that does not throw.
		String result = null;
		// The URL is parsed before the try block, so a malformed baseURLPath throws
		// MalformedURLException to the caller rather than producing a null result.
		URL url = new URL(baseURLPath);
		try {
			// Runs before openConnection because HttpsURLConnection takes the default socket
			// factory when the connection object is constructed, so for an https URL the
			// connection opened next uses the factory installed here.
			Connection.doSslHandshake();
			urlConn = url.openConnection();
			// A null timeout leaves the connect timeout at the connection's default. The value is
			// in milliseconds and bounds only the connect phase, not reading the response.
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// A request goes out only when the URL scheme yields an HttpURLConnection, which
			// covers both http and https.
			if ((urlConn instanceof HttpURLConnection)) {

				httpConnection = (HttpURLConnection) urlConn;
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				// The body is encoded once, up front, so that its byte count and not json.length()
				// sets Content-Length. For example, "é" has a String length of 1 but a UTF-8
				// length of 2. A null json throws NullPointerException here, which the outer catch
				// prints before the method returns null.
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				// Fixed-length streaming declares Content-Length as length and streams the body
				// without buffering it, so exactly out.length bytes must be written before the
				// response can be read.
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				// connect must follow every setRequestMethod, setDoOutput and setRequestProperty
				// call, because those settings throw once the connection is open.
				httpConnection.connect();
				// A failure while writing the body is only printed here. Execution still goes on
				// to getResponseCode, so the outcome is decided by that call.
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				// Blocks until the server answers and returns -1 if the reply has no valid HTTP
				// status line. A status of -1 matches neither branch below, so result stays null.
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				// Only 200 leads to reading the body. Any status from 300 through 399 goes to the
				// Location branch, and every other code leaves result null.
				if (resStatus == 200) {
					// The whole body is collected in memory before decoding, because
					// Compress.decompress takes one complete byte array.
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// available() is only an estimate of the bytes readable without blocking, so
					// it sizes the chunk buffer with a floor of 4096. An estimate of 0 gives
					// 4096-byte reads, and an estimate of 10000 gives 10000-byte reads.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					// Each read returns up to curr.length bytes, and -1 at the end of the stream.
					// Only the first numberofBytesRead bytes are copied, because curr still holds
					// earlier data past that point.
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();
					try {

						// If Compress.decompress throws for any reason, the raw bytes are decoded
						// as UTF-8 instead, so a body that decompress rejects still comes back as
						// text.
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					// When the Location header is absent, red_url is null. The recursive call then
					// fails to parse it and throws MalformedURLException, which this method's
					// catch prints, leaving result null. A relative Location fails the same way,
					// since it is parsed without a base URL.
					final String red_url = httpConnection.getHeaderField("Location");
					// Each redirect hop is a fresh call with the same body and timeout and its own
					// connection, and its return value becomes this call's result. For example, a
					// 302 pointing to a URL that answers 200 returns that second response's body.
					result = sendhttpPostrequest(red_url, json, connectiontimeoutinMillis);
				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "| Exception in sendhttpPostrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				// close can throw IOException here. Because it runs in finally, that exception
				// replaces the normal return and reaches the caller through the throws clause.
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			// disconnect signals that the connection need not be kept open for further requests to
			// the same server.
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Follows the same POST flow as the timeout-only overload. A non-null systemProxy routes the
	 * connection through that Proxy, while a null one uses url.openConnection(), which consults
	 * the default ProxySelector.
	 */
	public static String sendhttpPostrequest(String baseURLPath, String json, Proxy systemProxy,
			Integer connectiontimeoutinMillis) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		HttpURLConnection urlConn = null;
		byte[] out = null;
		byte[] curr = null;
		byte[] byteBuff = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {
			Connection.doSslHandshake();
			if (systemProxy != null) {
				// The cast to HttpURLConnection happens when the connection is opened. A URL whose
				// scheme yields another connection type throws ClassCastException here, and the
				// outer catch prints it before the method returns null.
				urlConn = (HttpURLConnection) url.openConnection(systemProxy);
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				// Success again means exactly 200. A 201 or 204 response falls through both
				// branches and returns null even though the server accepted the request.
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// Redirects keep the same proxy and timeout, so every hop goes through
					// systemProxy.
					result = sendhttpPostrequest(red_url, json, systemProxy, connectiontimeoutinMillis);
				}
			}
		} catch (final Exception e) {
			System.out.println("URL: " + url + "Exception in sendhttpPostrequest:" + e.getMessage() + " resStatus:"
					+ resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * The PUT counterpart of the timeout-only POST. It follows the identical flow and returns the
	 * 200 body, a redirect's result, or null.
	 */
	public static String sendhttpPutrequest(String baseURLPath, String json, Integer connectiontimeoutinMillis)
			throws Exception {
		int resStatus = 0;
		InputStream is = null;
		URLConnection urlConn = null;
		byte[] out = null;
		byte[] curr = null;
		byte[] byteBuff = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {
			Connection.doSslHandshake();
			urlConn = url.openConnection();
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = (HttpURLConnection) urlConn;
				// The method must be set before connect, because setRequestMethod throws
				// ProtocolException on a connected HttpURLConnection.
				httpConnection.setRequestMethod("PUT");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPutRequest response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// The buffer is sized from the estimate available right after the 200 status,
					// when often only part of the body has arrived. The 4096 floor keeps reads
					// from using a tiny buffer.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// A redirect repeats the PUT, resending the same JSON body to the Location
					// target.
					result = sendhttpPutrequest(red_url, json, connectiontimeoutinMillis);

				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "Exception in sendhttpPutrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * PUT with an optional proxy and an optional timeout. Here redirect handling, doInput and
	 * useCaches are set inside the HttpURLConnection branch, but still before connect, which is
	 * required because setDoInput and setUseCaches throw on an open connection.
	 */
	public static String sendhttpPutrequest(String baseURLPath, String json, Proxy systemProxy,
			Integer connectiontimeoutinMillis) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		HttpURLConnection urlConn = null;
		byte[] out = null;
		byte[] curr = null;
		byte[] byteBuff = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {
			Connection.doSslHandshake();
			if (systemProxy != null) {
				urlConn = (HttpURLConnection) url.openConnection(systemProxy);
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setInstanceFollowRedirects(true);
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				httpConnection.setRequestMethod("PUT");
				httpConnection.setDoOutput(true);
				// Encoding happens after the connection settings but before
				// setFixedLengthStreamingMode, which needs the final byte count.
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPutRequest response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// Carries the proxy and timeout into the redirect, so the new PUT is opened
					// through the same route.
					result = sendhttpPutrequest(red_url, json, systemProxy, connectiontimeoutinMillis);
				}
			}
		} catch (final Exception e) {
			// This log line is printed only for exceptions. A non-200, non-3xx status ends
			// silently apart from the status line printed above.
			System.out.println(
					"URL:" + url + "| Exception in sendhttpPutrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * GET with an optional connect timeout. No body is written, and the request uses
	 * HttpURLConnection's default method, GET.
	 */
	public static String sendhttpGetrequest(String baseURLPath, Integer connectiontimeoutinMillis) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		URLConnection urlConn = null;
		byte[] curr = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		byte[] byteBuff = null;
		URL url = new URL(baseURLPath);
		try {

			Connection.doSslHandshake();

			urlConn = url.openConnection();
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = (HttpURLConnection) urlConn;
				httpConnection.setInstanceFollowRedirects(true);
				// With no explicit connect call, getResponseCode opens the connection, sends the
				// GET and waits for the status line, so the connect timeout set above applies at
				// this point.
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpGetRequest response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// Sizing follows the same rule as the other methods: the larger of the
					// available() estimate and 4096 bytes.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					baos = new ByteArrayOutputStream();
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// The redirect target is fetched with the same timeout. Its Location value
					// must be an absolute URL, since it is parsed on its own by new URL.
					result = sendhttpGetrequest(red_url, connectiontimeoutinMillis);
				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "Exception in sendhttpGetrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * GET with a timeout and an optional Proxy. Unlike the other GET overloads, URL parsing
	 * happens inside the try block, so a malformed baseURLPath is printed and returns null instead
	 * of throwing.
	 */
	public static String sendhttpGetrequest(String baseURLPath, Integer connectiontimeoutinMillis, Proxy systemProxy)
			throws Exception {
		int resStatus = 0;
		InputStream is = null;
		// doSslHandshake catches its own exceptions, so calling it before the try block cannot end
		// this method early.
		Connection.doSslHandshake();
		// Declared null outside the try so the catch can still print it. It prints as null when
		// new URL itself failed.
		URL url = null;
		String result = null;
		byte[] byteBuff = null;
		HttpURLConnection urlConn = null;
		byte[] curr = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;

		try {
			url = new URL(baseURLPath);
			if (systemProxy != null) {
				urlConn = (HttpURLConnection) url.openConnection(systemProxy);
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}
			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				// The same status rules as the other GETs: 200 is read, 3xx is followed, and
				// anything else leaves result null.
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();
					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					result = sendhttpGetrequest(red_url, connectiontimeoutinMillis, systemProxy);
				}
				// The status is printed after any redirect has been followed. For a chain of two
				// 301s followed by a 200, the innermost hop's line appears first and this call's
				// line last.
				System.out.println("URL: " + url + "| HttpGetRequest response: " + resStatus);
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "Exception in sendhttpGetrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * The plainest GET: no timeout, no proxy, and default connection settings apart from redirect
	 * handling. The same 200, 3xx and null rules apply.
	 */
	public static String sendhttpGetrequest(String baseURLPath) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		HttpURLConnection urlConn = null;
		byte[] curr = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {

			Connection.doSslHandshake();

			// Only the explicit cast gives an HttpURLConnection here. A scheme that yields some
			// other type throws ClassCastException, which the catch below prints.
			urlConn = (HttpURLConnection) url.openConnection();

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpGetRequest response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// Chunks are read until read returns -1, so the loop ends only when the server
					// closes the body or its declared length is reached.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}

					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// Each hop calls this same one-argument overload, so redirects also run
					// without a timeout or proxy.
					result = sendhttpGetrequest(red_url);

				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "| Exception in sendhttpGetrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * PUT with no timeout and no proxy. It returns the 200 body, a redirect's result, or null.
	 */
	public static String sendhttpPutrequest(String baseURLPath, String json) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		HttpURLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {

			Connection.doSslHandshake();

			urlConn = (HttpURLConnection) url.openConnection();

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setInstanceFollowRedirects(true);
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				httpConnection.setRequestMethod("PUT");
				httpConnection.setDoOutput(true);
				// Encoded as UTF-8 to match the charset declared in the Content-Type header below.
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPutRequest response: " + resStatus);

				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// A zero estimate from available() still yields a 4096-byte buffer, so the
					// loop always makes progress.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}

					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// The same JSON is resent with PUT to the Location target, with default
					// connection settings.
					result = sendhttpPutrequest(red_url, json);

				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "Exception in sendhttpPutrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * POST with no timeout and no proxy. Unlike the earlier POSTs, the input-stream close in
	 * finally is wrapped, so a close failure is ignored instead of replacing the return value.
	 */
	public static String sendhttpPostrequest(String baseURLPath, String json) throws Exception {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		HttpURLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		URL url = new URL(baseURLPath);
		try {

			Connection.doSslHandshake();

			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = urlConn;
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					// Allocated once per response and reused for every chunk of the read loop.
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					baos = new ByteArrayOutputStream();
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					result = sendhttpPostrequest(red_url, json);

				}
			}
		} catch (final Exception e) {
			System.out.println(
					"URL: " + url + "| Exception in sendhttpPostrequest:" + e.getMessage() + " resStatus:" + resStatus);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// An exception from close is dropped, so result is still returned.
					is.close();
				} catch (final Exception e) {

				}
			}
			if (baos != null) {
				baos.flush();
				baos.close();
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * POSTs json with the given Cookie header value and returns the 200 body. It declares no
	 * checked exception, and every failure inside, including a malformed URL and close errors, is
	 * caught or ignored, leaving a null result.
	 */
	public static String sendRequestToServertithCookie(String baseURLPath, String json, String cookie) {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		URLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		try {

			URL url = new URL(baseURLPath);
			urlConn = null;

			Connection.doSslHandshake();

			urlConn = url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = (HttpURLConnection) urlConn;
				// The cookie string is sent verbatim as a single Cookie header; no encoding or
				// joining is done here.
				httpConnection.setRequestProperty("Cookie", cookie);
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				// The printed label differs from the other POSTs, so log lines from this method
				// can be told apart.
				System.out.println("URL: " + url + "| sendrequesttoserver response: " + resStatus);
				if (resStatus == 200) {
					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;
					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception e) {
						result = new String(byteBuff, "UTF-8");
					}
				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// The cookie is resent on each redirect hop, to whatever host the Location
					// header names.
					result = sendRequestToServertithCookie(red_url, json, cookie);

				}
			}
		} catch (final Exception e) {

			// Unlike most overloads, the exception is only printed as a stack trace, with no line
			// showing the URL or status.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final Exception e) {

				}
			}
			if (baos != null) {
				// flush and close are wrapped so that neither can throw out of the finally block.
				try {
					baos.flush();
					baos.close();
				} catch (final Exception e) {

				}
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * POSTs over HTTPS with HTTP Basic credentials, an optional timeout and an optional proxy, and
	 * treats 200 and 201 as success. A URL that does not yield an HttpsURLConnection, such as a
	 * plain http one, sends nothing and returns null.
	 */
	public static String sendhttpsPostrequest(String baseURLPath, String json, String username, String password,
			Integer connectiontimeoutinMillis, Proxy systemProxy) {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		URLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		try {
			final URL url = new URL(baseURLPath);
			urlConn = null;
			Connection.doSslHandshake();
			// A first connection is always opened. When systemProxy is non-null, it is replaced by
			// one opened through the proxy, and all later settings apply only to the connection
			// kept.
			urlConn = url.openConnection();

			if (systemProxy != null) {
				urlConn = url.openConnection(systemProxy);
			}

			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}

			// The header value is "Basic " followed by the Base64 of username + ":" + password.
			// getBytes() uses the platform default charset, and a null username or password
			// becomes the text "null" through string concatenation.
			final String encoding = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
			urlConn.setDoInput(true);
			// Set on the URLConnection before the type check, so the Authorization header
			// accompanies the request whenever one is sent.
			urlConn.setRequestProperty("Authorization", "Basic " + encoding);
			urlConn.setUseCaches(false);
			// An http URL yields a plain HttpURLConnection and fails this test. Opening a
			// connection does not contact the server, so the method then returns null without any
			// network exchange.
			if ((urlConn instanceof HttpsURLConnection)) {
				httpConnection = (HttpsURLConnection) urlConn;

				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				// 201 also counts as success here, so the body of a Created response is read and
				// returned just like a 200 body.
				if (resStatus == 200 || resStatus == 201) {

					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;

					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception ex) {
						result = new String(byteBuff, "UTF-8");
					}

				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// Credentials, timeout and proxy are all carried to each redirect target.
					result = sendhttpsPostrequest(red_url, json, username, password, connectiontimeoutinMillis,
							systemProxy);

				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final Exception e) {

				}
			}
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (final Exception e) {

				}
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * HTTPS POST in which every entry of authProperty becomes an extra request header, instead of
	 * a header built from a username and password. It treats 200, 201 and 202 as success and, like
	 * the Basic variant, sends nothing for a non-HTTPS URL.
	 */
	public static String sendhttpsPostrequest(String baseURLPath, String json, Integer connectiontimeoutinMillis,
			Proxy systemProxy, HashMap<String, String> authProperty) {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		URLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		try {
			final URL url = new URL(baseURLPath);
			urlConn = null;
			Connection.doSslHandshake();
			urlConn = url.openConnection();

			if (systemProxy != null) {
				// The cast means a proxy connection must be an HttpsURLConnection; otherwise
				// ClassCastException is thrown, caught below, and null is returned.
				urlConn = (HttpsURLConnection) url.openConnection(systemProxy);
			}

			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}

			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpsURLConnection)) {
				httpConnection = (HttpsURLConnection) urlConn;

				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				// Headers are applied after Content-Type, and setRequestProperty replaces earlier
				// values, so an entry keyed Content-Type overrides the JSON type. A null
				// authProperty throws NullPointerException here, which is caught and yields null.
				for (final Map.Entry<String, String> entry : authProperty.entrySet()) {
					httpConnection.setRequestProperty(entry.getKey(), entry.getValue());

				}
				httpConnection.connect();
				try {
					try (OutputStream os = httpConnection.getOutputStream()) {
						os.write(out);
						os.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				// 202 Accepted is treated as success too. An empty body reaches
				// Compress.decompress as a zero-length array and, if decompress throws, is decoded
				// as an empty string.
				if (resStatus == 200 || resStatus == 201 || resStatus == 202) {

					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;

					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception ex) {
						result = new String(byteBuff, "UTF-8");
					}

				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// The header map is reused unchanged for each redirect hop.
					result = sendhttpsPostrequest(red_url, json, connectiontimeoutinMillis, systemProxy, authProperty);

				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final Exception e) {

				}
			}
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (final Exception e) {

				}
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * The same header-map POST as the HTTPS variant, but it accepts any HttpURLConnection, so
	 * without a proxy plain http URLs are sent as well.
	 */
	public static String sendhttpPostrequest(String baseURLPath, String json, Integer connectiontimeoutinMillis,
			Proxy systemProxy, HashMap<String, String> authProperty) {
		int resStatus = 0;
		InputStream is = null;
		byte[] byteBuff = null;
		URLConnection urlConn = null;
		byte[] curr = null;
		byte[] out = null;
		HttpURLConnection httpConnection = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		try {
			final URL url = new URL(baseURLPath);
			urlConn = null;
			Connection.doSslHandshake();
			urlConn = url.openConnection();

			if (systemProxy != null) {
				urlConn = (HttpsURLConnection) url.openConnection(systemProxy);
			}

			if (connectiontimeoutinMillis != null) {
				urlConn.setConnectTimeout(connectiontimeoutinMillis);
			}

			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			if ((urlConn instanceof HttpURLConnection)) {
				httpConnection = (HttpURLConnection) urlConn;

				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				out = json.getBytes(StandardCharsets.UTF_8);
				final int length = out.length;
				httpConnection.setFixedLengthStreamingMode(length);
				httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				// Applied after Content-Type and before connect, which is the last point at which
				// headers can be added.
				for (final Map.Entry<String, String> entry : authProperty.entrySet()) {
					httpConnection.setRequestProperty(entry.getKey(), entry.getValue());

				}
				httpConnection.connect();
				// Unlike the other methods, a failure while writing the body is not caught
				// locally. It jumps to the outer catch, so no status is read and null is returned.
				try (OutputStream os = httpConnection.getOutputStream()) {
					os.write(out);

				}
				httpConnection.setInstanceFollowRedirects(true);
				resStatus = httpConnection.getResponseCode();
				System.out.println("URL: " + url + "| HttpPostRequest response: " + resStatus);
				if (resStatus == 200 || resStatus == 201 || resStatus == 202) {

					baos = new ByteArrayOutputStream();
					is = urlConn.getInputStream();
					final int available = is.available();
					curr = new byte[Math.max(available, 4096)];
					int numberofBytesRead = 0;

					while ((numberofBytesRead = is.read(curr)) != -1) {
						baos.write(curr, 0, numberofBytesRead);
					}
					// The input stream is closed as soon as the body has been read. The later
					// close in finally is wrapped, so a second close cannot throw out of the
					// method.
					is.close();
					byteBuff = baos.toByteArray();

					try {
						result = Compress.decompress(byteBuff, null);
					} catch (final Exception ex) {
						result = new String(byteBuff, "UTF-8");
					}

				} else if (resStatus >= 300 && resStatus < 400) {
					final String red_url = httpConnection.getHeaderField("Location");
					// Naming the class explicitly still resolves to this same five-argument
					// overload, so redirects keep the header map, timeout and proxy.
					result = Connection.sendhttpPostrequest(red_url, json, connectiontimeoutinMillis, systemProxy,
							authProperty);

				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final Exception e) {

				}
			}
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (final Exception e) {

				}
			}
			byteBuff = null;
			curr = null;
			out = null;
			if (urlConn != null) {
				((HttpURLConnection) urlConn).disconnect();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Builds a new SSLContext for the "SSL" protocol and installs its socket factory as the
	 * JVM-wide default for HttpsURLConnection. Because every request calls it, any different
	 * default set elsewhere is overwritten on the next request made through this class.
	 */
	public static void doSslHandshake() {
		try {

			final SSLContext sc = SSLContext.getInstance("SSL");
			// With null key managers and null trust managers, init uses the defaults of the
			// installed security providers for both, and the SecureRandom supplies its randomness.
			sc.init(null, null, new SecureRandom());
			// Only HttpsURLConnection objects constructed after this line pick up the new factory,
			// because each connection copies the default when it is created.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (final Exception e) {
			// If creating or initialising the context fails, the exception is printed and the
			// previous default factory stays in place, so the caller still goes on to send its
			// request.
			e.printStackTrace();
		}
	}
}
