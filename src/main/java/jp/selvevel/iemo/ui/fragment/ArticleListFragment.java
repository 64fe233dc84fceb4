/*
 * A list fragment that shows articles from one of four loaders, chosen by the argument keys set by
 * its factory methods: a search, a user's favorites, a user's posts, or the general list filtered
 * by category, tag or popularity. initViews runs first and fixes the loader, the adapter and the
 * mode flags. createContentViewWithOffset then builds the list and its header rows from those
 * flags, and initData attaches the click and scroll listeners to that list. The base class reaches
 * the loader, adapter and list through the three overridden getters, and reports each finished
 * load back through onLoadFinished.
 */
package jp.selvevel.iemo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.Serializable;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.AdapterScrollListener;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.obtarel.common.widget.ObservableListView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.UserArticlesLoader;
import jp.selvevel.iemo.data.cache.ArticleSearchLoader;
import jp.selvevel.iemo.data.cache.ArticleListLoader;
import jp.selvevel.iemo.data.cache.UserFavoritesLoader;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;
import jp.selvevel.iemo.ui.adapter.ArticleAdapter;
import jp.selvevel.iemo.widget.InfoView;

public class ArticleListFragment extends ObservableListFragment {

    /**
     * Set in createContentViewWithOffset; initData uses it, so the view must be built before
     * initData runs.
     */
    ObservableListView listView;
	// データ取得系
	protected ArticleListLoader dataSource;

	// アダプタ
    ArticleAdapter listAdapter;

	/**
	 * Set once in initViews from the arguments. searchMode and favoritesMode choose the status
	 * view, and sortPopular decides whether onLoadFinished sends analytics.
	 */
	private boolean searchMode;
	private boolean favoritesMode;
	private boolean isSelfUser;
    private boolean sortPopular;

	private String searchWord;

    @Override
    protected CachedListProvider getDataProvider() {
        return getSource();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getListAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getListViewField();
    }

	/**
	 * Builds the general list. initViews reads extra_filter_data and extra_sort_popular from this
	 * Bundle, so the Bundle must not be null.
	 */
	public static ArticleListFragment newInstance(Bundle args) {
		ArticleListFragment fragment = new ArticleListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public static ArticleListFragment newSearchInstance(String searchWord) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle args = new Bundle();
		args.putString("arg_search_word", searchWord);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Only the presence of arg_get_favorites is checked later, not its value, so the key itself
	 * selects the favorites loader over the posted-articles loader.
	 */
	public static ArticleListFragment newFavoritesInstance(String name) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle args = new Bundle();
		args.putString("extra_user_name", name);
		args.putBoolean("arg_get_favorites", true);
		fragment.setArguments(args);

		return fragment;
	}

	public static ArticleListFragment newUserInstance(String name) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle args = new Bundle();
		args.putString("extra_user_name", name);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void initViews() {
		Bundle args = getArguments();

		// Keys are checked in priority order. A search word wins over a user name, and the general
		// list is used only when neither key is present.
		if (args.containsKey("arg_search_word")) {
			searchWord = args.getString("arg_search_word");
			dataSource = new ArticleSearchLoader(searchWord);
			searchMode = true;
		} else if (args.containsKey("extra_user_name")) {
			String userName = args.getString("extra_user_name");
			// isSelfUser only changes which empty-state text and button are shown below.
			isSelfUser = AccountSession.isCurrentUser(userName);

			if (args.containsKey("arg_get_favorites")) {
				dataSource = new UserFavoritesLoader(userName);
				favoritesMode = true;
			} else {
				dataSource = new UserArticlesLoader(userName);
			}
		} else {
			dataSource = new ArticleListLoader();

			// At most one filter applies. A Category sets the category id; otherwise a Category2
			// sets the tag id; the popular flag is read only when the filter data is neither of
			// these.
			Serializable menuData = args.getSerializable("extra_filter_data");
			if (menuData instanceof Category) {
				dataSource.setCategoryId(((Category) menuData).categoryId);
			} else if (menuData instanceof Category2) {
				dataSource.setTagId(((Category2) menuData).id);
			} else if (args.containsKey("extra_sort_popular")) {
				dataSource.setPopular(args.getBoolean("extra_sort_popular"));
                // This is set whenever the key exists, whatever its boolean value, and it gates
                // the analytics in onLoadFinished.
                sortPopular = true;
			}
		}

		// The adapter is built on the same loader, so the pages that loader fetches are the rows
		// the list shows.
		listAdapter = new ArticleAdapter(dataSource);

		// Observable mode, which the user page tabs turn on, gets an InfoView header that depends
		// on favorites and own-page state. Search mode gets an inflated empty-result view that
		// names the search word. The other modes leave statusView unset here.
		if (isObservable()) {
			if (favoritesMode) {		// お気に入りまとめ
				if (isSelfUser) {		// マイページ
					statusView = InfoView.create(R.drawable.empty_scrap_my, R.string.scrap_summary_info,
							R.string.see_summary_list, new OpenArticleListener(this));
				} else {				// ユーザーページ
					statusView = InfoView.create(R.drawable.empty_scrap_my, R.string.scrap_summary_empty);
				}
			} else {					// 投稿まとめ
				if (isSelfUser) {		// マイページ
					statusView = InfoView.create(R.drawable.empty_matome_my, R.string.create_summary_info,
							getString(R.string.summary_from_pc));
				} else {				// ユーザーページ
					statusView = InfoView.create(R.drawable.empty_matome_my, R.string.create_summary_empty);
				}
			}
		} else if (searchMode) {
			View emptyView = LayoutInflater.from(IemoApp.getInstance()).inflate(R.layout.search_result_empty, null);
			((TextView) emptyView.findViewById(R.id.text)).setText(getString(R.string.no_article_result, searchWord));

			statusView = InfoView.wrap(emptyView);
		}
	}

	@Override
	protected View createContentViewWithOffset(LayoutInflater inflater, int initialOffset) {
		View view = inflater.inflate(R.layout.article, null);
		listView = (ObservableListView) view.findViewById(R.id.list);
		// Headers appear in the order they are added. Search results place the status view above
		// any offset spacer, while observable lists place it below. For example, an observable
		// list with offset 300 gets a 300px spacer, then the status view, then the padding spacer.
		if (searchMode) {
			listView.addHeaderView(statusView);
		}

		if (initialOffset != 0) {
			listView.addHeaderView(createFakeHeightView(listView, initialOffset));
		}

		if (isObservable()) {
			listView.initAnimations();
			listView.addHeaderView(statusView);
		}

		// The medium_padding spacer is always the last header, directly above the first article.
		listView.addHeaderView(createFakeHeightView(listView,
						getResources().getDimensionPixelSize(R.dimen.medium_padding)));

		return view;
	}

	@Override
	protected void initData() {
		refreshLayout.setEnableBottomRefresh(true);

		// Listeners are attached here rather than in initViews because listView exists only after
		// the content view is created.
		listView.setOnItemClickListener(new ArticleItemClickListener(this));
		listView.setOnScrollListener(new AdapterScrollListener(listAdapter));
	}

	/**
	 * These getters back the base-class overrides above, so a subclass can swap in its own loader,
	 * adapter or list.
	 */
	protected ArticleListLoader getSource() {
		return dataSource;
	}

	protected ArticleAdapter getListAdapter() {
		return listAdapter;
	}

	protected ObservableListView getListViewField() {
		return listView;
	}

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // Only the popular-sorted list reports analytics. After a load from the top or a successful
        // one it sends the loaded page count, otherwise the next page number.
        if (!sortPopular) {
            return;
        }

        if (fromTop || success) {
            AnalyticsLogger.sendTopEvent(dataSource.getLoadedPages());
        } else {
            AnalyticsLogger.sendTopEvent(dataSource.getNextPage());
        }
    }

}
