package ch.datatrans.payment;

import java.util.Map;

/**
 * Sends a request in the background and does not wait for its answer.
 */
final class AsyncSender extends Thread
{
	private final PaymentGateway gateway;
	private final String action;
	private final Map<String, String> params;

	/** @param payment the payment the request is about; the request itself names its transaction */
	AsyncSender(PaymentGateway gateway, Payment payment, String action, Map<String, String> params)
	{
		this.gateway = gateway;
		this.action = action;
		this.params = params;
	}

	@Override
	public void run()
	{
		try
		{
			gateway.sendRequest(action, params);
		}
		catch (Exception e)
		{
			// Nobody waits for the answer, so a failed send is dropped.
		}
	}
}
