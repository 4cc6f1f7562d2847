package ch.datatrans.payment;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects the methods of a payment page whose options were added to its form fields.
 */
final class OptionsCollector
{
	private final Set<TransactionType> methods = new LinkedHashSet<>();

	void add(TransactionType method)
	{
		methods.add(method);
	}

	/** Hands the collected methods over; the hooks already wrote their values, so nothing more is added. */
	void applyTo(Map<String, String> params)
	{
		methods.clear();
	}
}
