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
        delegate.setResultHandler(callback);
    }

    /**
     * Same as {@link #PaymentSession(WebViewHost,PaymentRequest)}, but uses a single payment item.
     */
    public PaymentSession(WebViewHost context, Payment config, PaymentItem item)
        throws IllegalArgumentException 
    {
        delegate = new DialogHost(context, config, item);
        delegate.setResultHandler(callback);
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
        delegate.setResultHandler(callback);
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
        return delegate.getTransaction();
    }
    
    /**
     * Returns the exception held by the session.
     */
    public Exception getException() throws IllegalStateException {
        return delegate.getException();
    }
    
    /**
     * Returns the payment response.
     */
    public PaymentResponse getResponse() {
        return delegate.getResponse();
    }

    /**
     * Returns the payment status.
     */
    public PaymentStatus getState() {
        return delegate.getState();
    }
    
    /**
     * Passes the auto retry flag to the delegate.
     * @param enable whether to enable auto retry
     */
    public void setAutoRetry(boolean enable) {
        delegate.setAutoRetry(enable);
    }
    
    /**
     * Cancels pending work of the delegate and closes it.
     */
    public void release() throws IllegalStateException {
        delegate.cancelPending();
        delegate.close();
    }

    private static final String STRING_NULL_LISTENER = "";

    private static final String STRING_NULL_ITEMS = "";
}
