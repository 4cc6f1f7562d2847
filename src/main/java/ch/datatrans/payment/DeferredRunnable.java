package ch.datatrans.payment;

/**
 * Opens a transaction for a payment in a wallet app and hands it to the app.
 */
final class DeferredRunnable implements Runnable
{
	final PaymentProcessor processor;

	DeferredRunnable(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void run()
	{
		AuthorizationResponse info = PaymentProcessor.runQueryPaymentInfo(processor, PaymentProcessor.tokenOf(processor), TransactionType.ACCOUNT);
		if (info != null)
		{
			PaymentProcessor.setTransactionId(processor, info.getTransactionId());
			PaymentProcessor.extrasOf(processor).putAll(info.getParameters());
			processor.onStatus(info.getTransactionId());
		}
	}
}
