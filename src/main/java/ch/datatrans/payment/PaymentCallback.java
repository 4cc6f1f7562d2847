package ch.datatrans.payment;

import java.util.Map;

/**
 * Receives what the payment page's return URL reports.
 */
public interface PaymentCallback
{
	void onCancel();

	/**
	 * The page succeeded.
	 * @param transactionId the transaction
	 * @param type the identifier of the method paid with
	 * @param alias the alias the method was registered under
	 * @param number the masked card number
	 * @param expiryYear the card's expiry year
	 * @param expiryMonth the card's expiry month
	 * @param message the page's message
	 * @param params all values of the return URL
	 */
	void onEvent(String transactionId, String type, String alias, String number, Integer expiryYear, Integer expiryMonth, String message, Map<String, String> params);

	void onError(Exception cause, Map<String, String> params, String transactionId);
}
