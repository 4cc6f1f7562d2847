package start;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start's web view part. Robolectric's web view neither loads a page nor keeps the one a form
 * is posted to: this shadow keeps it, and {@link #load} loads it from its server as a browser
 * would, handing the page the server sends the browser on to to the web view's client.
 */
@Implements(WebView.class)
public class WebPage extends ShadowWebView {
    private String url;
    private byte[] body;

    @Implementation
    protected void postUrl(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    /** Loads the page posted in each web view under root, once. */
    public static void load(View root) throws IOException {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            load(((ViewGroup) root).getChildAt(i));
        }
        WebPage page = root instanceof WebView ? Shadow.extract(root) : null;
        if (page == null || page.url == null) {
            return;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(page.url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(page.body);
        String next = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
        page.url = null;
        WebViewClient client = page.getWebViewClient();
        if (next != null && !client.shouldOverrideUrlLoading((WebView) root, next)) {
            client.onPageStarted((WebView) root, next, null);
        }
    }
}
