/*
 * Search categories, refreshed daily. Their response is one object rather than an array, so
 * requestPage is replaced: it sends the request without setReturnsArray and parses the result with
 * SearchCategoryListener, which also fills SearchTagCategoryCache with the tags.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;

public class SearchCategoryCache extends DailyRefreshCache {

	private static SearchCategoryCache instance;
	
	public static SearchCategoryCache getInstance() {
		if (instance == null) {
			instance = new SearchCategoryCache();
		}
		return instance;
	}
	
	public SearchCategoryCache() {
		super(ApiUrls.SEARCH_CATEGORIES, false, true);
	}
	
	@Override
	protected void requestPage(JSONObject params, FetchCallback callback,
			boolean append) {
		// The same freshness check as in DailyRefreshCache: within a day no request is sent and
		// success is reported at once.
		if (isCacheExpired()) {
			ApiCallback listener = new SearchCategoryListener(this, append, callback);
			apiHandler = new ApiResponseHandler(listener);
			String cachePath = getCacheFilename();
			String url = ApiUrls.buildUrl(cachePath);
			ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, cachePath, url, apiHandler)).send();
		} else {
			notifySuccess(callback);
		}
	}

	@Override
	protected String buildCacheFilename() {
		return "search_categories";
	}

	@Override
	protected String getSaveTimeKey() {
		return "search_categories_save_time";
	}
}
