package ch.datatrans.payment;

import java.util.Locale;

/**
 * The birth date of a {@link Customer}.
 */
public class BirthDate
{
	private final int year;
	private final int month;
	private final int day;

	/** @param month 1 to 12 */
	public BirthDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public String toString()
	{
		return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
	}
}
