package ch.datatrans.payment;

/**
 * A Reka card registered under an alias.
 */
public class StateListener extends PaymentTransaction
{
	StateListener(String alias, String number, Integer expiryYear, Integer expiryMonth)
	{
		super(TransactionType.REKA, alias, number, expiryYear, expiryMonth);
	}
}
