/*
 * Fetch callback for photo categories on MainActivity. It remembers the tab that asked, and on
 * completion pushes PhotoCategoryCache's items only while that tab is still selected, so a late
 * answer does not overwrite another tab's list.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.PhotoCategoryCache;

/**
 * After a fetch, updates the categories only if its tab is still the selected one.
 */
class PhotoCategoryFetchListener implements FetchCallback {
    final MainActivity activity;
    /**
     * The tab selected when the fetch began.
     */
    final MenuItemType tabType;

    PhotoCategoryFetchListener(final MainActivity activity, final MenuItemType tabType) {
        this.activity = activity;
        this.tabType = tabType;
    }

    @Override
    public void onFetchComplete(final boolean result) {
        // The result flag is not checked, so the categories are set even after a failed fetch.
        if (tabType.getCode() == activity.selectedItem.getCode()) {
            activity.setCategories(PhotoCategoryCache.getInstance().getItems());
        }
    }
}
