/*
 * Turns a photo list response into Photo objects. Each array element is parsed and added to the
 * list that getItemsOrReset returns for the reload flag. That list is stored back on the loader
 * before the listener hears of success. Errors only report failure to the listener.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.Photo;

class PhotoListCallback implements ApiCallback {
    final PhotoListCache loader;
    final boolean reload;
    final FetchCallback listener;

    PhotoListCallback(PhotoListCache loader, boolean reload, FetchCallback listener) {
        this.loader = loader;
        this.reload = reload;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws JSONException {
        ArrayList<Photo> photoList = loader.getItemsOrReset(reload);
        JSONArray array = ApiRequest.extractArrayData(result.getResponse());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonPhoto = array.getJSONObject(i);
            photoList.add(Photo.fromJson(jsonPhoto));
        }
        // This line is reached only when every element parsed. A JSONException earlier skips both
        // storing and notifying.
        loader.setItems(photoList);
        PhotoListCache.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        PhotoListCache.notifyFailure(listener);
    }
}
