package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import jp.obtarel.common.widget.TabItemAdapter;
import jp.obtarel.common.widget.TabItemView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

/**
 * Tab adapter for the search screen. The two titles sit at positions 0 and 1, matching the article
 * and picture cases in SearchResultFragment.
 */
class SearchTabAdapter extends TabItemAdapter {

	final SearchResultFragment owner;

	SearchTabAdapter(SearchResultFragment owner) {
		super(new int[]{R.string.article, R.string.picture});
		this.owner = owner;
	}

	@Override
	public TabItemView getTabView(int position, TabItemView item, ViewGroup container) {
		// A passed-in view is reused and only retitled; a new tab_item is inflated only when none
		// is given.
		if (item == null) {
			item = (TabItemView) View.inflate(IemoApp.getInstance(), R.layout.tab_item, null);
		}

		item.setText(getTitle(position));

		return item;
	}
}
