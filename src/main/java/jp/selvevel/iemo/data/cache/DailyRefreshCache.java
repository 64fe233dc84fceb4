/*
 * Base for category lists that are refreshed about once a day. requestPage calls the API only when
 * the time saved under getSaveTimeKey is more than a day old, and CacheResponseListener writes
 * that time after a successful load. The list is always a single page.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.Category;

public abstract class DailyRefreshCache extends CachedListProvider<Category> {
	protected DailyRefreshCache(String url, boolean cacheable, boolean autoLoad) {
		super(url, cacheable, autoLoad);
	}

	protected abstract String getSaveTimeKey();
	
	@Override
	protected JSONObject getFirstPageParams() {
		return null;
	}
	
	@Override
	protected JSONObject getNextPageParams() {
		return null;
	}

	@Override
	protected void requestPage(JSONObject params, FetchCallback callback, boolean append) {
		// While the data is still fresh, success is reported without a request and the current
		// items are left as they are.
		if (isCacheExpired()) {
			ApiCallback listener = new CacheResponseListener(this, append, callback);
			apiHandler = new ApiResponseHandler(listener);
			String cachePath = getCacheFilename();
			String url = ApiUrls.buildUrl(cachePath);
			ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, cachePath, url, apiHandler)).setReturnsArray(true).send();
		} else {
			notifySuccess(callback);
		}
	}

	@Override
	public boolean hasMore() {
		return false;
	}
	
	// True when the last save is more than a day old
	protected final boolean isCacheExpired() {
		// A key that was never saved reads as 0. The limit 24*60*60*1000 is 86,400,000 ms, and
		// since the test is strict, a save exactly one day old has not yet expired.
		long lastSave = Preferences.getLong(getSaveTimeKey(), 0);
		return (DateUtils.now() - lastSave) > 24 * 60 * 60 *  1000;
	}
}
