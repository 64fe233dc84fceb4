/*
 * Pages through postings by sending GET requests whose query comes from the first-page or
 * next-page parameters, handing each response to CategoryPhotoCallback. getInstance returns a
 * shared loader built as non-cacheable. The public constructor builds a cacheable loader bound to
 * one category. A categoryId of -1 means no category filter.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.PhotoDetail;

public class CategoryPhotoLoader extends PagedCache<PhotoDetail> {
    private int categoryId = -1;
    private static CategoryPhotoLoader instance;

    /**
     * The instance is created on the first call and reused afterwards, so setCategoryId on it
     * changes the filter for every caller holding it.
     */
    public static CategoryPhotoLoader getInstance() {
        if(instance == null)
            instance = new CategoryPhotoLoader();
        return instance;
    }

    private CategoryPhotoLoader() {
        this(ApiUrls.POSTINGS, false, false);
    }

    public CategoryPhotoLoader(int categoryId) {
        this(ApiUrls.POSTINGS, true, false);
        this.categoryId = categoryId;
    }

    protected CategoryPhotoLoader(String url, boolean cacheable, boolean autoLoad) {
        super(url, cacheable, autoLoad);
    }

    public void setCategoryId(int c) {
        categoryId = c;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    protected JSONObject getFirstPageParams() {
        JSONObject params = new JSONObject();
        // Example: categoryId 12 gives {"category":12}. With -1 the object stays empty and the
        // query carries no category.
        if(categoryId != -1)
            JsonHelper.putValue(params, "category", categoryId);
        return params;
    }
    @Override
    protected JSONObject getNextPageBaseParams()
    {
        JSONObject params = new JSONObject();
        if(categoryId != -1)
            JsonHelper.putValue(params, "category", categoryId);
        return params;
    }


    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean reload) {
        // A new handler is made for each request so the callback receives this request's reload
        // flag and listener.
        apiHandler = new ApiResponseHandler(new CategoryPhotoCallback(this, reload, listener));
        JsonApiRequest apiRequest = new JsonApiRequest(Request.Method.GET, getCacheFilename(),
                ApiUrls.buildUrlWithQuery(getCacheFilename(), params), apiHandler);
        ApiRequests.applyHeaders(apiRequest).setReturnsArray(true).send();

    }
}
