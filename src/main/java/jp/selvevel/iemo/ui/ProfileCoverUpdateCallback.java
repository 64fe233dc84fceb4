/*
 * Completes a cover-image upload on the profile edit screen. Either way the progress dialog closes
 * and a toast is shown; on success the old picked image is released, the uploaded one kept, the
 * returned cover URL stored on the user and the cover redrawn from the local file.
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

import org.json.JSONObject;

class ProfileCoverUpdateCallback implements ApiCallback {
    final ProfileEditActivity activity;
    final PickedImage uploadedImage;

    ProfileCoverUpdateCallback(ProfileEditActivity a, PickedImage image) {
        activity = a;
        uploadedImage = image;
    }

    @Override
    public void onSuccess(ApiResult result) {
        activity.dismissProgressDialog();
        UiUtils.showToast(activity.getString(R.string.toast_updated));
        // Release must come before the assignment, since afterwards the old reference is gone.
        ImagePickerActivity.releaseImage(activity.backgroundImageData);
        activity.backgroundImageData = uploadedImage;

        JSONObject json = result.getResponse();
        String coverUrl = JsonHelper.getString(json, "cover_url");
        if (activity.currentUser != null) {
            activity.currentUser.coverUrl = coverUrl;
            MyUserData.getInstance().setData(activity.currentUser);
            // Draws from the uploaded local file instead of the returned URL, skipping the memory
            // cache so an earlier cover bitmap is not reused.
            activity.loadImage(activity.backgroundImageData.getFile()).skipMemoryCache().into(activity.backgroundImage);
        } else {
            User user = MyUserData.getInstance().getData();
            user.coverUrl = coverUrl;
        }
    }

    @Override
    public void onError(ApiError err) {
        activity.dismissProgressDialog();
        UiUtils.showToast(activity.getString(R.string.toast_update_failed));
    }
}
