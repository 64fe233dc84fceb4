/*
 * Provides prefecture and municipality groups, with metros_data as the cache filename. It
 * refetches over the API only when the last successful fetch, recorded in preferences by
 * PrefectureListCallback, is older than the limit. PrefectureListCallback also parses and stores
 * the groups. The list has a single page: there are no paging parameters and hasMore is false.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.MunicipalityGroup;

public class PrefectureListLoader extends CachedListProvider<MunicipalityGroup> {
    private static PrefectureListLoader instance;

    public static PrefectureListLoader getInstance() {
        if (instance == null) {
            instance = new PrefectureListLoader();
        }
        return instance;
    }

    public PrefectureListLoader() {
        super(ApiUrls.METROS, false, true);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean reload) {
        // A missing key reads as 0, so the first call always fetches. The limit below is in
        // milliseconds: 7 × 24 × 3600 × 1000 = 604800000. The reload flag does not bypass this
        // check; it only travels to the callback.
        long saveTime = Preferences.getLong("prefecture_save_time", 0L);

        // 前回の保存から7日を超えていれば取得し直す
        if (DateUtils.now() - saveTime > 604800000L) {
            apiHandler = new ApiResponseHandler(new PrefectureListCallback(
                    this, reload, listener));
            JsonApiRequest req = new JsonApiRequest(Request.Method.GET, getCacheFilename(),
                    ApiUrls.buildUrl(getCacheFilename()), apiHandler);
            ApiRequests.applyHeaders(req).setReturnsArray(true).send();
        } else {
            // Within the limit nothing is requested, and success is reported for whatever items
            // the provider already holds.
            notifySuccess(listener);
        }

    }

    @Override
    protected JSONObject getFirstPageParams() {
        return null;
    }

    @Override
    protected JSONObject getNextPageParams() {
        return null;
    }

    @Override
    protected String buildCacheFilename() {
        return "metros_data";
    }
}
