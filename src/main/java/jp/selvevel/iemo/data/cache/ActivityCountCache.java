package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.provider.SingleDataProvider;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.model.Tag;

/**
 * 未読件数
 *
 */
public class ActivityCountCache extends SingleDataProvider<Tag> {

    @Override
    protected Tag createDefaultData() {
        return getDefaultCount();
    }

    private static ActivityCountCache instance = null;
    public static ActivityCountCache getInstance() {
        if (instance == null) {
            instance = new ActivityCountCache();
        }
        return instance;
    }

    public static void refreshCount() {
        if (!AccountSession.isLoggedIn()) {
            getInstance().setData(defaultCount);

        } else {
            getInstance().setCacheFilename(String.format(ApiUrls.ACCOUNT_NOTIFICATION_COUNT, AccountSession.getUserId()));
            getInstance().fetchData(null);
        }
    }

    private static final Tag defaultCount = new Tag();

    private ActivityCountCache() {
        super(String.format(ApiUrls.ACCOUNT_NOTIFICATION_COUNT, AccountSession.getUserId()), true, false);
    }

    public void resetCount() {
        if (!AccountSession.isLoggedIn() || getData().id <= 0)
            return;

        ApiResponseHandler handler = new ApiResponseHandler(new ActivityCountResetCallback(this));

        String url = ApiUrls.buildUrl(getCacheFilename());
        ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.PUT, getCacheFilename(), url, handler))
                .setReturnsPlainText(true)
                .send();
    }

    @Override
    protected void loadData(FetchCallback listener) {
        if (!AccountSession.isLoggedIn()) {
            notifyFailure(listener);

        } else {
            apiHandler = new ApiResponseHandler(new ActivityCountLoadCallback(this, listener));

            String url = ApiUrls.buildUrl(getCacheFilename());
            ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, getCacheFilename(), url, apiHandler))
                    .send();
        }
    }

    protected Tag getDefaultCount() {
        return defaultCount;
    }
}
