/*
 * Opens the user page for a name fixed at creation. It is set on the author thumbnail with the
 * loaded post's author name.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class UserPageClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;
    final String userId;

    UserPageClickListener(ReportDetailFragment parent, String name) {
        fragment = parent;
        userId = name;
    }

    @Override
    public void onClick(View view) {
        UserPageActivity.startWithUserName(fragment, userId);
    }
}
