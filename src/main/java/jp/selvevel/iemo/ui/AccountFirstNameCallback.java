/*
 * Applies a first-name change after the server replies. On success the name is taken from the
 * result's params, stored in the cached user through setData and shown in the first-name row. On
 * error a failure toast is shown. Either way the row is re-enabled so it can be edited again.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;

import org.json.JSONObject;

class AccountFirstNameCallback implements ApiCallback {

    final AccountSettingActivity activity;

    AccountFirstNameCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(activity.getString(R.string.toast_updated));

        JSONObject params = result.getParams();
        User user = MyUserData.getInstance().getData();
        user.firstName = JsonHelper.getString(params, "first_name");
        MyUserData.getInstance().setData(user);

        // The row shows the value just stored, keeping the view and the cache in step.
        activity.firstNameView.setText(user.firstName);
        activity.firstNameItem.setEnabled(true);
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
        activity.firstNameItem.setEnabled(true);
    }
}
