package mnc.android.zvvticket.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * The HTTP calls to the ticket backend: form POSTs (UTF-8, urlencoded) and plain GETs over
 * Apache HttpClient. The caller reads and consumes the response entity.
 */
public class HttpManager {
	private static final int TIMEOUT_MILLIS = 30000;

	public static HttpClient createClient() {
		return HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom()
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
}
