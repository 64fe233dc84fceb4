// Stand-in for the Facebook SDK 3.x (com.facebook.Session): no registry serves the SDK.
// A local sign-in service: opening a session gives it a generated access token (kept in the
// token cache so openActiveSessionFromCache finds it again), closing clears it. Status callbacks
// are delivered on the main looper. No network.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String CACHE_NAME = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
    private static final String TOKEN_KEY = "com.facebook.TokenCachingStrategy.Token";

    private static Session activeSession;
    /** Callbacks that follow whatever session is active (UiLifecycleHelper while resumed). */
    static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

    private final Context context;
    private SessionState state;
    private String accessToken;

    public Session(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        accessToken = cache().getString(TOKEN_KEY, null);
        state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens and returns a session when a token is cached, otherwise returns null. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.setState(SessionState.OPENED);
        return session;
    }

    /** What LoginButton asks for when it opens a session. */
    public static final class OpenRequest {
        private List<String> permissions;

        /**
         * The fragment is ignored in this stub. The SDK starts its login flow from it.
         */
        public OpenRequest(android.support.v4.app.Fragment fragment) {
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    /** Signs in: a cached token is reused, otherwise a token is generated and cached. */
    public final void openForRead(OpenRequest openRequest) {
        if (accessToken == null) {
            accessToken = "stand-in-fb-" + UUID.randomUUID().toString().replace("-", "");
            cache().edit().putString(TOKEN_KEY, accessToken).apply();
        }
        setState(SessionState.OPENED);
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        cache().edit().remove(TOKEN_KEY).apply();
        setState(SessionState.CLOSED);
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    private void setState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> targets = new ArrayList<StatusCallback>();
        if (this == activeSession) {
            targets.addAll(activeSessionCallbacks);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : targets) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
