package ch.datatrans.payment;

/**
 * The merchant's Samsung Pay setup.
 */
public class PaymentConfig
{
	private boolean testMode;

	public void setTestMode(boolean testMode)
	{
		this.testMode = testMode;
	}
}
