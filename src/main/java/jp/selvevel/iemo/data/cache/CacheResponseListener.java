/*
 * Parses an array response of categories into a DailyRefreshCache. Only on success does it stamp
 * the owner's save time, so isCacheExpired holds off refetching for a day. On error the save time
 * is left alone, so the next request tries again.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.model.Category;

class CacheResponseListener implements ApiCallback {

	final DailyRefreshCache owner;
	final boolean append;
	final FetchCallback callback;
	
	CacheResponseListener(DailyRefreshCache owner, boolean append, FetchCallback callback) {
		this.owner = owner;
		this.append = append;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult result) throws JSONException {
		ArrayList<Category> allItems = owner.getItemsOrReset(append);
		JSONArray array = ApiRequest.extractArrayData(result.getResponse());
		for (int i = 0; i < array.length(); i++) {
			allItems.add(Category.fromJson(array.getJSONObject(i)));
		}
		owner.setItems(allItems);
		
		// Stamped after setItems, so the time marks a completed update.
		Preferences.putLong(owner.getSaveTimeKey(), DateUtils.now());
		
		DailyRefreshCache.notifySuccess(callback);
	}

	@Override
	public void onError(ApiError error) {
		DailyRefreshCache.notifyFailure(callback);
	}
}
