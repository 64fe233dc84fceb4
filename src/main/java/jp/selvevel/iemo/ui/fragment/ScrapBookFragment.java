/*
 * A grid fragment that shows a user's scrap-book albums. initViews picks the loader: the shared
 * MyScrapBook instance when the name is the signed-in user's, or a new ScrapBookLoader for anyone
 * else. It then builds the grid adapter from that loader. createContentViewWithOffset adds the
 * header rows, which ScrapBookItemClickListener must skip when mapping taps. initData attaches the
 * scroll and click listeners. isSelfUser changes the empty state, the click target and how failed
 * loads are shown.
 */
package jp.selvevel.iemo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.AdapterScrollListener;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.ObservableGridView;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.data.cache.ScrapBookLoader;
import jp.selvevel.iemo.ui.adapter.ScrapBookGridAdapter;
import jp.selvevel.iemo.widget.InfoView;

public class ScrapBookFragment extends ObservableListFragment {

    /**
     * This is a shared singleton for the signed-in user and a fresh loader per fragment for other
     * users.
     */
    private ScrapBookLoader dataSource;

    ScrapBookGridAdapter gridAdapter;
    ObservableGridView gridView;

    /**
     * Read by ScrapBookItemClickListener and passed on to the detail screen.
     */
    boolean isSelfUser;

    @Override
    protected BaseDataAdapter getAdapter() {
        return getGridAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getGridViewField();
    }

	public static ScrapBookFragment newInstance(String name) {
		ScrapBookFragment fragment = new ScrapBookFragment();
		Bundle args = new Bundle();
		args.putString("extra_user_name", name);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void initViews() {
		String userName = getArguments().getString("extra_user_name");
		isSelfUser = AccountSession.isCurrentUser(userName);

		if (isSelfUser) {
			dataSource = MyScrapBook.getInstance();
		} else {
			dataSource = new ScrapBookLoader(userName);
		}

		// The adapter also receives isSelfUser, so own and foreign albums can be drawn
		// differently.
		gridAdapter = new ScrapBookGridAdapter(dataSource, isSelfUser);

		// Only other users' pages get an empty-state header. On the own page statusView is not set
		// here, and createContentViewWithOffset skips it as well.
		if (isObservable()) {
			if (!isSelfUser) {
				statusView = InfoView.create(R.drawable.empty_photo_my, R.string.scrap_book_empty);
			}
		}
	}

	@Override
	protected View createContentViewWithOffset(LayoutInflater inflater, int initialOffset) {
		View view = inflater.inflate(R.layout.scrap_book_grid, null);
		gridView = (ObservableGridView) view.findViewById(R.id.grid);

		// The spacer comes before the status view. Each header takes a full grid row, which the
		// click listener's position offset relies on.
		if (initialOffset != 0) {
			gridView.addHeaderView(createFakeHeightView(gridView, initialOffset));
		}

		if (isObservable()) {
			gridView.initAnimations();
			if (!isSelfUser) {
				gridView.addHeaderView(statusView);
			}
		}

		return view;
	}

	@Override
	protected void initData() {
		gridView.setOnScrollListener(new AdapterScrollListener(gridAdapter));
		gridView.setOnItemClickListener(new ScrapBookItemClickListener(this));
	}

	@Override
	protected CachedListProvider getDataProvider() {
		return dataSource;
	}

	protected ScrapBookGridAdapter getGridAdapter() {
		return gridAdapter;
	}

	protected ObservableGridView getGridViewField() {
		return gridView;
	}

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // 自分のスクラップブックではエラー表示を消して一覧を見せる
        if (isSelfUser && !success) {
            showTargetView();
            errorView.setVisibility(View.GONE);
        }
    }

}
