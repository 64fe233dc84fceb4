/*
 * Typed wrappers around SharedPreferences. There is a cached default store named after the
 * package, plus named stores called package name, underscore and the given name. Each put opens an
 * editor, sets one key and finishes through commit, which writes synchronously unless the caller
 * passes async. The overloads without a store use the default one. String lists are kept as JSON
 * array text under an ordinary string key.
 */
package jp.obtarel.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;

import jp.obtarel.common.AppContext;

public class Preferences
{
	/**
	 * Created lazily on first use and reused afterwards; AppContext must already hold a context at
	 * that point.
	 */
	private static SharedPreferences defaultPreferences;

	public static SharedPreferences getDefaultPreferences()
	{
		if (defaultPreferences == null) {
			defaultPreferences = AppContext.getContext().getSharedPreferences(
					AppInfo.getPackageName(), Context.MODE_PRIVATE);
		}
		return defaultPreferences;
	}

	/**
	 * Not cached. For the name "cache" the store is the package name followed by "_cache".
	 */
	public static SharedPreferences getPreferences(String name)
	{
		return AppContext.getContext().getSharedPreferences(
				AppInfo.getPackageName() + "_" + name, Context.MODE_PRIVATE);
	}

	/**
	 * Clearing is written synchronously, while removePreference below uses apply and returns
	 * before the change reaches disk.
	 */
	public static void clearPreferences(SharedPreferences pref)
	{
		pref.edit().clear().commit();
	}

	public static void removePreference(SharedPreferences pref, String key)
	{
		pref.edit().remove(key).apply();
	}

	public static void putString(String key, String value)
	{
		putString(getDefaultPreferences(), key, value);
	}

	public static void putString(SharedPreferences pref, String key,
			String value)
	{
		// The overloads without async write synchronously, blocking the calling thread on disk
		// I/O.
		final boolean async = false;
		putString(pref, key, value, async);
	}

	public static void putString(SharedPreferences pref, String key,
			String value, boolean async)
	{
		final SharedPreferences.Editor editor = pref.edit().putString(key,
				value);
		commit(editor, async);
	}

	public static String getString(String key, String default_)
	{
		return getString(getDefaultPreferences(), key, default_);
	}

	public static String getString(SharedPreferences pref, String key,
			String default_)
	{
		return pref.getString(key, default_);
	}

	public static void putBoolean(String key, boolean value)
	{
		putBoolean(getDefaultPreferences(), key, value);
	}

	public static void putBoolean(SharedPreferences pref, String key,
			boolean value)
	{
		final boolean async = false;
		putBoolean(pref, key, value, async);
	}

	public static void putBoolean(SharedPreferences pref, String key,
			boolean value, boolean async)
	{
		final SharedPreferences.Editor editor = pref.edit().putBoolean(key,
				value);
		commit(editor, async);
	}

	public static boolean getBoolean(String key, boolean default_)
	{
		return getBoolean(getDefaultPreferences(), key, default_);
	}

	public static boolean getBoolean(SharedPreferences pref, String key,
			boolean default_)
	{
		return pref.getBoolean(key, default_);
	}

	public static void putLong(String key, long value)
	{
		putLong(getDefaultPreferences(), key, value);
	}

	public static void putLong(SharedPreferences pref, String key, long value)
	{
		final boolean async = false;
		putLong(pref, key, value, async);
	}

	public static void putLong(SharedPreferences pref, String key, long value,
			boolean async)
	{
		final SharedPreferences.Editor editor = pref.edit()
				.putLong(key, value);
		commit(editor, async);
	}

	public static long getLong(String key, long default_)
	{
		return getLong(getDefaultPreferences(), key, default_);
	}

	public static long getLong(SharedPreferences pref, String key, long default_)
	{
		return pref.getLong(key, default_);
	}

	public static void putInt(String key, int value)
	{
		putInt(getDefaultPreferences(), key, value);
	}

	public static void putInt(SharedPreferences pref, String key, int value)
	{
		final boolean async = false;
		putInt(pref, key, value, async);
	}

	public static void putInt(SharedPreferences pref, String key, int value,
			boolean async)
	{
		final SharedPreferences.Editor editor = pref.edit().putInt(key, value);
		commit(editor, async);
	}

	public static int getInt(String key, int default_)
	{
		return getInt(getDefaultPreferences(), key, default_);
	}

	public static int getInt(SharedPreferences pref, String key, int default_)
	{
		return pref.getInt(key, default_);
	}

	/**
	 * TargetApi only silences lint and nothing checks the level at runtime, so callers of
	 * putStringSet and getStringSet must already be on API 11 or later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(SharedPreferences pref, String key,
			Set<String> set)
	{
		final boolean async = false;
		putStringSet(pref, key, set, async);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(SharedPreferences pref, String key,
			Set<String> set, boolean async)
	{
		final SharedPreferences.Editor editor = pref.edit().putStringSet(key,
				set);
		commit(editor, async);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(SharedPreferences pref, String key,
			Set<String> default_)
	{
		return pref.getStringSet(key, default_);
	}

	public static void putStringList(SharedPreferences pref, String key,
			ArrayList<String> list)
	{
		final boolean async = false;
		putStringList(pref, key, list, async);
	}

	public static void putStringList(SharedPreferences pref, String key,
			ArrayList<String> list, boolean async)
	{
		// For the list a, b this stores the text ["a","b"]. getString on the same key returns that
		// JSON text, and getStringList turns it back into a list.
		final JSONArray arr = new JSONArray(list);
		final SharedPreferences.Editor editor = pref.edit().putString(key,
				arr.toString());
		commit(editor, async);
	}

	public static ArrayList<String> getStringList(SharedPreferences pref,
			String key, ArrayList<String> default_)
	{
		try {
			// A missing key returns default_ without parsing. Text that is not a JSON array is
			// logged and also returns default_. The same holds when the key holds a non-string
			// value, because getString throws ClassCastException then.
			final String str = pref.getString(key, null);
			if (str == null)
				return default_;
			final JSONArray arr = new JSONArray(str);
			final int len = arr.length();
			final ArrayList<String> ret = new ArrayList<String>(len);
			for (int i = 0; i < len; ++i)
				ret.add(arr.getString(i));
			return ret;
		} catch (Exception e) {
			AppLogger.error(e);
			return default_;
		}
	}

	private static void commit(SharedPreferences.Editor editor, boolean async)
	{
		// apply updates the in-memory store at once and writes to disk in the background. commit
		// writes before returning, and its boolean result is ignored here.
		if (async)
			editor.apply();
		else
			editor.commit();
	}
}
