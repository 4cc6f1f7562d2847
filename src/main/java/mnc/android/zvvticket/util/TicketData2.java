/*
 * Holds one purchased ticket: its codes, the order or NOVA order it came from, and a map of NOVA
 * attributes. The display helpers derive birth date, route text, product label, validity area and
 * validity times, mostly from that map. It round-trips through JSON: the String constructor reads
 * what toJson writes, with nested objects and the attribute map stored as embedded JSON strings.
 * toString returns that same JSON.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TicketData2 implements Serializable, JsonRepresentable
{

	private static final long serialVersionUID = -3312947169776163042L;

	public String ticket;
	public String pluscode;
	public String shortcode;
	public String eticket;
	public Operation originalOrder;
	public List<Product> originalProducts;
	/**
	 * Starts empty, so the getters can call get without a null check on tickets built from
	 * non-NOVA data.
	 */
	public Map<String, String> novaAttributes = new HashMap<String, String>();
	public String fromMulticardTransactionAccessToken;
	public Integer originalNovaDidokFrom;
	public Integer originalNovaDidokTo;
	public ProductType originalNovaProduct;
	public NovaOrder originalNovaOrder;

	public TicketData2( final String ticket, final String pluscode, final String shortcode, final String eticket,
			final Operation originalOrder, final List<Product> originalProducts )
	{
		this.ticket = ticket;
		this.pluscode = pluscode;
		this.shortcode = shortcode;
		this.eticket = eticket;
		this.originalOrder = originalOrder;
		this.originalProducts = originalProducts;
	}

	public TicketData2( final NovaOrder originalNovaOrder, final ProductType originalNovaProduct )
	{
		this.originalNovaOrder = originalNovaOrder;
		this.originalNovaProduct = originalNovaProduct;
	}

	/**
	 * Rebuilds a ticket from toJson output, parsing optional nested objects only when their key is
	 * present. Malformed JSON is logged and rethrown as IllegalArgumentException.
	 */
	public TicketData2( final String representation )
	{
		try
		{
			final JSONObject representationJson = new JSONObject(representation);
			ticket = JsonUtil.getString(representationJson, "ticket");
			pluscode = JsonUtil.getString(representationJson, "pluscode");
			shortcode = JsonUtil.getString(representationJson, "shortcode");
			if (representationJson.has("originalOrder"))
				originalOrder = new Operation(representationJson.getString("originalOrder"));
			if (representationJson.has("originalProducts"))
				originalProducts = JsonUtil.parseList(representationJson.getString("originalProducts"),
						new JsonUtil.ElementCreator<Product>()
						{

							@Override
							public Product create( final String json )
							{
								return new Product(json);
							}
						});
			// isNull is true for a missing key as well as for a JSON null, so novaAttributes keeps
			// its empty default in both cases.
			if (!representationJson.isNull("nova"))
				novaAttributes = JsonUtil.getStringMap(representationJson, "nova");
			eticket = JsonUtil.getString(representationJson, "eticket");
			fromMulticardTransactionAccessToken = JsonUtil.getString(representationJson,
					"fromMulticardTransactionAccessToken");
			originalNovaDidokFrom = JsonUtil.getInteger(representationJson, "originalNovaDidokFrom");
			originalNovaDidokTo = JsonUtil.getInteger(representationJson, "originalNovaDidokTo");
			originalNovaProduct = JsonUtil.getEnum(representationJson, "originalNovaProduct", ProductType.class);
			if (representationJson.has("originalNovaOrder"))
				originalNovaOrder = new NovaOrder(representationJson.getString("originalNovaOrder"));
		}
		catch (final JSONException x)
		{
			Logger2.error("failed unrepresenting: " + x + " input was: " + representation);
			throw new IllegalArgumentException(x);
		}
	}

	/**
	 * Returns null if a put fails. put with a null value removes the key, so null fields come back
	 * as absent when the String constructor reads them.
	 */
	@Override
	public String toJson()
	{
		final JSONObject representationJson = new JSONObject();
		try
		{
			representationJson.put("ticket", ticket);
			representationJson.put("pluscode", pluscode);
			representationJson.put("shortcode", shortcode);
			if (originalOrder != null)
				representationJson.put("originalOrder", originalOrder.toJson());
			if (originalProducts != null)
				representationJson.put("originalProducts", JsonUtil.toJsonArray(originalProducts));
			// The attribute map is stored as a JSON string under "nova", which the String
			// constructor reads back through JsonUtil.getStringMap.
			if (novaAttributes != null)
			{
				final JSONObject json = new JSONObject(novaAttributes);
				representationJson.put("nova", JSONObjectInstrumentation.toString(json));
			}
			representationJson.put("eticket", eticket);
			representationJson.put("fromMulticardTransactionAccessToken", fromMulticardTransactionAccessToken);
			representationJson.put("originalNovaDidokFrom", originalNovaDidokFrom);
			representationJson.put("originalNovaDidokTo", originalNovaDidokTo);
			if (originalNovaProduct != null)
				representationJson.put("originalNovaProduct", originalNovaProduct.toString());
			if (originalNovaOrder != null)
				representationJson.put("originalNovaOrder", originalNovaOrder.toJson());
		}
		catch (final JSONException x)
		{
			Logger2.error("failed representing: " + x);
			return null;
		}
		return JSONObjectInstrumentation.toString(representationJson);
	}

	/**
	 * Reads the ISO birth date from the attributes; a missing attribute and unparseable text both
	 * give null.
	 */
	public Date getBirthDate()
	{
		try
		{
			final String birthDate = novaAttributes.get("PERSON_GEBURTSDATUM");
			if (birthDate == null)
				return null;
			return TicketCardRenderer.isoDateFormat.parse(birthDate);
		}
		catch (final ParseException x)
		{
			Logger2.warn("parsing failed: " + x);
			return null;
		}
	}

	/**
	 * Builds the route line shown on the ticket, preferring the explicit start and destination
	 * attributes. When those are missing it falls back to stop names looked up by the NOVA order's
	 * city codes, which must parse as integers.
	 */
	public String getWayDescription( final Activity context )
	{
		String from = novaAttributes.get("LEISTUNG_WEGANGABE_ABGANG");
		if (from == null && originalNovaOrder != null && originalNovaOrder.getCityStart() != null)
			from = StopDatabaseHelper.getNovaStopName(context, Integer.parseInt(originalNovaOrder.getCityStart()));
		String to = novaAttributes.get("LEISTUNG_WEGANGABE_BESTIMMUNG");
		if (to == null && originalNovaOrder != null && originalNovaOrder.getCityEnd() != null)
			to = StopDatabaseHelper.getNovaStopName(context, Integer.parseInt(originalNovaOrder.getCityEnd()));
		// With both ends known the result is two lines, e.g. "A —" followed by "B" on the next
		// line.
		if (from != null && to != null)
			return from + " \u2014\n" + to;
		else if (novaAttributes.get("LEISTUNG_GELTUNGSBEREICHBEZEICHNUNG") == null)
		{
			// Without a validity-area name, only tariff owner 490 products get text. A Kurzstrecke
			// with a known start gives "Kurzstrecke\nAb A", the two extension products give the
			// raw route attribute, and anything else gives "".
			if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE")) && from != null
					&& String.valueOf(ProductType.zvv_kurzstrecke.getProductNumber())
					.equals(novaAttributes.get("LEISTUNG_PRODUKT_NUMMER")))
				return "Kurzstrecke\nAb " + from;
			else
				if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE"))
						&& (String.valueOf(ProductType.zvv_extension_simple_ticket.getProductNumber()).equals(
								novaAttributes.get("LEISTUNG_PRODUKT_NUMMER")) || String.valueOf(
								ProductType.zvv_extension_day_ticket.getProductNumber()).equals(
								novaAttributes.get("LEISTUNG_PRODUKT_NUMMER"))))
					return novaAttributes.get("LEISTUNG_WEGANGABE");
				else
					return "";
		}
		else
			if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE")) && from == null
					&& novaAttributes.containsKey("LEISTUNG_WEGANGABE")
					&& novaAttributes.get("LEISTUNG_WEGANGABE").matches("Zone\\s+110"))
				return context.getString(R.string.ticket_zone_110_ticket);
			else
				if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE")) && from == null
						&& novaAttributes.containsKey("LEISTUNG_WEGANGABE")
						&& novaAttributes.get("LEISTUNG_WEGANGABE").matches("Zone\\s+120"))
					return context.getString(R.string.ticket_zone_120_ticket);
				else
					if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE")) && from == null
							&& novaAttributes.containsKey("LEISTUNG_WEGANGABE")
							&& novaAttributes.get("LEISTUNG_WEGANGABE").matches("Alle\\s+Zonen"))
						return context.getString(R.string.ticket_zone_alle_zvv);
					else
						if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE"))
								&& novaAttributes.containsKey("LEISTUNG_WEGANGABE")
								&& novaAttributes.get("LEISTUNG_WEGANGABE").startsWith("Lokalnetz"))
							return novaAttributes.get("LEISTUNG_WEGANGABE").replaceAll("\\s+", " ");
						else
						{
							// Reached when a validity-area name exists but, for tariff owner 490,
							// the route attribute matches none of the zone 110, zone 120,
							// all-zones or Lokalnetz patterns. The zone patterns apply only when
							// no start is known, and a Lokalnetz route is returned with runs of
							// whitespace collapsed to one space.
							return "";
						}
	}

	/**
	 * Starts from the product designation attribute and appends " ZVV" for the two
	 * tariff-owner-490 extension products when it is not already present. It replaces the text
	 * entirely for the 24- and 72-hour city card product numbers.
	 */
	public String getProductLabel( final Activity context )
	{
		String productDesc = novaAttributes.get("LEISTUNG_PRODUKT_BEZEICHNUNG");
		if ("490".equals(novaAttributes.get("LEISTUNG_TARIFOWNER_CODE")) && !productDesc.contains("ZVV")
				&& (String.valueOf(ProductType.zvv_extension_simple_ticket.getProductNumber()).equals(
						novaAttributes.get("LEISTUNG_PRODUKT_NUMMER")) || String.valueOf(
						ProductType.zvv_extension_day_ticket.getProductNumber()).equals(
						novaAttributes.get("LEISTUNG_PRODUKT_NUMMER"))))
			productDesc += " ZVV";
		// These checks run after the suffix step and ignore the tariff owner, so a matching city
		// card product number always decides the label.
		if (String.valueOf(ProductType.zvv_zuerich_card_24.getProductNumber()).equals(
				novaAttributes.get("LEISTUNG_PRODUKT_NUMMER")))
			productDesc = context.getString(R.string.ticket_zuecard_24);
		if (String.valueOf(ProductType.zvv_zuerich_card_72.getProductNumber()).equals(
				novaAttributes.get("LEISTUNG_PRODUKT_NUMMER")))
			productDesc = context.getString(R.string.ticket_zuecard_72);
		return productDesc;
	}

	/**
	 * Generic designations such as single tickets, day passes and class changes give null, as do
	 * missing or blank values. Any other designation is returned unchanged.
	 */
	public String getValidityArea( final Activity context )
	{
		final String geltungsbereichbezeichnung = novaAttributes.get("LEISTUNG_GELTUNGSBEREICHBEZEICHNUNG");
		if (geltungsbereichbezeichnung == null || geltungsbereichbezeichnung.trim().isEmpty()
				|| geltungsbereichbezeichnung.contains("Einzelbillett")
				|| geltungsbereichbezeichnung.contains("Tageskarte")
				|| geltungsbereichbezeichnung.contains("24h-Ticket")
				|| geltungsbereichbezeichnung.contains("Klassenwechsel")
				|| geltungsbereichbezeichnung.contains("Albistageskarte")
				|| geltungsbereichbezeichnung.contains("Albis-24h-Ticket"))
			return null;
		else
			return geltungsbereichbezeichnung;
	}

	/**
	 * Concatenates the first-validity-day and valid-from-time attributes and parses them as one
	 * timestamp in epoch milliseconds; -1 means the text did not parse.
	 */
	public long getValidFromTime()
	{
		try
		{
			return TicketCardRenderer.isoDateTimeFormat.parse(novaAttributes.get("LEISTUNG_NUTZUNG_ERSTERGELTUNGSTAG")
					+ novaAttributes.get("LEISTUNG_NUTZUNG_GUELTIGVONZEIT")).getTime();
		}
		catch (final ParseException x)
		{
			Logger2.warn("parsing failed: " + x);
			return -1;
		}
	}

	/**
	 * Works like getValidFromTime, but uses the last validity day and the valid-until time.
	 */
	public long getValidUntilTime()
	{
		try
		{
			return TicketCardRenderer.isoDateTimeFormat.parse(novaAttributes.get("LEISTUNG_NUTZUNG_LETZTERGELTUNGSTAG")
					+ novaAttributes.get("LEISTUNG_NUTZUNG_GUELTIGBISZEIT")).getTime();
		}
		catch (final ParseException x)
		{
			Logger2.warn("parsing failed: " + x);
			return -1;
		}
	}

	/**
	 * Gives the same JSON as toJson, including null when that fails.
	 */
	@Override
	public String toString()
	{
		return toJson();
	}
}
