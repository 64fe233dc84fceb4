/*
 * Loads the detail of one posting, using a request URL formatted from the article id and handing
 * the response to WorkDetailCallback. The provided list holds Comment items in a single page,
 * because no paging parameters are returned and hasMore is always false. The posting and a
 * LikerList are kept beside the list, and persisting saves both.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.Comment;

/**
 * 作品詳細
 */
public class PhotoDetailLoader extends CachedListProvider<Comment> {

    Posting post;
    LikerList likers = new LikerList();

    public PhotoDetailLoader(int articleId) {
        super(String.format(ApiUrls.POSTING, articleId), true);
    }

    public Posting getPost() {
        return post;
    }
    public LikerList getLikers() {
        return likers;
    }

    /**
     * Listeners are notified on every call, even when the same posting is set again.
     */
    public void setPost(Posting p) {
        post = p;
        notifyListeners();
    }

    @Override
    public void persist() {
        super.persist();
        likers.persist();
    }

    @Override
    protected JSONObject getFirstPageParams() {
        return null;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean reload) {
        // The handler is replaced for each request so the callback gets this request's reload flag
        // and listener.
        apiHandler = new ApiResponseHandler(new WorkDetailCallback(this, reload, listener));
        JsonApiRequest apiRequest = new JsonApiRequest(Request.Method.GET, getCacheFilename(), ApiUrls.buildUrl(getCacheFilename()), apiHandler);
        ApiRequests.applyHeaders(apiRequest).send();
    }

    @Override
    protected JSONObject getNextPageParams() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
