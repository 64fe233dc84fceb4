/*
 * Handles the reply to saving notification settings. On success it copies the mail-magazine flag
 * into the cached user and closes the screen; on error it re-enables the finish menu item so the
 * user can submit again.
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

class NotificationSettingSaveCallback implements ApiCallback {
    final NotificationSettingActivity activity;

    NotificationSettingSaveCallback(NotificationSettingActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(activity.getString(R.string.toast_updated));
        JSONObject params = result.getParams();
        User user = MyUserData.getInstance().getData();
        // The flag is read from getParams() rather than getResponse(), and the whole user is
        // written back so the cache holds the change.
        user.readMailMagazine = JsonHelper.getBoolean(params, "read_mail_magazine");
        MyUserData.getInstance().setData(user);
        activity.finish();
    }

    @Override
    public void onError(ApiError err) {
        activity.finishMenuItem.setEnabled(true);
    }
}
