package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One payment method offered for a payment; subclasses carry a registered alias.
 */
public class PaymentItem implements Cloneable
{
	/** Opaque branch flag toggled by the helper classes; read by the gateway. */
	public static boolean countEnabled;

	private final TransactionType type;

	public PaymentItem(TransactionType type)
	{
		this.type = type;
	}

	/** Returns one item per given method, in the given order. */
	public static Collection<PaymentItem> of(TransactionType... types)
	{
		Collection<PaymentItem> items = new ArrayList<>();
		for (TransactionType type : types)
		{
			items.add(new PaymentItem(type));
		}
		return items;
	}

	public TransactionType getType()
	{
		return type;
	}

	@Override
	public PaymentItem clone()
	{
		try
		{
			return (PaymentItem) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
