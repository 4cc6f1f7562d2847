package ch.datatrans.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment method registered under an alias, to pay with again without the payment page. The
 * subclass tells the kind of method; card number and expiry are set where the method has them.
 */
public class PaymentTransaction extends PaymentItem
{
	private final String alias;
	private final String number;
	private final Integer expiryYear;
	private final Integer expiryMonth;

	public PaymentTransaction(TransactionType type, String alias)
	{
		this(type, alias, null, null, null);
	}

	PaymentTransaction(TransactionType type, String alias, String number, Integer expiryYear, Integer expiryMonth)
	{
		super(type);
		this.alias = alias;
		this.number = number;
		this.expiryYear = expiryYear;
		this.expiryMonth = expiryMonth;
	}

	/** The alias the method is registered under. */
	public String getTransactionId()
	{
		return alias;
	}

	/** The masked card number, or null. */
	public String getNumber()
	{
		return number;
	}

	public Integer getExpiryYear()
	{
		return expiryYear;
	}

	public Integer getExpiryMonth()
	{
		return expiryMonth;
	}

	/** The alias as JSON, read back by {@link #fromJson}. */
	public String toJson()
	{
		try
		{
			return new JSONObject().put("type", getType().name()).put("alias", alias).putOpt("number", number)
					.putOpt("expiryYear", expiryYear).putOpt("expiryMonth", expiryMonth).toString();
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Reads an alias written by {@link #toJson}, as the subclass the payment page would have given. */
	public static PaymentTransaction fromJson(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		TransactionType type = TransactionType.valueOf(o.getString("type"));
		String alias = o.getString("alias");
		String number = o.has("number") ? o.getString("number") : null;
		Integer year = o.has("expiryYear") ? o.getInt("expiryYear") : null;
		Integer month = o.has("expiryMonth") ? o.getInt("expiryMonth") : null;
		switch (type)
		{
			case REKA:
				return new StateListener(alias, number, year, month);
			case TWINT:
				return new TokenTransaction(alias);
			case INVOICE:
				return new TickerLogger(alias, number);
			case POSTFINANCE:
				if (number != null)
				{
					return new FormRequest(alias, number, year, month);
				}
			default:
				return year != null ? new CardData(type, alias, number, year, month, null) : new PaymentTransaction(type, alias);
		}
	}
}
