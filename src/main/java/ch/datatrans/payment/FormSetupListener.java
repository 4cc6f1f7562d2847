package ch.datatrans.payment;

import ch.datatrans.payment.android.FormSetupCallback;

/**
 * Starts the payment once it is known whether Google Pay can be used; without it the payment
 * goes on with the other methods, if there are any.
 */
final class FormSetupListener implements FormSetupCallback
{
	final PaymentProcessor processor;

	FormSetupListener(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void onResult(boolean isReady)
	{
		TransactionType type = TransactionType.EXTERNAL_FORM;
		if (isReady || PaymentProcessor.runHandleUnavailableMethod(processor, -1, type.getName(), type))
		{
			PaymentProcessor.runStartSession(processor);
		}
	}
}
