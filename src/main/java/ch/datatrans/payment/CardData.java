package ch.datatrans.payment;

import java.util.Locale;

/**
 * A card registered under an alias: Visa, Mastercard, Amex and the cards a wallet hands over.
 */
public class CardData extends PaymentTransaction
{
	/** @param info the page's message on the registration, which is not kept */
	CardData(TransactionType type, String alias, String number, Integer expiryYear, Integer expiryMonth, String info)
	{
		super(type, alias, number, expiryYear, expiryMonth);
	}

	/** The expiry as MMYY. */
	String getExpiry()
	{
		return String.format(Locale.US, "%02d%02d", getExpiryMonth(), getExpiryYear() % 100);
	}
}
