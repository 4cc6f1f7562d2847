package ch.datatrans.payment;

/**
 * The postal address of a {@link Customer}.
 */
public class Address
{
	final String firstName;
	final String lastName;
	final String street;
	final String zip;
	String city;
	String country;

	public Address(String firstName, String lastName, String street, String zip)
	{
		this.firstName = firstName;
		this.lastName = lastName;
		this.street = street;
		this.zip = zip;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	/** @param country the ISO country code */
	public void setCountry(String country)
	{
		this.country = country;
	}
}
