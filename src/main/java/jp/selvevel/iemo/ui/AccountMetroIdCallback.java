/*
 * Completes a municipality change. On success the integer under "metro_id" in the result's params
 * goes into the cached user and the settings activity is closed. On error a toast is shown and the
 * finish item is re-enabled so the change can be sent again.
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

class AccountMetroIdCallback implements ApiCallback {

    final AccountSettingActivity activity;

    AccountMetroIdCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(activity.getString(R.string.toast_updated));

        JSONObject params = result.getParams();
        User user = MyUserData.getInstance().getData();
        user.metroId = JsonHelper.getInt(params, "metro_id");
        MyUserData.getInstance().setData(user);

        // Nothing is re-enabled here because the screen is closing.
        activity.finish();
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
        activity.finishItem.setEnabled(true);
    }
}
