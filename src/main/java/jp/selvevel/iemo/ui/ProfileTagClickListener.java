package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.ViewHelper;

class ProfileTagClickListener implements View.OnClickListener {
    final UserIntroDetailActivity activity;

    ProfileTagClickListener(UserIntroDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reads activity.user.url at click time, so it follows the activity's current user.
        ViewHelper.openUrl(activity.user.url);
    }
}
