/*
 * Opens UserIntroDetailActivity for the user page's user, passing the User under
 * "extra_user_data". The user is read from the fragment's data cache at click time, so the latest
 * fetched data is sent.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.view.View;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.User;

class IntroButtonClickListener implements View.OnClickListener {

    final UserPageFragment fragment;

    IntroButtonClickListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        User user = fragment.userData.getData();
        Intent intent = new Intent(IemoApp.getInstance(), UserIntroDetailActivity.class);
        intent.putExtra("extra_user_data", user);
        fragment.startActivity(intent);
    }
}
