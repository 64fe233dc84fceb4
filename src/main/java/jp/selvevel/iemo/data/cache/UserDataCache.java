package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.provider.SingleDataProvider;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.User;

public class UserDataCache extends SingleDataProvider<User> {

    @Override
    protected User createDefaultData() {
        return getDefaultUser();
    }

    private static final User emptyData = new User();

    final boolean isMine;

    public UserDataCache(String userId) {
        this(String.format(ApiUrls.ACCOUNT, userId), true, false, false);
    }

    protected UserDataCache(String path, boolean cacheable, boolean autoLoad, boolean isMine) {
        super(path, cacheable, autoLoad);
        this.isMine = isMine;
    }

    protected User getDefaultUser() {
        return emptyData;
    }

    @Override
    protected void loadData(FetchCallback listener) {
        apiHandler = new ApiResponseHandler(new UserDataLoadCallback(this, listener));
        String url = ApiUrls.buildUrl(getCacheFilename());

        ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, getCacheFilename(), url, apiHandler))
                .send();
    }

}
