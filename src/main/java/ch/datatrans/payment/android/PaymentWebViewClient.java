/*
 * WebViewClient that turns page-load events into calls on a DialogHost session. onPageStarted
 * hands return URLs to the session's callback handler and otherwise marks payment URLs as loading,
 * and onPageFinished clears that flag. onLoadResource maps state URLs to a TransactionType and
 * either sets the state or lets the session process it. Load errors and SSL errors stop the view
 * and pass an exception to session.onError. Before any load it stops itself, stopPageLoad sets the
 * session's stopping flag.
 */
package ch.datatrans.payment.android;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.datatrans.payment.TransactionType;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

class PaymentWebViewClient extends WebViewClient {
    
    PaymentWebViewClient(DialogHost session) {
        this.session = session;
    }

    @Override
    public void onReceivedError(WebView clientView, int code, String desc, String protoUrl) {
        // The view is stopped even when the session has already finished; only the steps below
        // depend on that check.
        clientView.stopLoading();
        if (!DialogHost.isFinished(session)) {
            session.setLoading(false); // Cancel any loading indicator
            // Replaces the failed page by loading the second messages entry as a URL.
            clientView.loadUrl(messages[1]);
            Exception error;
            Map<String, String> pairs = new HashMap<String, String>();
            // An SSL handshake failure becomes an SSLException with the description; every other
            // code gets its exception from DialogHost.createError.
            if (code == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                error = new SSLException(desc);
            } else {
                error = DialogHost.createError(
                    session, desc);
            }
            // The pairs map is passed empty.
            session.onError(error, pairs, null);
        }
    }

    /**
     * Cancels the load on any SSL error and ends the session with an {@link SSLException}.
     */
    @Override
    public void onReceivedSslError(WebView clientView, SslErrorHandler handler, SslError error) {
        // Cancelling the handler refuses the certificate. Unlike onReceivedError, this path does
        // not check whether the session has finished.
        handler.cancel();
        Map<String, String> pairs = new HashMap<String, String>();
        SSLException exc = new SSLException(messages[0] + error.toString());
        session.onError(exc, pairs, null);
    }

    final DialogHost session;

    /**
     * Clears the loading state and requests focus once a page has finished loading.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Locking on the session keeps this check and the flag change from interleaving with
        // onPageStarted for the same session.
        synchronized (session) {
            if (PaymentWebView.isPaymentUrl(url) && !DialogHost.isFinished(session)) {
                session.setLoading(false);
                view.requestFocusFromTouch();
            }
        }
    }

    /**
     * Checks for the beginning of a return URL, otherwise marks the session as loading.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap hint) {
        synchronized (session) {
            if (!DialogHost.isFinished(session)) {
                // A return URL stops the page and goes to the callback handler, and the early
                // return leaves the loading flag untouched.
                if (session.getCallbackHandler().isReturnUrl(url)) {
                    stopPageLoad(view);
                    session.getCallbackHandler().dispatch(url, session);
                    return;
                }
                if (PaymentWebView.isPaymentUrl(url)) {
                    session.setLoading(true);
                }
            }
        }
    }
        
    private void stopPageLoad(WebView view) {
        // The stopping flag is set before stopLoading is called.
        DialogHost.setStopping(session, true);
        view.stopLoading();
    }

    /**
     * Stops loading and hands the state over to the session when a state URL is loaded.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (DialogHost.isStateUrl(session, url)) {
            TransactionType state = DialogHost.getStateFor(session, url);
            // ERROR, ABORTED and TIMEOUT always stop the load and set the state directly, without
            // the needsUpdate check.
            if (state == TransactionType.ERROR || state == TransactionType.ABORTED || state == TransactionType.TIMEOUT) {
                stopPageLoad(view);
                DialogHost.setState(session, state);
                return;
            }
            // Other states act only when needsUpdate agrees. For example, SUCCESS with needsUpdate
            // true stops the load and goes to handleReturnState, while any other such state goes
            // to handleState.
            if (DialogHost.needsUpdate(session, state)) {
                stopPageLoad(view);
                if (state == TransactionType.SUCCESS) {
                    DialogHost.handleReturnState(session, state);
                    return;
                }
                // In any other case, process the state here
                DialogHost.handleState(session, state);
            }
        }
    }

    private final static String[] messages = new String[] { "", "" };
}
