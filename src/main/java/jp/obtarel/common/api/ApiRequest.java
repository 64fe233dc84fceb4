package jp.obtarel.common.api;

import com.a.a.c_2;
import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.t;
import com.a.a.z;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Md5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest extends p {

    public static JSONArray extractArrayData(JSONObject json) {
        // Reads the array that a returnsArray request stored under "array_data".
        return JsonHelper.getJsonArray(json, "array_data");
    }

    @Override
    protected void a(Object arg0) {
        this.deliverJson((JSONObject)arg0);
    }

    /**
     * -1 means no TTL, so the cache key and cache entry are left to the superclass.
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
        // Binds the handler to this request; handing the same handler to a second request throws.
        this.handler.attachRequest(this);
        // method 0 is GET
        if (method != 0) {
            // GET keeps the superclass setting; every other method gets these fixed values
            // instead.
            this.a(new com.a.a.f(5000, 0, 1.0f));
        }
    }

    public void send() {
        this.handler.enqueue();
    }

    public JSONObject getParams() {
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
        // current t(). Above 2147483 seconds the int product overflows.
        this.a(new com.a.a.f(seconds * 1000, this.t().b(), 1.0f));
        return this;
    }

    @Override
    protected t<JSONObject> a(m response) {
        try {
            if (AppLogger.isDebugEnabled()) {
                String method = a() == 0 ? "GET" : "POST";
                String paramString = params == null ? "" : params.toString(4);
                AppLogger.debugFormat("volley processed: %s %s\n%s", method, c(), paramString);
            }
            int code = response.a;
            // Only 200 and 201 are parsed; every other code falls through to an error result.
            if (code == 200 || code == 201) {
                String body = new String(response.b, "utf-8");
                if (d.a.a.a.d_2.a(body)) {
                    return t.a(new o(new Throwable("No response")));
                }
                JSONObject jsonObject;
                // returnsArray wins if both flags are set; array and text bodies are wrapped so
                // the handler always receives a JSONObject.
                if (this.returnsArray) {
                    JSONArray array = new JSONArray(body);
                    jsonObject = new JSONObject();
                    jsonObject.put("array_data", array);
                } else if (this.returnsPlainText) {
                    jsonObject = new JSONObject();
                    JsonHelper.putValue(jsonObject, "plain_text", (Object) body);
                } else {
                    jsonObject = new JSONObject(body);
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.info("got " + c() + "\n" + jsonObject.toString(4));
                }
                if (this.hook != null) {
                    // A hook returning true turns an otherwise successful reply into an error.
                    if (this.hook.acceptResponse(response, jsonObject)) {
                        return t.a(new z(response));
                    }
                }
                c_2 cacheEntry = com.a.a.a.i.a(response);
                return t.a(jsonObject, this.parseCacheHeaders(cacheEntry, response));
            } else {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.error("error " + c() + " status=" + code);
                }
            }
            // Reached only for status codes other than 200 and 201.
            return t.a(new z(response));
        } catch (UnsupportedEncodingException e) {
            return t.a(new z(e));
        } catch (JSONException e) {
            // A body that is not valid JSON ends as an error result instead of throwing.
            return t.a(new z(e));
        }
    }

    protected void deliverJson(JSONObject response) {
        this.handler.onResponse(response);
    }

    @Override
    public Map<String, String> h() {
        Map<String, String> headers = new HashMap<String, String>();
        // Hook headers are applied after Accept, so a hook can replace it.
        headers.put("Accept", "application/json");

        if (hook != null) {
            hook.applyHeaders(headers);
        }
        return headers;
    }

    protected c_2 parseCacheHeaders(c_2 entry, m response) {
        // With a TTL of 60000, e and d both become now + 60000 and c becomes now.
        if (this.getCacheTtl() != -1) {
            long now = System.currentTimeMillis();
            if (entry == null) {
                // Without an entry, one is built from the response body, its ETag header and its
                // full header map.
                entry = new c_2();
                entry.a = response.b;
                entry.b = response.c.get("ETag");
                entry.e = now + this.getCacheTtl();
                entry.d = entry.e;
                entry.c = now;
                entry.f = response.c;
            } else if (entry.a()) {
                entry.e = now + this.getCacheTtl();
                entry.d = entry.e;
            }
        }
        return entry;
    }

    protected Long getCacheTtl() {
        return cacheTtl;
    }

    @Override
    public String d() {
        // With a TTL set, the key comes from buildCacheKey instead of the superclass.
        return this.cacheTtl != -1 ? buildCacheKey() : super.d();
    }

    protected String buildCacheKey() {
        // Concatenates c(), tag and the params JSON text, then hashes it, so equal params give
        // equal keys.
        String key = c() + tag;
        key = params != null ? key + params.toString() : key;
        key = Md5Utils.md5Hex(key);
        return key;
    }
}
