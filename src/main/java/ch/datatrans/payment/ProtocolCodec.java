/*
 * Every build method funnels its fields through request(), which writes them as name/value pairs
 * beside a "request" kind and merges the merchant's extra map with the per-call parameters under
 * "params". Every parse method first passes the text through answer(), which raises the service's
 * error before any field is read. Parsers read absent fields as null rather than as empty strings
 * or zero, and copy "params" back into a flat string map. The class holds no state; its
 * constructor is private and all its methods are static.
 */
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the server-to-server requests to the payment service and reads its answers, both as JSON
 * objects. A request names its kind and carries the merchant's extra parameters under "params"; an
 * answer that holds an "error" object is a declined request.
 */
final class ProtocolCodec
{
	private ProtocolCodec()
	{
	}

	static String encodeNumber(String number)
	{
		// Strips every non-digit, so "4242 4242-4242" becomes "424242424242"; null stays null.
		return number == null ? null : number.replaceAll("\\D", "");
	}

	static String encodeExpiry(String expiry)
	{
		return expiry;
	}

	static String buildPaymentRequest(Map<String, String> extra, Payment payment, TransactionType type, PaymentResponse options)
	{
		// The params come from the options' parameter map, so fields a merchant adds there go out
		// with the init request.
		return request("init", extra, options.getParameters(), "merchantId", payment.getReference(), "refno", payment.getRefno(),
				"amount", payment.getAmount(), "currency", payment.getCurrency(), "sign", payment.getSign(), "method", type);
	}

	static String buildGenericRequest(Map<String, String> extra, String merchantId, String action, Map<String, String> params)
	{
		return request("request", extra, params, "merchantId", merchantId, "action", action);
	}

	static String buildQueryRequest(Map<String, String> extra, String merchantId, String transactionId, String reference)
	{
		// Null params: only the extra map ends up under "params".
		return request("status", extra, null, "merchantId", merchantId, "transactionId", transactionId, "reference", reference);
	}

	static String buildSettleRequest(Map<String, String> extra, SettleRequest r)
	{
		return request("settle", extra, r.getParameters(), "merchantId", r.merchantId, "transactionId", r.getTransactionId(),
				"refno", r.refno, "recurring", r.recurring);
	}

	static String buildCreditRequest(Map<String, String> extra, CreditRequest r)
	{
		// The method sent is the alias's own type; a null token, sessionId, language or mode is
		// left out, since putOpt skips null values.
		return request("authorize", extra, r.getParameters(), "merchantId", r.payment.getReference(), "transactionId",
				r.getTransactionId(), "refno", r.payment.getRefno(), "amount", r.payment.getAmount(), "currency",
				r.payment.getCurrency(), "sign", r.payment.getSign(), "method", r.alias.getType(), "alias",
				r.alias.getTransactionId(), "token", r.token, "sessionId", r.sessionId, "language", r.language, "mode", r.mode);
	}

	static String buildActionRequest(Map<String, String> extra, PaymentRequest r, Map<String, String> params)
	{
		return request("register", extra, params, "merchantId", r.getReference(), "currency", r.getCurrency());
	}

	static String buildCancelRequest(Map<String, String> extra, PaymentRequest r, String transactionId)
	{
		return request("alias", extra, null, "merchantId", r.getReference(), "transactionId", transactionId);
	}

	static String buildAuthorizationRequest(Map<String, String> extra, String alias, Payment payment, TransactionType type)
	{
		return request("authorize", extra, null, "merchantId", payment.getReference(), "refno", payment.getRefno(),
				"amount", payment.getAmount(), "currency", payment.getCurrency(), "sign", payment.getSign(), "method", type,
				"alias", alias);
	}

	static ParsedResponse parsePaymentResponse(String text) throws PaymentException
	{
		// Payment answers are read with the same layout as action answers.
		return parseActionResponse(text);
	}

	static ParsedResponse parseActionResponse(String text) throws PaymentException
	{
		JSONObject o = answer(text);
		// optString with a null default gives null for an absent field, not "".
		return new ParsedResponse(o.optString("status", null), o.optString("transactionId", null), o.optString("merchantId", null), params(o));
	}

	static RequestResult parseRequestResult(String text) throws PaymentException
	{
		JSONObject o = answer(text);
		// optInt keeps an absent expiry as null instead of 0.
		return new RequestResult(o.optString("alias", null), o.optString("number", null), optInt(o, "expiryYear"), optInt(o, "expiryMonth"), params(o));
	}

	static PaymentResult parsePaymentResult(String text) throws PaymentException
	{
		JSONObject o = answer(text);
		// A missing "success" reads as false.
		return new PaymentResult(o.optBoolean("success"), o.optString("message", null));
	}

	static AuthorizationResponse parseOperationResponse(String text) throws PaymentException
	{
		return parseAuthorizationResponse(text);
	}

	static AuthorizationResponse parseAuthorizationResponse(String text) throws PaymentException
	{
		JSONObject o = answer(text);
		return new AuthorizationResponse(o.optString("transactionId", null), o.optString("alias", null), params(o));
	}

	static CancelResponse parseCancelResponse(String text) throws PaymentException
	{
		return new CancelResponse(answer(text).optString("alias", null));
	}

	private static String request(String kind, Map<String, String> extra, Map<String, String> params, Object... fields)
	{
		try
		{
			JSONObject o = new JSONObject().put("request", kind);
			// Fields come in pairs, the name at the even index and its value next, e.g.
			// ("merchantId", "m1", "amount", 100) writes merchantId=m1 and amount=100; callers
			// must pass an even count.
			for (int i = 0; i < fields.length; i += 2)
			{
				// A TransactionType is written as its constant name; null values are skipped, so
				// absent fields drop out of the JSON.
				o.putOpt((String) fields[i], fields[i + 1] instanceof TransactionType ? fields[i + 1].toString() : fields[i + 1]);
			}
			// Copies extra, so the caller's map is not changed; extra must not be null. Per-call
			// params are put after it and win on a shared key, e.g. extra {lang=de} and params
			// {lang=fr} send lang=fr.
			Map<String, String> all = new HashMap<>(extra);
			if (params != null)
			{
				all.putAll(params);
			}
			return o.put("params", new JSONObject(all)).toString();
		}
		catch (JSONException e)
		{
			// A JSON error while writing becomes a GatewayException tagged with the request kind.
			throw new GatewayException(kind, e);
		}
	}

	/** Reads an answer; a declined request becomes a {@link PaymentException} with the service's code. */
	private static JSONObject answer(String text) throws PaymentException
	{
		try
		{
			JSONObject o = new JSONObject(text);
			JSONObject error = o.optJSONObject("error");
			if (error != null)
			{
				// The exception carries the message ("" when missing), the code (-1 when missing)
				// and the top-level transactionId, so a declined call can still be matched to its
				// transaction.
				throw new PaymentException(error.optString("message", ""), error.optInt("code", -1), null, o.optString("transactionId", null));
			}
			return o;
		}
		catch (JSONException e)
		{
			// Text that is not valid JSON becomes a GatewayException carrying the raw text.
			throw new GatewayException(text, e);
		}
	}

	private static Integer optInt(JSONObject o, String name)
	{
		// has() separates an absent field from a zero; a present value that is not a number still
		// yields optInt's 0.
		return o.has(name) ? o.optInt(name) : null;
	}

	private static Map<String, String> params(JSONObject o)
	{
		Map<String, String> map = new HashMap<>();
		JSONObject params = o.optJSONObject("params");
		if (params != null)
		{
			for (Iterator<String> keys = params.keys(); keys.hasNext();)
			{
				String key = keys.next();
				// Each value is flattened with optString, so numbers and booleans come back as
				// text, e.g. 5 becomes "5".
				map.put(key, params.optString(key));
			}
		}
		return map;
	}
}
