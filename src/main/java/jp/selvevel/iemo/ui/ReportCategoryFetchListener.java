/*
 * Fetch callback for report categories on MainActivity. It mirrors the photo version but reads
 * PostingCategoryCache. It holds the tab that started the fetch and compares its code to the
 * selected tab when the answer arrives.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;

/**
 * After a fetch, updates the categories only if its tab is still the selected one.
 */
class ReportCategoryFetchListener implements FetchCallback {
    final MainActivity activity;
    /**
     * The tab selected when the fetch began.
     */
    final MenuItemType tabType;

    ReportCategoryFetchListener(final MainActivity activity, final MenuItemType tabType) {
        this.activity = activity;
        this.tabType = tabType;
    }

    @Override
    public void onFetchComplete(final boolean result) {
        // The result flag is not checked, so the categories are set even after a failed fetch.
        if (tabType.getCode() == activity.selectedItem.getCode()) {
            activity.setCategories(PostingCategoryCache.getInstance().getItems());
        }
    }
}
