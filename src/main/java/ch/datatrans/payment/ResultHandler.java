package ch.datatrans.payment;

/**
 * Told each time the state of a payment changes.
 */
public interface ResultHandler
{
	void onStateChanged(PaymentProcessor processor);
}
