package mnc.android.zvvticket.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP calls to the ticket backend: form POSTs (UTF-8, urlencoded) and plain GETs over
 * Apache HttpClient. The caller reads and consumes the response entity.
 */
public class HttpManager {
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Android's own legacy org.apache.http.conn.ssl classes shadow the library's, so https goes
	 * through the platform's SSL socket factory and hostname verifier instead of the library's.
	 */
	public static HttpClient createClient() {
		return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new PlatformSslSockets()).build()))
				// each request has a client of its own: its connection is closed once the response is consumed
				.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
				.setDefaultRequestConfig(RequestConfig.custom()
				.setConnectTimeout(TIMEOUT_MILLIS).setSocketTimeout(TIMEOUT_MILLIS).build()).build();
	}

	public static HttpResponse post(String url, List<BasicNameValuePair> params) throws IOException {
		return postWithListener(url, params, null);
	}

	/**
	 * Like post, and while the request runs, listener (if given) holds an action that aborts it,
	 * so a waiting dialog can cancel the query.
	 */
	public static HttpResponse postWithListener(String url, List<BasicNameValuePair> params,
			VolatileDataHolder<Runnable> listener) throws IOException {
		final HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		if (listener != null) {
			listener.value = post::abort;
		}
		return createClient().execute(post);
	}

	public static HttpResponse simpleGet(String url) throws IOException {
		return createClient().execute(new HttpGet(url));
	}

	private static class PlatformSslSockets extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			return createLayeredSocket(super.connectSocket(timeout, socket, host, remote, local, context),
					host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException(target);
			}
			return ssl;
		}
	}
}
