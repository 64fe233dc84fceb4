/*
 * Fills the search screen's suggestion adapter once its data fetch completes. All cached
 * categories are added first, then all cached tag categories, and the list is refreshed once at
 * the end.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.SearchCategoryCache;
import jp.selvevel.iemo.data.cache.SearchTagCategoryCache;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

class SearchDataListener implements FetchCallback {
  private final SearchActivity activity;

  SearchDataListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFetchComplete(boolean success) {
    // 取得完了時にAdapterに渡す
    for (Category category : SearchCategoryCache.getInstance().getItems()) {
      activity.getAdapter().addCategory(category);
    }
    for (Category2 category : SearchTagCategoryCache.getInstance().getItems()) {
      activity.getAdapter().addTag(category);
    }

    // One refresh after both loops, rather than one per item.
    activity.getAdapter().notifyDataSetChanged();
  }
}
