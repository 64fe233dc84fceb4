/*
 * Ends a sign-up attempt. The progress dialog is always dismissed; then success finishes login in
 * the hosting LoginActivity and failure re-enables the sign-up button. A detached fragment gets no
 * further change.
 */
package jp.selvevel.iemo.ui;

import android.support.v4.app.FragmentActivity;

import jp.selvevel.iemo.auth.AuthCallback;

class SignUpResultCallback implements AuthCallback {
    final SignUpFragment owner;

    SignUpResultCallback(final SignUpFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(final boolean result) {
        owner.dismissProgress();
        final FragmentActivity activity = owner.getActivity();
        if (activity != null) {
            if (result) {
                ((LoginActivity) activity).finishLogin();
            } else {
                owner.signUpButton.setEnabled(true);
            }
        }
    }
}
