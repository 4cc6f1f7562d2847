package ch.datatrans.payment;

/** Properties of a payment method. */
public enum StatusFlags
{
	/** The method can be paid in a wallet app when one is installed. */
	APP_REQUIRED
}
