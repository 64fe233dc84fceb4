/*
 * Opens ResetPasswordActivity when the reset-password view is tapped. The intent is built with the
 * application context and started through the login fragment.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.view.View;

import jp.selvevel.iemo.IemoApp;

class ResetPasswordClickListener implements View.OnClickListener {
    final LoginFragment owner;

    ResetPasswordClickListener(final LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(IemoApp.getInstance(), ResetPasswordActivity.class);
        owner.startActivity(intent);
    }
}
