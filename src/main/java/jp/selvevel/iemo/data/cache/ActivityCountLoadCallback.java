package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.model.Tag;

class ActivityCountLoadCallback implements ApiCallback {
    final ActivityCountCache owner;
    final FetchCallback listener;

    ActivityCountLoadCallback(ActivityCountCache owner, FetchCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) {
        JSONObject obj = result.getResponse();

        Tag count = new Tag();
        count.id = JsonHelper.getInt(obj, "count");
        owner.setData(count);

        ActivityCountCache.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        ActivityCountCache.notifyFailure(listener);
    }
}
