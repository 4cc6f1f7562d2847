package ch.datatrans.payment;

import java.util.UUID;

/**
 * A payment with the card data a wallet (Google Pay, Samsung Pay) handed over.
 */
public class WalletOperation extends PaymentItem
{
	private final String paymentData;
	private String token;

	public WalletOperation(TransactionType type, String paymentData)
	{
		super(type);
		this.paymentData = paymentData;
	}

	/** Gives the operation the token that ties its requests together, once. */
	void prepare()
	{
		if (token == null)
		{
			token = UUID.randomUUID().toString();
		}
	}

	String getToken()
	{
		return token;
	}

	/** The wallet's encrypted card data. */
	String getPaymentData()
	{
		return paymentData;
	}

	/** The card the service read from the wallet data. */
	PaymentTransaction toTransaction(RequestResult result)
	{
		return new CardData(getType(), result.alias, result.number, result.expiryYear, result.expiryMonth, null);
	}
}
