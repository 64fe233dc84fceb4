/*
 * Builds the parameters of a promotion click: the configured app id and duid, the clicked
 * promotion's id and this event's random id. Each call reads the config again.
 */
package com.ralnevan.android.ad;

import android.content.Context;

import com.ralnevan.android.ad.base.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A click on a promotion, sent through promotion.fireClick. Never queued for resending.
 */
public class AdClickEvent extends AdEvent {
	private static final long serialVersionUID = 1L;

	private final String promotionId;

	public AdClickEvent(String promotionId) {
		this.promotionId = promotionId;
	}

	/**
	 * The promotion.fireClick parameters.
	 */
	public JSONObject getParams(Context context) throws JSONException {
		// AdConfig.getInstance returns null when the manifest lacks a setting, so the config must
		// be known to load before this is called.
		AdConfig cfg = AdConfig.getInstance(context);
		JSONObject params = new JSONObject();
		params.put("appId", cfg.getAppId());
		params.put("duid", cfg.getDuid());
		params.put("promotionId", promotionId);
		params.put("eventId", getEventId());
		return params;
	}
}
