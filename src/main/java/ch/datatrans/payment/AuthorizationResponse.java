package ch.datatrans.payment;

import java.util.Map;

/**
 * The service's answer to an authorization or settlement: the transaction, and the alias where one was made.
 */
final class AuthorizationResponse
{
	private final String transactionId;
	private final String alias;
	private final Map<String, String> parameters;

	AuthorizationResponse(String transactionId, String alias, Map<String, String> parameters)
	{
		this.transactionId = transactionId;
		this.alias = alias;
		this.parameters = parameters;
	}

	String getTransactionId()
	{
		return transactionId;
	}

	String getAlias()
	{
		return alias;
	}

	Map<String, String> getParameters()
	{
		return parameters;
	}
}
