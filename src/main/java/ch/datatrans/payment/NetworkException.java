package ch.datatrans.payment;

/**
 * The payment service could not be reached; the payment may be retried.
 */
public class NetworkException extends PaymentException
{
	NetworkException(String message)
	{
		super(message, null);
	}

	NetworkException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
