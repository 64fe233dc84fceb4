/*
 * Builds the JSON body of an analytics event: the common fields first, then this event's id, name,
 * user id and payload. createAnalyticsJson is static so that LaunchEvent can reuse it without
 * being an AnalyticsEvent.
 */
package com.ralnevan.android.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralnevan.android.ad.base.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A named analytics event with a string payload, posted to the analytics server.
 */
public class AnalyticsEvent extends AdEvent {
	private static final long serialVersionUID = 1L;

	private final String eventName;
	/**
	 * A HashMap is serializable, so the payload survives the resend queue; a later put with the
	 * same key replaces the earlier value.
	 */
	private final HashMap<String, String> payload = new HashMap<String, String>();
	private String userId;

	public AnalyticsEvent(String eventName) {
		this.eventName = eventName;
	}

	public void putPayload(String key, String value) {
		payload.put(key, value);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The event as sent: the common analytics fields plus event id, name, user id (when set) and
	 * payload.
	 */
	public JSONObject toJson(Context context, Long clientTs) throws JSONException {
		JSONObject json = createAnalyticsJson(context, clientTs, getCreatedTS());
		json.put("event_id", getEventId());
		json.put("event_name", eventName);
		// org.json drops a key that is put with null, so an unset user id is left out of the body.
		json.put("user_id", userId);
		json.put("payload", new JSONObject(payload));
		return json;
	}

	/**
	 * The fields every event carries: when it was sent and made, which app and device sent it.
	 */
	public static JSONObject createAnalyticsJson(Context context, Long originalClientTS, Long createdTS) throws JSONException {
		JSONObject json = new JSONObject();
		// Left out when null, by the same org.json rule.
		json.put("client_ts", originalClientTS);
		json.put("created_ts", createdTS);
		AdConfig cfg = AdConfig.getInstance(context);
		// Without a config the event still goes out, only without app id and duid.
		if (cfg != null) {
			json.put("app_id", cfg.getAppId());
			json.put("duid", cfg.getDuid());
		}
		json.put("os", "android");
		json.put("os_version", Build.VERSION.RELEASE);
		try {
			json.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// sent without an app version
		}
		return json;
	}
}
