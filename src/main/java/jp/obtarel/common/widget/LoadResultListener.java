package jp.obtarel.common.widget;

import android.view.View;

import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

/**
 * Handles top reloads. A failure shows the error view only before any content is shown, and a
 * toast after that.
 */
class LoadResultListener implements FetchCallback {

	final BaseListFragment fragment;

	LoadResultListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFetchComplete(boolean status) {
		if (status) {
			fragment.showTargetView();
			fragment.errorView.setVisibility(View.GONE);
		} else if (!fragment.targetViewShown) {
			// initial loading failed, show error
			fragment.errorView.setVisibility(View.VISIBLE);
		} else {
			// content is already shown, only report the error
			UiUtils.showToast(fragment.getString(R.string.toast_network_error));
		}

		fragment.refreshLayout.setRefreshingTop(false);

        if (fragment.statusView != null) {
            // statusView is shown only when the provider holds no items.
            if (fragment.getDataProvider().getCount() == 0) {
                fragment.statusView.show();
            } else {
                fragment.statusView.hide();
            }
        }
		fragment.onLoadFinished(true, status);
	}
}
