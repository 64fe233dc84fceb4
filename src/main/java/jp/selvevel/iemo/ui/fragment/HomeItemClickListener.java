/*
 * Handles taps on the home article list. The banner header opens the cover article. Other rows
 * open their feed item's article, and the first such open is recorded in ReadHistoryStore.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.model.HomeFeedItem;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.ui.ArticleDetailActivity;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    HomeItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Raw position 0 is the banner header and is checked before any header offset is applied;
        // a null cover is ignored.
        if (position == 0) {
            Article cover = fragment.homeRepository.getCover();
            if (cover != null) {
                ArticleDetailActivity.startWithData(fragment, cover);
            }
        } else {
            // With one header, raw position 3 maps to item 2. Footer taps fall past getCount and
            // are ignored.
            position -= fragment.articleList.getHeaderViewsCount();
            if (position >= 0 && position < fragment.articleAdapter.getCount()) {
                HomeFeedItem item = fragment.articleAdapter.getItem(position);
                // An item whose unread flag is set opens nothing.
                if (!item.unread) {
                    ArticleDetailActivity.startWithData(fragment, item.article);
                    if (!item.isPublic) {
                        // The read is recorded with the item's own position. Setting isPublic
                        // makes later taps skip the store, and notifyDataSetChanged redraws the
                        // row.
                        ReadHistoryStore.getInstance().markRead(item.article.articleId, item.position);
                        item.isPublic = true;
                        fragment.articleAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
