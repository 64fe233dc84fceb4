/*
 * Handles the photo fetch made when the fragment received only an ID: the response JSON becomes
 * pictureData before binding, since bindPictureDetails reads it.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.selvevel.iemo.model.Photo;

import org.json.JSONObject;

class PictureLoadCallback implements ApiCallback {
    final PictureDetailFragment fragment;

    PictureLoadCallback(PictureDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(ApiResult result) {
        JSONObject json = result.getResponse();
        fragment.pictureData = Photo.fromJson(json);
        fragment.bindPictureDetails();
    }

    @Override
    public void onError(ApiError error) {
    }
}
