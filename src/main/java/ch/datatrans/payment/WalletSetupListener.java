package ch.datatrans.payment;

import ch.datatrans.payment.android.WalletSetupCallback;

/**
 * Starts the payment once it is known whether Samsung Pay can be used; without it the payment
 * goes on with the other methods, if there are any.
 */
final class WalletSetupListener implements WalletSetupCallback
{
	final PaymentProcessor processor;

	WalletSetupListener(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void onResult(boolean isReady)
	{
		TransactionType type = TransactionType.EXTERNAL_WALLET;
		if (isReady || PaymentProcessor.runHandleUnavailableMethod(processor, -1, type.getName(), type))
		{
			PaymentProcessor.runStartSession(processor);
		}
	}
}
