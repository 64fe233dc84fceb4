/*
 * Null-tolerant readers and a writer for org.json objects. Each getter returns its default instead
 * of throwing when the object is null, the key is missing or the value has the wrong shape.
 * toUrlQuery turns the object's non-null values into a UTF-8 form-encoded query string.
 */
package jp.obtarel.common.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper
{
	public static String toUrlQuery(JSONObject json)
	{
		ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
		// Values go through getString, so the number 1 becomes "1" and keys holding null or JSON
		// null are left out: {"a":1,"b":null} gives "a=1".
		for (Iterator<String> i = json.keys(); i.hasNext();) {
			String key = i.next();
			String value = JsonHelper.getString(json, key, null);
			if (value != null)
				args.add(new NameValue(key, value));
		}
		return URLEncodedUtils.format(args, "utf-8");
	}
	
	public static String getString(JSONObject json, String key)
	{
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key,
			String defaultValue)
	{
		String value = defaultValue;

		if (json != null) {
			Object t = json.opt(key);
			// opt returns JSONObject.NULL for an explicit JSON null. It is checked separately so
			// it does not become the text "null".
			if (t != null && !JSONObject.NULL.equals(t))
				value = t.toString();
		}

		return value;
	}

	public static JSONObject getJsonObject(JSONObject json, String key)
	{
		return getJsonObject(json, key, null);
	}

	public static JSONObject getJsonObject(JSONObject json, String key,
			JSONObject defaultValue)
	{
		JSONObject value = defaultValue;

		try {
			if (json != null) {
				// getJSONObject throws when the value is absent or is not an object, and the catch
				// then keeps the default.
				value = json.getJSONObject(key);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static JSONArray getJsonArray(JSONObject json, String key)
	{
		return getJsonArray(json, key, null);
	}

	public static JSONArray getJsonArray(JSONObject json, String key,
			JSONArray defaultValue)
	{
		JSONArray value = defaultValue;

		try {
			if (json != null) {
				value = json.getJSONArray(key);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static int getInt(JSONObject json, String key)
	{
		return getInt(json, key, 0);
	}

	public static int getInt(JSONObject json, String key, int defaultValue)
	{
		int value = defaultValue;

		try {
			if (json != null) {
				// Parsing goes through the string form, so "42" and 42 both give 42. A value of
				// 3.5 or a missing key makes parseInt throw, and the default is kept.
				String t = JsonHelper.getString(json, key);
				value = Integer.parseInt(t);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static boolean getBoolean(JSONObject json, String key)
	{
		return getBoolean(json, key, false);
	}

	public static boolean getBoolean(JSONObject json, String key,
			boolean defaultValue)
	{
		boolean value = defaultValue;

		try {
			if (json != null) {
				String t = JsonHelper.getString(json, key);
				value = Boolean.parseBoolean(t);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static void putValue(JSONObject json, String key, Object value)
	{
		if (json == null)
			return;

		try {
			// A null json is ignored. Errors from put, such as a non-finite number, are logged
			// rather than thrown.
			json.put(key, value);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}
}
