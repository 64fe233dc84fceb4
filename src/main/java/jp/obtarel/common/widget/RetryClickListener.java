/*
 * Retry-button handler that hides the error view and restarts a top load with the refresh
 * indicator shown.
 */
package jp.obtarel.common.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final BaseListFragment fragment;

	RetryClickListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.errorView.setVisibility(View.GONE);
		fragment.startLoading(true);
	}
}
