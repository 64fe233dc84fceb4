/*
 * Builds grouped municipality lists from a response. Each array element becomes a
 * MunicipalityGroup titled by its name, holding one Municipality per entry of its metros array.
 * The groups are added to the list that getItemsOrReset returns for the reload flag and stored on
 * PrefectureListLoader. The fetch time is then saved so the loader can skip refetching.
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
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.model.Municipality;
import jp.selvevel.iemo.model.MunicipalityGroup;

class PrefectureListCallback implements ApiCallback {
    final PrefectureListLoader loader;
    final boolean reload;
    final FetchCallback listener;

    PrefectureListCallback(PrefectureListLoader loader, boolean reload,
                           FetchCallback listener) {
        this.loader = loader;
        this.reload = reload;
        this.listener = listener;
    }


    @Override
    public void onSuccess(ApiResult res) throws JSONException {
        ArrayList<MunicipalityGroup> municipalityListList = loader
                .getItemsOrReset(reload);
        JSONArray arr = ApiRequest.extractArrayData(res.getResponse());
        for (int i = 0; i < arr.length(); ++i) {
            // Example: {"name":"A","metros":[{…},{…}]} yields a group titled A with two
            // municipalities.
            MunicipalityGroup municipalityGroup = new MunicipalityGroup();
            JSONObject obj = arr.getJSONObject(i);
            municipalityGroup.title = JsonHelper.getString(obj, "name");
            municipalityGroup.municipalities = new ArrayList<>();
            JSONArray metros = JsonHelper.getJsonArray(obj, "metros");
            for (int j = 0; j < metros.length(); ++j) {
                Municipality municipality = Municipality
                        .fromJson(metros.getJSONObject(j));
                municipalityGroup.municipalities.add(municipality);
            }
            municipalityListList.add(municipalityGroup);
        }
        loader.setItems(municipalityListList);
        // The time is written only after setItems, under the same key that PrefectureListLoader
        // reads. On an error or a parse exception no time is saved, so the next request fetches
        // again.
        Preferences.putLong("prefecture_save_time", DateUtils.now());
        PrefectureListLoader.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        PrefectureListLoader.notifyFailure(listener);
    }
}
