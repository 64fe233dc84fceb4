/*
 * Maps the app.fireInstall response for a resume event onto OnSendAnalyticsEventComplete; the
 * response body is only logged, never parsed.
 */
package com.ralnevan.android.ad;

import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.api.JsonResponseHandler;
import com.ralnevan.android.ad.util.AdLog;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

final class ResumeEventResponseHandler extends JsonResponseHandler {
	protected AdEventReporter.OnSendAnalyticsEventComplete complete;
	
	public ResumeEventResponseHandler(AdEventReporter.OnSendAnalyticsEventComplete complete) {		
		this.complete           = complete;
	}
	
	@Override
	public final void onSuccess(JSONObject response) {
		final String TAG = "RalnevanJsonHttpResponseHandler";
		AdLog.debug(TAG, "sendResumeEvent - response from server:" + response);
		complete.onSuccess();
	}
		
	@Override
	public final void onFailure(Throwable error, String content) {
		// HTTP status failures become SERVER_ERROR with the status code. Anything else becomes
		// NETWORK_ERROR, which tryToResendQueuedEvents treats as retryable and re-queues.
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
	       	AdLog.error(TAG, "sendResumeEvent - request failure" + error.getErrorCode() + " - " + error.getDescription());
	    	// API-level errors are reported as SERVER_ERROR; during a resend they end up as a
	    	// result rather than back in the queue.
	    	complete.onError(new AdError(AdError.ErrorType.SERVER_ERROR, error));
	}
}
