/*
 * Holds the status, transaction id and parameter map of a transaction service response, as read by
 * `PaymentRunnable`.
 */
package ch.datatrans.payment;

import java.util.Map;

final class ParsedResponse
{
	private String status;
	private String transactionId;
	private Map<String, String> params;

	ParsedResponse(String status, String transactionId, String merchantId, Map<String, String> params)
	{
		this.status = status;
		this.transactionId = transactionId;
		// The map is kept as given, not copied, so callers see and share the same instance.
		this.params = params;
	}

	String getStatus()
	{
		return status;
	}

	Map<String, String> getParams()
	{
		return params;
	}

	String getTransactionId()
	{
		return transactionId;
	}
}
