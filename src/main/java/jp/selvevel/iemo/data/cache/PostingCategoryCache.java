/*
 * Shared cache of posting categories, refreshed daily through DailyRefreshCache. Its own save-time
 * key lets it expire independently of the other category caches.
 */
package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class PostingCategoryCache extends DailyRefreshCache {

	private static PostingCategoryCache instance;
	
	public static PostingCategoryCache getInstance() {
		if (instance == null) {
			instance = new PostingCategoryCache();
		}
		return instance;
	}
	
	public PostingCategoryCache() {
		super(ApiUrls.POSTING_CATEGORIES, false, true);
	}
	
	@Override
	protected String buildCacheFilename() {
		return "posting_categories";
	}

	@Override
	protected String getSaveTimeKey() {
		return "posting_categories_save_time";
	}
}
