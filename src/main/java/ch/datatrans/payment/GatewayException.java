package ch.datatrans.payment;

/**
 * The payment code or the service's answer is broken; the payment cannot go on.
 */
public class GatewayException extends RuntimeException
{
	GatewayException(String message)
	{
		super(message);
	}

	GatewayException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
