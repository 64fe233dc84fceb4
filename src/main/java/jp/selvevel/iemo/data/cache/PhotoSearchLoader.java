/*
 * Photo search loader that reuses PhotoListCache's paging with the search URL, caching on and mode
 * 1. Every page sets the keyword and a Photo target on the request instead of the category filter.
 */
package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiUrls;

public class PhotoSearchLoader extends PhotoListCache {
    private String keyword;

    public PhotoSearchLoader(String keyword) {
        super(ApiUrls.SEARCH, true, false, 1);
        this.keyword = keyword;
    }

    @Override
    protected JSONObject getFirstPageParams() {
        JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "keyword", keyword);
        JsonHelper.putValue(params, "target", "Photo");
        return params;
    }

    @Override
    protected JSONObject getNextPageBaseParams() {
        JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "keyword", keyword);
        JsonHelper.putValue(params, "target", "Photo");
        return params;
    }
}
