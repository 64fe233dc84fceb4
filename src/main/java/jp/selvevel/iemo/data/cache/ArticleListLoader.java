/*
 * Paged loader for article lists, with optional filters by category or tag and a popular sort
 * order. The two parameter builders and requestPage override PagedCache hooks. requestPage wraps
 * an ArticleListCallback in a new ApiResponseHandler stored in apiHandler, then builds the request
 * by kind: 0 puts the params in the URL query and 1 sets them on the request. Filters are read
 * each time params are built, so they must be set before a fetch.
 */
package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.Article;

public class ArticleListLoader extends PagedCache<Article> {
    /**
     * -1 means no filter, and the matching parameter is left out.
     */
    private int categoryId = -1;
    private int tagId = -1;
    private boolean popular;
    /**
     * Also passed to JsonApiRequest as its first argument; the public constructor uses 0.
     */
    private final int kind;

    //外から呼ぶ用
    public ArticleListLoader() {
        // Article URL, cacheable, no auto load, kind 0.
        this(ApiUrls.ARTICLES, true, false);
    }

    protected ArticleListLoader(String url, boolean cacheable, boolean autoLoad) {
        this(url, cacheable, autoLoad, 0);
    }

    protected ArticleListLoader(String url, boolean cacheable, boolean autoLoad, int kind) {
        super(url, cacheable, autoLoad);
        this.kind = kind;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    public void setTagId(int id) {
        tagId = id;
    }

    public void setPopular(boolean p) {
        popular = p;
    }

    @Override
    protected JSONObject getFirstPageParams() {
        JSONObject params = new JSONObject();
        if(categoryId != -1)
            JsonHelper.putValue(params, "category_id", categoryId);
        if(tagId != -1)
            JsonHelper.putValue(params, "tag_id", tagId);
        if(popular)
            JsonHelper.putValue(params, "sort", "popular");
        return params;
    }

    @Override
    protected JSONObject getNextPageBaseParams() {
        // Carries the same filters as the first page, so later pages continue the same filtered
        // list.
        JSONObject params = new JSONObject();
        if(categoryId != -1)
            JsonHelper.putValue(params, "category_id", categoryId);
        if(tagId != -1)
            JsonHelper.putValue(params, "tag_id", tagId);
        if(popular)
            JsonHelper.putValue(params, "sort", "popular");
        return params;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean reload) {
        // A new handler for every request; reload becomes the callback's replace flag, so a reload
        // resets the list before the page is added.
        apiHandler = new ApiResponseHandler(new ArticleListCallback(this, reload, listener));
        JsonApiRequest apiRequest = null;

        switch (kind) {
            // パラメータをURLに付ける
            case 0: {
                // getCacheFilename is passed both as the request's second argument and as the path
                // given to the URL builder.
                apiRequest = new JsonApiRequest(kind, getCacheFilename(), ApiUrls.buildUrlWithQuery(getCacheFilename(), params), apiHandler);
                break;
            }
            // パラメータを別途設定する
            case 1: {
                apiRequest = new JsonApiRequest(kind, getCacheFilename(), ApiUrls.buildUrl(getCacheFilename()), apiHandler);
                apiRequest.setParams(params);
                break;
            }
            // Any other kind sends nothing, and the listener is never called.
            default: {
                break;
            }
        }

        if (apiRequest != null) {
            ApiRequests.applyHeaders(apiRequest).setReturnsArray(true).send();
        }
    }
}
