package jp.selvevel.iemo.data.cache;

import java.text.ParseException;

import org.json.JSONException;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.User;

class UserDataLoadCallback implements ApiCallback {
    final UserDataCache owner;
    final FetchCallback listener;

    UserDataLoadCallback(UserDataCache owner, FetchCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws ParseException, JSONException {
        User user = User.fromJsonFull(result.getResponse(), owner.isMine);
        owner.setData(user);
        UserDataCache.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        UserDataCache.notifyFailure(listener);
    }
}
