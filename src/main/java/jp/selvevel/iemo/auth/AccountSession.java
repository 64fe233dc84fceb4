/*
 * Holds the signed-in state in a lazily created singleton. Its access token is persisted under
 * "pref_access_token", and its Facebook Session is reopened from cache on first use. login stores
 * the token and any session, loads the account into MyUserData, refreshes caches and the GCM
 * registration, then notifies every registered AccountStateListener. logout undoes these steps in
 * a fixed order and returns to the top screen. isLoggedIn and getAuthorizationHeader are derived
 * purely from the stored token. The "key_user_data_cleared" preference makes the logged-out reset
 * of user data run once per logout.
 */
package jp.selvevel.iemo.auth;

import com.facebook.Session;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Md5Utils;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.gcm.GcmRegistration;
import jp.selvevel.iemo.ui.DrawerActivity;

import org.json.JSONObject;

/**
 * The user session.
 */
public class AccountSession {

    private static AccountSession instance;

    private String accessToken = "";

    private Session session;

    /**
     * Shared by all callers and iterated with for-each during login and logout, so a listener that
     * adds or removes listeners inside onLogin or onLogout causes a
     * ConcurrentModificationException.
     */
    public static final ArrayList<AccountStateListener> listeners = new ArrayList<AccountStateListener>();

    /**
     * Adding an instance that is already present (by equals) is ignored, so each listener is
     * notified at most once per event.
     */
    public static void addListener(AccountStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(AccountStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Created on first access, so the first call also loads the saved token from preferences and
     * the cached Facebook session.
     */
    private static AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    /**
     * Any non-empty stored token counts as logged in; the token is not checked against the server
     * here.
     */
    public static boolean isLoggedIn() {
        return StringUtils.isNotEmpty(getAccessToken());
    }

    /**
     * Sends the MD5 hex digest of the token, never the raw token; logged-out callers get the
     * "not_login" marker, which isNotLoginMarker recognises.
     */
    public static String getAuthorizationHeader() {
        return isLoggedIn()
                ? Md5Utils.md5Hex(getAccessToken())
                : "not_login";
    }

    public static boolean isNotLoginMarker(String authHeader) {
        return StringUtils.equals(authHeader, "not_login");
    }

    public static String getAccessToken() {
        return getInstance().accessToken;
    }

    /**
     * Returns the name field of the cached user, or "" when logged out.
     */
    public static String getUserId() {
        return isLoggedIn() ? MyUserData.getInstance().getData().name : "";
    }

    /**
     * Always false when logged out, so even a userId of "" does not match the "" that getUserId
     * would then return.
     */
    public static boolean isCurrentUser(String userId) {
        return isLoggedIn() ? StringUtils.equals(userId, getUserId()) : false;
    }

    public static void login(JSONObject json) {
        login(json, null);
    }

    /**
     * A null session leaves any earlier session in place; only the Facebook path passes one. The
     * token is stored first, so isLoggedIn is already true when the user data, caches, GCM check
     * and listeners run.
     */
    public static void login(JSONObject json, Session session) {
        if (session != null) {
            getInstance().setSession(session);
        }
        getInstance().setAccessToken(JsonHelper.getString(json, "auth_token"));
        // The returned instance is discarded; the call only makes sure the store is obtained after
        // the new token is in place.
        ReadHistoryStore.getInstance();
        MyUserData.getInstance().setData(User.fromJsonWithEmail(JsonHelper.getJsonObject(json, "account")));
        ActivityCountCache.refreshCount();
        GcmRegistration.checkRegistration();

        for (AccountStateListener l : listeners) l.onLogin();

        // Re-arms the one-time reset that refreshUserData performs after the next logout.
        Preferences.putBoolean("key_user_data_cleared", false);
    }

    public static void logout() {
        GcmRegistration.unregister();

        // Read history is cleared while the token still selects its preferences.
        ReadHistoryStore.getInstance().clear();

        // Clearing the token makes isLoggedIn false, so refreshUserData below takes its reset
        // branch instead of refreshing.
        getInstance().setAccessToken("");
        getInstance().closeSession();
        refreshUserData();
        ActivityCountCache.refreshCount();

        // Listeners run after all state is cleared and before the top screen is launched.
        for (AccountStateListener l : listeners) l.onLogout();

        DrawerActivity.launchTop();

    }

    /**
     * When logged in, reloads the user data. When logged out, resets it and sets the flag, so
     * repeated calls skip the reset until the next login clears the flag.
     */
    public static void refreshUserData() {
        if (isLoggedIn()) {
            MyUserData.getInstance().refresh();
        } else if (!Preferences.getBoolean("key_user_data_cleared", false)) {
            MyUserData.getInstance().reset();
            Preferences.putBoolean("key_user_data_cleared", true);
        }
    }

    /**
     * Private, so instances come only from getInstance; a missing saved token loads as "", which
     * means logged out.
     */
    private AccountSession() {
        this.accessToken = Preferences.getString("pref_access_token", "");
        this.session = Session.openActiveSessionFromCache(IemoApp.getInstance());
    }

    /**
     * Persists on every change so the token survives restarts; logout stores "" here.
     */
    private void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        Preferences.putString("pref_access_token", this.accessToken);
    }

    private void setSession(Session session) {
        this.session = session;
    }

    /**
     * Does nothing without a session; otherwise closes it and clears its Facebook token
     * information.
     */
    private void closeSession() {
        if (this.session != null)
            this.session.closeAndClearTokenInformation();
    }
}
