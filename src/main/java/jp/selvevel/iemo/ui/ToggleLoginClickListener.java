/*
 * Switches LoginActivity between login and sign-up when the toggle view is tapped, then disables
 * the toggle so further taps on this fragment do nothing.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class ToggleLoginClickListener implements View.OnClickListener {
    final BaseLoginFragment owner;

    ToggleLoginClickListener(final BaseLoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        final LoginActivity activity = (LoginActivity) owner.getActivity();
        if (null != activity) {
            activity.toggleMode();
        }
        owner.toggleView.setEnabled(false);
    }
}
