/*
 * Callback that registerDevice hands to ApiResponseHandler in place of a caller's. It keeps the
 * device token only to log it on success, and logs a fixed message on failure.
 */
package jp.selvevel.iemo.api;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppLogger;

final class RegisterCallback implements ApiCallback {

    final String registrationId;

    RegisterCallback(String id) {
        registrationId = id;
    }

    @Override
    public void onSuccess(ApiResult result) {
        AppLogger.debug("send registration id: " + registrationId);
    }

    @Override
    public void onError(ApiError error) {
        AppLogger.error("failed to send registration id");
    }

}
