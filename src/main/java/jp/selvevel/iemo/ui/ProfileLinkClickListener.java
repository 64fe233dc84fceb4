package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.ViewHelper;

class ProfileLinkClickListener implements View.OnClickListener {
    final UserIntroDetailActivity activity;

    ProfileLinkClickListener(UserIntroDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads activity.user.website at click time, so it follows the activity's current user.
     */
    @Override
    public void onClick(View view) {
        ViewHelper.openUrl(activity.user.website);
    }
}
