package ch.datatrans.payment;

/**
 * A payment failed for a reason the payment service or the payment method gave, with its code.
 */
public class PaymentException extends Exception
{
	private final int code;
	private TransactionType type;
	private final String transactionId;

	public PaymentException(String message, int code, TransactionType type)
	{
		this(message, code, type, null);
	}

	PaymentException(String message, int code, TransactionType type, String transactionId)
	{
		super(message);
		this.code = code;
		this.type = type;
		this.transactionId = transactionId;
	}

	PaymentException(String message, Throwable cause)
	{
		super(message, cause);
		this.code = -1;
		this.transactionId = null;
	}

	public int getCode()
	{
		return code;
	}

	/** The method that failed, or null. */
	public TransactionType getType()
	{
		return type;
	}

	void setType(TransactionType type)
	{
		this.type = type;
	}

	/** The transaction the service reported with the failure, or null. */
	public String getTransactionId()
	{
		return transactionId;
	}
}
