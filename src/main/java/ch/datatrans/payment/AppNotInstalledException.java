package ch.datatrans.payment;

/**
 * The chosen method is paid in a wallet app and no app on the device can take the payment.
 */
public class AppNotInstalledException extends PaymentException
{
	public AppNotInstalledException(String message, TransactionType type)
	{
		super(message, -1, type);
	}
}
