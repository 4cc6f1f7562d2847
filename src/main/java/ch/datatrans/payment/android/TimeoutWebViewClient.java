/*
 * Wraps a WebView client and forwards each callback to an optional delegate. Around that it keeps
 * a per-page load timer and injects a script after each page load. onPageStarted records the URL
 * and restarts the timer; onPageFinished cancels it once the finished URL matches, and error, HTTP
 * auth and SSL callbacks also cancel it. A timer is scheduled only when timeoutMillis is above 0,
 * and it runs a TimeoutTask built with this client. Package classes set and read the private state
 * through the static ...Of accessors.
 */
package ch.datatrans.payment.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tls.RangeFormat;

import java.util.Timer;

class TimeoutWebViewClient extends WebViewClient {
    /**
     * Put in front of the formatted script when it is loaded through loadUrl on API levels below
     * 19.
     */
    private static final String javascriptPrefix;
    /**
     * May stay null, in which case the forwarding callbacks do nothing and the shouldOverride
     * methods return false.
     */
    private WebViewClient delegate;
    /**
     * The URL whose load is still awaited. It is set when a page starts and cleared when a
     * matching page finishes.
     */
    private String expectedUrl;
    private Handler handler;
    private String script;
    /**
     * Passed with the view width into RangeFormat.format to build the script that is injected.
     */
    private int scriptId;
    private int timeoutMillis;
    /**
     * java.util.Timer runs its tasks on its own background thread, not the UI thread. A cancelled
     * Timer cannot be reused, so restartTimer always creates a new one.
     */
    private Timer timer;
    private WebView webView;

    static {
        // Decodes the obfuscated string constant.
        char[] stringCharArray = "".toCharArray();
        for (int i = 0; stringCharArray.length > i; i++) {
            char c = stringCharArray[i];
            stringCharArray[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 46 : 62 : 80 : 97 : 112));
        }
        javascriptPrefix = new String(stringCharArray).intern();
    }

    TimeoutWebViewClient(WebView webView) {
        this.webView = webView;
        // new Handler() binds to the Looper of the thread that constructs this object, so
        // construction must happen on a thread that has one, usually the UI thread.
        this.handler = new Handler();
    }

    /**
     * Nulling the field after cancel marks that no load is timed, and lets restartTimer create a
     * new Timer.
     */
    private synchronized void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Affects only timers scheduled later. A value of 0 or less turns timing off at the next
     * restart.
     */
    private synchronized void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    private void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    static void cancelTimerOf(TimeoutWebViewClient client) {
        client.cancelTimer();
    }

    static void setTimeoutOf(TimeoutWebViewClient client, int timeoutMillis) {
        client.setTimeout(timeoutMillis);
    }

    static void setDelegateOf(TimeoutWebViewClient client, WebViewClient delegate) {
        client.setDelegate(delegate);
    }

    static void setExpectedUrlOf(TimeoutWebViewClient client, String expectedUrl) {
        client.setExpectedUrl(expectedUrl);
    }

    static void setScriptOf(TimeoutWebViewClient client, String script, int lineNumber) {
        client.setScript(script, lineNumber);
    }

    /**
     * Changing the awaited URL restarts the countdown, so the full timeout applies to the new URL.
     */
    private void setExpectedUrl(String expectedUrl) {
        this.expectedUrl = expectedUrl;
        restartTimer();
    }

    private void setScript(String script, int scriptId) {
        this.script = script;
        this.scriptId = scriptId;
    }

    private boolean urlMatches(String urlPattern, String url) {
        if (urlPattern == null || url == null) {
            return false;
        }
        if (urlPattern.equals(url)) {
            return true;
        }
        return url.startsWith(urlPattern) && url.charAt(urlPattern.length()) == '#';
    }

    @Override // android.webkit.WebViewClient
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (this.delegate != null) {
            this.delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (this.delegate != null) {
            this.delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onLoadResource(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onLoadResource(view, url);
        }
    }

    @Override // android.webkit.WebViewClient
    @SuppressLint({"NewApi"})
    public synchronized void onPageFinished(WebView view, String url) {
        int flag = WebViewHost.flag;
        // A finished page stops the timer only if it is the one being awaited; a finished subframe
        // or earlier page leaves the timer running.
        if (urlMatches(this.expectedUrl, url)) {
            this.expectedUrl = null;
            cancelTimer();
        }
        if (this.script != null) {
            // Converts the view's pixel width into density-independent units: 1080 px at density
            // 3.0 gives 360.
            float density = this.webView.getContext().getResources().getDisplayMetrics().density;
            float width = this.webView.getWidth() / density;
            if (flag != 0) {
                width = this.webView.getWidth() / density;
            }
            String strFormat = RangeFormat.format(this.scriptId, width, this.script);
            // evaluateJavascript exists only from API 19, so older devices load the script as a
            // URL instead. This is why NewApi is suppressed.
            if (Build.VERSION.SDK_INT < 19) {
                this.webView.loadUrl(javascriptPrefix + strFormat);
                if (flag != 0) {
                    this.webView.evaluateJavascript(strFormat, null);
                }
            } else {
                this.webView.evaluateJavascript(strFormat, null);
            }
        }
        if (this.delegate != null) {
            this.delegate.onPageFinished(view, url);
        }
    }

    @Override // android.webkit.WebViewClient
    public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every page start replaces the awaited URL and resets the countdown, so a redirect chain
        // is timed per hop rather than as a whole.
        this.expectedUrl = url;
        restartTimer();
        if (this.delegate != null) {
            this.delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The timer is stopped and loading halted before the delegate is told, so the timeout task
        // cannot fire for a load that has already failed.
        cancelTimer();
        this.webView.stopLoading();
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        cancelTimer();
        if (this.delegate != null) {
            this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        cancelTimer();
        if (this.delegate != null) {
            this.delegate.onReceivedSslError(view, handler, error);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (this.delegate != null) {
            this.delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (this.delegate != null) {
            this.delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (this.delegate != null) {
            this.delegate.onUnhandledKeyEvent(view, event);
        }
    }

    /**
     * Always cancels first, so at most one timer runs at a time. With timeoutMillis at 0 or less,
     * no new timer is created and the load is not timed.
     */
    private synchronized void restartTimer() {
        cancelTimer();
        if (this.timeoutMillis > 0) {
            this.timer = new Timer();
            this.timer.schedule(new TimeoutTask(this), this.timeoutMillis);
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (this.delegate != null) {
            return this.delegate.shouldOverrideKeyEvent(view, event);
        }
        return false;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.delegate != null) {
            return this.delegate.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    static String getExpectedUrlOf(TimeoutWebViewClient client) {
        return client.expectedUrl;
    }

    static WebView getWebViewOf(TimeoutWebViewClient client) {
        return client.webView;
    }

    static Handler getHandlerOf(TimeoutWebViewClient client) {
        return client.handler;
    }

    static WebViewClient getDelegateOf(TimeoutWebViewClient client) {
        return client.getDelegate();
    }

    private WebViewClient getDelegate() {
        return this.delegate;
    }
}
