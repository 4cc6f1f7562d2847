package ch.datatrans.payment;

import java.util.Collection;

/**
 * A request to register a payment method under an alias, without paying.
 */
public class PaymentRequest
{
	private final String merchantId;
	private final String currency;
	private final Collection<PaymentItem> items;

	public PaymentRequest(String merchantId, String currency, Collection<PaymentItem> items)
	{
		this.merchantId = merchantId;
		this.currency = currency;
		this.items = items;
	}

	/** The merchant id the method is registered for. */
	public String getReference()
	{
		return merchantId;
	}

	public String getCurrency()
	{
		return currency;
	}

	public Collection<PaymentItem> getPaymentItems()
	{
		return items;
	}

	/** The wallet among the offered methods, or null. */
	public WalletOperation getWalletOperation()
	{
		for (PaymentItem item : items)
		{
			if (item instanceof WalletOperation)
			{
				return (WalletOperation) item;
			}
		}
		return null;
	}
}
