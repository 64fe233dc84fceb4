/*
 * Opens the detail screen for a tapped row of an ArticleListFragment list.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.ui.ArticleDetailActivity;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    final ArticleListFragment fragment;

    ArticleItemClickListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift raw positions: with one header, raw position 1 becomes adapter item 0.
        // Taps on headers or footers fall outside the checked range and do nothing.
        position -= fragment.listView.getHeaderViewsCount();
        if (position >= 0 && position < fragment.listAdapter.getCount()) {
            Article article = fragment.listAdapter.getItem(position);
            ArticleDetailActivity.startWithData(fragment, article);
        }
    }
}
