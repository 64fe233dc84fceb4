/*
 * Handles the response to a password change. On success it shows a confirmation toast and finishes
 * ChangePasswordActivity; on error it only shows a failure toast and leaves the activity open for
 * another try.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class ChangePasswordCallback implements ApiCallback {
    final ChangePasswordActivity activity;

    ChangePasswordCallback(final ChangePasswordActivity changePasswordActivity) {
        activity = changePasswordActivity;
    }

    @Override
    public void onSuccess(final ApiResult apiResult) {
        UiUtils.showToast(activity.getString(R.string.toast_password_changed));
        activity.finish();
    }

    @Override
    public void onError(final ApiError apiError) {
        UiUtils.showToast(activity.getString(R.string.toast_password_change_failed));
    }
}
