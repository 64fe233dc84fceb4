/*
 * Applies an introduction edit: on success the introduction is read back from the result params,
 * stored on the current user, written to the user cache and shown in the text view. Both outcomes
 * re-enable the introduction item so another edit can be made.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;

import org.json.JSONObject;

class ProfileIntroductionUpdateCallback implements ApiCallback {
    final ProfileEditActivity activity;

    ProfileIntroductionUpdateCallback(ProfileEditActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(ApiResult result) {
        UiUtils.showToast(activity.getString(R.string.toast_updated));
        JSONObject params = result.getParams();
        // Needs currentUser non-null, as this callback does not check it.
        activity.currentUser.introduction = JsonHelper.getString(params, "introduction");
        MyUserData.getInstance().setData(activity.currentUser);
        activity.introText.setText(activity.currentUser.introduction);
        activity.introItem.setEnabled(true);
    }

    @Override
    public void onError(ApiError err) {
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
        activity.introItem.setEnabled(true);
    }
}
