package ch.datatrans.payment;

import java.util.Map;

/**
 * The service's answer to a generic request; for wallet data, the card the wallet stands for.
 */
final class RequestResult
{
	final String alias;
	final String number;
	final Integer expiryYear;
	final Integer expiryMonth;
	private final Map<String, String> parameters;

	RequestResult(String alias, String number, Integer expiryYear, Integer expiryMonth, Map<String, String> parameters)
	{
		this.alias = alias;
		this.number = number;
		this.expiryYear = expiryYear;
		this.expiryMonth = expiryMonth;
		this.parameters = parameters;
	}

	Map<String, String> getParameters()
	{
		return parameters;
	}
}
