package ch.datatrans.payment;

/**
 * A PostFinance card registered under an alias.
 */
public class FormRequest extends PaymentTransaction
{
	FormRequest(String alias, String number, Integer expiryYear, Integer expiryMonth)
	{
		super(TransactionType.POSTFINANCE, alias, number, expiryYear, expiryMonth);
	}
}
