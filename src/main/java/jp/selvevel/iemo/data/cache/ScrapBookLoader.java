package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.Album;

public class ScrapBookLoader extends CachedListProvider<Album> {
    public ScrapBookLoader(String userId) {
        this(false, userId);
    }

    protected ScrapBookLoader(boolean cached, String userId) {
        super(String.format(ApiUrls.ACCOUNT_SCRAPBOOKS, userId), true, cached);
    }

    @Override
    protected JSONObject getFirstPageParams() {
        return null;
    }

    @Override
    protected JSONObject getNextPageParams() {
        return null;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean first) {
        apiHandler = new ApiResponseHandler(new ScrapBookLoadCallback(this, first, listener));

        String url = ApiUrls.buildUrlWithQuery(getCacheFilename(), params);
        ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, getCacheFilename(), url, apiHandler))
                .setReturnsArray(true)
                .send();
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
