/*
 * Handles the server reply to an email or id login. Success logs the session in from the response;
 * failure shows a toast. Both end by reporting to the AuthCallback.
 */
package jp.selvevel.iemo.auth;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

final class LoginListener implements ApiCallback {

    final AuthCallback callback;

    LoginListener(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // Runs before notifyResult, so the callback already sees AccountSession as logged in.
        AccountSession.login(result.getResponse());
        AuthRequests.notifyResult(true, callback);
        AnalyticsLogger.sendLoginSuccessEvent();
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(AppInfo.getResString(R.string.toast_login_failed));
        AuthRequests.notifyResult(false, callback);
    }
}
