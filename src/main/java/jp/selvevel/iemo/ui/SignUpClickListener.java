/*
 * Submits the sign-up form in SignUpFragment when the sign-up button is tapped.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class SignUpClickListener implements View.OnClickListener {
    final SignUpFragment owner;

    SignUpClickListener(final SignUpFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        owner.submit();
    }
}
