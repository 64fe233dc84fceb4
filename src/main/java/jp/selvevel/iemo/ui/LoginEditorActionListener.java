/*
 * Lets the Send action on the password keyboard submit the login form. It returns true only for
 * Send and false for every other action, so default handling applies to those.
 */
package jp.selvevel.iemo.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment owner;

    LoginEditorActionListener(final LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            owner.submit();
            result = true;
        }
        return result;
    }
}
