package ch.datatrans.payment;

/**
 * A TWINT account registered under an alias.
 */
public class TokenTransaction extends PaymentTransaction
{
	TokenTransaction(String alias)
	{
		super(TransactionType.TWINT, alias);
	}
}
