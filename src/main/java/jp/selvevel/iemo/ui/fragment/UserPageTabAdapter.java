package jp.selvevel.iemo.ui.fragment;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import jp.obtarel.common.widget.TabItemAdapter;
import jp.obtarel.common.widget.TabItemView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

/**
 * Tab adapter for the user page. Each label is a large count line over a small title, with the
 * count read from the owning fragment.
 */
class UserPageTabAdapter extends TabItemAdapter {

	final UserPageListFragment owner;

	UserPageTabAdapter(UserPageListFragment owner) {
		// Title order must match the cases in UserPageListFragment.showSelectedTab, because the
		// position selects both the label and the list.
		super(new int[]{R.string.scrapped_summary,
				R.string.scrapped_picture,
				R.string.posted_report,
				R.string.posted_summary});
		this.owner = owner;
	}

	@Override
	public TabItemView getTabView(int position, TabItemView item, ViewGroup container) {
		if (item == null) {
			item = (TabItemView) View.inflate(IemoApp.getInstance(), R.layout.tab_item, null);
		}

		// Example: with count 12 and a five-character title, the text is "12\n" followed by the
		// title. The large span covers 0 to 2, and the small span covers 3 to 8.
		SpannableStringBuilder sp = new SpannableStringBuilder();
		sp.append(Integer.toString(owner.getStatCount(position)));
		int countEnd = sp.length();
		sp.setSpan(new AbsoluteSizeSpan(owner.getResources().getDimensionPixelSize(R.dimen.large_text_size)),
				0, countEnd, 0);

		sp.append("\n");

		int titleStart = sp.length();
		sp.append(getTitle(position));
		int titleEnd = sp.length();
		sp.setSpan(new AbsoluteSizeSpan(owner.getResources().getDimensionPixelSize(R.dimen.extra_small_text_size)),
				titleStart, titleEnd, 0);
		item.setText(sp);

		return item;
	}
}
