package ch.datatrans.payment.android;

import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentItem;
import ch.datatrans.payment.PaymentRequest;
import ch.datatrans.payment.PaymentResponse;
import ch.datatrans.payment.PaymentStatus;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.ResultHandler;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point for a payment session. Delegates to a {@link DialogHost} and keeps the registered listeners.
 */
public final class PaymentSession {
    private CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private ResultHandler callback = new EventForwarder(this);
    private DialogHost delegate;
    
    /**
     * Creates a payment session for the given payment request.
     */
    public PaymentSession(WebViewHost context, PaymentRequest request)
        throws IllegalArgumentException {
        delegate = new DialogHost(context, request);
        delegate.addListener(callback);
    }

    /**
     * Same as {@link #PaymentSession(WebViewHost,PaymentRequest)}, but uses a single payment item.
     */
    public PaymentSession(WebViewHost context, Payment config, PaymentItem item)
        throws IllegalArgumentException 
    {
        delegate = new DialogHost(context, config, item);
        delegate.addListener(callback);
    }

    /**
     * Same as {@link #PaymentSession(WebViewHost,PaymentRequest)}, but uses a collection of payment items.
     */
    public PaymentSession(WebViewHost context, Payment config, Collection<PaymentItem> items)
        throws IllegalArgumentException 
    {
        if (items == null)
            throw new IllegalArgumentException(STRING_NULL_ITEMS);
        if (items.size() == 1) {
            delegate = new DialogHost(context, config, items.iterator().next());
        } else {
            delegate = new DialogHost(context, config, items);
        }
        delegate.addListener(callback);
    }
    
    /**
     * Adds a listener to this session.
     */
    public void addListener(EventListener listener) throws IllegalArgumentException {
        if (listener == null)
            throw new IllegalArgumentException((STRING_NULL_LISTENER));
        listeners.add(listener);
    }

    /**
     * Returns the transaction of this session.
     */
    public PaymentTransaction getTransaction() throws IllegalStateException {
        return delegate.getActiveSessionValue();
    }
    
    /**
     * Returns the exception held by the session.
     */
    public Exception getException() throws IllegalStateException {
        return delegate.getError();
    }
    
    /**
     * Returns the payment response.
     */
    public PaymentResponse getResponse() {
        return delegate.getSettingsValue();
    }

    /**
     * Returns the payment status.
     */
    public PaymentStatus getState() {
        return delegate.getState();
    }
    
    /**
     * Passes the test mode flag to the delegate.
     * @param enable whether to use the payment service's test system
     */
    public void setTestMode(boolean enable) {
        delegate.setTestMode(enable);
    }
    
    /**
     * Starts the payment; the listeners hear of each change of its state.
     */
    public void start() throws IllegalStateException {
        delegate.beginPayment();
    }

    static CopyOnWriteArrayList<EventListener> getListeners(PaymentSession session) {
        return session.listeners;
    }

    /**
     * Address of the payment service, used instead of the built-in one when set (the start and the
     * tests point it at a local service).
     */
    public static volatile String serviceUrl;

    private static final String STRING_NULL_LISTENER = "";

    private static final String STRING_NULL_ITEMS = "";
}
