/*
 * Handles the server reply to a Facebook login, keeping the Facebook Session so it can be handed
 * to AccountSession on success or closed on failure.
 */
package jp.selvevel.iemo.auth;

import com.facebook.Session;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

final class FacebookLoginListener implements ApiCallback {

    final Session session;

    final AuthCallback callback;

    FacebookLoginListener(Session session, AuthCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // Passing the session lets logout close it later. login runs before the callback, so the
        // caller already sees a logged-in state.
        AccountSession.login(result.getResponse(), session);
        AuthRequests.notifyResult(true, callback);
        AnalyticsLogger.sendLoginSuccessEvent();
    }

    @Override
    public void onError(ApiError error) {
        UiUtils.showToast(AppInfo.getResString(R.string.toast_login_failed));
        // Clears the Facebook token so that a failed server login does not leave a Facebook
        // session open.
        session.closeAndClearTokenInformation();
        AuthRequests.notifyResult(false, callback);
    }
}
