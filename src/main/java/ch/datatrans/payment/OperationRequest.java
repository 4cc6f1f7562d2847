/*
 * Base of server-to-server transaction requests: a fixed transaction id plus a mutable map of
 * extra parameters.
 */
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * A server-to-server request on a transaction, with the merchant's extra parameters.
 */
abstract class OperationRequest
{
	private final String transactionId;
	private final Map<String, String> parameters = new HashMap<>();

	OperationRequest(String transactionId)
	{
		this.transactionId = transactionId;
	}

	String getTransactionId()
	{
		return transactionId;
	}

	Map<String, String> getParameters()
	{
		return parameters;
	}

	/**
	 * Replaces rather than merges: old entries are cleared first, then the given entries are
	 * copied in.
	 */
	void setParameters(Map<String, String> parameters)
	{
		this.parameters.clear();
		this.parameters.putAll(parameters);
	}
}
