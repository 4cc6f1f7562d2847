package ch.datatrans.payment;

/**
 * The last step of a payment: settles or authorizes it and completes it. It stays the step a retry
 * repeats, since its requests may fail on the network.
 */
final class ScheduleRetryRunnable implements Runnable
{
	final PaymentProcessor processor;

	ScheduleRetryRunnable(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void run()
	{
		PaymentProcessor.setNextStep(processor, this);
		PaymentProcessor.runFetchToken(processor);
	}
}
