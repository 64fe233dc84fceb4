/*
 * Completes the delete request sent from the confirmation dialog. Success shows a toast and closes
 * the screen with a deleted result. Failure shows a toast and re-enables the delete menu item,
 * which was disabled when the item was chosen.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class ReportDeleteCallback implements ApiCallback {
    final ReportDetailFragment fragment;

    ReportDeleteCallback(ReportDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(fragment.getString(R.string.toast_deleted));
        ReportDetailActivity.finishWithDeleted(fragment);
    }

    @Override
    public void onError(ApiError err) {
        UiUtils.showToast(fragment.getString(R.string.toast_delete_failed));
        fragment.deleteMenuItem.setEnabled(true);
    }
}
