/*
 * Public interface for payment listeners; it declares no methods.
 */
package ch.datatrans.payment.android;

public interface PaymentListener {
}
