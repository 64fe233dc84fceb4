/*
 * Handles the sign-up reply. A created account is logged in straight from the response, so sign-up
 * needs no second login request.
 */
package jp.selvevel.iemo.auth;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

final class SignUpListener implements ApiCallback {

    final AuthCallback callback;

    SignUpListener(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // The order is toast, then login, then the callback, then the analytics event, so the
        // callback already sees the new session.
        UiUtils.showToast(AppInfo.getResString(R.string.toast_account_created));
        AccountSession.login(result.getResponse());
        AuthRequests.notifyResult(true, callback);

        AnalyticsLogger.sendRegisterSuccessEvent();
    }

    @Override
    public void onError(ApiError error) {
        // Failure shows a sign-up-specific message and reports false; no session state changes.
        UiUtils.showToast(AppInfo.getResString(R.string.toast_sign_up_failed));
        AuthRequests.notifyResult(false, callback);
    }
}
