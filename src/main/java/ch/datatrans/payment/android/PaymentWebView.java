/*
 * WebView that keeps a private TimeoutWebViewClient installed as its real client. A client set
 * from outside becomes that wrapper's delegate instead of replacing it. loadUrl marks payment URLs
 * as expected so a timeout can be reported for them, and stopLoading cancels the wrapper's timer.
 * setProgress and onPageUpdate only forward their values to the wrapper.
 */
package ch.datatrans.payment.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that routes its client through a {@link TimeoutWebViewClient}.
 */
final class PaymentWebView extends WebView {

    /**
    * Hands the given {@link WebViewClient} to the internal client, which stays installed.
    */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // The wrapper stays installed; the given client is stored as its delegate, and
        // getWebViewClient returns that delegate, not the wrapper.
        TimeoutWebViewClient.setDelegateOf(this.client, client);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return TimeoutWebViewClient.getDelegateOf(client);
    }

    @Override
    public void loadDataWithBaseURL(String
            baseUrl, String then, String mimeType, String charset, String envoy) {
        super.loadDataWithBaseURL(baseUrl, then, mimeType, charset, envoy);
    }
    
    @Override
    public void loadData(String data, String type, String charset) {
        super.loadData(data, type, charset);
    }
    
    @Override
    public void stopLoading() {
        // The wrapper's timer is cancelled before the load is stopped.
        TimeoutWebViewClient.cancelTimerOf(client);
        super.stopLoading();
    }
    
    /**
     * Loads pages using a client for implementing timeouts.
     */
    @Override
    public void loadUrl(String url) {
        // Only URLs that pass isPaymentUrl set the expected URL, which TimeoutTask checks before
        // it posts a timeout error.
        if (isPaymentUrl(url)) {
            TimeoutWebViewClient.setExpectedUrlOf(client, url);
        }
        super.loadUrl(url);
    }
        
    static boolean isPaymentUrl(String url) {
        // A null URL gives false; otherwise the URL must start with either of the two prefixes.
        return url != null
                && (url.startsWith(URL_PREFIXES[0])
                        || url.startsWith(URL_PREFIXES[1]));
    }
    
    void setProgress(int state) {
        TimeoutWebViewClient.setTimeoutOf(client, state);
    }
    
    void onPageUpdate(String lastUrl, int progress) {
        TimeoutWebViewClient.setScriptOf(client, lastUrl, progress);
    }

    public PaymentWebView(Context context) {
        super(context);
        // Calls the superclass directly, because the overridden setter would only set the delegate
        // and leave no client installed.
        super.setWebViewClient(client);
    }

    private static final String[] URL_PREFIXES = { "", "" };
    private TimeoutWebViewClient client = 
        new TimeoutWebViewClient(this);
}
