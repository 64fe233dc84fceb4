/*
 * Opens the popular-articles list from the home screen's see_more link, with the popular string
 * resource as the new screen's title.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ui.ArticleListActivity;

class PopularClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    PopularClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArticleListActivity.startPopularFragment(fragment, fragment.getString(R.string.popular));
    }

}
