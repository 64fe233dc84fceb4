/*
 * Volley request that parses a 200 or 201 body into a JSONObject and passes it to its
 * ApiResponseHandler. The constructor attaches the request to the handler, send() asks the handler
 * to enqueue it, and Volley then calls parseNetworkResponse and deliverResponse with the parsed
 * object. Array bodies are wrapped under "array_data" and plain text under "plain_text", so
 * callers always get an object. An optional hook can add headers and reject a parsed response.
 * When the cache TTL is not -1, the cache key and entry are built here.
 */
package jp.obtarel.common.api;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Md5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends Request {

    /**
     * Reads back the array that parseNetworkResponse wraps when returnsArray is set.
     */
    public static JSONArray extractArrayData(JSONObject json) {
        return JsonHelper.getJsonArray(json, "array_data");
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only returns JSONObject successes.
        this.deliverJson((JSONObject) response);
    }

    /**
     * -1 means no custom TTL, and both getCacheKey and parseCacheHeaders test for it.
     */
    private long cacheTtl = -1;
    private final String tag;
    private final ApiResponseHandler handler;
    private boolean returnsArray;
    private boolean returnsPlainText;
    private JSONObject params;
    private ApiRequestHook hook;

    public ApiRequest(int method, String tag, String url, ApiResponseHandler handler) {
        super(method, url, handler);
        this.tag = tag;
        this.handler = handler;
        // attachRequest throws if the handler already holds a request, so each handler serves one
        // request.
        this.handler.attachRequest(this);
        if (method != Request.Method.GET) {
            // Requests other than GET get a 5000 ms timeout and zero retries, so Volley does not
            // resend them on a timeout.
            this.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, 1.0f));
        }
    }

    public void send() {
        this.handler.enqueue();
    }

    public JSONObject getRequestParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public ApiRequest setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public ApiRequest setReturnsArray(boolean b) {
        this.returnsArray = b;
        return this;
    }

    public ApiRequest setReturnsPlainText(boolean b) {
        this.returnsPlainText = b;
        return this;
    }

    public ApiRequest setHook(ApiRequestHook hook) {
        this.hook = hook;
        return this;
    }

    public ApiRequest setTimeoutSeconds(int seconds) {
        // seconds is multiplied by 1000, so 30 gives 30000; the second value is kept from the
        // current getRetryPolicy(). Above 2147483 seconds the int product overflows.
        this.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(seconds * 1000, this.getRetryPolicy().getCurrentRetryCount(), 1.0f));
        return this;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            if (AppLogger.isDebugEnabled()) {
                String method = getMethod() == Request.Method.GET ? "GET" : "POST";
                // toString(4) pretty-prints with an indent of four spaces; this only runs when
                // debug logging is on.
                String paramString = params == null ? "" : params.toString(4);
                AppLogger.debugFormat("volley processed: %s %s\n%s", method, getUrl(), paramString);
            }
            int code = response.statusCode;
            // Only 200 and 201 are parsed; any other code, including 204, falls through to the
            // error at the end.
            if (code == 200 || code == 201) {
                // The body is decoded as UTF-8 whatever charset the response headers name.
                String body = new String(response.data, "utf-8");
                // An empty body is an error even on 200 or 201.
                if (org.apache.commons.lang3.StringUtils.isEmpty(body)) {
                    return Response.error(new ParseError(new Throwable("No response")));
                }
                JSONObject jsonObject;
                // returnsArray is checked first, so when both flags are set the body is parsed as
                // an array.
                if (this.returnsArray) {
                    JSONArray array = new JSONArray(body);
                    jsonObject = new JSONObject();
                    jsonObject.put("array_data", array);
                } else if (this.returnsPlainText) {
                    jsonObject = new JSONObject();
                    JsonHelper.putValue(jsonObject, "plain_text", body);
                } else {
                    jsonObject = new JSONObject(body);
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.info("got " + getUrl() + "\n" + jsonObject.toString(4));
                }
                if (this.hook != null) {
                    // A true result rejects the response as a VolleyError; false lets it through.
                    if (this.hook.acceptResponse(response, jsonObject)) {
                        return Response.error(new VolleyError(response));
                    }
                }
                // The entry derived from the headers may be null; the override below creates one
                // when a TTL is set.
                Cache.Entry cacheEntry = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
                return Response.success(jsonObject, this.parseCacheHeaders(cacheEntry, response));
            } else {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.error("error " + getUrl() + " status=" + code);
                }
            }
            return Response.error(new VolleyError(response));
        } catch (UnsupportedEncodingException e) {
            // Both exception cases wrap a throwable, so the VolleyError has no networkResponse and
            // the handler reports status -1.
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }
    }

    protected void deliverJson(JSONObject response) {
        // Runs on Volley's delivery path; the handler wraps the JSON together with this request's
        // tag and params.
        this.handler.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // A new map is built on each call, so the hook can add or overwrite headers without
        // affecting other requests.
        headers.put("Accept", "application/json");

        if (hook != null) {
            hook.applyHeaders(headers);
        }
        return headers;
    }

    protected Cache.Entry parseCacheHeaders(Cache.Entry entry, NetworkResponse response) {
        // With a TTL of 60000, softTtl and ttl both become now + 60000 and serverDate becomes now.
        if (this.getCacheTtl() != -1) {
            long now = System.currentTimeMillis();
            if (entry == null) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.etag = response.headers.get("ETag");
                entry.softTtl = now + this.getCacheTtl();
                entry.ttl = entry.softTtl;
                entry.serverDate = now;
                entry.responseHeaders = response.headers;
            } else if (entry.isExpired()) {
                entry.softTtl = now + this.getCacheTtl();
                entry.ttl = entry.softTtl;
            }
        }
        return entry;
    }

    protected Long getCacheTtl() {
        return cacheTtl;
    }

    @Override
    public String getCacheKey() {
        // Without a TTL, Volley's default key is used, so tag and params do not separate cache
        // entries.
        return this.cacheTtl != -1 ? buildCacheKey() : super.getCacheKey();
    }

    protected String buildCacheKey() {
        // Concatenates getUrl(), tag and the params JSON text, then hashes it, so equal params give
        // equal keys.
        String key = getUrl() + tag;
        key = params != null ? key + params.toString() : key;
        key = Md5Utils.md5Hex(key);
        return key;
    }
}
