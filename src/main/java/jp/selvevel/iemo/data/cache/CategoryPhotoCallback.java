/*
 * Handles the response to a category photo request. Each element of the response array is parsed
 * into a PhotoDetail and added to the list that getItemsOrReset returns for the reload flag. That
 * list is stored back on the loader and the caller's listener is told of success. An API error
 * only reports failure.
 */
package jp.selvevel.iemo.data.cache;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.PhotoDetail;

class CategoryPhotoCallback implements ApiCallback {
    final CategoryPhotoLoader categoryLoader;
    final boolean reload;
    final FetchCallback listener;

    CategoryPhotoCallback(CategoryPhotoLoader loader, boolean reload, FetchCallback listener) {
        this.categoryLoader = loader;
        this.reload = reload;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws ParseException, JSONException {
        ArrayList<PhotoDetail> dataList = categoryLoader.getItemsOrReset(reload);
        JSONArray array = ApiRequest.extractArrayData(result.getResponse());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            dataList.add(PhotoDetail.fromJson(jsonObject));
        }
        categoryLoader.setItems(dataList);
        CategoryPhotoLoader.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        CategoryPhotoLoader.notifyFailure(listener);
    }
}
