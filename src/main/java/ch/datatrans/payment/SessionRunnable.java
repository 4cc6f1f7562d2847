package ch.datatrans.payment;

/**
 * The first step of a started payment: secures the connection, then opens the payment page, pays
 * with the registered alias, or hands a single method to its own flow.
 */
final class SessionRunnable implements Runnable
{
	final PaymentProcessor processor;

	SessionRunnable(PaymentProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public void run()
	{
		if (!processor.initSecurity())
		{
			return;
		}
		if (PaymentProcessor.providerOf(processor) != null)
		{
			PaymentProcessor.runResumeFlow(processor);
			return;
		}
		PaymentItem current = PaymentProcessor.currentRequestOf(processor);
		if (current instanceof PaymentTransaction)
		{
			PaymentProcessor.runApplyCurrentRequest(processor);
		}
		else if (current != null)
		{
			if (!PaymentProcessor.runHandleRequestType(processor, current.getType()))
			{
				PaymentProcessor.runSubmitRequest(processor, current);
			}
		}
		else
		{
			HttpRequest request = PaymentProcessor.transactionServiceOf(processor).createPaymentRequest(PaymentProcessor.paymentOf(processor),
					PaymentProcessor.settingsOf(processor), PaymentProcessor.requestsOf(processor), PaymentProcessor.tokenOf(processor));
			PaymentProcessor.setAwaiting(processor, true);
			PaymentProcessor.runHandleResponse(processor, request);
		}
	}
}
