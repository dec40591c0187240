package Cav.ML.Utility.OkhttpConnection;

import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for each set of timeouts and proxy, kept for reuse so that its connection pool
 * is shared. The monitoring hosts are reached as https://<ip> with their own certificates, so the
 * client accepts any certificate and host name.
 */
public class ConnectionPool {

	private static final ConcurrentHashMap<String, OkHttpClient> clients = new ConcurrentHashMap<String, OkHttpClient>();

	public static OkHttpClient getClient(int connectTimeout, int writeTimeout, int readTimeout, Proxy proxy) {
		String key = connectTimeout + ":" + writeTimeout + ":" + readTimeout + ":" + proxy;
		return clients.computeIfAbsent(key, k -> {
			try {
				X509TrustManager trustAll = new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[] {};
					}
				};
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[] { trustAll }, new SecureRandom());
				OkHttpClient.Builder builder = new OkHttpClient.Builder()
						.sslSocketFactory(sslContext.getSocketFactory(), trustAll)
						.hostnameVerifier((hostname, session) -> true)
						.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
						.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
						.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
				if (proxy != null)
					builder.proxy(proxy);
				return builder.build();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
