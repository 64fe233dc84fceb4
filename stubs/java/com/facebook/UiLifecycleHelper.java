// Stand-in for the Facebook SDK 3.x (com.facebook.UiLifecycleHelper): no registry serves the SDK.
// Makes sure a session is active and, while the screen is resumed, hands the active session's
// state changes to the screen's status callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        if (callback != null && !Session.activeSessionCallbacks.contains(callback)) {
            Session.activeSessionCallbacks.add(callback);
        }
    }

    /**
     * This does nothing in this stub. The SDK's helper passes the result to the active session to
     * finish a login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        Session.activeSessionCallbacks.remove(callback);
    }

    public void onDestroy() {
    }
}
