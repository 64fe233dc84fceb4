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
import jp.selvevel.iemo.model.Album;

class ScrapBookLoadCallback implements ApiCallback {
    final ScrapBookLoader loader;
    final boolean replace;
    final FetchCallback listener;

    ScrapBookLoadCallback(ScrapBookLoader cache, boolean replace, FetchCallback listener) {
        this.loader = cache;
        this.replace = replace;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws JSONException {
        ArrayList<Album> newItems = loader.getItemsOrReset(replace);

        JSONArray array = ApiRequest.extractArrayData(result.getResponse());
        for (int i=0; i<array.length(); ++i) {
            JSONObject obj = array.getJSONObject(i);
            Album album = Album.fromJson(obj);
            newItems.add(album);
        }

        loader.setItems(newItems);

        ScrapBookLoader.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        ScrapBookLoader.notifyFailure(listener);
    }
}
