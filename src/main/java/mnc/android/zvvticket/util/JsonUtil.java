package mnc.android.zvvticket.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the JSON of the JsonRepresentable values. A key that is absent or JSON null
 * reads as null, because toJson leaves null fields out. Lists are a JSON array of the elements'
 * toJson texts; string maps are stored as the text of a JSON object.
 */
public class JsonUtil {

	/** Builds a list element from its toJson text. */
	public interface ElementCreator<T> {
		T create(String json);
	}

	public static String getString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	public static String getStringOrNull(JSONObject json, String key) throws JSONException {
		return getString(json, key);
	}

	public static String optString(JSONObject json, String key) throws JSONException {
		return getString(json, key);
	}

	public static String readString(JSONObject json, String key) throws JSONException {
		return getString(json, key);
	}

	public static Integer getInteger(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getInt(key);
	}

	public static Integer getIntegerOrNull(JSONObject json, String key) throws JSONException {
		return getInteger(json, key);
	}

	public static Integer optInteger(JSONObject json, String key) throws JSONException {
		return getInteger(json, key);
	}

	public static Long getLong(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getLong(key);
	}

	public static Long optLong(JSONObject json, String key) throws JSONException {
		return getLong(json, key);
	}

	public static Boolean getBoolean(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getBoolean(key);
	}

	/** Dates are stored as epoch milliseconds. */
	public static Date getDate(JSONObject json, String key) throws JSONException {
		Long millis = getLong(json, key);
		return millis == null ? null : new Date(millis);
	}

	/** Enums are stored by constant name. */
	public static <E extends Enum<E>> E getEnum(JSONObject json, String key, Class<E> type) throws JSONException {
		return json.isNull(key) ? null : Enum.valueOf(type, json.getString(key));
	}

	public static <E extends Enum<E>> E getEnumOrNull(JSONObject json, String key, Class<E> type) throws JSONException {
		return getEnum(json, key, type);
	}

	public static <E extends Enum<E>> E optEnum(JSONObject json, String key, Class<E> type) throws JSONException {
		return getEnum(json, key, type);
	}

	/** Reads a map that was stored as the text of a JSON object of strings. */
	public static Map<String, String> getStringMap(JSONObject json, String key) throws JSONException {
		if (json.isNull(key)) {
			return null;
		}
		JSONObject object = new JSONObject(json.getString(key));
		Map<String, String> result = new HashMap<>();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String k = keys.next();
			result.put(k, object.isNull(k) ? null : object.getString(k));
		}
		return result;
	}

	public static String listToJson(List<? extends JsonRepresentable> list) {
		JSONArray array = new JSONArray();
		for (JsonRepresentable element : list) {
			array.put(element.toJson());
		}
		return array.toString();
	}

	public static String toJsonArray(List<? extends JsonRepresentable> list) {
		return listToJson(list);
	}

	public static <T> List<T> parseList(String json, ElementCreator<T> creator) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<T> result = new ArrayList<>(array.length());
		for (int i = 0; i < array.length(); i++) {
			result.add(creator.create(array.getString(i)));
		}
		return result;
	}

	public static <T> List<T> getList(String json, ElementCreator<T> creator) throws JSONException {
		return parseList(json, creator);
	}
}
