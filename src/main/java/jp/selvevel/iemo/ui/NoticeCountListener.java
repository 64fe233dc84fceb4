package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;

/**
 * After a fetch, updates the categories only if its tab is still the selected one.
 */
class NoticeCountListener implements FetchCallback {
    final MainActivity activity;
    final MenuItemType tabType;

    NoticeCountListener(final MainActivity activity, final MenuItemType noticeTabType) {
        this.activity = activity;
        this.tabType = noticeTabType;
    }

    @Override
    public void onFetchComplete(final boolean result) {
        // The result flag is not checked, so the categories are set even after a failed fetch.
        if (tabType.getCode() == activity.selectedItem.getCode()) {
            activity.setCategories(PostingCategoryCache.getInstance().getItems());
        }
    }
}
