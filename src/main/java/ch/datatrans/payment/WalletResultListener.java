package ch.datatrans.payment;

import ch.datatrans.payment.android.WalletResultCallback;

/**
 * Pays with the card data Samsung Pay handed over, or cancels when it handed over none.
 */
final class WalletResultListener implements WalletResultCallback
{
	final PaymentProcessor processor;

	WalletResultListener(PaymentProcessor processor)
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
