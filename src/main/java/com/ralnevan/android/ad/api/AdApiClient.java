/*
 * Wraps each method call in a numbered request and sends it on AdHttpClient's worker. It then
 * sorts the answer into one of three handler hooks, delivered through the caller's Looper when it
 * has one.
 */
package com.ralnevan.android.ad.api;

import android.os.Handler;

import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.http.AdHttpClient;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the ad service's methods (app.fireInstall, app.fireCustomEvent, promotion.fireClick),
 * JSON-RPC style: posts {"method", "params", "id"} to the api url and reads {"result"} or
 * {"error": {"code", "message"}}. Requests run on AdHttpClient's worker, so it can be called from
 * any thread, and callbacks come back as AdHttpClient says.
 */
public class AdApiClient {
	private final String apiUrl;
	/**
	 * Gives each request an id, starting at 1 and unique per client across threads; answers are
	 * not matched against it.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1);

	public AdApiClient(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/**
	 * The answer's "result" goes to handler.onSuccess, its "error" to handler.onApiError, an error
	 * status or a failed connection to handler.onFailure.
	 */
	public void call(String method, JSONObject params, final JsonResponseHandler handler) throws JSONException {
		// The request is built on the calling thread, so a JSONException from bad params reaches
		// the caller and nothing is sent.
		JSONObject request = new JSONObject();
		request.put("method", method);
		request.put("params", params);
		request.put("id", nextId.getAndIncrement());
		final String body = request.toString();
		// Taken here, not in the worker, because the worker thread has no Looper; null means the
		// callbacks run on the worker.
		final Handler callbackHandler = AdHttpClient.callbackHandler();

		AdHttpClient.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AdHttpClient.Response response = AdHttpClient.postJson(apiUrl, body);
					JSONObject json = response.toJson();
					// A body that is not a JSON object gives null for both. optJSONObject also
					// gives null when the result is a number, string or array.
					JSONObject error = json != null ? json.optJSONObject("error") : null;
					JSONObject result = json != null ? json.optJSONObject("result") : null;
					// An error object wins even under a 2xx status. A non-2xx status without one
					// is a failure, and so is a 2xx without an object result, for example
					// {"result":true}.
					if (error != null) {
						deliverApiError(callbackHandler, handler, new HttpFailure(error.optInt("code"), error.optString("message")), json);
					} else if (!response.isSuccessful()) {
						deliverFailure(callbackHandler, handler, new HttpResponseException(response.status, response.reason), response.body);
					} else if (result != null) {
						deliverSuccess(callbackHandler, handler, result);
					} else {
						deliverFailure(callbackHandler, handler, new JSONException("No result in the answer"), response.body);
					}
				} catch (IOException e) {
					// Connection and read failures carry no body.
					deliverFailure(callbackHandler, handler, e, null);
				}
			}
		});
	}

	private static void deliverSuccess(Handler callbackHandler, final JsonResponseHandler handler, final JSONObject result) {
		AdHttpClient.deliver(callbackHandler, new Runnable() {
			@Override
			public void run() {
				handler.onSuccess(result);
			}
		});
	}

	private static void deliverFailure(Handler callbackHandler, final JsonResponseHandler handler, final Throwable error, final String content) {
		AdHttpClient.deliver(callbackHandler, new Runnable() {
			@Override
			public void run() {
				handler.onFailure(error, content);
			}
		});
	}

	private static void deliverApiError(Handler callbackHandler, final JsonResponseHandler handler, final HttpFailure error, final JSONObject errorResponse) {
		AdHttpClient.deliver(callbackHandler, new Runnable() {
			@Override
			public void run() {
				handler.onApiError(error, errorResponse);
			}
		});
	}
}
