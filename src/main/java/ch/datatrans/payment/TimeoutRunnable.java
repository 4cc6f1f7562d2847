package ch.datatrans.payment;

/**
 * Resumes a suspended payment at its last step.
 */
final class TimeoutRunnable implements Runnable
{
	final PaymentProcessor processor;

	TimeoutRunnable(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void run()
	{
		PaymentProcessor.setState(processor, PaymentStatus.STARTED);
		PaymentProcessor.runScheduleRetry(processor);
	}
}
