package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.selvevel.iemo.model.Tag;

class ActivityCountResetCallback implements ApiCallback {
    final ActivityCountCache owner;

    ActivityCountResetCallback(ActivityCountCache owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult result) {
        Tag count = owner.getData();
        count.id = 0;
        owner.setData(count);
    }

    @Override
    public void onError(ApiError error) {
        ;
    }
}
