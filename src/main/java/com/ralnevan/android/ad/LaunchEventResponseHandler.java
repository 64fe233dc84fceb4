/*
 * Handles the app.fireInstall response for a launch. It reads the tracking URL and browser flag
 * for OnSendLaunchEventComplete and marks the first launch as done, so later launches report
 * isFirstLaunch false. Failures are split into server errors, which carry the HTTP status when
 * there is one, and network errors.
 */
package com.ralnevan.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.api.JsonResponseHandler;
import com.ralnevan.android.ad.util.AdLog;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

final class LaunchEventResponseHandler extends JsonResponseHandler {
	protected Context context;
	protected AdEventReporter.OnSendLaunchEventComplete complete;
	
	public LaunchEventResponseHandler(Context context, AdEventReporter.OnSendLaunchEventComplete complete) {
		this.context            = context;
		this.complete           = complete;
	}
	
	@Override
	public final void onSuccess(JSONObject response) {
		final String TAG = "RalnevanJsonHttpResponseHandler";

		AdLog.debug(TAG, "sendLaunchEvent - response from server:" + response);
		try {
			// Both fields are parsed before the flag is written, so a response missing either one
			// is reported as INTERNAL_ERROR and leaves the first-launch flag true for the next
			// attempt.
			final String urlToLoad = response.getString("trackingUrl");
			final boolean isLaunchBrowser = response.getBoolean("isLaunchBrowser");
			
			
			// These file and key literals must match AdEventReporter's launch constants, since
			// checkFirstLaunch reads them with a default of true.
			SharedPreferences setting = context.getSharedPreferences("com.ralnevan.android.ad.AdEventReporter.sentLaunchEvents", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean("isFirstLaunch", false);
			boolean committed = editor.commit();
			
			if(!committed) {
				AdLog.error(TAG, "sendCustomEvent - couldn't write result to SharedPreferences");
			}
			complete.onSuccess(isLaunchBrowser, urlToLoad);
		} catch(JSONException e) {
			AdLog.error(TAG, "sendLaunchEvent - failed to parse response json: " + e.getMessage());
			complete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR, e));
		}
	}
	
	@Override
	public final void onFailure(Throwable error, String content) {
		final String TAG = "RalnevanJsonHttpResponseHandler";
		AdLog.error(TAG, "sendLaunchEvent - request failure due to not connecting to the server: " + error.getMessage());
		// An HttpResponseException carries a status code and counts as a server error; any other
		// throwable is treated as a network error.
		if(error instanceof HttpResponseException) {
			AdError adError = new AdError(AdError.ErrorType.SERVER_ERROR, ((HttpResponseException)error).getStatusCode(), error.getMessage());
			complete.onError(adError);
		} else {
			AdError adError = new AdError(AdError.ErrorType.NETWORK_ERROR, error);
			complete.onError(adError);
		}				
	}	
	
	@Override
	public final void onApiError(HttpFailure error, JSONObject errorResponse) {
		final String TAG = "RalnevanJsonHttpResponseHandler";
	       	AdLog.error(TAG, "sendLaunchEvent - request failure" + error.getErrorCode() + " - " + error.getDescription());
	    	complete.onError(new AdError(AdError.ErrorType.SERVER_ERROR, error));
	}
	
}
