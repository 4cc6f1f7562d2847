/*
 * Runs one payment step for a `PaymentProcessor`, first marking it as processing. Without a
 * provider it sends the initial payment and reports the status; otherwise it submits the settings
 * parameters to the provider, reports a message and enables card use. In both branches the
 * response parameters are merged into the session extras and the transaction id is stored.
 * Failures clear the processing flag before finishing or reporting an error.
 */
package ch.datatrans.payment;

class PaymentRunnable implements Runnable
{
	final PaymentProcessor session;

	PaymentRunnable(PaymentProcessor session)
	{
		this.session = session;
	}

	@Override
	public void run()
	{
		PaymentProcessor.runSetProcessing(session, true);
		try
		{
			if (PaymentProcessor.providerOf(session) == null)
			{
				ParsedResponse initiateResponse = PaymentProcessor.transactionServiceOf(session).sendPayment(PaymentProcessor.paymentOf(session), TransactionType.INITIAL, PaymentProcessor.settingsOf(session));
				PaymentProcessor.extrasOf(session).putAll(initiateResponse.getParams());
				PaymentProcessor.setTransactionId(session, initiateResponse.getTransactionId());
				session.onStatus(initiateResponse.getStatus());
				// The early return skips `setUseCard`, which is reached only on the provider path.
				return;
			}

			ParsedResponse refreshResponse = PaymentProcessor.transactionServiceOf(session).submitRequest(PaymentProcessor.providerOf(session), PaymentProcessor.settingsOf(session).getParameters());
			PaymentProcessor.extrasOf(session).putAll(refreshResponse.getParams());
			PaymentProcessor.setTransactionId(session, refreshResponse.getTransactionId());
			session.onMessage(refreshResponse.getStatus());
			PaymentProcessor.setUseCard(session, true);
		}
		catch (NetworkException ex)
		{
			PaymentProcessor.runSetProcessing(session, false);
			PaymentProcessor.runFinishPayment(session, true);
		}
		catch (Exception e)
		{
			PaymentProcessor.runSetProcessing(session, false);
			PaymentProcessor.runHandleError(session, e);
		}
	}
}
