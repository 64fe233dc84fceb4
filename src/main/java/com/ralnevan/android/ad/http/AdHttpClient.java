/*
 * Sends JSON posts and sorts their answers. Instances post to a base url that is set beforehand
 * and report through AdHttpCallback. The static worker, callback delivery and postJson are shared
 * with AdApiClient. Each request is queued on the one worker, its answer is read whole into a
 * Response, and the outcome goes through a Handler captured on the calling thread.
 */
package com.ralnevan.android.ad.http;

import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.ad.base.HttpFailure;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts JSON to the base url over HttpURLConnection.
 * <p>
 * Every request of the reporter (AdApiClient's too) runs on one worker thread of its own: requests
 * go out in order, their callbacks never run at once, and none waits behind the resend AsyncTask.
 * Callbacks are posted to the Looper of the thread that made the request, or run on the worker
 * when that thread has no Looper.
 */
public class AdHttpClient {
	/**
	 * Milliseconds. A server that stops answering frees the single worker, and the queue behind
	 * it, only when one of these fires.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "AdHttpClient");
			// A daemon thread does not keep the process's JVM alive on its own.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Must be set before post. It is read when post is called, so a later change leaves queued
	 * posts alone.
	 */
	private String baseUrl;

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Posts body to the base url: 2xx is onSuccess, an error status with an error {code, message}
	 * in the answer is onFailure, any other error status or a failed connection is onError.
	 */
	public void post(JSONObject body, final AdHttpCallback callback) {
		final String url = baseUrl;
		final String text = body.toString();
		// Captured on the calling thread, because Looper.myLooper on the worker would find none.
		final Handler callbackHandler = callbackHandler();
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Response response = postJson(url, text);
					if (response.isSuccessful()) {
						deliver(callbackHandler, new Runnable() {
							@Override
							public void run() {
								callback.onSuccess();
							}
						});
						return;
					}
					// Only a failed status is parsed. A 500 whose body is
					// {"error":{"code":3,"message":"x"}} goes to onFailure with code 3, while a
					// 500 with an HTML body goes to onError.
					JSONObject json = response.toJson();
					final JSONObject error = json != null ? json.optJSONObject("error") : null;
					deliver(callbackHandler, new Runnable() {
						@Override
						public void run() {
							if (error != null) {
								callback.onFailure(new HttpFailure(error.optInt("code"), error.optString("message")));
							} else {
								callback.onError(new HttpResponseException(response.status, response.reason));
							}
						}
					});
				} catch (final IOException e) {
					deliver(callbackHandler, new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		});
	}

	/**
	 * Runs a request on the reporter's worker thread.
	 */
	public static void execute(Runnable request) {
		// With a single thread, requests run one at a time in the order they were queued.
		EXECUTOR.execute(request);
	}

	/**
	 * A handler on the calling thread's Looper, or null when it has none.
	 */
	public static Handler callbackHandler() {
		Looper looper = Looper.myLooper();
		return looper != null ? new Handler(looper) : null;
	}

	/**
	 * Runs the callback through the handler, or in place when there is none.
	 */
	public static void deliver(Handler callbackHandler, Runnable callback) {
		if (callbackHandler != null) {
			callbackHandler.post(callback);
		} else {
			// Without a Looper the callback runs here, on the worker, before the next request
			// starts.
			callback.run();
		}
	}

	/**
	 * Posts a JSON text and reads the answer, whatever its status.
	 * @throws IOException if the server cannot be reached or the answer cannot be read
	 */
	public static Response postJson(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Accept", "application/json");
			// The length must be in bytes, not characters: é is one character but two UTF-8 bytes.
			byte[] bytes = body.getBytes("UTF-8");
			// A fixed length lets the body stream out without being buffered first, and the server
			// gets a Content-Length.
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// Error statuses put their body on the error stream, and getInputStream would throw
			// for them. The error stream can be null, which read turns into a null body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new Response(status, connection.getResponseMessage(), read(in));
		} finally {
			// Runs on every path, including failures, so the connection is always released.
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// The answer is decoded as UTF-8 whatever charset the server names.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The server's answer.
	 */
	public static final class Response {
		public final int status;
		public final String reason;
		public final String body;

		Response(int status, String reason, String body) {
			this.status = status;
			this.reason = reason;
			this.body = body;
		}

		public boolean isSuccessful() {
			// Integer division keeps the hundreds: 204 / 100 is 2, so it succeeds; 304 / 100 is 3,
			// so it does not.
			return status / 100 == 2;
		}

		/**
		 * @return the body as a JSON object, or null when it is not one
		 */
		public JSONObject toJson() {
			if (body == null) {
				return null;
			}
			try {
				return new JSONObject(body);
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
