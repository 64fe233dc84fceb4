/*
 * Lets callers add headers to each ApiRequest and reject a parsed 200/201 response by returning
 * true.
 */
package jp.obtarel.common.api;

import com.android.volley.NetworkResponse;

import java.util.Map;

import org.json.JSONObject;

public interface ApiRequestHook {
    public boolean acceptResponse(NetworkResponse response, JSONObject body);
    public void applyHeaders(Map<String, String> headers);
}
