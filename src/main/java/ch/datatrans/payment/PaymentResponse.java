package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

import h.a.a.a.b;

/**
 * The options of a payment: extra form fields, the customer for invoice payments, whether the method
 * paid with is registered under an alias, and the merchant's wallet setups. Options without a setter
 * keep the service's defaults.
 */
public class PaymentResponse
{
	private final Map<String, String> parameters = new HashMap<>();
	private final OptionsCollector optionsCollector = new OptionsCollector();
	private BeforeHook customer;
	private boolean returnTransaction;

	/** Extra form fields sent with the payment, e.g. further references; changeable. */
	public Map<String, String> getParameters()
	{
		return parameters;
	}

	/**
	 * Registers the method paid with under an alias and hands the alias back with the result; always
	 * on for a registration (a payment request).
	 */
	public void setReturnTransaction(boolean returnTransaction)
	{
		this.returnTransaction = returnTransaction;
	}

	public boolean isReturnTransaction()
	{
		return returnTransaction;
	}

	/** The customer an invoice payment is made for. */
	public void setCustomer(BeforeHook customer)
	{
		this.customer = customer;
	}

	BeforeHook getBeforeHook()
	{
		return customer;
	}

	AfterHook getAfterHook()
	{
		return null;
	}

	ExtraHook getExtraHook()
	{
		return null;
	}

	OptionsCollector getOptionsCollector()
	{
		return optionsCollector;
	}

	/** The page language; null for the device's. */
	String getLocale()
	{
		return null;
	}

	String getStyle()
	{
		return null;
	}

	String getTitle()
	{
		return null;
	}

	boolean isExtendedMode()
	{
		return false;
	}

	boolean isStrictMode()
	{
		return false;
	}

	boolean isDeferredSettlement()
	{
		return false;
	}

	boolean isRecurring()
	{
		return false;
	}

	/** Whether the service's certificate must match the built-in pins. */
	boolean getSecurityOptions()
	{
		return false;
	}

	/** The app id registered with the service for wallet-app returns, or null. */
	public String getServerConfig()
	{
		return null;
	}

	public GooglePayConfig getFormConfig()
	{
		return null;
	}

	public PaymentConfig getWalletConfig()
	{
		return null;
	}

	/** The wallet-app SDK setup, or null. */
	public b getAccountConfig()
	{
		return null;
	}
}
