/*
 * Holds one decoded ticket purchase (route and zone texts, station numbers, the Product bought,
 * times in epoch seconds and an optional Traveler) and converts it to and from a JSON string.
 * toJson and the String constructor mirror each other key for key, with Product and Traveler
 * nested as their own JSON strings. getStartMillis derives when validity begins, from
 * validityStart or else from date. getEndMillis calls it and extends that start according to the
 * product's Duration2, so it always needs a product, while getStartMillis needs one only when
 * validityStart is null.
 */
package mnc.android.zvvticket.model;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.Calendar;

import mnc.android.zvvticket.model.Product.Duration2;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.JsonRepresentable;
import mnc.android.zvvticket.util.JsonUtil;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Operation implements Serializable, JsonRepresentable {

	private static final long serialVersionUID = 1359069738797689269L;
	/**
	 * Epoch seconds, since getStartMillis multiplies it by 1000; TicketDecoder fills it from a
	 * ticket field plus its epochOffset.
	 */
	private int  date;
	private String zones;
	private String via;
	private String zoneFrom;
	private String zoneTo;
	/**
	 * Nullable, like didokTo; TicketDecoder leaves them null when the ticket's station field is
	 * empty.
	 */
	private Integer didokFrom;
	private Integer didokTo;
	private Product product;
	/**
	 * Explicit start of validity in epoch seconds; null means the start is derived from date
	 * instead.
	 */
	private Integer validityStart;
	private Long rawCode;
	/**
	 * Nullable; TicketDecoder sets it only when the ticket carries a value.
	 */
	private Integer discountPerThousand;
	private String transactionUid;
	private String from;
	private String to;
	private Traveler traveler;
	
	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("date", date);
			// JSONObject.put with a null value removes the key, so every null field is simply
			// absent from the output and reads back as absent.
			jsonObject.put("zones", zones);
			jsonObject.put("via", via);
			jsonObject.put("zoneFrom", zoneFrom);
			jsonObject.put("zoneTo", zoneTo);
			jsonObject.put("didokFrom", didokFrom);
			jsonObject.put("didokTo", didokTo);
			// The product is nested as its JSON text, a string value, which is why the String
			// constructor reads it with getString and parses it again; Traveler below is handled
			// the same way.
			if (product != null) jsonObject.put("product", product.toJson());
			jsonObject.put("validityStart", validityStart);
			jsonObject.put("rawCode", rawCode);
			jsonObject.put("discountPerThousand", discountPerThousand);
			jsonObject.put("transactionUid", transactionUid);
			jsonObject.put("from", from);
			jsonObject.put("to", to);
			if (traveler != null) jsonObject.put("traveler", traveler.toJson());
			
			// On a JSONException the error is logged and null is returned, so callers must accept
			// a null string.
			return JSONObjectInstrumentation.toString(jsonObject);
		} catch (JSONException jsonException) {
			Logger2.error("failed representing: " + jsonException);
			return null;
		}
	}
	
	public Operation() {
	}
	
	public int getDate() {
		return date;
	}

	public Integer getDidokFrom() {
		return didokFrom;
	}

	public Integer getDidokTo() {
		return didokTo;
	}

	public Integer getDiscountPerThousand() {
		return discountPerThousand;
	}

	public Product getProduct() {
		return product;
	}
	
	public Traveler getTraveler() {
		return traveler;
	}

	/**
	 * Returns epoch milliseconds. An explicit validityStart wins; otherwise date is used, and for
	 * a _9_uhr_pass on a day Util.isNzDayOff reports false, a start before 09:00 on the calendar
	 * from Util.createZurichCalendar is moved to 09:00:00.000 that day. Example: a date at 07:30
	 * on such a day yields 09:00, while 10:15 is kept as is.
	 */
	public long getStartMillis(Context context) {
		long startInMillis;
		if (validityStart != null) {
			// The 1000L keeps the product in long arithmetic; multiplying int seconds by an int
			// 1000 would overflow for present-day epoch values.
			startInMillis = validityStart * 1000L; 
		} else {
			startInMillis = getDate() * 1000L;
			if (product.getDuration() == Duration2._9_uhr_pass && !Util.isNzDayOff(context, startInMillis)) {
				Calendar calendar = Util.createZurichCalendar();
				calendar.setTimeInMillis(startInMillis);
				if (calendar.get(Calendar.HOUR_OF_DAY) < 9) {
					calendar.set(Calendar.HOUR_OF_DAY, 9);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					startInMillis = calendar.getTimeInMillis();
				}
			}
		}
		return startInMillis;
	}
	
	/**
	 * Builds on getStartMillis, so the 09:00 shift there also moves the end. The fixed spans from
	 * 30 minutes to 24 hours are parsed by CommonUtils.parseDuration and added to the start; the
	 * other durations snap to 05:00:00.000 on the calendar. A duration without a branch, including
	 * null, throws UnsupportedOperationException.
	 */
	public long getEndMillis(Context context) {
		long endInMillis;
		long startInMillis = getStartMillis(context);
		if (product.getDuration() == Duration2._30_minutes) {
			endInMillis = startInMillis + CommonUtils.parseDuration("30m");
		} else if (product.getDuration() == Duration2.one_hour) {
			endInMillis = startInMillis + CommonUtils.parseDuration("1h");
		} else if (product.getDuration() == Duration2.two_hours) {
			endInMillis = startInMillis + CommonUtils.parseDuration("2h");
		} else if (product.getDuration() == Duration2.three_hours) {
			endInMillis = startInMillis + CommonUtils.parseDuration("3h");
		} else if (product.getDuration() == Duration2._24_hours) {
			endInMillis = startInMillis + CommonUtils.parseDuration("24h");
		} else if (product.getDuration() == Duration2._9_uhr_pass) {
			// _9_uhr_pass and until_next_5am always advance one calendar day before snapping, so a
			// start at 02:00 ends at 05:00 of the following day, not the same morning.
			Calendar calendar = Util.createZurichCalendar();
			calendar.setTimeInMillis(startInMillis);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			endInMillis = calendar.getTimeInMillis();
		} else if (product.getDuration() == Duration2.until_next_5am) {
			Calendar calendar = Util.createZurichCalendar();
			calendar.setTimeInMillis(startInMillis);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			endInMillis = calendar.getTimeInMillis();
		} else if (product.getDuration() == Duration2.nachtzuschlag) {
			Calendar calendar = Util.createZurichCalendar();
			calendar.setTimeInMillis(startInMillis);
			// For nachtzuschlag, and seezuschlag below, the day advances only when the start is at
			// or after 05:00: a 23:00 start ends at 05:00 the next morning, a 02:00 start ends at
			// 05:00 the same day.
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 5) calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			endInMillis = calendar.getTimeInMillis();
		} else if (product.getDuration() == Duration2.seezuschlag) {
			Calendar calendar = Util.createZurichCalendar();
			calendar.setTimeInMillis(startInMillis);
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 5) calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			endInMillis = calendar.getTimeInMillis();
		} else {
			throw new UnsupportedOperationException("unsupported duration " + product.getDuration());
		}
		return endInMillis;
	}

	public String getVia() {
		return via;
	}

	public String getZones() {
		return zones;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setDidokFrom(Integer didokFrom) {
		this.didokFrom = didokFrom;
	}

	public void setDidokTo(Integer didokTo) {
		this.didokTo = didokTo;
	}
	
	public void setDiscountPerThousand(Integer discountPerThousand) {
		this.discountPerThousand = discountPerThousand;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTransactionUid(String transactionUid) {
		this.transactionUid = transactionUid;
	}
	
	public void setTraveler(Traveler traveler) {
		this.traveler = traveler;
	}

	@Override
	public String toString() {
		return "Order [date=" + date + ", zones=" + zones + ", via=" + via
				+ ", zoneFrom=" + zoneFrom + ", zoneTo=" + zoneTo
				+ ", didokFrom=" + didokFrom + ", didokTo=" + didokTo
				+ ", product=" + product + ", validityStart=" + validityStart
				+ ", rawCode=" + rawCode + ", discountPerThousand="
				+ discountPerThousand + "]";
	}

	public void setValidityStart(Integer validityStart) {
		this.validityStart = validityStart;
	}

	public void setVia(String via) {
		this.via = via;
	}

	public void setZoneFrom(String zoneFrom) {
		this.zoneFrom = zoneFrom;
	}

	public void setZoneTo(String zoneTo) {
		this.zoneTo = zoneTo;
	}

	public void setZones(String zones) {
		this.zones = zones;
	}

	/**
	 * Rebuilds an Operation from text made by toJson. Product and Traveler are parsed from their
	 * nested strings only when their keys exist and stay null otherwise. A JSONException is logged
	 * together with the input and rethrown as IllegalArgumentException.
	 */
	public Operation(String jsonRepresentation) {
		try { 
			JSONObject jsonObject = new JSONObject(jsonRepresentation);
			date = JsonUtil.optInteger(jsonObject, "date");
			zones = JsonUtil.optString(jsonObject, "zones");
			via = JsonUtil.optString(jsonObject, "via");
			zoneFrom = JsonUtil.optString(jsonObject, "zoneFrom");
			zoneTo = JsonUtil.optString(jsonObject, "zoneTo");
			didokFrom = JsonUtil.optInteger(jsonObject, "didokFrom");
			didokTo = JsonUtil.optInteger(jsonObject, "didokTo");
			if (jsonObject.has("product")) product = new Product(jsonObject.getString("product"));
			validityStart = JsonUtil.optInteger(jsonObject, "validityStart");
			rawCode = JsonUtil.optLong(jsonObject, "rawCode");
			discountPerThousand = JsonUtil.optInteger(jsonObject, "discountPerThousand");
			transactionUid = JsonUtil.optString(jsonObject, "transactionUid");
			from = JsonUtil.optString(jsonObject, "from");
			to = JsonUtil.optString(jsonObject, "to");
			if (jsonObject.has("traveler")) traveler = new Traveler(jsonObject.getString("traveler"));
		} catch (JSONException jsonException) {
			Logger2.error("failed unrepresenting: " + jsonException +  " input was: " + jsonRepresentation);
			throw new IllegalArgumentException(jsonException);
		}
	}

}
