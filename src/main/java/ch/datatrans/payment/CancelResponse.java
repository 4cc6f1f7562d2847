package ch.datatrans.payment;

/**
 * The service's answer to an alias request: the alias.
 */
final class CancelResponse
{
	private final String value;

	CancelResponse(String value)
	{
		this.value = value;
	}

	String getValue()
	{
		return value;
	}
}
