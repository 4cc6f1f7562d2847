/*
 * Holds a success flag and a message, fixed at construction because there are no setters.
 */
package ch.datatrans.payment;

final class PaymentResult
{
	private boolean success;
	private String message;

	PaymentResult(boolean success, String message)
	{
		this.success = success;
		this.message = message;
	}

	boolean getSuccess()
	{
		return success;
	}

	String getMessage()
	{
		return message;
	}
}
