package jp.obtarel.common.api;

import com.a.a.s;
import com.a.a.u;
import com.a.a.z;

import jp.obtarel.common.util.AppLogger;

import org.json.JSONObject;

/**
 * Serves exactly one ApiRequest through attachRequest; every result reaches the callback as
 * onSuccess or onError.
 */
public class ApiResponseHandler implements u {

    private ApiCallback callback;
    private ApiRequest request;

    public ApiResponseHandler(ApiCallback callback) {
        this.callback = callback;
    }

    public void onResponse(JSONObject json) {
        this.deliverSuccess(json);
    }

    @Override
    public void a(z e) {
        AppLogger.error(e);
        // Stays -1 when the error carries no e.a.
        int statusCode = -1;
        if (e.a != null) {
            statusCode = e.a.a;
            AppLogger.error("Error status code" + statusCode);
            if (AppLogger.isDebugEnabled()) {
                // The raw body is decoded as UTF-8 and logged only in debug mode; decoding
                // failures are ignored.
                try {
                    String s = new String(e.a.b, "utf-8");
                    AppLogger.error("Error response: " + s);
                } catch (Exception ignore) {}
            }
        }
        this.deliverError(statusCode, e.getMessage(), null);
    }

    protected void attachRequest(ApiRequest request) {
        // A handler serves one request; attaching a second one throws.
        if (this.request != null) {
            throw new RuntimeException("Already attached to request");
        }
        this.request = request;
    }

    public void enqueue() {
        // attachRequest must have run first; the ApiRequest constructor does that.
        AppLogger.debug("api handle " + request.c());
        s queue = RequestQueueHolder.getQueue();
        queue.a(request);
    }

    public void cancel() {
        if (this.request != null) {
            // Clearing the request makes a second cancel a no-op.
            this.request.f();
            this.request = null;
        }
    }

    private void deliverSuccess(JSONObject json) {
        ApiResult result = new ApiResult(this.request.getTag(), this.request.getParams(), json);
        if (this.callback != null) {
            try {
                this.callback.onSuccess(result);
            } catch (Exception e) {
                AppLogger.error(e);
                // An exception from onSuccess becomes an error with status 200 and the original
                // JSON body.
                this.deliverError(200, e.getMessage(), json);
            }
        }
    }

    private void deliverError(int statusCode, String message, JSONObject body) {
        ApiError error = new ApiError(this.request.getTag(), this.request.getParams(), statusCode, message, body);
        if (this.callback != null) {
            try {
                this.callback.onError(error);
            } catch (Exception e) {
                // Exceptions from onError are only logged.
                AppLogger.error(e);
            }
        }
    }
}
