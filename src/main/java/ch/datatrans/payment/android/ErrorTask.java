/*
 * Runnable, posted by TimeoutTask, that reports a load timeout by calling the owning
 * TimeoutWebViewClient's onReceivedError with ERROR_TIMEOUT for its web view.
 */
package ch.datatrans.payment.android;

import android.util.Log;
import android.webkit.WebViewClient;

class ErrorTask implements Runnable {
    final TimeoutTask owner;
    ErrorTask(TimeoutTask task) {
        owner = task;
    }
    @Override public void run() {
        try {
            TimeoutWebViewClient client = owner.owner;
            client.onReceivedError(
                TimeoutWebViewClient.getWebViewOf(client), 
                WebViewClient.ERROR_TIMEOUT, 
                "", ""
            );
        } catch (Exception e) {
            // Any failure is logged as a warning and not rethrown, so it never escapes run().
            Log.w("", "", e);
        }
    }
}
