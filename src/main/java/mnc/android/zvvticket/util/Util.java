package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import ch.datatrans.payment.PaymentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.model.NovaCustomerJson;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;

/**
 * The app's state and helpers shared by all screens: the settings from the server, the user's
 * tickets, multicards, travellers and payment data (all kept in one SharedPreferences file),
 * Zurich dates and times, notifications, fonts and the dialog each screen shows.
 */
public class Util {

	private static final String PREFS = "mnc.android.zvvticket";
	private static final TimeZone ZURICH = TimeZone.getTimeZone("Europe/Zurich");

	public static final SimpleDateFormat dateFormat = createDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat DATE_FORMAT = dateFormat;
	public static final SimpleDateFormat birthdateFormat = dateFormat;
	public static final SimpleDateFormat isoDateFormat = createDateFormat("yyyy-MM-dd");

	/** Device clock minus server clock, from the last settings sync; null until one succeeded. */
	private static volatile Long timeShift;
	private static final Map<Activity, Dialog> dialogs = Collections.synchronizedMap(new WeakHashMap<Activity, Dialog>());

	public enum NotificationType {
		CICO_CONTROL_TICKET_EXPIRES_SOON, CICO_CHECKOUT_REMINDER, CICO_SAVING_MODE_ENABLED,
		CICO_LOCATION_UNAVAILABLE, ABO_FIRST_EXPIRES_SOON, ABO_SECOND_EXPIRES_SOON
	}

	/** Fare age groups: children under 6 travel free, from 6 to 16 at the child fare. */
	public enum AgeCategory {
		NewbornToSix, SixToSixteen, OverSixteen
	}

	// ---------------------------------------------------------------- preferences

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String getString(Context ctx, String key) {
		return prefs(ctx).getString(key, null);
	}

	private static void putString(Context ctx, String key, String value) {
		if (value == null) {
			prefs(ctx).edit().remove(key).apply();
		} else {
			prefs(ctx).edit().putString(key, value).apply();
		}
	}

	private static boolean getFlag(Context ctx, String key) {
		return prefs(ctx).getBoolean(key, false);
	}

	private static void putFlag(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).apply();
	}

	private static Long getLong(Context ctx, String key) {
		return prefs(ctx).contains(key) ? prefs(ctx).getLong(key, 0) : null;
	}

	private static void putLong(Context ctx, String key, Long value) {
		if (value == null) {
			prefs(ctx).edit().remove(key).apply();
		} else {
			prefs(ctx).edit().putLong(key, value).apply();
		}
	}

	private static Integer getInt(Context ctx, String key) {
		return prefs(ctx).contains(key) ? prefs(ctx).getInt(key, 0) : null;
	}

	private static void putInt(Context ctx, String key, Integer value) {
		if (value == null) {
			prefs(ctx).edit().remove(key).apply();
		} else {
			prefs(ctx).edit().putInt(key, value).apply();
		}
	}

	/** String lists are stored as the text of a JSON array. */
	private static List<String> getList(Context ctx, String key) {
		List<String> result = new ArrayList<>();
		String value = getString(ctx, key);
		if (value != null) {
			try {
				JSONArray array = new JSONArray(value);
				for (int i = 0; i < array.length(); i++) {
					result.add(array.getString(i));
				}
			} catch (JSONException e) {
				Logger2.error("failed reading " + key + ": " + e);
			}
		}
		return result;
	}

	private static void putList(Context ctx, String key, List<String> values) {
		putString(ctx, key, values == null ? null : new JSONArray(values).toString());
	}

	// ---------------------------------------------------------------- time

	public static SimpleDateFormat createDateFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMAN);
		format.setTimeZone(ZURICH);
		return format;
	}

	public static void setTimeShift(Long shift) {
		timeShift = shift;
	}

	public static Long getTimeShift() {
		return timeShift;
	}

	/**
	 * The server-corrected current time, or null while no settings sync has given the shift:
	 * callers compare it with the time of the last settings sync.
	 */
	public static Long getTimeShiftOrNull() {
		Long shift = timeShift;
		return shift == null ? null : System.currentTimeMillis() - shift;
	}

	/** The server's clock as far as known, else the device's. */
	public static long getCurrentTimeMillis() {
		Long shift = timeShift;
		return System.currentTimeMillis() - (shift == null ? 0 : shift);
	}

	/** A calendar in Zurich time, set to now. */
	public static Calendar createZurichCalendar() {
		Calendar calendar = Calendar.getInstance(ZURICH, Locale.GERMAN);
		calendar.setTimeInMillis(getCurrentTimeMillis());
		return calendar;
	}

	public static Date dateFromFields(int year, int month, int day) {
		Calendar calendar = createZurichCalendar();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	public static Date dateAtMidnight(int year, int month, int day) {
		return dateFromFields(year, month, day);
	}

	/** A travel date picked by the user: the day's start in Zurich. */
	public static Date pickTravelDate(int year, int month, int day) {
		return dateFromFields(year, month, day);
	}

	/** The picked day's start, or the start of today for a day that has passed. */
	public static Date dateAtLeastToday(int year, int month, int day) {
		Date date = dateFromFields(year, month, day);
		return date.getTime() < getTodayStartMillis() ? new Date(getTodayStartMillis()) : date;
	}

	public static long getTodayStartMillis() {
		Calendar calendar = createZurichCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static String getTodayDateString() {
		return createDateFormat("yyyy-MM-dd").format(new Date(getCurrentTimeMillis()));
	}

	/** The first 05:00 Zurich time after the given time (now if null), when night tickets end. */
	public static long getNext5amMillis(Long time) {
		Calendar calendar = createZurichCalendar();
		if (time != null) {
			calendar.setTimeInMillis(time);
		}
		long from = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 5);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= from) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return calendar.getTimeInMillis();
	}

	public static String formatDate(Context ctx, long millis) {
		return dateFormat.format(new Date(millis));
	}

	public static String formatDateTime(Context ctx, long millis) {
		return createDateFormat("dd.MM.yyyy, HH:mm").format(new Date(millis));
	}

	public static void setDateText(Activity activity, int id, long millis) {
		((TextView) activity.findViewById(id)).setText(dateFormat.format(new Date(millis)));
	}

	/** The tickets of the legacy (pre-nova) range are no longer sold after this day. */
	public static boolean isLegacyCutoffPassed() {
		return getCurrentTimeMillis() >= TicketRecord.getCutoffDate().getTime();
	}

	/**
	 * A date picker for a day given as offsets from the start of today; the callback gets the
	 * picked day.
	 */
	public static DatePickerFragment createDatePicker(DatePickerCallback callback) {
		DatePickerFragment fragment = new DatePickerFragment();
		fragment.callback = callback;
		return fragment;
	}

	public interface DatePickerCallback extends DatePickerDialog.OnDateSetListener {
	}

	public static class DatePickerFragment extends DialogFragment {
		private DatePickerCallback callback;
		private long offsetMillis;
		private Long minOffsetMillis;
		private Long maxOffsetMillis;

		public void setOffsetMillis(long offsetMillis) {
			this.offsetMillis = offsetMillis;
		}

		public void setMinOffsetMillis(long minOffsetMillis) {
			this.minOffsetMillis = minOffsetMillis;
		}

		public void setMaxOffsetMillis(long maxOffsetMillis) {
			this.maxOffsetMillis = maxOffsetMillis;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			long today = getTodayStartMillis();
			Calendar calendar = createZurichCalendar();
			calendar.setTimeInMillis(today + offsetMillis);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), callback, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (minOffsetMillis != null) {
				dialog.getDatePicker().setMinDate(today + minOffsetMillis);
			}
			if (maxOffsetMillis != null) {
				dialog.getDatePicker().setMaxDate(today + maxOffsetMillis);
			}
			return dialog;
		}
	}

	/** Called back with the picked date and time. */
	public interface DateTimeCallback {
		void onPicked(long millis);
	}

	/** Asks for a day, then a time of day, starting at the given time. */
	public static void showDateTimePicker(final Activity activity, long millis, final DateTimeCallback callback) {
		final Calendar calendar = createZurichCalendar();
		calendar.setTimeInMillis(millis);
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				new TimePickerDialog(activity, (timeView, hour, minute) -> {
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					callback.onPicked(calendar.getTimeInMillis());
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMinDate(getTodayStartMillis());
		dialog.show();
	}

	// ---------------------------------------------------------------- server settings

	public static void setServerDataVersion(Context ctx, String version) {
		putString(ctx, "serverDataVersion", version);
	}

	public static String getServerDataVersion(Context ctx) {
		return getString(ctx, "serverDataVersion");
	}

	public static void setClientDataVersion(Context ctx, String version) {
		putString(ctx, "clientDataVersion", version);
	}

	public static String getClientDataVersion(Context ctx) {
		return getString(ctx, "clientDataVersion");
	}

	/** The static data (stops, products...) are older than the server's. */
	public static boolean isDataSyncNeeded(Context ctx) {
		return getServerDataVersion(ctx) != null && !getServerDataVersion(ctx).equals(getClientDataVersion(ctx));
	}

	/** Tickets can't be bought until the static data are in sync with the server. */
	public static boolean needsTicketRefresh(Context ctx) {
		return isDataSyncNeeded(ctx);
	}

	public static void setLastSettingsTime(Context ctx) {
		putLong(ctx, "lastSettingsTime", getCurrentTimeMillis());
	}

	public static Long getLastSettingsTime(Context ctx) {
		return getLong(ctx, "lastSettingsTime");
	}

	public static void clearLastSettingsTime(Context ctx) {
		putLong(ctx, "lastSettingsTime", null);
	}

	public static void setMinVersion(Context ctx, int version) {
		putInt(ctx, "minVersion", version);
	}

	public static int getMinVersion(Context ctx) {
		Integer version = getInt(ctx, "minVersion");
		return version == null ? 0 : version;
	}

	public static void setLatestVersion(Context ctx, int version) {
		putInt(ctx, "latestVersion", version);
	}

	public static Integer getLatestVersion(Context ctx) {
		return getInt(ctx, "latestVersion");
	}

	public static void setLastUpgradeHint(Context ctx, int stamp) {
		putInt(ctx, "lastUpgradeHint", stamp);
	}

	public static Integer getLastUpgradeHint(Context ctx) {
		return getInt(ctx, "lastUpgradeHint");
	}

	/** The upgrade hint is given once per installed version. */
	public static int getUpgradeHintStamp() {
		return AppState.versionCode;
	}

	public static void setEolTime(Context ctx, long time) {
		putLong(ctx, "eolTime", time);
	}

	public static String getEolTimeText(Context ctx) {
		Long time = getLong(ctx, "eolTime");
		return time == null ? "-" : formatDateTime(ctx, time);
	}

	/** The app's end of life (from the server, or forced by a test task): no more sales. */
	public static boolean isEolReached(Context ctx) {
		Long time = getLong(ctx, "eolTime");
		return AppState.forceEolMode || (time != null && getCurrentTimeMillis() >= time);
	}

	public static void setEolOverlayShown(Context ctx) {
		putFlag(ctx, "eolOverlayShown", true);
	}

	public static boolean isEolOverlayShown(Context ctx) {
		return getFlag(ctx, "eolOverlayShown");
	}

	public static void setStaticDataBase(Context ctx, String url) {
		putString(ctx, "staticDataBase", url);
	}

	public static String getStaticDataBase(Context ctx) {
		return getString(ctx, "staticDataBase");
	}

	public static void setZvvZonesPlan(Context ctx, String url) {
		putString(ctx, "zvvZonesPlan", url);
	}

	public static String getZvvZonesPlan(Context ctx) {
		return getString(ctx, "zvvZonesPlan");
	}

	public static void setZpassZonesPlan(Context ctx, String url) {
		putString(ctx, "zpassZonesPlan", url);
	}

	public static String getZpassZonesPlan(Context ctx) {
		return getString(ctx, "zpassZonesPlan");
	}

	public static void setLokalnetzDisplayTicketZone(Context ctx, boolean display) {
		putFlag(ctx, "lokalnetzDisplayTicketZone", display);
	}

	public static void setDiscountLastChange(Context ctx, String change) {
		putString(ctx, "discountLastChange", change);
	}

	public static String getDiscountLastChange(Context ctx) {
		return getString(ctx, "discountLastChange");
	}

	public static void setDiscountKnownChange(Context ctx, String change) {
		putString(ctx, "discountKnownChange", change);
	}

	public static String getDiscountKnownChange(Context ctx) {
		return getString(ctx, "discountKnownChange");
	}

	public static void setServerNovaStopsFingerprint(Context ctx, String fingerprint) {
		putString(ctx, "serverNovaStopsFingerprint", fingerprint);
	}

	public static String getServerNovaStopsFingerprint(Context ctx) {
		return getString(ctx, "serverNovaStopsFingerprint");
	}

	public static void setNovaStopsFingerprint(Context ctx, String fingerprint) {
		putString(ctx, "novaStopsFingerprint", fingerprint);
	}

	public static void setHomeImage(Context ctx, String url) {
		putString(ctx, "homeImage", url);
	}

	public static String getHomeImage(Context ctx) {
		return getString(ctx, "homeImage");
	}

	public static void setHomeLink(Context ctx, String url) {
		putString(ctx, "homeLink", url);
	}

	/** Where a tap on the home image leads; stored by setHomeLink. */
	public static String getHomeImageLink(Context ctx) {
		return getString(ctx, "homeLink");
	}

	/** Messages of the day as "displaySince~displayUntil~uid~message". */
	public static void setMessagesOfTheDay(Context ctx, List<String> messages) {
		putList(ctx, "messagesOfTheDay", messages);
	}

	/**
	 * The message of the day to show now (times in epoch millis), or null; each message (by its
	 * uid) is given out once.
	 */
	public static String getServerMessage(Context ctx) {
		long now = getCurrentTimeMillis();
		List<String> shown = getList(ctx, "shownMessages");
		for (String entry : getList(ctx, "messagesOfTheDay")) {
			String[] parts = entry.split("~", 4);
			try {
				if (parts.length == 4 && !shown.contains(parts[2])
						&& now >= Long.parseLong(parts[0]) && now <= Long.parseLong(parts[1])) {
					shown.add(parts[2]);
					putList(ctx, "shownMessages", shown);
					return parts[3];
				}
			} catch (NumberFormatException e) {
				Logger2.warn("bad message of the day: " + entry);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- crashes

	public static void setLastCrash(Context ctx, String crash) {
		putString(ctx, "lastCrash", crash);
		putInt(ctx, "lastCrashVersion", AppState.versionCode);
	}

	public static String getLastCrash(Context ctx) {
		return getString(ctx, "lastCrash");
	}

	public static Integer getLastCrashVersion(Context ctx) {
		return getInt(ctx, "lastCrashVersion");
	}

	public static void setLastCrashVersion(Context ctx, Integer version) {
		putInt(ctx, "lastCrashVersion", version);
	}

	/** The server says that an update fixes the last reported crash. */
	public static void setLastCrashFixed(Context ctx, boolean fixed) {
		putFlag(ctx, "crashFixed", fixed);
	}

	public static void setCrashFixed(Context ctx, boolean fixed) {
		setLastCrashFixed(ctx, fixed);
	}

	public static boolean isCrashFixed(Context ctx) {
		return getFlag(ctx, "crashFixed");
	}

	/** The crash the user was told about is not stored as the last crash again. */
	public static void setCrashFixedShownVersion(Context ctx, Integer version) {
		List<String> informed = getInformedCrashes(ctx);
		if (getLastCrash(ctx) != null) {
			informed.add(getLastCrash(ctx));
		}
		putList(ctx, "informedCrashes", informed);
		putString(ctx, "lastCrash", null);
	}

	public static List<String> getInformedCrashes(Context ctx) {
		return getList(ctx, "informedCrashes");
	}

	// ---------------------------------------------------------------- night surcharge and days off

	/** Days (yyyy-MM-dd) with a holiday timetable. */
	public static void setDaysOff(Context ctx, List<String> days) {
		putList(ctx, "daysOff", days);
	}

	public static boolean isNzDayOff(Context ctx, long millis) {
		return getList(ctx, "daysOff").contains(createDateFormat("yyyy-MM-dd").format(new Date(millis)));
	}

	/** Days (yyyy-MM-dd) whose night needs the night surcharge. */
	public static void setNzDaysOff(Context ctx, List<String> days) {
		putList(ctx, "nzDaysOff", days);
	}

	/** The night that ends on the given time's day (at 05:00) needs the surcharge. */
	public static boolean isNzSurchargeDay(Context ctx, long millis) {
		return getList(ctx, "nzDaysOff").contains(createDateFormat("yyyy-MM-dd").format(new Date(millis)));
	}

	/** Night surcharge information as "date~message" entries. */
	public static void setNzInformations(Context ctx, List<String> informations) {
		putList(ctx, "nzInformations", informations);
	}

	public static String getNzInformationValue(Context ctx, long millis) {
		String day = createDateFormat("yyyy-MM-dd").format(new Date(millis));
		for (String entry : getList(ctx, "nzInformations")) {
			String[] parts = entry.split("~", 2);
			if (parts.length == 2 && parts[0].equals(day)) {
				return parts[1];
			}
		}
		return null;
	}

	/** The server's nzForceHideButtonOnStartPage: no night surcharge offered on the start page. */
	public static void setNzDisplayButtonOnStartPage(Context ctx, boolean forceHide) {
		putFlag(ctx, "nzForceHide", forceHide);
	}

	public static boolean isNightSurchargeDisabled(Context ctx) {
		return getFlag(ctx, "nzForceHide");
	}

	/** Night surcharges are no longer needed at all (the test task may force this). */
	public static boolean isNzExcludedGlobally() {
		return AppState.forceNzObsolete;
	}

	public static void setFlextaxDisappeared(Context ctx, boolean disappeared) {
		putFlag(ctx, "flextaxDisappeared", disappeared);
	}

	public static boolean hasFlextaxDisappeared(Context ctx) {
		return getFlag(ctx, "flextaxDisappeared");
	}

	// ---------------------------------------------------------------- static data versions

	/** The nova stops fingerprint of the last complete nova stops download. */
	public static String getLocalNovaStopsVersion(Context ctx) {
		return getString(ctx, "novaStopsFingerprint");
	}

	public static void setTrackedProductsVersion(Context ctx, String version) {
		putString(ctx, "trackedProductsVersion", version);
	}

	public static String getTrackedProductsVersion(Context ctx) {
		return getString(ctx, "trackedProductsVersion");
	}

	// ---------------------------------------------------------------- phone number and profile

	public static void setPhoneNumber(Context ctx, String number) {
		putString(ctx, "phoneNumber", number);
	}

	public static String getPhoneNumber(Context ctx) {
		return getString(ctx, "phoneNumber");
	}

	public static void setPhoneNumberToken(Context ctx, String token) {
		putString(ctx, "phoneNumberToken", token);
	}

	public static String getPhoneNumberToken(Context ctx) {
		return getString(ctx, "phoneNumberToken");
	}

	/** The server dropped the phone number: the user is told once. */
	public static void setPhoneNumbersTokenObsoleted(Context ctx, boolean obsolete) {
		putFlag(ctx, "phoneNumberTokenObsolete", obsolete);
	}

	public static boolean isPhoneNumbersTokenObsoleted(Context ctx) {
		return getFlag(ctx, "phoneNumberTokenObsolete");
	}

	public static void setUserProfileId(Context ctx, String id) {
		putString(ctx, "userProfileId", id);
	}

	public static String getUserProfileId(Context ctx) {
		return getString(ctx, "userProfileId");
	}

	public static void setReceiptEmail(Context ctx, String email) {
		putString(ctx, "receiptEmail", email);
	}

	public static String getReceiptEmail(Context ctx) {
		return getString(ctx, "receiptEmail");
	}

	/** The address before the user changed it, shown while editing. */
	public static void setOldReceiptEmail(Context ctx, String email) {
		putString(ctx, "oldReceiptEmail", email);
	}

	public static String getOldReceiptEmail(Context ctx) {
		return getString(ctx, "oldReceiptEmail");
	}

	public static void setEmailForBillPayment(Context ctx, String email) {
		putString(ctx, "emailForBillPayment", email);
	}

	public static String getEmailForBillPayment(Context ctx) {
		return getString(ctx, "emailForBillPayment");
	}

	public static void setLastSearchCustomer(Context ctx) {
		putLong(ctx, "lastSearchCustomer", getCurrentTimeMillis());
	}

	public static void setNovaCustomer(Context ctx, NovaCustomer customer) {
		putString(ctx, "novaCustomer", customer == null ? null : NovaCustomerJson.INSTANCE.serialize(customer));
	}

	public static NovaCustomer getNovaCustomer(Context ctx) {
		String json = getString(ctx, "novaCustomer");
		return json == null ? null : NovaCustomerJson.INSTANCE.deserialize(json);
	}

	public static void setSwisspassCustomerNumber(Context ctx, String number) {
		putString(ctx, "swisspassCustomerNumber", number);
	}

	public static String getSwisspassCustomerNumber(Context ctx) {
		return getString(ctx, "swisspassCustomerNumber");
	}

	public static void setSwisspassPostcode(Context ctx, String postcode) {
		putString(ctx, "swisspassPostcode", postcode);
	}

	public static String getSwisspassPostcode(Context ctx) {
		return getString(ctx, "swisspassPostcode");
	}

	// ---------------------------------------------------------------- sign-in

	/** The user signed in through the app's own identity provider. */
	public static void setTransitIdpUsed(Context ctx, boolean used) {
		putFlag(ctx, "transitIdpUsed", used);
	}

	public static boolean isUsingZvvIdp(Context ctx) {
		return getFlag(ctx, "transitIdpUsed");
	}

	/** The AppAuth state of the own identity provider, as its JSON. */
	public static void setTransitIdpAuthState(Context ctx, String authState) {
		putString(ctx, "transitIdpAuthState", authState);
	}

	public static String getTransitIdpAuthState(Context ctx) {
		return getString(ctx, "transitIdpAuthState");
	}

	/** The user signed in through SwissPass. */
	public static void setSbbIdpUsed(Context ctx, boolean used) {
		putFlag(ctx, "sbbIdpUsed", used);
	}

	public static boolean isUsingSbbIdp(Context ctx) {
		return getFlag(ctx, "sbbIdpUsed");
	}

	/** The user declined SwissPass Mobile. */
	public static boolean isSwissPassMobileRejected(Context ctx) {
		return getFlag(ctx, "swissPassMobileRejected");
	}

	public static void setSwissPassMobileUsed(Context ctx, boolean used) {
		putFlag(ctx, "swissPassMobileUsed", used);
	}

	public static boolean isSwissPassMobileUsed(Context ctx) {
		return getFlag(ctx, "swissPassMobileUsed");
	}

	// ---------------------------------------------------------------- payment

	public static void setPaymentPassword(Context ctx, String sha1Hex) {
		putString(ctx, "paymentPassword", sha1Hex);
	}

	public static String getPaymentPassword(Context ctx) {
		return getString(ctx, "paymentPassword");
	}

	public static void clearPaymentPassword(Context ctx) {
		setPaymentPassword(ctx, null);
	}

	public static void setPaymentFingerprint(Context ctx, boolean enabled) {
		putFlag(ctx, "paymentFingerprint", enabled);
	}

	public static boolean hasPaymentFingerprint(Context ctx) {
		return getFlag(ctx, "paymentFingerprint");
	}

	/** The payment alias (card, wallet...) of the user, kept as the alias's JSON. */
	public static void setPaymentAlias(Context ctx, PaymentTransaction alias) {
		putString(ctx, "paymentAlias", alias == null ? null : alias.toJson());
	}

	public static PaymentTransaction getPaymentAlias(Context ctx) {
		String json = getString(ctx, "paymentAlias");
		try {
			return json == null ? null : PaymentTransaction.fromJson(json);
		} catch (Exception e) {
			Logger2.error("failed reading payment alias: " + e);
			return null;
		}
	}

	/** The id of the payment alias last registered with the tracking SDK. */
	public static void setFcaId(Context ctx, String aliasId) {
		putString(ctx, "fcaId", aliasId);
	}

	public static String getFca(Context ctx) {
		return getString(ctx, "fcaId");
	}

	/** The password the user chose, stored as its SHA-1 like the one from the server. */
	public static void setPaymentPasswordEncrypted(Context ctx, String password) {
		setPaymentPassword(ctx, CommonUtils.sha1HexOfString(password));
	}

	/** "INT" while the user pays abos by invoice. */
	public static void setBlopz(Context ctx, String invoice) {
		putString(ctx, "invoice", invoice);
	}

	public static String getBlopz(Context ctx) {
		return getString(ctx, "invoice");
	}

	/** Forgets the payment data, tickets and multicards of the user. */
	public static void clearPurchaseData(Context ctx) {
		setPaymentFingerprint(ctx, false);
		clearPaymentPassword(ctx);
		setBlopz(ctx, null);
		setTicketsInternalRepr(ctx, new ArrayList<TicketData2>());
		removeAllMulticards(ctx);
	}

	// ---------------------------------------------------------------- tickets and multicards

	private static <T> List<T> getRecords(Context ctx, String key, JsonUtil.ElementCreator<T> creator) {
		String json = getString(ctx, key);
		try {
			return json == null ? new ArrayList<T>() : JsonUtil.parseList(json, creator);
		} catch (Exception e) {
			Logger2.error("failed reading " + key + ": " + e);
			return new ArrayList<T>();
		}
	}

	public static List<TicketData2> getTickets(Context ctx) {
		return getRecords(ctx, "tickets", TicketData2::new);
	}

	public static void setTicketsInternalRepr(Context ctx, List<TicketData2> tickets) {
		putString(ctx, "tickets", JsonUtil.listToJson(tickets));
	}

	public static List<TicketRecord> getMulticards(Context ctx) {
		return getRecords(ctx, "multicards", TicketRecord::new);
	}

	public static void setMulticards(Context ctx, List<TicketRecord> multicards) {
		putString(ctx, "multicards", JsonUtil.listToJson(multicards));
	}

	/** The multicards in use first, then the used-up ones, each newest first. */
	public static List<TicketRecord> getSortedMulticards(Context ctx) {
		List<TicketRecord> multicards = getMulticards(ctx);
		Collections.sort(multicards, new Comparator<TicketRecord>() {
			@Override
			public int compare(TicketRecord a, TicketRecord b) {
				return Boolean.compare(a.removed, b.removed);
			}
		});
		return multicards;
	}

	public static void removeAllMulticards(Context ctx) {
		setMulticards(ctx, new ArrayList<TicketRecord>());
	}

	/** @throws IllegalArgumentException when no multicard has the token */
	public static TicketRecord findMulticardByToken(Context ctx, String transactionAccessToken) {
		for (TicketRecord multicard : getMulticards(ctx)) {
			if (multicard.transactionAccessToken.equals(transactionAccessToken)) {
				return multicard;
			}
		}
		throw new IllegalArgumentException("no multicard " + transactionAccessToken);
	}

	/** Replaces the stored multicard with the same transaction token. */
	public static void updateMulticard(Context ctx, TicketRecord multicard) {
		List<TicketRecord> multicards = getMulticards(ctx);
		for (int i = 0; i < multicards.size(); i++) {
			if (multicards.get(i).transactionAccessToken.equals(multicard.transactionAccessToken)) {
				multicards.set(i, multicard);
			}
		}
		setMulticards(ctx, multicards);
	}

	/** Refunded nova tickets: leistung id with the refund date shown on the ticket. */
	public static void addRefundedNovaTicket(Context ctx, String leistungId, String date) {
		putString(ctx, "refunded_" + leistungId, date);
	}

	public static String getRefundedNovaTicketValue(Context ctx, String leistungId) {
		return getString(ctx, "refunded_" + leistungId);
	}

	public static void setSupplementaryTravelers(Context ctx, List<Traveler> travelers) {
		putString(ctx, "supplementaryTravelers", JsonUtil.listToJson(travelers));
	}

	public static List<Traveler> getSupplementaryTravelers(Context ctx) {
		return getRecords(ctx, "supplementaryTravelers", Traveler::new);
	}

	public static void setMainTraveler(Context ctx, Traveler traveler) {
		putString(ctx, "mainTraveler", traveler == null ? null : traveler.toJson());
	}

	public static Traveler getMainTraveler(Context ctx) {
		String json = getString(ctx, "mainTraveler");
		return json == null ? null : new Traveler(json);
	}

	public static boolean isTravelerSet(Context ctx) {
		return getMainTraveler(ctx) != null;
	}

	// ---------------------------------------------------------------- abos

	/** Abo renew reminders, "leistungsId~time~description". */
	public static List<String> getAboFirstExpiryEntries(Context ctx) {
		return getList(ctx, "aboFirstExpiry");
	}

	public static void setAboFirstExpiryEntries(Context ctx, List<String> entries) {
		putList(ctx, "aboFirstExpiry", entries);
	}

	/** Abo refund reminders, "leistungsId~time~description". */
	public static List<String> getAboSecondExpiryEntries(Context ctx) {
		return getList(ctx, "aboSecondExpiry");
	}

	public static void setAboSecondExpiryEntries(Context ctx, List<String> entries) {
		putList(ctx, "aboSecondExpiry", entries);
	}

	/** The abo whose refund was started to buy another one. */
	public static void setAboPurchaseRefund(Context ctx, String leistungsId) {
		putString(ctx, "aboPurchaseRefund", leistungsId);
	}

	public static String getAboPurchaseRefund(Context ctx) {
		return getString(ctx, "aboPurchaseRefund");
	}

	public static void setHiddenAboList(Context ctx, List<String> leistungsIds) {
		putList(ctx, "hiddenAbos", leistungsIds);
	}

	public static List<String> getHiddenAboList(Context ctx) {
		return getList(ctx, "hiddenAbos");
	}

	public static void addHiddenAbo(Context ctx, String leistungsId) {
		List<String> hidden = getHiddenAboList(ctx);
		if (!hidden.contains(leistungsId)) {
			hidden.add(leistungsId);
			setHiddenAboList(ctx, hidden);
		}
	}

	public static void setTestTaskShortAboPushes(Context ctx, boolean shortPushes) {
		putFlag(ctx, "testShortAboPushes", shortPushes);
	}

	public static boolean isTestTaskShortAboPushes(Context ctx) {
		return getFlag(ctx, "testShortAboPushes");
	}

	// ---------------------------------------------------------------- check-in / check-out

	public static void saveAbo(Context ctx, QuaberenSdkFacade.AboData abo) {
		putString(ctx, "quaberenAbo", abo == null ? null : abo.toJson());
	}

	public static QuaberenSdkFacade.AboData getQuaberenAbo(Context ctx) {
		String json = getString(ctx, "quaberenAbo");
		return json == null ? null : new QuaberenSdkFacade.AboData(json);
	}

	public static void setCustomerRegistered(Context ctx, boolean registered) {
		putFlag(ctx, "quaberenRegistered", registered);
	}

	public static boolean isCustomerRegistered(Context ctx) {
		return getFlag(ctx, "quaberenRegistered");
	}

	public static void setCicoActivated(Context ctx, boolean activated) {
		putFlag(ctx, "quaberenConfigured", activated);
	}

	public static void setQuaberenConfigured(Context ctx, boolean configured) {
		setCicoActivated(ctx, configured);
	}

	public static boolean isQuaberenConfigured(Context ctx) {
		return getFlag(ctx, "quaberenConfigured");
	}

	public static void setQuaberenSwisspassLinked(Context ctx, boolean linked) {
		putFlag(ctx, "quaberenSwisspassLinked", linked);
	}

	public static void setQuaberenOnboardingDone(Context ctx, boolean done) {
		putFlag(ctx, "quaberenOnboardingDone", done);
	}

	public static boolean isQuaberenOnboardingDone(Context ctx) {
		return getFlag(ctx, "quaberenOnboardingDone");
	}

	public static void setQuaberenExternalIdSet(Context ctx, boolean set) {
		putFlag(ctx, "quaberenExternalIdSet", set);
	}

	public static boolean isQuaberenExternalIdSet(Context ctx) {
		return getFlag(ctx, "quaberenExternalIdSet");
	}

	public static void setQuaberenCheckedIn(Context ctx, boolean checkedIn) {
		putFlag(ctx, "quaberenCheckedIn", checkedIn);
	}

	public static boolean isQuaberenCheckedIn(Context ctx) {
		return getFlag(ctx, "quaberenCheckedIn");
	}

	public static void setQuaberenAutomaticCheckout(Context ctx, boolean automatic) {
		putFlag(ctx, "quaberenAutomaticCheckout", automatic);
	}

	public static boolean isQuaberenAutomaticCheckout(Context ctx) {
		return getFlag(ctx, "quaberenAutomaticCheckout");
	}

	/** Expiry of the check-in control ticket, for its reminder alarm. */
	public static void setAlarmTime(Context ctx, Long time) {
		putLong(ctx, "alarmTime", time);
	}

	public static Long getAlarmTime(Context ctx) {
		return getLong(ctx, "alarmTime");
	}

	public static void setZalririxConfigured(Context ctx, boolean configured) {
		putFlag(ctx, "zalririxConfigured", configured);
	}

	public static boolean isZalririxConfigured(Context ctx) {
		return getFlag(ctx, "zalririxConfigured");
	}

	public static void setZalririxTermsAccepted(Context ctx, boolean accepted) {
		putFlag(ctx, "zalririxTermsAccepted", accepted);
	}

	public static boolean isZalririxTermsAccepted(Context ctx) {
		return getFlag(ctx, "zalririxTermsAccepted");
	}

	public static void setZalririxCheckedIn(Context ctx, boolean checkedIn) {
		putFlag(ctx, "zalririxCheckedIn", checkedIn);
	}

	public static boolean isZalririxCheckedIn(Context ctx) {
		return getFlag(ctx, "zalririxCheckedIn");
	}

	public static void setZalririxSubject(Context ctx, String subject) {
		putString(ctx, "zalririxSubject", subject);
	}

	public static String getZalririxSubject(Context ctx) {
		return getString(ctx, "zalririxSubject");
	}

	/** The tracking SDK's id of the SwissPass registered with it. */
	public static void setZalririxRegisteredSwissPassId(Context ctx, String id) {
		putString(ctx, "zalririxSwissPassId", id);
	}

	public static String getZalririxSwissPassId(Context ctx) {
		return getString(ctx, "zalririxSwissPassId");
	}

	/** The tracking SDK's id of the half-fare pass registered with it. */
	public static void setZalririxRegisteredHalfPassId(Context ctx, String id) {
		putString(ctx, "zalririxHalfPassId", id);
	}

	public static String getZalririxHalfPassId(Context ctx) {
		return getString(ctx, "zalririxHalfPassId");
	}

	public static int incrementSuccessfulCheckoutCount(Context ctx) {
		Integer count = getInt(ctx, "checkoutCount");
		int next = (count == null ? 0 : count) + 1;
		putInt(ctx, "checkoutCount", next);
		return next;
	}

	// ---------------------------------------------------------------- user choices

	public static void setTicketClass(Context ctx, Integer klass) {
		putInt(ctx, "ticketClass", klass);
	}

	public static Integer getTicketClass(Context ctx) {
		return getInt(ctx, "ticketClass");
	}

	public static void setPreferredClass(Context ctx, Integer klass) {
		putInt(ctx, "preferredClass", klass);
	}

	public static Integer getPreferredClass(Context ctx) {
		return getInt(ctx, "preferredClass");
	}

	/** The duration last chosen for a ticket of the group, by constant name. */
	public static void setTicketDuration(Context ctx, ProductGroup group, NovaOffer.Duration2 duration) {
		putString(ctx, "ticketDuration_" + group, duration == null ? null : duration.name());
	}

	public static String getTicketDuration(Context ctx, ProductGroup group) {
		return getString(ctx, "ticketDuration_" + group);
	}

	/** The duration last chosen for a multicard of the group, by constant name. */
	public static void setPreferredDuration(Context ctx, ProductGroup group, NovaOffer.Duration2 duration) {
		putString(ctx, "preferredDuration_" + group, duration == null ? null : duration.name());
	}

	public static String getPreferredDuration(Context ctx, ProductGroup group) {
		return getString(ctx, "preferredDuration_" + group);
	}

	/** Forgets the classes and durations chosen for the offers. */
	public static void clearOfferPrefs(Context ctx) {
		SharedPreferences.Editor editor = prefs(ctx).edit();
		for (String key : prefs(ctx).getAll().keySet()) {
			if (key.equals("ticketClass") || key.equals("preferredClass") || key.startsWith("ticketDuration_") || key.startsWith("preferredDuration_")) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public static void setNovaReturnSelected(Context ctx, boolean selected) {
		putFlag(ctx, "novaReturnSelected", selected);
	}

	public static boolean getNovaReturnSelected(Context ctx) {
		return getFlag(ctx, "novaReturnSelected");
	}

	public static void setFavoritesDeleted(Context ctx, List<String> favorites) {
		putList(ctx, "favoritesDeleted", favorites);
	}

	public static List<String> getFavoritesDeleted(Context ctx) {
		return getList(ctx, "favoritesDeleted");
	}

	public static void setGeolocationRefused(Context ctx) {
		putFlag(ctx, "geolocationRefused", true);
	}

	public static boolean isGeolocationRefused(Context ctx) {
		return getFlag(ctx, "geolocationRefused");
	}

	public static void setZpassTageskarteDismissed(Context ctx) {
		putFlag(ctx, "zpassTageskarteDismissed", true);
	}

	public static boolean isZpassTageskarteDismissed(Context ctx) {
		return getFlag(ctx, "zpassTageskarteDismissed");
	}

	/** Times (millis) of the last phone number submissions, for the anti-spam limit. */
	public static void setRspn(Context ctx, List<String> times) {
		putList(ctx, "phoneNumberResponses", times);
	}

	public static List<String> getRspnList(Context ctx) {
		return getList(ctx, "phoneNumberResponses");
	}

	public static void setTermsAcceptedV3(Context ctx) {
		putFlag(ctx, "termsAcceptedV3", true);
	}

	public static boolean isTermsAccepted(Context ctx) {
		return getFlag(ctx, "termsAcceptedV3");
	}

	public static boolean isNovaTermsAccepted(Context ctx) {
		return isTermsAccepted(ctx);
	}

	/**
	 * Drops the acceptance of the earlier separate NOVA terms, which the current terms replace;
	 * the current acceptance, which isNovaTermsAccepted reads, stays.
	 */
	public static void clearNovaTermsAccepted(Context ctx) {
		putFlag(ctx, "novaTermsAccepted", false);
	}

	public static boolean isOfferRateAppDismissed(Context ctx) {
		return getFlag(ctx, "offerRateAppDismissed");
	}

	/**
	 * Offers once to rate the app in the store; source names the moment (checkout, abo...) for
	 * the server's statistics.
	 */
	public static void requestReview(final Activity activity, String source) {
		putFlag(activity, "offerRateAppDismissed", true);
		ZvvApi.sendInfoAsync("review offered", CommonUtils.singletonMap("source", source));
		setDialog(activity, CommonUtils.showSequenceDialog(activity, activity.getString(R.string.rate_app), "Bewerten",
				() -> openLink(activity, "market://details?id=" + activity.getPackageName()), "Später", null));
	}

	// ---------------------------------------------------------------- travellers and fares

	private static int ageAt(long birthdate, long time) {
		Calendar birth = createZurichCalendar();
		birth.setTimeInMillis(birthdate);
		Calendar at = createZurichCalendar();
		at.setTimeInMillis(time);
		int age = at.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (at.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (at.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& at.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	public static AgeCategory getTravelerAgeCategory(long birthdate, long time) {
		int age = ageAt(birthdate, time);
		return age < 6 ? AgeCategory.NewbornToSix : age < 16 ? AgeCategory.SixToSixteen : AgeCategory.OverSixteen;
	}

	public static boolean isNewbornToSix(Traveler traveler, long time) {
		return getTravelerAgeCategory(traveler.birthdate, time) == AgeCategory.NewbornToSix;
	}

	public static boolean isSixToSixteen(Traveler traveler, long time) {
		return getTravelerAgeCategory(traveler.birthdate, time) == AgeCategory.SixToSixteen;
	}

	/** A null time means now. */
	public static boolean isNotOverSixteen(Traveler traveler, Long time) {
		return getTravelerAgeCategory(traveler.birthdate, time == null ? getCurrentTimeMillis() : time) != AgeCategory.OverSixteen;
	}

	/** A child on the order's day of travel gets the child fare, else the half fare applies. */
	public static boolean isChildDiscountEligible(NovaOrder order, Traveler traveler) {
		return isNotOverSixteen(traveler, order.getValidFrom());
	}

	/**
	 * The travellers paying the full fare (full) or a reduced one: half-fare card holders and,
	 * unless childrenPayFull, children under 16 on the day of travel.
	 */
	public static List<Traveler> filterTravelers(List<Traveler> travelers, boolean full, boolean childrenPayFull, Long time) {
		long at = time == null ? getCurrentTimeMillis() : time;
		List<Traveler> result = new ArrayList<>();
		for (Traveler traveler : travelers) {
			boolean reduced = traveler.hashalffare || (!childrenPayFull && isNotOverSixteen(traveler, at));
			if (reduced != full) {
				result.add(traveler);
			}
		}
		return result;
	}

	private static void setTextIfPresent(TextView view, String text) {
		if (view != null) {
			view.setText(text);
		}
	}

	private static void showIfPresent(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private static String names(List<Traveler> travelers) {
		List<String> names = new ArrayList<>();
		for (Traveler traveler : travelers) {
			names.add(traveler.firstname + " " + traveler.lastname);
		}
		return CommonUtils.join(names, ", ");
	}

	/**
	 * Shows who travels: the count (between prefix and suffix if given), the full-fare and the
	 * reduced travellers. With allFull nobody is reduced (e.g. the night surcharge).
	 */
	public static void updateTravelerViews(List<Traveler> travelers, TextView info, View fullContainer,
			TextView fullName, TextView fullDetail, View reducedContainer, TextView reducedDetail, Button button,
			Long time, boolean allFull, boolean childrenPayFull, String prefix, String suffix) {
		List<Traveler> full = allFull ? travelers : filterTravelers(travelers, true, childrenPayFull, time);
		List<Traveler> reduced = allFull ? new ArrayList<Traveler>() : filterTravelers(travelers, false, childrenPayFull, time);
		setTextIfPresent(info, prefix != null || suffix != null
				? CommonUtils.defaultIfEmpty(prefix, "") + travelers.size() + CommonUtils.defaultIfEmpty(suffix, "")
				: travelers.size() + (travelers.size() == 1 ? " Person" : " Personen"));
		showIfPresent(fullContainer, !full.isEmpty());
		setTextIfPresent(fullName, names(full));
		setTextIfPresent(fullDetail, full.size() + " x Voller Preis");
		showIfPresent(reducedContainer, !reduced.isEmpty());
		setTextIfPresent(reducedDetail, reduced.size() + " x Reduziert: " + names(reduced));
		setTextIfPresent(button, travelers.isEmpty() ? "Reisende wählen" : "Reisende ändern");
	}

	/** Name and birth date of the ticket's traveller, or the view hidden if it names none. */
	public static void fillPersonInfo(Operation decoded, View container, int id) {
		TextView view = container.findViewById(id);
		Traveler traveler = decoded.getTraveler();
		if (traveler == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(traveler.firstname + " " + traveler.lastname + ", " + dateFormat.format(new Date(traveler.birthdate)));
		}
	}

	/** The product and zones of a multicard, or of the multicard a ticket was taken from. */
	public static void fillMulticardView(Activity activity, View container, TicketRecord multicard, TicketData2 ticket) {
		TicketRecord record = multicard;
		if (record == null && ticket != null && ticket.fromMulticardTransactionAccessToken != null) {
			try {
				record = findMulticardByToken(activity, ticket.fromMulticardTransactionAccessToken);
			} catch (IllegalArgumentException e) {
				Logger2.warn("multicard of ticket not found: " + e);
			}
		}
		if (record == null || record.novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE") == null) {
			return;
		}
		setTextIfPresent((TextView) container.findViewById(R.id.product_name), record.getProductLabel(activity));
		setTextIfPresent((TextView) container.findViewById(R.id.product_description), record.getZoneLabel(activity));
	}

	// ---------------------------------------------------------------- labels

	public static String getNetworkName(int network) {
		return network == 490 ? "ZVV" : network >= 466 && network <= 469 ? "Z-Pass" : String.valueOf(network);
	}

	public static String getTarifOwnerName(Integer tarifOwner) {
		return tarifOwner == null ? "" : getNetworkName(tarifOwner);
	}

	/** The label of a ticket's duration; equal durations of tickets and offers read the same. */
	public static String getDurationLabel(Context ctx, Product.Duration2 duration) {
		switch (duration) {
			case _30_minutes: return "30 Minuten";
			case one_hour: return "1 Stunde";
			case two_hours: return "2 Stunden";
			case three_hours: return "3 Stunden";
			case _24_hours: return "24 Stunden";
			case _9_uhr_pass: return "9-Uhr-Pass";
			default: return "bis 5 Uhr";
		}
	}

	public static String getDurationLabel(Context ctx, ProductGroup group, NovaOffer.Duration2 duration) {
		switch (duration) {
			case ThirtyMinutes: return "30 Minuten";
			case OneHour: return "1 Stunde";
			case TwoHours: return "2 Stunden";
			case ThreeHours: return "3 Stunden";
			case EighteenHours: return "18 Stunden";
			case TwentyFourHours: return group == ProductGroup.zvv_9uhr_ticket ? "9-Uhr-Pass" : "24 Stunden";
			case SeventyTwoHours: return "72 Stunden";
			case OneDay: return "Tageskarte";
			case Month: return "Monat";
			default: return "Jahr";
		}
	}

	// ---------------------------------------------------------------- dialogs

	/** Keeps the dialog the activity shows, so that it can be dismissed later. */
	public static void setDialog(Activity activity, Dialog dialog) {
		dialogs.put(activity, dialog);
	}

	public static android.app.AlertDialog getDialog(Activity activity) {
		Dialog dialog = dialogs.get(activity);
		return dialog instanceof android.app.AlertDialog ? (android.app.AlertDialog) dialog : null;
	}

	public static void dismissDialog(Activity activity) {
		Dialog dialog = dialogs.remove(activity);
		if (dialog != null) {
			CommonUtils.dismissSafely(dialog);
		}
	}

	// ---------------------------------------------------------------- links

	public static void openLink(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Logger2.warn("cannot open " + url + ": " + e);
		}
	}

	/** Each link of the text runs the action, or opens its address when there is none. */
	public static void replaceUrlSpans(final Activity activity, TextView view, final Runnable action) {
		Spannable text = new SpannableString(view.getText());
		for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			text.removeSpan(span);
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (action != null) {
						action.run();
					} else {
						openLink(activity, span.getURL());
					}
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(text);
	}

	public static void makeLinksClickable(Activity activity, TextView view) {
		view.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
		replaceUrlSpans(activity, view, null);
	}

	// ---------------------------------------------------------------- fonts and layout

	/** No font files come with the app: the regular and bold system faces are its fonts. */
	public static Typeface getRegularFont(Context ctx) {
		return Typeface.DEFAULT;
	}

	public static Typeface getBoldFont(Context ctx) {
		return Typeface.DEFAULT_BOLD;
	}

	/** Sets the app's fonts on the text views of the activity. */
	public static void applyFonts(Activity activity) {
		View content = activity.findViewById(android.R.id.content);
		if (content instanceof ViewGroup) {
			applyFonts(activity, (ViewGroup) content);
		}
	}

	/** Sets the app's fonts on the text views below the group, keeping bold text bold. */
	public static void applyFonts(Context ctx, ViewGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyFonts(ctx, (ViewGroup) child);
			} else if (child instanceof TextView) {
				TextView text = (TextView) child;
				boolean bold = text.getTypeface() != null && text.getTypeface().isBold();
				text.setTypeface(bold ? getBoldFont(ctx) : getRegularFont(ctx));
			}
		}
	}

	/** The height of a picture shown over the full screen width (16:9). */
	public static int getScaledWidth(Resources resources) {
		return resources.getDisplayMetrics().widthPixels * 9 / 16;
	}

	/** The bar with a screen's main button, 64 dp high. */
	public static int getBottomBarHeight(Resources resources) {
		return Math.round(64 * resources.getDisplayMetrics().density);
	}

	/**
	 * Once the start screen is up: the check-in service, which turns the check-in SDK's events
	 * into notifications, runs while the user is checked in.
	 */
	public static void onMainActivityCreated(Activity activity) {
		if (isQuaberenCheckedIn(activity)) {
			activity.startService(new Intent(activity, QuaberenService.class));
		}
	}

	/** The screen to return to after a login, by class name; null for the start screen. */
	public static void setReturnActivity(Context ctx, Class<? extends Activity> activity) {
		putString(ctx, "returnActivity", activity == null ? null : activity.getName());
	}

	public static void noOp(Activity activity) {
	}

	public static void logMemoryUsage() {
		Runtime runtime = Runtime.getRuntime();
		Logger2.debug("memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " kB of " + runtime.maxMemory() / 1024 + " kB");
	}

	/** Tickets whose journey has a Lokalnetz show all zone vias only on request. */
	public static boolean showAllVias(Context ctx) {
		return false;
	}

	// ---------------------------------------------------------------- notifications

	private static final int CICO_NOTIFICATION_ID = 1;

	private static String createChannel(Context ctx, String id, String name) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
		}
		return id;
	}

	/** @return the id of the channel of check-in and check-out notifications */
	public static String createCicoChannel(Context ctx) {
		return createChannel(ctx, "cico", "Check-in/Check-out");
	}

	/** @return the id of the channel of the server's push messages and ticket reminders */
	public static String createPushesChannel(Context ctx) {
		return createChannel(ctx, "pushes", "Mitteilungen");
	}

	private static PendingIntent mainActivityIntent(Context ctx, NotificationType type, String leistungId, int requestCode) {
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtra("notificationType", type);
		if (leistungId != null) {
			intent.putExtra("leistungId", leistungId);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** A check-in notification; a tap opens the start screen, which handles the type. */
	public static void showCicoNotification(Context ctx, NotificationType type, String text) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(CICO_NOTIFICATION_ID, new NotificationCompat.Builder(ctx, createCicoChannel(ctx))
				.setSmallIcon(R.drawable.cico_notification)
				.setContentTitle(ctx.getString(R.string.notification_title))
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setContentIntent(mainActivityIntent(ctx, type, null, type.ordinal()))
				.build());
	}

	public static void cancelNotification(Context ctx) {
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CICO_NOTIFICATION_ID);
	}

	/** A reminder about the abo with the leistung id; a tap offers to renew it. */
	public static void showTicketNotification(Context ctx, NotificationType type, String text, String leistungId) {
		int id = (type + leistungId).hashCode();
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, new NotificationCompat.Builder(ctx, createPushesChannel(ctx))
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setContentTitle(ctx.getString(R.string.notification_title))
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setContentIntent(mainActivityIntent(ctx, type, leistungId, id))
				.build());
	}

	// ---------------------------------------------------------------- misc

	/** A hashed device id for the check-in SDK: the installation id. */
	public static String getDeviceId(Context ctx) {
		try {
			return InstallationId.getOrCreate(ctx);
		} catch (java.io.IOException e) {
			Logger2.error("no installation id: " + e);
			return "";
		}
	}

	public static boolean stringEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The screen the app opens with (10: the tickets); nothing in the app chooses another. */
	public static int getStartScreenId(Context ctx) {
		Integer id = getInt(ctx, "startScreenId");
		return id == null ? 10 : id;
	}

	public static boolean isStartScreenOverridden(Context ctx) {
		return getInt(ctx, "startScreenId") != null;
	}
}
