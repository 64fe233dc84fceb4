/*
 * Turns the API response to an app.fireCustomEvent call into the OnSendCustomEventComplete
 * callback. On success it records that the event id was sent, in the same preference file that
 * AdEventReporter.isCustomEventSent reads.
 */
package com.ralnevan.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.api.JsonResponseHandler;
import com.ralnevan.android.ad.util.AdLog;

import org.json.JSONObject;

/**
 * Response handler for custom events
 */
final class CustomEventResponseHandler extends JsonResponseHandler {
	protected Context context;	
	protected AdEventReporter.OnSendCustomEventComplete complete;
	protected String eventId;
	
	CustomEventResponseHandler(Context context, String eventId, AdEventReporter.OnSendCustomEventComplete complete) {
		this.complete = complete;
		this.context = context;
		this.eventId = eventId;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		final String TAG = "RalnevanJsonHttpResponseHandler";
		AdLog.debug(TAG, "sendCustomEvent - response from server:" + response);

		SharedPreferences setting = context.getSharedPreferences("com.ralnevan.android.ad.AdEventReporter.sentCustomEvents", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// The key is the event id, so a second success for the same id just rewrites true. A
		// failed commit is logged, but success is still reported.
		editor.putBoolean(eventId, true);
		boolean committed = editor.commit();	
		if(!committed) {
			AdLog.error(TAG, "sendCustomEvent - couldn't write result to SharedPreferences");
		}
		complete.onSuccess();
	}
	
	@Override
	public final void onFailure(Throwable error, String content) {
		final String TAG = "RalnevanJsonHttpResponseHandler";

		AdLog.error(TAG, "sendCustomEvent - request failure due to not connecting to the server: " + error.getMessage());
		// Every transport failure becomes NETWORK_ERROR, the one type the resend loop re-queues;
		// API errors below become SERVER_ERROR and are not retried.
		complete.onError(new AdError(AdError.ErrorType.NETWORK_ERROR, error));
	}	
	
	@Override
	public final void onApiError(HttpFailure error, JSONObject errorResponse) {
		final String TAG = "RalnevanJsonHttpResponseHandler";
       	AdLog.error(TAG, "sendCustomEvent - request failure" + error.getErrorCode() + " - " + error.getDescription());
    	complete.onError(new AdError(AdError.ErrorType.SERVER_ERROR, error));
	}
}
