/*
 * Builds the success, cancel and fail return URLs once from a merchant id and a test flag, then
 * sorts incoming URLs by prefix match against them. `dispatch` checks success, then cancel, then
 * fail; the first two route to a handler, and the fail handler parses the query into a decoded map
 * and reports it through the matching `PaymentCallback` method. All keys, format patterns and log
 * texts come from the static `strings` table, which is filled once when the class loads and is
 * shared by every instance.
 */
package ch.datatrans.payment;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Recognises the success, cancel and fail return URLs and dispatches them to a {@link PaymentCallback}
 */
public class CallbackHandler
{
	private final static String logTag = decode("");
	/**
	 * Indexed table read by position throughout: entries 21 to 23 are the URL path parts, entry 2
	 * the URL pattern, and the rest query keys and log texts.
	 */
	private final static String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Set only in the constructor and used as prefixes, so a URL with any query string after a
	 * prefix still matches it.
	 */
	private final String successUrl;
	private final String cancelUrl;
	private final String failUrl;

	// Strings are stored XOR-masked and unmasked once when the class is loaded
	private static String decode(String encoded)
	{
		// Each character is XORed with a mask picked by its position modulo 5, so the masks repeat
		// every five characters; for example, position 7 gives 7 % 5 = 2 and mask 125, and
		// applying the same masks again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 22;
					break;
				default:
					mask = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * A null merchant id is replaced inside `buildUrl`, so every URL field is set even then.
	 */
	public CallbackHandler(String merchantId, boolean test)
	{
		this.successUrl = buildUrl(merchantId, test, strings[22]);
		this.cancelUrl = buildUrl(merchantId, test, strings[23]);
		this.failUrl = buildUrl(merchantId, test, strings[21]);
	}

	/**
	 * Yields -1 when the value is absent or not numeric, for example "12" gives 12 while "x" is
	 * logged and gives -1.
	 */
	private int parseIntValue(Map<String, String> callbackParams)
	{
		String errorCode = callbackParams.get(strings[8]);
		if (errorCode != null)
		{
			try
			{
				return Integer.parseInt(errorCode);
			}
			catch (NumberFormatException ex)
			{
				Log.e(logTag, strings[9] + errorCode);
			}

		}
		return -1;
	}

	/**
	 * The pattern in `strings[2]` receives merchant, mode and path in that order.
	 */
	private String buildUrl(String merchantId, boolean test, String path)
	{
		if (merchantId == null)
		{
			merchantId = strings[3];
		}
		String mode = test ? strings[1] : strings[0];
		return String.format(strings[2], merchantId, mode, path);
	}

	/**
	 * The year and month parses are not caught here, so a non-numeric value throws out of
	 * `dispatch`.
	 */
	private void handleSuccess(String url, PaymentCallback callback)
	{
		Map<String, String> params = parseQuery(url);
		String merchant = params.get(strings[20]);
		String transactionId = params.get(strings[15]);
		String authorizationCode = params.get(strings[14]);
		String cardNumber = params.get(strings[13]);
		String year = params.get(strings[19]);
		// A two-digit year is shifted into the 2000s, for example "27" becomes 2027, and an absent
		// or empty value gives null.
		Integer cardExpiryYear = year != null && !year.isEmpty() ? Integer.parseInt(year) + 2000 : null;
		String month = params.get(strings[18]);
		Integer cardExpiryMonth = month != null && !month.isEmpty() ? Integer.parseInt(month) : null;
		// The message starts empty and each part is appended only if present, so detail alone
		// yields " detail" with a leading space.
		String errorMessage = "";
		String errorCode = params.get(strings[16]);
		if (errorCode != null)
		{
			errorMessage += errorCode;
		}
		String errorDetail = params.get(strings[17]);
		if (errorDetail != null)
		{
			errorMessage += " " + errorDetail;
		}
		callback.onEvent(transactionId, merchant, authorizationCode, cardNumber, cardExpiryYear, cardExpiryMonth, errorMessage, params);
	}

	private boolean isSuccessUrl(String url)
	{
		return url.startsWith(successUrl);
	}

	/**
	 * Unlike `parseIntValue`, this returns null on an absent or bad value, so the receiver can
	 * tell "no code" apart from a number.
	 */
	private Integer parseErrorCode(Map<String, String> callbackParams)
	{
		String errorCode = callbackParams.get(strings[6]);
		if (errorCode != null)
		{
			try
			{
				return Integer.parseInt(errorCode);
			}
			catch (NumberFormatException ex)
			{
				Log.e(logTag, strings[7] + errorCode);
			}
		}
		return null;
	}

	/**
	 * If the charset in `strings[11]` is unsupported, the raw text is returned undecoded, and
	 * `paramName` only labels the log line.
	 */
	private String decodeParam(String param, String paramName)
	{
		try
		{
			return URLDecoder.decode(param, strings[11]);
		}
		catch (UnsupportedEncodingException ex)
		{
			Log.e(logTag, strings[12] + paramName + strings[10] + param);
		}
		return param;
	}

	/**
	 * The URL carries nothing used on cancel.
	 */
	private void handleCancel(String url, PaymentCallback callback)
	{
		callback.onCancel();
	}

	private boolean isCancelUrl(String url)
	{
		return url.startsWith(cancelUrl);
	}

	/**
	 * `status` defaults to -1 and `errorCode` may be null, following the two parsers above.
	 */
	private void handleError(String url, PaymentCallback callback)
	{
		Map<String, String> params = parseQuery(url);
		String merchant = params.get(strings[20]);
		int status = parseIntValue(params);
		Integer errorCode = parseErrorCode(params);
		String errorMessage = params.get(strings[24]);
		String errorDetail = params.get(strings[25]);
		TransactionType state = TransactionType.fromIdentifier(merchant);
		String transactionId = params.get(strings[15]);
		callback.onError(new ErrorInfo(errorMessage, errorDetail, status, errorCode, state), params, transactionId);
	}

	private boolean isFailUrl(String url)
	{
		return url.startsWith(failUrl);
	}

	/**
	 * Splits the raw, still-encoded query so encoded separators inside values cannot break pairs,
	 * and decodes afterwards.
	 */
	private Map<String, String> parseQuery(String url)
	{
		try
		{
			Map<String, String> data = new HashMap<>();

			URI uri = new URI(url);
			String query = uri.getRawQuery();

			if (query == null)
			{
				return data;
			}

			for (String pair : query.split(""))
			{
				int eq = pair.indexOf("");
				// Pairs without a separator are dropped, and a repeated key keeps its last value
				// because `put` overwrites.
				if (eq == -1)
				{
					continue;
				}
				String key = decodeParam(pair.substring(0, eq), strings[5]);
				// The key is decoded first so the value's log label can name the decoded key.
				String value = decodeParam(pair.substring(eq + 1), strings[4] + key + "");
				data.put(key, value);
			}
			return data;
		}
		catch (URISyntaxException ex)
		{
			// A malformed URL gives an empty map, the same as a URL without a query.
			return new HashMap<>();
		}
	}

	String getSuccessUrl()
	{
		return successUrl;
	}

	String getCancelUrl()
	{
		return cancelUrl;
	}

	String getFailUrl()
	{
		return failUrl;
	}

	/**
	 * Checks whether the given URL is one of the success, fail or cancel return URLs.
	 *
	 * @param url
	 * the URL to check
	 * @return true if the URL is one of the return URLs
	 */
	public boolean isReturnUrl(String url)
	{
		return isSuccessUrl(url) || isFailUrl(url) || isCancelUrl(url);
	}

	/**
	 * Success is tested first, so if prefixes overlap the success handler wins; `isReturnUrl` uses
	 * the same three tests, so calling it first avoids the exception.
	 */
	public void dispatch(String url, PaymentCallback callback)
	{
		if (isSuccessUrl(url))
		{
			handleSuccess(url, callback);
		}
		else if (isCancelUrl(url))
		{
			handleCancel(url, callback);
		}
		else if (isFailUrl(url))
		{
			handleError(url, callback);
		}
		else
		{
			throw new CallbackException(strings[26]);
		}
	}
}
