/*
 * Shared cache of photo categories, refreshed daily through DailyRefreshCache. Its own save-time
 * key lets it expire independently of the other category caches.
 */
package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class PhotoCategoryCache extends DailyRefreshCache {

	private static PhotoCategoryCache instance;
	
	public static PhotoCategoryCache getInstance() {
		if (instance == null) {
			instance = new PhotoCategoryCache();
		}
		return instance;
	}
	
	public PhotoCategoryCache() {
		super(ApiUrls.PHOTO_CATEGORIES, false, true);
	}
	
	@Override
	protected String buildCacheFilename() {
		return "photo_categories";
	}

	@Override
	protected String getSaveTimeKey() {
		return "photo_categories_save_time";
	}
}
