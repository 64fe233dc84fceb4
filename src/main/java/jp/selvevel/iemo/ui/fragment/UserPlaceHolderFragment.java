/*
 * A user page used when no list can be shown. It shows the user's cover and avatar from resource
 * ids, hides the view and like counters, and gives each of the four tabs a fixed empty-state
 * message. A single InfoView is created the first time and refilled on every tab change. The
 * sub-info text built by buildLinkText contains a green span that starts the login flow through
 * requireLogin. The first two tabs also get buttons that jump to the article or picture section
 * through the drawer.
 */
package jp.selvevel.iemo.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.FixedTabsView;
import jp.obtarel.common.widget.OnTabClickListener;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.widget.InfoLevel;
import jp.selvevel.iemo.widget.InfoView;

public class UserPlaceHolderFragment extends jp.selvevel.iemo.ui.UserPageFragment implements OnTabClickListener {

	private FixedTabsView tabsView;
	private FrameLayout emptyContainer;

	private TabTitleAdapter tabAdapter;
	private InfoView emptyView;

	/**
	 * Restored from key_tab_position in onCreate and saved in onSaveInstanceState.
	 */
	private int selectedTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabAdapter = new TabTitleAdapter(this);

		if (savedInstanceState != null) {
			selectedTab = savedInstanceState.getInt("key_tab_position", selectedTab);
		}
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.user_page_place_holder, null);

		tabsView = (FixedTabsView) view.findViewById(R.id.tabs);
		emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);

		// Views must be bound before the tabs and empty content are set up, because
		// showEmptyContent uses emptyContainer.
		bindViews(view.findViewById(R.id.header));

		tabsView.setAdapter(tabAdapter);
		tabsView.setOnTabClickListener(this);

		showEmptyContent();
		// No list scrolls on this page, so the header is fixed at ratio 0.
		applyScrollRatio(0);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("key_tab_position", selectedTab);
	}

	@Override
	public void onProviderChanged(int opt) {
		// Only the cover and avatar images are refreshed from the user's resource ids; no counts
		// or names are bound here.
		User user = userData.getData();

		loadResourceImage(user.coverResId).into(background);
		loadResourceImage(user.avatarResId).into(thumbnail);
	}

	@Override
	public void onTabClick(View tab, int position) {
		if (selectedTab != position) {
			selectedTab = position;
			showEmptyContent();
		}
	}

	@Override
	protected void bindViews(View root) {
		header = root.findViewById(R.id.header);
		headerContainer = root.findViewById(R.id.header_container);
		background = (ImageView) root.findViewById(R.id.background);
		thumbnail = (EnhancedImageView) root.findViewById(R.id.user_thumbnail);
		pvNum = (TextView) root.findViewById(R.id.pv_num);
		likeNum = (TextView) root.findViewById(R.id.like_num);

		pvNum.setVisibility(View.GONE);
		likeNum.setVisibility(View.GONE);
		root.findViewById(R.id.ic_pv).setVisibility(View.GONE);
		root.findViewById(R.id.ic_like).setVisibility(View.GONE);
	}

	private void showEmptyContent() {
		// The InfoView is created and added to the container only once; later calls only change
		// its content.
		if (emptyView == null) {
			emptyView = new InfoView();
			emptyContainer.addView(emptyView);
		}

		emptyView.setIcon(R.drawable.android_icon);

		// The level defaults to ALL; tabs 2 and 3 lower it to SUB_INFO. An unknown tab changes the
		// icon and the level but keeps the previous texts.
		InfoLevel infoLevel = InfoLevel.ALL;

		switch (selectedTab) {
		case 0:
			emptyView.setInfo(R.string.scrap_summary_info);
			emptyView.setSubInfo(buildLinkText(R.string.to_scrap_summary));
			emptyView.setLinkEnabled(true);
			emptyView.setButton(R.string.see_summary_list, new ArticleLinkListener(this));
			break;
		case 1:
			emptyView.setInfo(R.string.scrap_book_info);
			emptyView.setSubInfo(buildLinkText(R.string.to_scrap_picture));
			emptyView.setLinkEnabled(true);
			emptyView.setButton(R.string.see_picture_list, new PictureLinkListener(this));
			break;
		case 2:
			emptyView.setInfo(R.string.post_report_info);
			emptyView.setSubInfo(buildLinkText(R.string.to_post_report));
			emptyView.setLinkEnabled(true);
			infoLevel = InfoLevel.SUB_INFO;
			break;
		case 3:
			emptyView.setInfo(R.string.create_summary_info);
			emptyView.setSubInfo(getString(R.string.summary_from_pc));
			emptyView.setLinkEnabled(false);
			infoLevel = InfoLevel.SUB_INFO;
			break;

		default:
			// do nothing
		}

		emptyView.setInfoLevel(infoLevel);
	}

	private CharSequence buildLinkText(int resourceId) {
		// Example: if the prefix is 10 characters long and account_free is 4, the clickable green
		// spans cover 10 to 14, and the needed text follows them outside the spans.
		SpannableStringBuilder sp = new SpannableStringBuilder();
		sp.append(getString(resourceId));

		int linkStart = sp.length();
		sp.append(getString(R.string.account_free));

		int linkEnd = sp.length();
		sp.setSpan(new AccountFreeSpan(this), linkStart, linkEnd, 0);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), linkStart, linkEnd, 0);
		sp.append(getString(R.string.needed));

		return sp;
	}
}
