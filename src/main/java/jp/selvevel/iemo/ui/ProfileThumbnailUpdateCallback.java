/*
 * Completes a profile-thumbnail upload on the profile edit screen. The progress dialog is closed
 * and a toast shown on either outcome. On success the returned thumbnail URL is stored on the user
 * and, when a current user exists, written to the cache and the new image drawn rounded through
 * ViewHelper.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.ImagePickerActivity;
import jp.obtarel.common.widget.PickedImage;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.ViewHelper;

import org.json.JSONObject;

/**
 * uploadedImage is the image just uploaded. On success it replaces profileImageData and the profile
 * image is redrawn from its file.
 */
class ProfileThumbnailUpdateCallback implements ApiCallback {
    final ProfileEditActivity activity;
    final PickedImage uploadedImage;

    ProfileThumbnailUpdateCallback(ProfileEditActivity a, PickedImage image) {
        activity = a;
        uploadedImage = image;
    }

    @Override
    public void onSuccess(ApiResult result) {
        activity.dismissProgressDialog();
        UiUtils.showToast(activity.getString(R.string.toast_updated));
        // The old image is released before its reference is overwritten, since afterwards it could
        // no longer be reached.
        ImagePickerActivity.releaseImage(activity.profileImageData);
        activity.profileImageData = uploadedImage;

        JSONObject json = result.getResponse();
        String thumbnailUrl = JsonHelper.getString(json, "thumbnail_url");
        // With a current user the cache is updated and the view redrawn; otherwise only the
        // thumbnailUrl field of the user from MyUserData is set and the view is left unchanged.
        if (activity.currentUser != null) {
            activity.currentUser.thumbnailUrl = thumbnailUrl;
            MyUserData.getInstance().setData(activity.currentUser);
            // The memory cache is skipped so a cached bitmap of the earlier thumbnail is not shown
            // in place of the new file.
            ViewHelper.loadRoundedImage(
                    activity.currentUser,
                    activity.loadImage(activity.profileImageData.getFile(), false).skipMemoryCache(),
                    activity.profileImage
            );
        } else {
            User user = MyUserData.getInstance().getData();
            user.thumbnailUrl = thumbnailUrl;
        }
    }

    @Override
    public void onError(ApiError err) {
        activity.dismissProgressDialog();
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
    }
}
