/*
 * Lets a caller react to an AdApiClient answer: subclasses must handle a result, while failures
 * and server errors are only logged unless overridden. AdApiClient calls one hook per answer.
 */
package com.ralnevan.android.ad.api;

import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.util.AdLog;

import org.json.JSONObject;

/**
 * Receives the answer to an AdApiClient call. The failure hooks log by default.
 */
public abstract class JsonResponseHandler {
	private static final String TAG = "RalnevanJsonHttpResponseHandler";

	/**
	 * @param response the "result" of the answer
	 */
	public abstract void onSuccess(JSONObject response);

	/**
	 * The call did not get an answer: an {@code HttpResponseException} for an error status, a
	 * JSONException for an answer without a result, otherwise the connection's exception.
	 * @param content the answer's body, null when there was none
	 */
	public void onFailure(Throwable error, String content) {
		AdLog.error(TAG, "request failure: " + error + (content != null ? " - " + content : ""));
	}

	/**
	 * The server answered with an error.
	 * @param error the answer's error code and message
	 * @param errorResponse the whole answer
	 */
	public void onApiError(HttpFailure error, JSONObject errorResponse) {
		// Logs the server's code and description; the whole answer is not used here.
		AdLog.error(TAG, "request failure" + error.getErrorCode() + " - " + error.getDescription());
	}
}
