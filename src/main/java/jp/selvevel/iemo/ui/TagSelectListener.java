/*
 * Routes a tapped tag into a filtered article list, then logs it as a search. The tag's name goes
 * both to startWithFilterFragment, beside the tag itself, and to the analytics event, and the
 * detail fragment is the starting point.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.obtarel.common.widget.ChildSelectListener;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.SearchSource;
import jp.selvevel.iemo.model.Category2;

/**
 * Opens the article list filtered by the tapped tag. TagsContainer stores each tag under
 * tag_key_data on its view.
 */
class TagSelectListener implements ChildSelectListener {
	final ArticleDetailFragment articleFragment;

	TagSelectListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onChildSelected(View selectView) {
		Category2 tag = (Category2) selectView.getTag(R.id.tag_key_data);
		ArticleListActivity.startWithFilterFragment(articleFragment, tag.name, tag);
		AnalyticsLogger.sendSearchEvent(tag.name, SearchSource.TAG);
	}
}
