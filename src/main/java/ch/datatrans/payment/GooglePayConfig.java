package ch.datatrans.payment;

import java.util.Collection;

/**
 * The merchant's Google Pay setup: the name shown and the card types taken.
 */
public class GooglePayConfig
{
	private final String merchantName;
	private final Collection<TransactionType> transactionTypes;

	public GooglePayConfig(String merchantName, Collection<TransactionType> transactionTypes)
	{
		this.merchantName = merchantName;
		this.transactionTypes = transactionTypes;
	}

	public String getMerchantName()
	{
		return merchantName;
	}

	public Collection<TransactionType> getTransactionTypes()
	{
		return transactionTypes;
	}
}
