package ch.datatrans.payment;

/**
 * An invoice account registered under an alias, with the detail the payment page gave for it.
 */
public class TickerLogger extends PaymentTransaction
{
	TickerLogger(String alias, String detail)
	{
		super(TransactionType.INVOICE, alias, detail, null, null);
	}
}
