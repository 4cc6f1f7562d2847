/*
 * Computes an HMAC of bytes or text with the algorithm named by `strings[1]`, wrapping any failure
 * in an unchecked exception.
 */
package ch.datatrans.payment;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacHelper
{
	private static final java.lang.String[] strings = { decode(""), decode("") };

	// Strings are stored XOR-masked and unmasked once when the class is loaded
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static byte[] hmacText(byte[] hmacKey, String data)
	{
		// `getBytes()` uses the platform default charset, so results for non-ASCII text depend on
		// it.
		return hmac(hmacKey, data.getBytes());
	}

	static byte[] hmac(byte[] hmacKey, byte[] data)
	{
		try
		{
			// The same algorithm name is used for the key spec and the `Mac`, so the key fits the
			// `Mac` instance.
			SecretKeySpec secretKeySpec = new SecretKeySpec(hmacKey, strings[1]);
			Mac mac = Mac.getInstance(strings[1]);
			mac.init(secretKeySpec);
			return mac.doFinal(data);
		}
		catch (Exception e)
		{
			throw new RuntimeException(strings[0], e);
		}
	}
}
