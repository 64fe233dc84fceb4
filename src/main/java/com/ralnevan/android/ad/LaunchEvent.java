/*
 * Builds the analytics part of a launch from the common analytics fields plus its id, the fixed
 * name launch and an optional user id.
 */
package com.ralnevan.android.ad;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app was launched. Sent through app.fireInstall; never queued for resending.
 */
public class LaunchEvent extends AdEvent {
	private static final long serialVersionUID = 1L;

	private String userId;

	public LaunchEvent() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The analytics part of the install request.
	 */
	public JSONObject buildLaunchAnalytics(Context context) throws JSONException {
		// The send time is stamped only once, so building again keeps the first stamp.
		if (getOriginalClientTS() == null) {
			setOriginalClientTS(System.currentTimeMillis());
		}
		JSONObject json = AnalyticsEvent.createAnalyticsJson(context, getOriginalClientTS(), getCreatedTS());
		json.put("event_id", getEventId());
		json.put("event_name", "launch");
		json.put("user_id", userId);
		return json;
	}
}
