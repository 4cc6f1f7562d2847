package ch.datatrans.payment;

import android.os.Build;

/**
 * Tells the payment service which app and device a request comes from.
 */
final class MerchantCredentials
{
	private final String appId;
	/**
	 * @param appId the app id the merchant registered with the service, or null
	 * @param testMode whether the test service is used, which asks for the same values
	 */
	MerchantCredentials(String appId, boolean testMode)
	{
		this.appId = appId;
	}

	String getId()
	{
		return appId;
	}

	/** The Android version. */
	String getVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/** The device model. */
	String getType()
	{
		return Build.MODEL;
	}
}
