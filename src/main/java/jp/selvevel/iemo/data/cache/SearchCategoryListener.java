/*
 * Splits one search-categories response between two caches. The article_categories become the
 * owner's Category items, and the tags become SearchTagCategoryCache's Category2 items. The tags
 * replace the tag list whatever append says, while the categories follow append.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

class SearchCategoryListener implements ApiCallback {

	final SearchCategoryCache owner;
	final boolean append;
	final FetchCallback callback;
	
	SearchCategoryListener(SearchCategoryCache owner, boolean append, FetchCallback callback) {
		this.owner = owner;
		this.append = append;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult result) throws JSONException {
		ArrayList<Category> allItems = owner.getItemsOrReset(append);

		JSONObject response = result.getResponse();
		
		JSONArray array = JsonHelper.getJsonArray(response, 
				"article_categories");
		for (int i = 0; i < array.length(); i++) {
			allItems.add(Category.fromJson(array.getJSONObject(i)));
		}

		ArrayList<Category2> allTags = new ArrayList<Category2>();
		array = JsonHelper.getJsonArray(response, "tags");
		for (int i = 0; i < array.length(); i++) {
			allTags.add(Category2.fromJson(array.getJSONObject(i)));
		}
		
		// The tags are set before the owner's items and the callback, so anything told of success
		// finds both lists filled.
		SearchTagCategoryCache.getInstance().setItems(allTags);
		
		owner.setItems(allItems);
		
		// The save time is stamped as in CacheResponseListener, so the daily expiry holds here too.
		Preferences.putLong(owner.getSaveTimeKey(), DateUtils.now());
		
		SearchCategoryCache.notifySuccess(callback);
	}

	@Override
	public void onError(ApiError error) {
		// A failed load leaves both lists and the save time unchanged, so the next request fetches
		// again.
		SearchCategoryCache.notifyFailure(callback);
	}
}
