/*
 * Callback that unregisterDevice hands to ApiResponseHandler in place of a caller's. It keeps the
 * device token only to log it on success, and logs a fixed message on failure.
 */
package jp.selvevel.iemo.api;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppLogger;

final class UnregisterCallback implements ApiCallback {

    final String registrationId;

    UnregisterCallback(String id) {
        registrationId = id;
    }

    @Override
    public void onSuccess(ApiResult result) {
        AppLogger.debug("delete registration id: " + registrationId);
    }

    @Override
    public void onError(ApiError error) {
        AppLogger.error("failed to delete registration id");
    }

}
