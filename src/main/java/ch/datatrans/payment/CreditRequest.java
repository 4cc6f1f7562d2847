package ch.datatrans.payment;

/**
 * Authorizes a payment with a registered alias, without the payment page.
 */
final class CreditRequest extends OperationRequest
{
	final Payment payment;
	final PaymentTransaction alias;
	String token;
	String sessionId;
	String language;
	String mode;

	CreditRequest(String transactionId, Payment payment, PaymentTransaction alias)
	{
		super(transactionId);
		this.payment = payment;
		this.alias = alias;
	}

	void setToken(String token)
	{
		this.token = token;
	}

	/** The device fingerprint session, or null. */
	void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	void setLanguage(String language)
	{
		this.language = language;
	}

	void setMode(String mode)
	{
		this.mode = mode;
	}
}
