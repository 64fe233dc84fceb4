/*
 * A user page that puts four tab lists under a shared, collapsing header. showSelectedTab hides
 * the current list and then adds a new list or shows a cached one. Lists are cached in a
 * SparseArray and tagged "Content"+index, so they can be found again after recreation. The page
 * observes the visible list's scroll and turns its offset into a header movement through
 * applyScrollRatio. After a tab switch, headerSnapping pulls the new list to the shared offset. A
 * list is shown only once userName is known: right away in createHeaderView, or on the first
 * provider change for the signed-in user's own page.
 */
package jp.selvevel.iemo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import jp.obtarel.common.widget.FixedTabsView;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.obtarel.common.widget.OnScrollChangedListener;
import jp.obtarel.common.widget.OnTabClickListener;
import jp.obtarel.common.widget.ScrollObservable;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.model.User;

public class UserPageListFragment extends jp.selvevel.iemo.ui.UserPageFragment implements OnTabClickListener, OnScrollChangedListener {

	private FixedTabsView tabsView;

	private UserPageTabAdapter tabAdapter;
	/**
	 * This is the list currently observed for scrolling. It is replaced at the end of
	 * showSelectedTab, and activity results and observer removal go through it.
	 */
	private ObservableListFragment currentFragment;

	private int tabItemHeight;
	private int selectedTab = 0;
	/**
	 * The last scroll Y taken from the visible list. During snapping it is the target that a newly
	 * shown list is scrolled to.
	 */
	private int scrollOffset;

	/**
	 * Set when a tab switch replaces an existing list. It stays true until the new list's scroll
	 * position matches the header.
	 */
	private boolean headerSnapping;

	/**
	 * Tab index to list fragment, so returning to a tab reuses that tab's list instead of
	 * reloading it.
	 */
	private SparseArray<ObservableListFragment> fragmentCache = new SparseArray<ObservableListFragment>();

	public static UserPageListFragment newInstance(Bundle args) {
        UserPageListFragment fragment = new UserPageListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabAdapter = new UserPageTabAdapter(this);
		tabItemHeight = getResources().getDimensionPixelSize(R.dimen.tab_item_height);

		if (savedInstanceState != null) {
			// The tab survives recreation through key_tab_position, which onSaveInstanceState
			// writes.
			selectedTab = savedInstanceState.getInt("key_tab_position", selectedTab);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("key_tab_position", selectedTab);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (currentFragment != null) {
			// Results are forwarded to the visible tab's list, so a request started from inside it
			// can be handled there.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (currentFragment != null) {
			// The page stops observing the list whose view it no longer shows.
			currentFragment.removeObserver(this);
		}
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.user_page_list, null);

		tabsView = (FixedTabsView) view.findViewById(R.id.tabs);
		tabsView.setAdapter(tabAdapter);
		tabsView.setOnTabClickListener(this);

		bindViews(view.findViewById(R.id.header));

		// userName may still be null on the own page; onProviderChanged then shows the tab once
		// the user data arrives.
		if (userName != null) {
			showSelectedTab();
		}

		return view;
	}

	@Override
	public void onProviderChanged(int opt) {
		super.onProviderChanged(opt);

		// The tab labels show per-tab counts from getStatCount, so they are redrawn whenever the
		// user data changes.
		tabAdapter.notifyDataSetChanged();

		// Runs once for the signed-in user's own page: after the name is set, userName is no longer null.
		if (isMyPage && userName == null) {
			User user = userData.getData();
			userName = user.name;
			showSelectedTab();
		}
	}

	@Override
	public void onTabClick(View tab, int position) {
		if (selectedTab != position) {
			selectedTab = position;
			showSelectedTab();
		}
	}

	@Override
	public void onScrolled(ScrollObservable view, int dx, int y, int oldX, int oldY) {
		// While snapping, the target offset is at least scrollRange. The list is forced to the
		// target when it sits above it and can still scroll down, or when it sits below it;
		// otherwise snapping ends. Nothing is forced while the list is refreshing.
		if (headerSnapping && !currentFragment.isRefreshing()) {
			scrollOffset = Math.max(scrollOffset, scrollRange);

			if ((scrollOffset < y && ViewCompat.canScrollVertically((View) view, 1))
					|| scrollOffset > y) {
				// タブ位置調整中
				view.scrollToY(scrollOffset);
			} else {
				// タブ位置調整終了
				headerSnapping = false;
			}
		}

		if (!headerSnapping) {
			// Outside snapping the header follows the list: the larger of scrollRange and the
			// offset, divided by scrollRange, gives the ratio passed to applyScrollRatio.
			scrollOffset = y;

			// スクロールに従って上に移動させる
			float ratio = (float) Math.max(scrollRange, scrollOffset) / scrollRange;
			applyScrollRatio(ratio);
		}
	}

	private void showSelectedTab() {
		// Switching away from a list stops observing it and starts snapping, so the next list is
		// aligned with the header's current position.
		if (currentFragment != null) {
			currentFragment.removeObserver(this);
			headerSnapping = true;
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		ObservableListFragment fragment = fragmentCache.get(selectedTab);
		boolean restored = false;
		// A fragment found by tag but with no view yet was restored by the framework and has not
		// been laid out.
		if (fragment == null) {
			// After recreation the tab's list comes back restored under its tab's tag.
			fragment = (ObservableListFragment) getChildFragmentManager().findFragmentByTag("Content" + selectedTab);
			if (fragment != null) {
				restored = fragment.getView() == null;
				fragmentCache.append(selectedTab, fragment);
			}
		}
		if (fragment == null) {
			switch (selectedTab) {
			// Tab order matches UserPageTabAdapter's titles: favorite articles, scrap-book albums,
			// posted reports and posted articles, all for userName.
			case 0:	// ID: 0:スクラップ記事 1:スクラップ画像 2:投稿レポート 3:投稿まとめ
				fragment = ArticleListFragment.newFavoritesInstance(userName);
				break;
			case 1:
				fragment = ScrapBookFragment.newInstance(userName);
				break;
			case 2:
				fragment = ReportListFragment.newUserInstance(userName);
				break;
			case 3:
				fragment = ArticleListFragment.newUserInstance(userName);
				break;

			default:
				throw new RuntimeException("Unknown tab position");
			}
			fragment.setObservable(true);
			// A new list starts below the header and tab row, and is observed once its view exists
			// through the pending observer.
			fragment.setInitialOffset(headerHeight + tabItemHeight);
			fragment.addPendingObserver(this);

			transaction.add(R.id.content_frame, fragment, "Content" + selectedTab);

			fragmentCache.append(selectedTab, fragment);

		} else {
			transaction.show(fragment);

			if (restored) {
				// Its view is not made yet, so it is observed once it is.
				fragment.addPendingObserver(this);
			} else {
				fragment.addObserver(this);
				// The list is already laid out, so onScrolled is called directly with its current
				// Y, which starts snapping at once instead of waiting for the next scroll.
				onScrolled(fragment.getObservableView(), 0, fragment.getObservableView().getCurrentScrollY(), 0, 0);
			}
		}
		switch (selectedTab) {
		// Only the two favorite tabs send analytics: true for articles and false for albums.
		case 0:
			AnalyticsLogger.sendFavoriteListEvent(true);
			break;
		case 1:
			AnalyticsLogger.sendFavoriteListEvent(false);
			break;
		default:
			break;
		}
		transaction.commit();

		// This is assigned after the commit; during the direct onScrolled call above,
		// currentFragment still holds the previous list.
		currentFragment = fragment;
	}
}
