/*
 * Receives the result of the Facebook-based server login. Success finishes login in the hosting
 * LoginActivity if the fragment is still attached. Failure clears loggingIn and re-enables the
 * Facebook button so the user can retry.
 */
package jp.selvevel.iemo.ui;

import android.support.v4.app.FragmentActivity;

import jp.selvevel.iemo.auth.AuthCallback;

class FacebookLoginCallback implements AuthCallback {
    final BaseLoginFragment owner;

    FacebookLoginCallback(final BaseLoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(final boolean result) {
        owner.dismissProgress();
        if (result) {
            final FragmentActivity activity = owner.getActivity();
            if (activity != null) {
                ((LoginActivity) activity).finishLogin();
            }
        } else {
            owner.loggingIn = false;
            owner.facebookLoginButton.setEnabled(true);
        }
    }
}
