/*
 * Closes the user intro detail screen by finishing its activity when the attached view is clicked.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class ProfileCloseListener implements View.OnClickListener {
    final UserIntroDetailActivity activity;

    ProfileCloseListener(UserIntroDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
