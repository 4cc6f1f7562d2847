package ch.datatrans.payment;

import ch.datatrans.payment.android.FormResultCallback;

/**
 * Pays with the card data Google Pay handed over, or cancels when it handed over none.
 */
final class FormResultListener implements FormResultCallback
{
	final PaymentProcessor processor;

	FormResultListener(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void onResult(WalletOperation selection)
	{
		if (selection == null)
		{
			processor.onFailure(null);
			return;
		}
		PaymentProcessor.runStartWithWallet(processor, PaymentProcessor.paymentOf(processor), selection);
	}
}
