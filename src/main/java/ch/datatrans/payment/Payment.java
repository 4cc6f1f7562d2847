package ch.datatrans.payment;

/**
 * The amount, currency and references of one payment, with the merchant's signature of them.
 */
public class Payment implements Cloneable
{
	private final String merchantId;
	private final String refno;
	private final String currency;
	private final int amount;
	private final String sign;

	/**
	 * @param amount in the currency's smallest unit
	 * @param sign the merchant server's signature, or null
	 */
	public Payment(String merchantId, String refno, String currency, int amount, String sign)
	{
		this.merchantId = merchantId;
		this.refno = refno;
		this.currency = currency;
		this.amount = amount;
		this.sign = sign;
	}

	/** The merchant id the payment is made to. */
	public String getReference()
	{
		return merchantId;
	}

	/** The merchant id, which Google Pay tokenizes for. */
	public String getToken()
	{
		return merchantId;
	}

	public String getRefno()
	{
		return refno;
	}

	public String getCurrency()
	{
		return currency;
	}

	public int getAmount()
	{
		return amount;
	}

	public String getSign()
	{
		return sign;
	}

	@Override
	public Payment clone()
	{
		try
		{
			return (Payment) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
