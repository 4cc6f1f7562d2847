package ch.datatrans.payment;

import app.tls.FormEncoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A form POST for the payment page: its URL and form fields.
 */
final class HttpRequest
{
	private final String url;
	private final Map<String, List<String>> params;
	private final String charset;

	/** @param charset the form's charset; a blank name stands for UTF-8 */
	HttpRequest(String url, Map<String, List<String>> params, String charset)
	{
		this.url = url;
		this.params = params;
		this.charset = charset == null || charset.isEmpty() ? StandardCharsets.UTF_8.name() : charset;
	}

	String getUrl()
	{
		return url;
	}

	/** The form fields, URL-encoded. */
	byte[] getBody()
	{
		try
		{
			return FormEncoder.encodeParams(params, charset).getBytes(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new GatewayException(charset, e);
		}
	}
}
