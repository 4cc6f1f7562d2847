package ch.datatrans.payment;

/**
 * The payment page or wallet app declined the payment, with the method's own error code where it gave one.
 */
public class ErrorInfo extends PaymentException
{
	private final Integer errorCode;

	/**
	 * @param message the error message of the return URL
	 * @param detail its detail, appended after a colon
	 * @param status the status code of the return URL
	 * @param errorCode the method's error code, or null
	 * @param type the method that declined
	 */
	public ErrorInfo(String message, String detail, int status, Integer errorCode, TransactionType type)
	{
		super(detail == null ? (message == null ? "" : message) : message + ": " + detail, status, type);
		this.errorCode = errorCode;
	}

	public ErrorInfo(String message, int status, TransactionType type)
	{
		this(message, null, status, null, type);
	}

	/** The method's own error code, or null. */
	public Integer getErrorCode()
	{
		return errorCode;
	}
}
