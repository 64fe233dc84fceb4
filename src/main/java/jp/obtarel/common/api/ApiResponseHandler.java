/*
 * Connects one ApiRequest to an ApiCallback. The request attaches itself when constructed, enqueue
 * adds it to the shared Volley queue, and Volley reports back through onResponse (via deliverJson)
 * or onErrorResponse. Each outcome is wrapped, together with the request's tag and params, into an
 * ApiResult or an ApiError. If onSuccess throws, the handler reports an error with status 200; if
 * onError throws, the exception is only logged.
 */
package jp.obtarel.common.api;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.obtarel.common.util.AppLogger;

import org.json.JSONObject;

public class ApiResponseHandler implements Response.ErrorListener {

    private ApiCallback callback;
    private ApiRequest request;

    public ApiResponseHandler(ApiCallback callback) {
        this.callback = callback;
    }

    public void onResponse(JSONObject json) {
        this.deliverSuccess(json);
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        AppLogger.error(e);
        // Stays -1 when the error carries no e.networkResponse.
        int statusCode = -1;
        if (e.networkResponse != null) {
            statusCode = e.networkResponse.statusCode;
            AppLogger.error("Error status code" + statusCode);
            if (AppLogger.isDebugEnabled()) {
                try {
                    // The error body is decoded and logged only in debug mode, and decoding
                    // failures are ignored.
                    String s = new String(e.networkResponse.data, "utf-8");
                    AppLogger.error("Error response: " + s);
                } catch (Exception ignore) {}
            }
        }
        // No body is passed, so an ApiError built from a network error never carries the response
        // text.
        this.deliverError(statusCode, e.getMessage(), null);
    }

    protected void attachRequest(ApiRequest request) {
        // A second attach is rejected until cancel clears the reference.
        if (this.request != null) {
            throw new RuntimeException("Already attached to request");
        }
        this.request = request;
    }

    public void enqueue() {
        // Needs the request that the ApiRequest constructor attached; the queue is created on
        // first use.
        AppLogger.debug("api handle " + request.getUrl());
        RequestQueue queue = RequestQueueHolder.getQueue();
        queue.add(request);
    }

    public void cancel() {
        if (this.request != null) {
            this.request.cancel();
            // Clearing the reference makes a second cancel do nothing and allows another request
            // to attach.
            this.request = null;
        }
    }

    private void deliverSuccess(JSONObject json) {
        ApiResult result = new ApiResult(this.request.getTag(), this.request.getRequestParams(), json);
        if (this.callback != null) {
            try {
                this.callback.onSuccess(result);
            } catch (Exception e) {
                AppLogger.error(e);
                // Status 200 marks a response that arrived but failed in the callback; the parsed
                // JSON is kept as the error body.
                this.deliverError(200, e.getMessage(), json);
            }
        }
    }

    private void deliverError(int statusCode, String message, JSONObject body) {
        ApiError error = new ApiError(this.request.getTag(), this.request.getRequestParams(), statusCode, message, body);
        if (this.callback != null) {
            try {
                // Exceptions from onError are logged and dropped, so they do not propagate back
                // into Volley.
                this.callback.onError(error);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }
}
