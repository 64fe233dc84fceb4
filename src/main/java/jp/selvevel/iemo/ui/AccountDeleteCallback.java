/*
 * Handles the reply to an account deletion: success logs the session out and shows a confirmation
 * toast, while failure shows an error toast.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;

class AccountDeleteCallback implements ApiCallback {

    final AccountSettingActivity activity;

    AccountDeleteCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        AccountSession.logout();
        UiUtils.showToast(activity.getString(R.string.toast_deleted_account));
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(activity.getString(R.string.toast_delete_failed));
        // Only failure re-enables the delete button so the user can try again; the success path
        // does not touch it.
        activity.deleteAccountButton.setEnabled(true);
    }
}
