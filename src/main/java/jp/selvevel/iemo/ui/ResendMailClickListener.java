/*
 * Opens ResendMailActivity from the login or sign-up fragment when the resend-mail view is tapped,
 * building the intent with the application context.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.view.View;

import jp.selvevel.iemo.IemoApp;

class ResendMailClickListener implements View.OnClickListener {
    final BaseLoginFragment owner;

    ResendMailClickListener(final BaseLoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(IemoApp.getInstance(), ResendMailActivity.class);
        owner.startActivity(intent);
    }
}
