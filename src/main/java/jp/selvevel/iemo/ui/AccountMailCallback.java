/*
 * Reports a mail-address change: success shows an alert dialog and failure a toast, and the mail
 * row is re-enabled after either. Neither path changes the cached user or the displayed address,
 * so the row's text stays as before.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class AccountMailCallback implements ApiCallback {

    final AccountSettingActivity activity;

    AccountMailCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        activity.showAlertDialog(activity.getString(R.string.toast_mail_changed));
        activity.mailAddressItem.setEnabled(true);

    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(activity.getString(R.string.toast_mail_change_failed));
        activity.mailAddressItem.setEnabled(true);
    }
}
