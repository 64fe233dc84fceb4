/*
 * Completion callback for a backward-swipe fetch: it stops the bottom refresh indicator and
 * reports the result with isFromTop false.
 */
package jp.obtarel.common.widget;

import jp.obtarel.common.provider.FetchCallback;

class BottomLoadListener implements FetchCallback {

	final BaseListFragment fragment;

	BottomLoadListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFetchComplete(boolean success) {
		fragment.refreshLayout.setRefreshingBottom(false);
		fragment.onLoadFinished(false, success);
	}
}
