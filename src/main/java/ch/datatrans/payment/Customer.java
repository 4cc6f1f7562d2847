package ch.datatrans.payment;

import java.util.Map;

/**
 * The customer an invoice payment is made for; its values go into the payment page's form fields.
 */
public class Customer implements BeforeHook
{
	private String id;
	private String type;
	private String gender;
	private Address address;
	private BirthDate birthDate;
	private String language;
	private String email;
	private String phone;

	public void setId(String id)
	{
		this.id = id;
	}

	/** @param type "P" for a private person */
	public void setType(String type)
	{
		this.type = type;
	}

	/** @param gender "male" or "female" */
	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	public void setBirthDate(BirthDate birthDate)
	{
		this.birthDate = birthDate;
	}

	/** @param language the ISO language code of the invoice */
	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Override
	public void apply(Map<String, String> params)
	{
		put(params, "customerId", id);
		put(params, "customerType", type);
		put(params, "gender", gender);
		if (address != null)
		{
			put(params, "firstName", address.firstName);
			put(params, "lastName", address.lastName);
			put(params, "street", address.street);
			put(params, "zipCode", address.zip);
			put(params, "city", address.city);
			put(params, "country", address.country);
		}
		put(params, "birthDate", birthDate == null ? null : birthDate.toString());
		put(params, "language", language);
		put(params, "email", email);
		put(params, "phone", phone);
	}

	private static void put(Map<String, String> params, String name, String value)
	{
		if (value != null)
		{
			params.put(name, value);
		}
	}
}
