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
		PaymentProcessor.setProcessingFor(session, true);
		try
		{
			if (PaymentProcessor.getProvider(session) == null)
			{
				ServerResponse initiateResponse = PaymentProcessor.getGateway(session).initiate(PaymentProcessor.getPayment(session), PageState.INITIAL, PaymentProcessor.getSettings(session));
				PaymentProcessor.getExtras(session).putAll(initiateResponse.getParams());
				PaymentProcessor.setTransactionId(session, initiateResponse.getTransactionId());
				session.onStatus(initiateResponse.getStatus());
				return;
			}

			ServerResponse refreshResponse = PaymentProcessor.getGateway(session).refresh(PaymentProcessor.getProvider(session), PaymentProcessor.getSettings(session).getRequestKey());
			PaymentProcessor.getExtras(session).putAll(refreshResponse.getParams());
			PaymentProcessor.setTransactionId(session, refreshResponse.getTransactionId());
			session.onMessage(refreshResponse.getStatus());
			PaymentProcessor.setUseCard(session, true);
		}
		catch (ServiceException ex)
		{
			PaymentProcessor.setProcessingFor(session, false);
			PaymentProcessor.setConfirmed(session, true);
		}
		catch (Exception e)
		{
			PaymentProcessor.setProcessingFor(session, false);
			PaymentProcessor.failWith(session, e);
		}
	}
}
