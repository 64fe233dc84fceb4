/*
 * Ends a password login attempt. The progress dialog is always dismissed; then success finishes
 * login in LoginActivity and failure re-enables the login button. Nothing further happens if the
 * fragment is detached.
 */
package jp.selvevel.iemo.ui;

import android.support.v4.app.FragmentActivity;

import jp.selvevel.iemo.auth.AuthCallback;

class LoginResultCallback implements AuthCallback {
    final LoginFragment owner;

    LoginResultCallback(final LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(final boolean result) {
        owner.dismissProgress();
        final FragmentActivity activity = owner.getActivity();
        if (null != activity) {
            if (result) {
                ((LoginActivity) activity).finishLogin();
            } else {
                owner.loginButton.setEnabled(true);
            }
        }
    }
}
