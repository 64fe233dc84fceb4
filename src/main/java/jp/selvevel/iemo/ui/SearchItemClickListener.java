/*
 * Handles taps on search suggestions. Already selected items are ignored. Visible items set the
 * query, mark the item selected and rerun the search in place. Other items open an article list
 * filtered by category or tag and log a search event.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.SearchSource;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
  private final SearchActivity activity;

  SearchItemClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final SearchSuggestion item = activity.getAdapter().getItem(position);
    // 選択済みの項目では何もしない
    if (item.selected) {
      return;
    }

    // Visible items narrow the current search in place. Other items open an article list: special
    // items filter by tag, the rest by category.
    if (item.visible) {
      if (activity.searchView == null) {
        // Without a search view the query cannot be shown, so the tap changes nothing.
        return;
      }

      // フィルター化
      activity.query = activity.getAdapter().getItem(position).title;
      // false sets the text without submitting; performSearch below runs the search.
      activity.searchView.setQuery(activity.query, false);
      activity.getAdapter().selectItem(position);
      activity.performSearch(true);
    } else {
      if (!item.isSpecial) {
        ArticleListActivity.startWithFilter(activity, item.title, item.category);
        // Logged with the CATEGORY source so analytics can tell category filters from tag filters.
        AnalyticsLogger.sendSearchEvent(item.title, SearchSource.CATEGORY);
      } else {
        ArticleListActivity.startWithFilter(activity, item.title, item.tag);
        // Tag filters are logged with the TAG source.
        AnalyticsLogger.sendSearchEvent(item.title, SearchSource.TAG);
      }
    }
  }
}
