/*
 * ApiRequest that sends its params as a UTF-8 JSON body on POST and PUT, with JSON content-type
 * headers; other methods, or null params, send no body.
 */
package jp.obtarel.common.api;

import com.android.volley.Request;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonApiRequest extends ApiRequest {

    /**
     * Resolves to "application/json; charset=utf-8", which is what Volley sees as the body type.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    public JsonApiRequest(int type, String tag, String url, ApiResponseHandler handler) {
        super(type, tag, url, handler);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Added after the hook's headers, so it overwrites any Content-Type the hook set.
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        String s = null;
        try {
            // Only POST and PUT get a body; other methods, or null params, yield null.
            switch (this.getMethod()) {
            // methods that send the params as body
            case Request.Method.POST:
            case Request.Method.PUT:
                // PUT is the last case and the switch has no default, so no break is needed; for
                // any other method s stays null.
                s = this.getRequestParams() != null ? this.getRequestParams().toString() : null;
            }
            if (s == null) {
                return body;
            }
            body = s.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            // If encoding fails, body stays null and the request goes out without a body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", s, "utf-8");
        }
        return body;
    }
}
