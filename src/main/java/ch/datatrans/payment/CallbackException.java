package ch.datatrans.payment;

/**
 * A URL given to {@link CallbackHandler#dispatch} is not one of the return URLs.
 */
public class CallbackException extends RuntimeException
{
	CallbackException(String message)
	{
		super(message);
	}
}
