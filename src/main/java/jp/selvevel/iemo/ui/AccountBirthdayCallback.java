/*
 * Applies a birthday change once the server replies. On success the year, month and day given to
 * the constructor, not values from the result, are written into the cached user and into the
 * settings activity, and the birthday row is redrawn. On error only a failure toast is shown. The
 * birthday row is re-enabled after either reply.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;

class AccountBirthdayCallback implements ApiCallback {

    final AccountSettingActivity activity;
    final int year;
    final int month;
    final int day;

    AccountBirthdayCallback(AccountSettingActivity activity, int year, int month, int day) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(activity.getString(R.string.toast_updated));

        // The cached user is read, changed and passed back to setData so the cache keeps the new
        // date.
        User user = MyUserData.getInstance().getData();
        user.birthYear = year;
        user.birthMonth = month;
        user.birthDay = day;
        MyUserData.getInstance().setData(user);

        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;
        activity.birthdayView.setText(activity.getString(R.string.birthday_format, activity.birthYear,
                activity.birthMonth, activity.birthDay));
        activity.birthdayItem.setEnabled(true);
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
        activity.birthdayItem.setEnabled(true);
    }
}
