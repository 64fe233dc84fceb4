/*
 * Loads the reporter's settings from the manifest meta-data and pairs them with a device id that
 * is made on first run and kept in private preferences. Once loaded, the config is cached for the
 * process. While the manifest lacks a setting, getInstance returns null and tries again on each
 * call. The app id, duid and urls are all read through this one instance.
 */
package com.ralnevan.android.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.ralnevan.android.ad.util.AdLog;

import java.util.UUID;

/**
 * The reporter's settings, read from the app's manifest &lt;meta-data&gt;:
 * <ul>
 * <li>{@code com.ralnevan.android.ad.APP_ID}: the app id the ad service knows the app by</li>
 * <li>{@code com.ralnevan.android.ad.API_URL}: the JSON-RPC url (app.fireInstall, ...)</li>
 * <li>{@code com.ralnevan.android.ad.ANALYTICS_URL}: the analytics url, without the trailing slash</li>
 * </ul>
 * plus the device: a duid made once and kept in preferences, and the ANDROID_ID.
 */
public class AdConfig {
	private static final String TAG = "AdConfig";

	public static final String APP_ID_KEY = "com.ralnevan.android.ad.APP_ID";
	public static final String API_URL_KEY = "com.ralnevan.android.ad.API_URL";
	public static final String ANALYTICS_URL_KEY = "com.ralnevan.android.ad.ANALYTICS_URL";

	private static final String PREFERENCE_TAG = "com.ralnevan.android.ad.AdConfig";
	private static final String DUID_KEY = "duid";

	/**
	 * Shared by all callers and guarded by getInstance's class lock.
	 */
	private static AdConfig instance;

	private final String appId;
	private final String duid;
	private final String androidId;
	private final AdServerConfig serverConfig;

	private AdConfig(String appId, String duid, String androidId, AdServerConfig serverConfig) {
		this.appId = appId;
		this.duid = duid;
		this.androidId = androidId;
		this.serverConfig = serverConfig;
	}

	/**
	 * The config, loaded on first use.
	 * @return null when the manifest lacks one of the settings, or context is null
	 */
	public static synchronized AdConfig getInstance(Context context) {
		// A null result from load is not cached, so every call reads the manifest again until it
		// succeeds.
		if (instance == null && context != null) {
			instance = load(context);
		}
		return instance;
	}

	private static AdConfig load(Context context) {
		Bundle metaData;
		try {
			// If the package is not found, metaData is null and all three settings read as
			// missing.
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = null;
		}
		String appId = getString(metaData, APP_ID_KEY);
		String apiUrl = getString(metaData, API_URL_KEY);
		String analyticsUrl = getString(metaData, ANALYTICS_URL_KEY);
		if (appId == null || apiUrl == null || analyticsUrl == null) {
			AdLog.error(TAG, "Missing <meta-data> " + APP_ID_KEY + ", " + API_URL_KEY + " or " + ANALYTICS_URL_KEY + " in the manifest");
			return null;
		}

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE);
		// The duid is made once and reused on later loads, so it stays the same until the app's
		// data is cleared.
		String duid = settings.getString(DUID_KEY, null);
		if (duid == null) {
			duid = UUID.randomUUID().toString();
			// commit writes before it returns, so the new duid is stored before any event carries
			// it.
			settings.edit().putString(DUID_KEY, duid).commit();
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		return new AdConfig(appId, duid, androidId, new AdServerConfig(apiUrl, analyticsUrl));
	}

	/**
	 * A numeric-looking meta-data value is stored as a number, so any value is read as text.
	 */
	private static String getString(Bundle metaData, String key) {
		// For example, an APP_ID written as 12345 comes back as an Integer and is returned as the
		// text 12345.
		Object value = metaData != null ? metaData.get(key) : null;
		return value != null ? value.toString() : null;
	}

	public String getAppId() {
		return appId;
	}

	public String getDuid() {
		return duid;
	}

	public String getAndroidId() {
		return androidId;
	}

	public AdServerConfig getServerConfig() {
		return serverConfig;
	}
}
