package ch.datatrans.payment;

import java.util.Map;

/**
 * Adds the values a payment method needs to the payment page's form fields.
 */
public interface AfterHook
{
	void apply(Map<String, String> params);
}
