package ch.datatrans.payment;

/**
 * The user left the wallet app without paying.
 */
public class AbortResult extends Exception
{
}
