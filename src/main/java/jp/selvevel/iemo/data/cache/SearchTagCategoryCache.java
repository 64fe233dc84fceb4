/*
 * Holds the search tags that SearchCategoryListener stores through setItems. It sends no requests
 * of its own and has a single page.
 */
package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.Category2;

public class SearchTagCategoryCache extends CachedListProvider<Category2> {

	public static SearchTagCategoryCache instance;
	
	public static SearchTagCategoryCache getInstance() {
		if (instance == null) {
			instance = new SearchTagCategoryCache();
		}
		return instance;
	}
	
	public SearchTagCategoryCache() {
		super("", false, true);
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
	protected void requestPage(JSONObject params, FetchCallback callback,
			boolean append) {
		// Filled by SearchCategoryListener; nothing to request
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	protected String buildCacheFilename() {
		// Names the stored tag list, kept apart from search_categories.
		return "search_tag_categories";
	}

}
