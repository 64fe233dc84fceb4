/*
 * Receives the response to an article page request. It parses the JSON array into Article objects,
 * appends them to the list from the loader (reset first when replace is set), stores that list
 * back, and notifies the fetch callback. An API error only reports failure and leaves the cached
 * list as it was.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.Article;

class ArticleListCallback implements ApiCallback {
    final ArticleListLoader cache;
    final boolean replace;
    final FetchCallback listener;

    ArticleListCallback(ArticleListLoader cache, boolean replace, FetchCallback listener) {
        this.cache = cache;
        this.replace = replace;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws JSONException {
        JSONArray array = ApiRequest.extractArrayData(result.getResponse());
        // replace carries requestPage's reload flag, so a reload starts from a reset list.
        ArrayList<Article> items = cache.getItemsOrReset(replace);

        for (int i=0;i<array.length();++i) {
            JSONObject articleJson = array.getJSONObject(i);
            // A malformed entry throws JSONException out of onSuccess, so setItems and
            // notifySuccess do not run for that page.
            Article article = Article.fromJson(articleJson);
            items.add(article);
        }

        cache.setItems(items);

        ArticleListLoader.notifySuccess(this.listener);
    }

    @Override
    public void onError(ApiError error) {
        ArticleListLoader.notifyFailure(this.listener);
    }
}
