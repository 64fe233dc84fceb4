package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.ArticleBlock;
import jp.selvevel.iemo.model.ContentDetail;

public class PageDetailCache extends CachedListProvider<ArticleBlock> {
    ContentDetail page;
    RelatedItemCache related = new RelatedItemCache();
    NativeAdCache nativeAds = new NativeAdCache();

    public PageDetailCache(int articleId) {
        super(String.format(ApiUrls.ARTICLE, articleId), true);
    }

    public ContentDetail getPage() {
        return page;
    }

    public RelatedItemCache getRelated() {
        return related;
    }

    public NativeAdCache getNativeAds() {
        return nativeAds;
    }


    @Override
    public void persist() {
        super.persist();
        related.persist();
        nativeAds.persist();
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
    public boolean hasMore() {
        return false;
    }

    @Override
    public void requestPage(JSONObject params, FetchCallback listener, boolean reloading) {
        apiHandler = new ApiResponseHandler(new PageDetailCallback(this, reloading, listener));
        String url = ApiUrls.buildUrl(getCacheFilename());
        ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, getCacheFilename(), url, apiHandler))
                .send();
    }
}
