/*
 * Describes a failed call by the request's tag and params, a status code, a message and an
 * optional body; ApiResponseHandler passes -1 when there was no network response, and 200 when
 * onSuccess threw.
 */
package jp.obtarel.common.api;

import jp.obtarel.common.util.AppLogger;

import org.json.JSONObject;

public class ApiError {
    private int statusCode;
    private String message;
    private String requestTag;
    private JSONObject requestParams;
    private JSONObject responseBody;

    public ApiError(String tag, JSONObject requestParams, int statusCode, String message, JSONObject body) {
        this.statusCode = statusCode;
        this.message = message;
        this.requestTag = tag;
        this.requestParams = requestParams;
        this.responseBody = body;
        AppLogger.debug("api error: " + message);
    }
}
