/*
 * Runs a swipe-to-refresh list screen over a provider, adapter and list view that the subclass
 * supplies. onCreate lets the subclass build them and requires both the provider and the adapter
 * to exist. onCreateView wraps the content in a container with an error view and a retry button,
 * and onActivityCreated attaches the adapter and starts the first top load. A forward swipe
 * fetches through LoadResultListener and a backward swipe through BottomLoadListener, and both
 * report to onLoadFinished. targetViewShown records whether a top load has succeeded.
 */
package jp.obtarel.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.util.AppInfo;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ui.fragment.BaseFragment;
import jp.selvevel.iemo.widget.InfoView;

public abstract class BaseListFragment extends BaseFragment implements SwipeListener {

    protected BidirectionalSwipeRefreshLayout refreshLayout;
    protected InfoView statusView;
    protected View errorView;
	protected View retryButton;
	protected int headerOffset;
	/**
	 * Package-private so LoadResultListener can read it; showTargetView sets it and nothing here
	 * clears it.
	 */
	boolean targetViewShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// initViews runs first, so the subclass must create its provider and adapter by then for
		// this check to pass.
		AppInfo.require(getDataProvider() != null && getAdapter() != null, "Data Provider or adapter is not initialized");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = createContentView(inflater);
		this.refreshLayout = (BidirectionalSwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
		AppInfo.require(refreshLayout != null && getListView() != null, "Refresh layout or list view not initialized");

		final View layout = inflater.inflate(R.layout.base_adapter_container, null);
		FrameLayout contentContainer = (FrameLayout) layout.findViewById(R.id.content_container);
		errorView = layout.findViewById(R.id.error);
		retryButton = errorView.findViewById(R.id.retry);
		// ObservableListFragment adds its initial offset to headerOffset in createContentView,
		// called just above, so the error view starts below that offset.
		if (headerOffset > 0) {
			errorView.setPadding(errorView.getPaddingLeft(), errorView.getPaddingTop() + headerOffset, errorView.getPaddingRight(), errorView.getPaddingBottom());
		}
		retryButton.setOnClickListener(new RetryClickListener(this));
		contentContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.loading_color_one, R.color.loading_color_two,
                R.color.loading_color_one, R.color.loading_color_two);

		getListView().setAdapter(getAdapter());

		// Shows the top spinner and requests a fetch before initData runs.
		startLoading(true);
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Each view destruction detaches the listener and the adapter. The provider and adapter
		// come from onCreate, so a view created again reuses them; they are released in onDestroy.
		refreshLayout.setOnRefreshListener(null);
		getListView().setAdapter(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A released adapter has a null context and provider.
		getDataProvider().persist();
		getAdapter().release();
	}

	public boolean isRefreshing() {
		return refreshLayout.isRefreshingTop();
	}

	@Override
	public void onSwipeForward() {
		// Until a top load succeeds, the refresh layout is told to hide its target view;
		// showTargetView reverses this.
		if (!targetViewShown) {
			refreshLayout.setTargetViewShow(false);
		}

		getDataProvider().fetchData(new LoadResultListener(this));
	}

	@Override
	public void onSwipeBackward() {
		getDataProvider().fetch(new BottomLoadListener(this));
	}

	protected void startLoading(boolean showRefresh) {
		if (showRefresh) {
			refreshLayout.setRefreshingTop(true);
		}

		onSwipeForward();
	}

	protected abstract View createContentView(LayoutInflater inflater);

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract CachedListProvider getDataProvider();

	protected abstract BaseDataAdapter getAdapter();

	protected abstract AdapterView getListView();

	protected void showTargetView() {
		if (!targetViewShown) {
			targetViewShown = true;
			refreshLayout.setTargetViewShow(true);
		}
	}

	/**
	 * Called after every top or bottom fetch; isFromTop tells which one, and status tells whether
	 * it succeeded. It does nothing by default.
	 */
	protected void onLoadFinished(boolean isFromTop, boolean status) {
	}
}
