package ch.datatrans.payment;

/**
 * The payment methods and page states a payment item can stand for. The identifier sent to and read
 * back from the payment page is the constant's name.
 */
public enum TransactionType
{
	VISA, MASTERCARD, AMEX, FOURTH_CARD_TYPE, FIFTH_CARD_TYPE, POSTFINANCE(StatusFlags.APP_REQUIRED), REKA,
	TWINT(StatusFlags.APP_REQUIRED), INVOICE, ALIAS, EXTERNAL_FORM, EXTERNAL_WALLET, REGISTRATION, ACCOUNT,
	INITIAL, BEFORE_HOOK, AFTER_HOOK, EXTRA_HOOK, COLLECT_ONLY, SUCCESS, ERROR, ABORTED, TIMEOUT;

	/** Opaque branch flag of the payment code; zero on every normal run. */
	static int counter;

	private final StatusFlags[] flags;

	TransactionType(StatusFlags... flags)
	{
		this.flags = flags;
	}

	/** Returns the method for an identifier read from the payment page, or null for an unknown one. */
	public static TransactionType fromIdentifier(String identifier)
	{
		for (TransactionType type : values())
		{
			if (type.name().equals(identifier))
			{
				return type;
			}
		}
		return null;
	}

	public int getId()
	{
		return ordinal();
	}

	public String getIdentifier()
	{
		return name();
	}

	public String getName()
	{
		return name();
	}

	public boolean hasFlag(StatusFlags flag)
	{
		for (StatusFlags f : flags)
		{
			if (f == flag)
			{
				return true;
			}
		}
		return false;
	}
}
