/*
 * Receives the outcome of an API call; ApiResponseHandler turns an exception thrown by onSuccess
 * into an onError call.
 */
package jp.obtarel.common.api;

import java.text.ParseException;

import org.json.JSONException;

public interface ApiCallback {
    public void onSuccess(ApiResult result) throws ParseException, JSONException;
    public void onError(ApiError error);
}
