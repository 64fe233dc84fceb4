/*
 * Submits the login form in LoginFragment when the login button is tapped.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginClickListener(final LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        owner.submit();
    }
}
