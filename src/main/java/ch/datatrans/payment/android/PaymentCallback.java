package ch.datatrans.payment.android;

/**
 * Callback passed to {@link SamsungPayClient#requestPayment}.
 */
public interface PaymentCallback {
}
