/*
 * Forwards each Facebook session status change to BaseLoginFragment.onSessionStateChanged, which
 * starts a server login once the session is opened.
 */
package jp.selvevel.iemo.ui;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final BaseLoginFragment owner;

    FacebookSessionCallback(final BaseLoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        owner.onSessionStateChanged(session, state, exception);
    }
}
