/*
 * Holds a successful call's parsed response together with the tag and params of the request that
 * produced it.
 */
package jp.obtarel.common.api;

import org.json.JSONObject;

public class ApiResult {

    private JSONObject response;
    private JSONObject params;
    private String tag;

    public ApiResult(String tag, JSONObject params, JSONObject response) {
        this.response = response;
        this.params = params;
        this.tag = tag;
    }

    public JSONObject getResponse() {
        return this.response;
    }

    public JSONObject getParams() {
        return this.params;
    }
}
