package ch.datatrans.payment.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import ch.datatrans.payment.AbortResult;
import ch.datatrans.payment.AppNotInstalledException;
import ch.datatrans.payment.CallbackHandler;
import ch.datatrans.payment.ErrorInfo;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentItem;
import ch.datatrans.payment.PaymentProcessor;
import ch.datatrans.payment.PaymentRequest;
import ch.datatrans.payment.PaymentStatus;
import ch.datatrans.payment.TransactionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Runs a payment on Android: shows the payment page in a web view in a dialog of the
 * {@link WebViewHost}, reads its return URL, shows progress and the retry dialog, and hands wallet
 * methods to their apps.
 */
final class DialogHost extends PaymentProcessor {
    private final WebViewHost host;
    private final String merchantId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressHelper progress;
    private PaymentWebView webView;
    private CallbackHandler callbacks;
    private WalletCallbackHandler wallet;
    private TransactionType lastState;
    private boolean stopping;
    private String sessionId;

    DialogHost(WebViewHost host, PaymentRequest request) {
        super(request);
        this.host = host;
        this.merchantId = request.getReference();
        this.progress = setUp(host);
    }

    DialogHost(WebViewHost host, Payment payment, PaymentItem item) {
        super(payment, item);
        this.host = host;
        this.merchantId = payment.getReference();
        this.progress = setUp(host);
    }

    DialogHost(WebViewHost host, Payment payment, Collection<PaymentItem> items) {
        super(payment, items);
        this.host = host;
        this.merchantId = payment.getReference();
        this.progress = setUp(host);
    }

    /** Makes the dialog and the progress indicator, on the caller's (main) thread, whose looper they need. */
    private ProgressHelper setUp(WebViewHost host) {
        host.createDialog(this);
        Context context = host.getContext();
        return new ProgressHelper(context, host.getProvider().getSubtitle(context));
    }

    static WebViewHost getHost(DialogHost session) {
        return session.host;
    }

    static PaymentWebView getWebView(DialogHost session) {
        return session.webView;
    }

    static void setWebView(DialogHost session, PaymentWebView webView) {
        session.webView = webView;
    }

    static PaymentWebView createWebView(DialogHost session) {
        PaymentWebView webView = new PaymentWebView(session.host.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient(session));
        return webView;
    }

    static String getSessionId(DialogHost session) {
        return session.sessionId;
    }

    /** The page has ended (a return URL was read) or the payment has. */
    static boolean isFinished(DialogHost session) {
        PaymentStatus state = session.getState();
        return session.stopping || state == PaymentStatus.COMPLETED || state == PaymentStatus.FAILED || state == PaymentStatus.CANCELLED;
    }

    static void setStopping(DialogHost session, boolean stopping) {
        session.stopping = stopping;
    }

    static Exception createError(DialogHost session, String message) {
        return session.createError(message);
    }

    /** A state URL is one whose fragment names the state the page reports. */
    static boolean isStateUrl(DialogHost session, String url) {
        return getStateFor(session, url) != null;
    }

    static TransactionType getStateFor(DialogHost session, String url) {
        return TransactionType.fromIdentifier(Uri.parse(url).getFragment());
    }

    static boolean needsUpdate(DialogHost session, TransactionType state) {
        return state != session.lastState;
    }

    /** The page ended without a result: aborted, timed out (which may be retried) or failed. */
    static void setState(DialogHost session, TransactionType state) {
        session.lastState = state;
        if (state == TransactionType.ABORTED) {
            session.cancelTransaction();
        } else if (state == TransactionType.TIMEOUT) {
            session.onError(session.createError(state.getName()), new HashMap<String, String>(), null);
        } else {
            session.onError(new ErrorInfo(state.getName(), -1, state), new HashMap<String, String>(), null);
        }
    }

    /** The page completed the payment: the last step follows. */
    static void handleReturnState(DialogHost session, TransactionType state) {
        session.lastState = state;
        session.stopAndRelease();
    }

    /** The page hands the payment to the method's wallet app. */
    static void handleState(DialogHost session, TransactionType state) {
        session.lastState = state;
        session.onTransactionId(state);
    }

    /** The retry button of the error dialog: repeats the step that failed. */
    static void handleDialogClick(DialogHost session) {
        session.stopping = false;
        session.start();
    }

    CallbackHandler getCallbackHandler() {
        if (callbacks == null) {
            callbacks = new CallbackHandler(merchantId, testMode);
        }
        return callbacks;
    }

    void handleBackPress() {
        cancelTransaction();
    }

    /** The wallet app has taken the payment over. */
    void notifyReady() {
        setLoading(false);
    }

    /** The wallet app's result: null for success, an {@link AbortResult} for a cancel, else the error. */
    void setResult(Exception result) {
        if (result == null) {
            stopAndRelease();
        } else if (result instanceof AbortResult) {
            cancelTransaction();
        } else {
            onError(result, new HashMap<String, String>(), null);
        }
    }

    private WalletCallbackHandler getWallet() {
        if (wallet == null) {
            wallet = new WalletCallbackHandler(this, getSettingsValue().getAccountConfig());
        }
        return wallet;
    }

    @Override
    protected void prepareForm(FormSetupCallback callback) {
        new ReadyToPayChecker(getSettingsValue().getFormConfig(), host.getActivity(), testMode).isReadyToPay(callback);
    }

    @Override
    protected void prepareWallet(WalletSetupCallback callback) {
        new SamsungPayClient(host.getContext(), getSettingsValue().getWalletConfig(), testMode).requestPayment(callback);
    }

    /** Google Pay's payment sheet answers through the activity's result, which this host does not get: no card data. */
    @Override
    protected void startForm(Payment payment, FormResultCallback callback) {
        handler.post(() -> callback.onResult(null));
    }

    @Override
    protected void startWallet(Payment payment, WalletResultCallback callback) {
        new SamsungPayClient(host.getContext(), getSettingsValue().getWalletConfig(), testMode).requestPayment(callback);
    }

    @Override
    protected void logInfo(String message) {
        Log.i(DialogHost.class.getSimpleName(), message);
    }

    @Override
    protected void logError(String tag, Throwable err) {
        Log.e(tag, String.valueOf(err.getMessage()), err);
    }

    /** Starts the device fingerprint of the session. */
    @Override
    protected void onSessionId(String sessionId) {
        this.sessionId = sessionId;
        new Thread(new TrackingRunnable(this, merchantId)).start();
    }

    /** Posts the payment page's form in the web view. */
    @Override
    protected void onResponse(String url, byte[] body, int pageWidth, String method) {
        handler.post(new PostUrlTask(this, method, pageWidth, url, body));
    }

    @Override
    protected String getMerchantId() {
        return merchantId;
    }

    @Override
    protected String getAppId() {
        return host.getContext().getPackageName();
    }

    @Override
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    protected boolean isTestEnvironment() {
        return testMode;
    }

    /** Starts the registration in the wallet app. */
    @Override
    protected void onMessage(String transaction) {
        handler.post(() -> getWallet().startRegistration(host.getActivity(), transaction));
    }

    /** Starts the payment in the wallet app. */
    @Override
    protected void onStatus(String transaction) {
        handler.post(() -> getWallet().startPayment(host.getActivity(), transaction));
    }

    /** Removes the web view and its dialog. */
    @Override
    protected void cleanUp() {
        handler.post(() -> {
            if (webView != null) {
                host.attachWebView(webView, handler);
            }
        });
    }

    /** A cancel while the page was open: its return URL no longer counts. */
    @Override
    protected void onSessionRefresh() {
        stopping = true;
    }

    @Override
    protected void releaseResources() {
        handler.post(() -> {
            if (webView != null) {
                webView.stopLoading();
            }
        });
    }

    @Override
    protected String getClientInfo() {
        return PaymentSession.serviceUrl;
    }

    @Override
    protected String generateToken() {
        return UUID.randomUUID().toString();
    }

    /** Whether a wallet app is installed, so that methods paid in one can be handed to it. */
    @Override
    protected boolean hasCardData() {
        return AppResolver.isAvailable(host.getContext());
    }

    /** Shows the error dialog; with keepCancelable it offers a cancel besides the retry. */
    @Override
    protected void onFinished(boolean keepCancelable) {
        handler.post(new ConfirmDialog(this, keepCancelable));
    }

    /** Opens the wallet app that takes the given payment URL. */
    @Override
    protected void storeReturnUrl(String url) {
        Context context = host.getContext();
        String packageName = AppResolver.findPackageName(context, url);
        if (packageName == null) {
            onError(new AppNotInstalledException(url, null), new HashMap<String, String>(), null);
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void setLoading(boolean loading) {
        if (loading) {
            progress.show();
        } else {
            progress.hide();
        }
    }
}
