/*
 * Starts the three ways of signing in: email sign-up, email-or-id login and Facebook token login.
 * Each method first short-circuits with success when AccountSession already holds a token.
 * Otherwise it builds a JSON body, wraps the matching listener in an ApiResponseHandler, and sends
 * a POST with the shared headers from ApiRequests. That listener, not this class, updates
 * AccountSession and calls the AuthCallback when the response arrives.
 */
package jp.selvevel.iemo.auth;

import com.android.volley.Request;
import com.facebook.Session;

import org.apache.commons.lang3.StringUtils;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;

import org.json.JSONObject;

public class AuthRequests {

    public static void signUp(String email, String password, AuthCallback callback) {
        // No request is sent when already logged in; the callback receives true at once, on the
        // calling thread.
        if (AccountSession.isLoggedIn()) {
            notifyResult(true, callback);
            return;
        }

        JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "email", email);
        JsonHelper.putValue(params, "password", password);

        ApiResponseHandler listener = new ApiResponseHandler(new SignUpListener(callback));
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, ApiUrls.SIGNUP, ApiUrls.buildUrl(ApiUrls.SIGNUP), listener);
        // Only sign-up sets a 30-second timeout; the two login requests set none.
        ApiRequests.applyHeaders(request)
                .setTimeoutSeconds(30)
                .setParams(params)
                .send();
    }

    public static void logIn(String emailOrId, String password, AuthCallback callback) {
        if (AccountSession.isLoggedIn()) {
            notifyResult(true, callback);
            return;
        }

        JSONObject params = new JSONObject();
        if (StringUtils.contains(emailOrId, "@"))
            JsonHelper.putValue(params, "email", emailOrId);
        else
            JsonHelper.putValue(params, "id", emailOrId);
        JsonHelper.putValue(params, "password", password);

        ApiResponseHandler listener = new ApiResponseHandler(new LoginListener(callback));
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, ApiUrls.AUTH, ApiUrls.buildUrl(ApiUrls.AUTH), listener);
        ApiRequests.applyHeaders(request)
                .setParams(params)
                .send();
    }

    public static void loginWithFacebook(Session session, AuthCallback callback) {
        if (AccountSession.isLoggedIn()) {
            notifyResult(true, callback);
            return;
        }

        JSONObject params = new JSONObject();
        // Only the Facebook access token is sent; the session itself goes to the listener, which
        // stores it on success or closes it on failure.
        JsonHelper.putValue(params, "fb_access_token", session.getAccessToken());

        ApiResponseHandler listener = new ApiResponseHandler(new FacebookLoginListener(session, callback));
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, ApiUrls.AUTH_FB, ApiUrls.buildUrl(ApiUrls.AUTH_FB), listener);
        ApiRequests.applyHeaders(request)
                .setParams(params)
                .send();
    }

    /**
     * A null callback is skipped. This is package-private so the listeners in this package can
     * share it.
     */
    static void notifyResult(boolean success, AuthCallback callback) {
        if (callback != null) callback.onResult(success);
    }

}
