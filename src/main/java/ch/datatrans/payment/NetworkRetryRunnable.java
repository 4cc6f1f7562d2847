package ch.datatrans.payment;

/**
 * The payment page could not be loaded: asks whether to retry or cancel.
 */
final class NetworkRetryRunnable implements Runnable
{
	final PaymentProcessor processor;

	NetworkRetryRunnable(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void run()
	{
		PaymentProcessor.runSetProcessing(processor, false);
		PaymentProcessor.runFinishPayment(processor, true);
	}
}
