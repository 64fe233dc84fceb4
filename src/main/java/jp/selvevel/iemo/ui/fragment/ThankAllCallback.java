/*
 * Handles the reply to the thank-all request that NotificationFragment.onClick sends after
 * disabling both thank-all controls. Success clears the cache's unread likes and hides both
 * controls; failure shows a toast. Both paths re-enable the controls, so they never stay disabled
 * after a reply.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class ThankAllCallback implements ApiCallback {
    final NotificationFragment fragment;

    ThankAllCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResult result) {
        fragment.getRepository().clearUnreadLikes();
        fragment.thankAllVisible = false;
        fragment.updateThankAllVisibility();
        fragment.thankAllButton.setEnabled(true);
        fragment.bulkThanksView.setEnabled(true);
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(fragment.getString(R.string.toast_thank_all_failed));
        //allow retry
        fragment.thankAllButton.setEnabled(true);
        fragment.bulkThanksView.setEnabled(true);
    }
}
